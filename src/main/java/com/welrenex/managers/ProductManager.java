package com.welrenex.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.valvivik.account.MsecProductInstall;
import com.valvivik.account.MsecUser;
import com.welrenex.listeners.ProductInstallListener;
import com.welrenex.models.Profile;
import com.welrenex.models.WLActions;
import com.welrenex.models.WLProducts;
import com.welrenex.models.account.App;
import com.welrenex.models.account.Purchase;

/**
 * Checks what the profile owns, from the data the profile already holds (no network).
 * With verify set and a listener, the app's own product is checked at once and the answer
 * goes to ProductVerified on the UI thread (a null install means not owned).
 */
public class ProductManager {

    private Profile profile;
    private ProductInstallListener listener;

    public ProductManager(Context context, Profile profile, ProductInstallListener listener, boolean verify, String origin) {
        this.profile = profile;
        this.listener = listener;
        if (verify && listener != null) {
            verifyProduct(WLProducts.WHATSLOCKPRO, null);
        }
    }

    /**
     * The purchased (purchaseState 0) purchase of this app in the profile's user, or null.
     */
    public Purchase verifyPremium(Context context) {
        if (profile == null || profile.user == null || profile.user.getApps() == null)
            return null;
        for (App app : profile.user.getApps()) {
            if ("com.welrenex".equals(app.getPackageid()) && app.getPurchases() != null) {
                for (Purchase purchase : app.getPurchases()) {
                    if (purchase.getPurchaseState() != null && purchase.getPurchaseState() == 0)
                        return purchase;
                }
            }
        }
        return null;
    }

    /**
     * Looks the product up (by its enum name) in the installs of the profile's device app and
     * hands on the install only while it is valid.
     */
    private void verifyProduct(final WLProducts product, final WLActions action) {
        MsecProductInstall install = null;
        try {
            MsecUser user = profile != null ? profile.userOld : null;
            if (user != null && user.getDevice() != null && user.getDevice().getApp() != null) {
                MsecProductInstall found = user.getDevice().getApp().getInstall(product.toString());
                if (found != null && found.isValid(System.currentTimeMillis()))
                    install = found;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        final MsecProductInstall productInstall = install;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.ProductVerified(product, productInstall, action);
            }
        });
    }
}
