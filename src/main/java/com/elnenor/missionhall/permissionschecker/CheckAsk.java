/*
 * Wraps ActivityCompat.shouldShowRequestPermissionRationale for a held Activity. checkIsSetDontAsk
 * returns false as soon as any given permission would show a rationale, and true only when none
 * would; an empty array therefore gives true.
 */
package com.elnenor.missionhall.permissionschecker;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class CheckAsk {
    private Activity activity;

    public CheckAsk(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param permissions 需要询问的权限
     */
    public boolean checkIsSetDontAsk(String[] permissions) {
        for (String permission : permissions) {
            if (isSetDontAsk(permission)) {
                return false;
            }
        }
        return true;
    }

    public void clear() {
        if (activity != null)
            activity = null;
    }

    public boolean isSetDontAsk(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
