/*
 * Gson model that wraps the BillingRules object read from the "billing_rules" JSON field; it stays
 * null when the field is absent.
 */
package com.welrenex.models;

import com.google.gson.annotations.SerializedName;

public class SetupBillingResponse {
    @SerializedName("billing_rules")
    private BillingRules billing_rules = null;

    public BillingRules getBillingRules() { return billing_rules; }
    public void setBillingRules(BillingRules billing_rules) { this.billing_rules = billing_rules; }
}
