/*
 * Gson model with one field, serialized under the JSON name "l" and null until set.
 */
package com.welrenex.models;

import com.google.gson.annotations.SerializedName;

public class SetupBilling {
    @SerializedName("l")
    private String l = null;

    public String getL() { return l; }
    public void setL(String l) { this.l = l; }
}
