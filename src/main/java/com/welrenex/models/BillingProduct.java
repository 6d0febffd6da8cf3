/*
 * Gson model for one billing product whose JSON uses short keys, mapped to descriptive field names
 * by SerializedName. The accessors are named after the keys rather than the fields, for example
 * getPr for price and getSkut for skuType. Every field starts null and stays null when its key is
 * missing, so callers must check before use.
 */
package com.welrenex.models;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class BillingProduct {

    @SerializedName("sku")
    private String sku = null;

    @SerializedName("skut")
    private String skuType = null;

    /**
     * Prices are BigDecimal, so decimal amounts from JSON keep their exact value without binary
     * rounding; savings, by contrast, is kept as a String.
     */
    @SerializedName("pr")
    private BigDecimal price = null;

    @SerializedName("prm")
    private BigDecimal priceMonthly = null;

    @SerializedName("sav")
    private String savings = null;

    @SerializedName("reg")
    private BigDecimal regularPrice = null;

    @SerializedName("c")
    private String currency = null;

    @SerializedName("bt")
    private String buttonText = null;

    /**
     * Nested rules object, parsed from its own JSON object under key r.
     */
    @SerializedName("r")
    private BillingProductRules rules = null;


    public String getBt() {
        return buttonText;
    }

    public String getC() {
        return currency;
    }

    public BigDecimal getPr() {
        return price;
    }

    public BigDecimal getPrm() {
        return priceMonthly;
    }

    public BillingProductRules getR() {
        return rules;
    }

    public BigDecimal getReg() {
        return regularPrice;
    }

    public String getSav() {
        return savings;
    }

    public String getSku() {
        return sku;
    }

    public String getSkut() {
        return skuType;
    }

    public void setBt(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setC(String currency) {
        this.currency = currency;
    }

    public void setPr(BigDecimal price) {
        this.price = price;
    }

    public void setPrm(BigDecimal priceMonthly) {
        this.priceMonthly = priceMonthly;
    }

    public void setR(BillingProductRules rules) {
        this.rules = rules;
    }

    public void setReg(BigDecimal regularPrice) {
        this.regularPrice = regularPrice;
    }

    public void setSav(String savings) {
        this.savings = savings;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSkut(String skuType) {
        this.skuType = skuType;
    }


}
