/*
 * Gson model for the conditions attached to a billing product, read from the object under
 * BillingProduct's r key. Fields are boxed, so a missing key stays null rather than false or zero,
 * and callers must tell null apart from an explicit false. Accessors follow the JSON keys, for
 * example getPtrl for postTrialDays.
 */
package com.welrenex.models;

import com.google.gson.annotations.SerializedName;

public class BillingProductRules {

    @SerializedName("trl")
    private Boolean trial = null;

    /**
     * Boxed Integer that is null when ptrl is absent; unboxing it without a check throws
     * NullPointerException.
     */
    @SerializedName("ptrl")
    private Integer postTrialDays = null;

    @SerializedName("remail")
    private Boolean requireEmail = null;

    @SerializedName("refriend")
    private Boolean requireFriend = null;

    @SerializedName("rcard")
    private Boolean requireCard = null;

    @SerializedName("btnMessage")
    private String buttonMessage = null;

    public String getBtnMessage() {
        return buttonMessage;
    }

    public Integer getPtrl() {
        return postTrialDays;
    }

    public Boolean getRcard() {
        return requireCard;
    }

    public Boolean getRefriend() {
        return requireFriend;
    }

    public Boolean getRemail() {
        return requireEmail;
    }

    public Boolean getTrl() {
        return trial;
    }

    public void setBtnMessage(String buttonMessage) {
        this.buttonMessage = buttonMessage;
    }

    public void setPtrl(Integer postTrialDays) {
        this.postTrialDays = postTrialDays;
    }

    public void setRcard(Boolean requireCard) {
        this.requireCard = requireCard;
    }

    public void setRefriend(Boolean requireFriend) {
        this.requireFriend = requireFriend;
    }

    public void setRemail(Boolean requireEmail) {
        this.requireEmail = requireEmail;
    }

    public void setTrl(Boolean trial) {
        this.trial = trial;
    }


}
