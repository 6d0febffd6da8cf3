/*
 * Single-method callback that receives a user id string and an MsecProduct.
 */
package com.welrenex.models;

import com.valvivik.app.MsecProduct;

public interface SaleListener {
    void onSale(String userid, MsecProduct product);
}
