/*
 * Android package names used as lookup keys for apps the code watches or locks. PhoneCallReceiver
 * also uses the whatsapp value directly as a preference key.
 */
package com.welrenex.models;

public class SystemPackages {

    public static final String whatsapp = "com.whatsapp";
    public static final String whatsapplocker = "com.welrenex";
    public static final String androidRecents = "com.android.systemui";

    public static final String androidsettings = "com.android.settings";
    public static final String GooglePlay = "com.android.vending";
    /**
     * Both installer names are listed so that either package name is matched.
     */
    public static final String androidInstaller = "com.android.packageinstaller";
    public static final String androidInstallerGoogle = "com.google.android.packageinstaller";
    public static final String androidGallery = "com.android.gallery";

    public static final String androidRecentsMotorola = "com.motorola.blur.home";
}
