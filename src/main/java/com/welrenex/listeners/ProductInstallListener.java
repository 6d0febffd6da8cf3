/*
 * Callbacks for a product install flow: requesting an install, reporting it installed, and
 * reporting its verification along with the resulting action.
 */
package com.welrenex.listeners;

import com.valvivik.account.MsecProductInstall;
import com.welrenex.models.WLActions;
import com.welrenex.models.WLProducts;

public interface ProductInstallListener {
    public void requestInstall(WLProducts product);
    public void ProductInstalled(MsecProductInstall product);
    public void ProductVerified(WLProducts product, MsecProductInstall productInstall, WLActions action);
}
