/*
 * Gson model with one nullable upfront flag, read from the JSON key upfront and left null when
 * that key is absent.
 */
package com.welrenex.models;

import com.google.gson.annotations.SerializedName;

public class Billing {

    @SerializedName("upfront")
    private Boolean upfront = null;

    public Boolean getUpfront() {
        return upfront;
    }

    public void setUpfront(Boolean upfront) {
        this.upfront = upfront;
    }

}
