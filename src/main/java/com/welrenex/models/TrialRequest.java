/*
 * Gson request body with device id, app and trial period fields, each null until its setter is
 * called.
 */
package com.welrenex.models;

import com.google.gson.annotations.SerializedName;

public class TrialRequest {
    @SerializedName("deviceid")
    private String deviceid = null;

    @SerializedName("app")
    private String app = null;

    /**
     * This field is a boxed Integer, so it can stay null, and Gson leaves null fields out of the
     * JSON by default.
     */
    @SerializedName("trialPeriod")
    private Integer trialPeriod = null;

    public String getApp() {
        return app;
    }

    public String getDeviceid() {
        return deviceid;
    }

    /**
     * The Integer is unboxed here to return an int.
     */
    public int getTrialPeriod() { return trialPeriod; }


    public void setApp(String app) {
        this.app = app;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setTrialPeriod(int trialPeriod) {
        this.trialPeriod = trialPeriod;
    }
}
