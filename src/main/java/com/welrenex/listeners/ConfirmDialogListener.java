/*
 * Callback telling whether a confirmation dialog about a product was confirmed.
 */
package com.welrenex.listeners;

import com.valvivik.app.MsecProduct;

public interface ConfirmDialogListener {
    public void onConfirmDialogClose(MsecProduct product, Boolean isConfirmed);
}
