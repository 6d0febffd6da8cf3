/*
 * Gson model for a single payment record, mapping snake_case JSON keys such as product_name and
 * price_wo_vat onto camelCase fields. Every value, including amount, price, revenue and the test
 * flag, is kept as a String. Callers must therefore parse numbers or flags before use and handle
 * text that does not parse. All fields start null and stay null when their key is missing.
 */
package com.welrenex.models;

import com.google.gson.annotations.SerializedName;

/**
 * PaymentItem
 */

public class PaymentItem {
  @SerializedName("currency")
  private String currency = null;

  @SerializedName("product_name")
  private String productName = null;

  @SerializedName("status")
  private String status = null;

  @SerializedName("operator")
  private String operator = null;

  @SerializedName("country")
  private String country = null;

  @SerializedName("service_id")
  private String serviceId = null;

  @SerializedName("price_wo_vat")
  private String priceWoVat = null;

  @SerializedName("cuid")
  private String cuid = null;

  /**
   * sig is stored exactly as received; nothing in this class checks it against the other fields.
   */
  @SerializedName("sig")
  private String sig = null;

  @SerializedName("payment_id")
  private String paymentId = null;

  @SerializedName("revenue")
  private String revenue = null;

  /**
   * Kept as text rather than a boolean, so the caller decides how to read it.
   */
  @SerializedName("test")
  private String test = null;

  /**
   * amount and price come from separate keys; this class holds both as given and never derives one
   * from the other.
   */
  @SerializedName("amount")
  private String amount = null;

  @SerializedName("price")
  private String price = null;

  @SerializedName("user_share")
  private String userShare = null;

  /**
   * Accessors use camelCase names and return the stored strings unchanged; Gson sets fields
   * directly by reflection, so these setters play no part in parsing.
   */
  public String getAmount() {
    return amount;
  }

  public String getCountry() {
    return country;
  }

  public String getCuid() {
    return cuid;
  }

  public String getCurrency() {
    return currency;
  }

  public String getOperator() {
    return operator;
  }

  public String getPaymentId() {
    return paymentId;
  }

  public String getPrice() {
    return price;
  }

  public String getPriceWoVat() {
    return priceWoVat;
  }

  public String getProductName() {
    return productName;
  }

  public String getRevenue() {
    return revenue;
  }

  public String getServiceId() {
    return serviceId;
  }

  public String getSig() {
    return sig;
  }

  public String getStatus() {
    return status;
  }

  public String getTest() {
    return test;
  }

  public String getUserShare() {
    return userShare;
  }

  public void setAmount(String amount) {
    this.amount = amount;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public void setCuid(String cuid) {
    this.cuid = cuid;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public void setOperator(String operator) {
    this.operator = operator;
  }

  public void setPaymentId(String paymentId) {
    this.paymentId = paymentId;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public void setPriceWoVat(String priceWoVat) {
    this.priceWoVat = priceWoVat;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  public void setRevenue(String revenue) {
    this.revenue = revenue;
  }

  public void setServiceId(String serviceId) {
    this.serviceId = serviceId;
  }

  public void setSig(String sig) {
    this.sig = sig;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setTest(String test) {
    this.test = test;
  }

  public void setUserShare(String userShare) {
    this.userShare = userShare;
  }


}
