/*
 * Single-method callback, showAds, implemented by whatever should show ads when it is called.
 */
package com.welrenex.models;

public interface DialogAdListener {
    public void showAds();
}
