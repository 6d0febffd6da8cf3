/*
 * Callback reporting which product's price tag was clicked by the user.
 */
package com.welrenex.listeners;

import com.valvivik.app.MsecProduct;

public interface PriceTagClickListener {
    public void OnClick(MsecProduct product);
}
