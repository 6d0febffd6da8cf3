/*
 * Gson wrapper holding one PaymentItem under the JSON key Item; it is null when that key is
 * absent.
 */
package com.welrenex.models;

import com.google.gson.annotations.SerializedName;

/**
 * Payment
 */
public class Payment {
  @SerializedName("Item")
  private PaymentItem item = null;

   /**
   * Get item
   * @return item
  **/
  public PaymentItem getItem() {
    return item;
  }

  public void setItem(PaymentItem item) {
    this.item = item;
  }


}
