package com.welrenex.managers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.welrenex.util.AccessibilityUtil;

public class PermissionManager {

    public static final int REQUEST_USAGE_PERMISSION = 7001;
    public static final int REQUEST_DRAW_PERMISSION = 7002;
    public static final int REQUEST_PERMISSIONS = 7003;

    private Context context;

    public PermissionManager(Context context) {
        this.context = context;
    }

    public boolean checkUsagePermission() {
        return AccessibilityUtil.isUsageStatusEnabled(context);
    }

    public Intent requestUsagePermission() {
        return AccessibilityUtil.getOpenUsageStatusIntent();
    }

    /**
     * Before API 23 the manifest permission is enough.
     */
    public boolean checkDrawPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Null when there is nothing to ask.
     */
    public Intent requestDrawPermission() {
        if (checkDrawPermission()) {
            return null;
        }
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
    }
}
