/*
 * Callback is PermissionUtil.PermissionCallback under another name, and request forwards
 * unchanged, so both share PermissionUtil's single pending request.
 */
package com.elnenor.socialitylib.permission;

import android.content.Context;

/** The chat page's name for PermissionUtil. */
public class PermissionHelper {
    public static abstract class Callback extends PermissionUtil.PermissionCallback { }

    public static void request(String[] permissions, Context context, Callback callback) { PermissionUtil.request(permissions, context, callback); }
}
