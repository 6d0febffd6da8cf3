/*
 * Gson model for the billing setup: promo fields, a label and the list of products offered.
 * Accessors mirror the JSON keys, so the promo getters keep underscores, as in getPromo_title, and
 * the label and products use getL and getP.
 */
package com.welrenex.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BillingRules {

    @SerializedName("promo_type")
    private String promoType = null;

    /**
     * Promo title
     */

    @SerializedName("promo_title")
    private String promoTitle = null;

    /**
     * Promo description
     */

    @SerializedName("promo_desc")
    private String promoDesc = null;

    @SerializedName("l")
    private String label = null;

    /**
     * Available subscription products
     */

    @SerializedName("p")
    private List<BillingProduct> products = null;

    public String getL() {
        return label;
    }

    /**
     * Returns the list Gson built, not a copy, so changes made through it alter this object; null
     * when p is missing from the JSON.
     */
    public List<BillingProduct> getP() {
        return products;
    }

    public String getPromo_desc() {
        return promoDesc;
    }

    public String getPromo_title() {
        return promoTitle;
    }

    public String getPromo_type() {
        return promoType;
    }

    public void setL(String label) {
        this.label = label;
    }

    public void setP(List<BillingProduct> products) {
        this.products = products;
    }

    public void setPromo_desc(String promoDesc) {
        this.promoDesc = promoDesc;
    }

    public void setPromo_title(String promoTitle) {
        this.promoTitle = promoTitle;
    }

    public void setPromo_type(String promoType) {
        this.promoType = promoType;
    }


}
