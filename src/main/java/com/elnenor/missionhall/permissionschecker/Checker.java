/*
 * Reports whether any of several runtime permissions is currently denied.
 */
package com.elnenor.missionhall.permissionschecker;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class Checker {

    private final Context mContext;

    public Checker(Context context) {
        // Keeps the application context, so this object holds no Activity reference.
        mContext = context.getApplicationContext();
    }

    /**
     * 判断权限是否缺失
     */
    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Stops at the first denied permission and returns true; an empty argument list returns false.
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

}
