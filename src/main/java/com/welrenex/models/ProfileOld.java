/*
 * Plain mutable holder for account and premium state: password, install and trial timing, the
 * premium flag, the premium Purchase and the MsecUser.
 */
package com.welrenex.models;

import com.valvivik.account.MsecUser;
import com.welrenex.models.account.Purchase;

public class ProfileOld {

    public String password;
    public long installTime;
    public boolean trialOver;
    public boolean isPremium;
    public boolean trial;
    public boolean isDefault = false;
    public long trialEnd;
    public String email;

    public Purchase premiumProduct;

    public MsecUser user;
}
