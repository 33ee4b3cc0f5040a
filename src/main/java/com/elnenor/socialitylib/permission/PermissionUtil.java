/*
 * request reports success at once when every permission is already held. Otherwise it stores the
 * callback and asks the system through the Activity. The host must forward results to
 * onRequestPermissionsResult, which gives the outcome to that stored callback exactly once. Only
 * one callback waits at a time, so a second request made before the answer replaces the first, and
 * the first callback is never called.
 */
package com.elnenor.socialitylib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions of the library's pages: one request at a time, answered through
 * BaseActivity.onRequestPermissionsResult.
 */
public class PermissionUtil {
    private static final int REQUEST_CODE = 0x5301;
    private static PermissionCallback pending;

    /** Override either name pair: onGranted/onDenied or onPermissionGranted/onPermissionDenied. */
    public static abstract class PermissionCallback {
        /**
         * If onGranted is overridden without calling super, onPermissionGranted no longer runs, so
         * override one name of each pair, not both.
         */
        public void onGranted() { onPermissionGranted(); }
        public void onDenied() { onPermissionDenied(); }
        public void onPermissionGranted() { }
        public void onPermissionDenied() { }
    }

    public static boolean hasAll(Context context, String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static void request(String[] permissions, Context context, PermissionCallback callback) {
        if (hasAll(context, permissions)) {
            callback.onGranted();
        } else if (context instanceof Activity) {
            pending = callback;
            ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_CODE);
        } else {
            // Without an Activity no permission dialog can be shown, so the result is reported as
            // denied at once.
            callback.onDenied();
        }
    }

    public static void requestPermissions(String[] permissions, Context context, PermissionCallback callback) { request(permissions, context, callback); }

    public static void requestPermission(String[] permissions, Context context, PermissionCallback callback) { request(permissions, context, callback); }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) return;
        PermissionCallback callback = pending;
        // Cleared before the callback runs, so the callback may start a new request.
        pending = null;
        // An empty result, as when the request is cancelled, counts as denied; otherwise every
        // entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
        if (granted) callback.onGranted();
        else callback.onDenied();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) { }

    public static void clear() { pending = null; }
}
