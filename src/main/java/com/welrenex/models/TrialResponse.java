/*
 * Gson model of a trial reply: a status plus start and end times. The times are kept as raw
 * strings, so any parsing into dates is left to callers. Each field stays null when the JSON omits
 * it.
 */
package com.welrenex.models;

import com.google.gson.annotations.SerializedName;

public class TrialResponse {
    @SerializedName("status")
    private String status = null;

    @SerializedName("start_time")
    private String start_time = null;

    @SerializedName("end_time")
    private String end_time = null;

    public String getEndTime() {
        return end_time;
    }

    public String getStartTime() {
        return start_time;
    }

    public String getStatus() {
        return status;
    }

    public void setEndTime(String end_time) {
        this.end_time = end_time;
    }

    public void setStartTime(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
