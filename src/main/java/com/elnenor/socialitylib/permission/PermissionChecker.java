/*
 * Keeps a context for repeated checks; the result is true only if every permission given is
 * granted.
 */
package com.elnenor.socialitylib.permission;

import android.content.Context;

public class PermissionChecker {
    private final Context context;

    public PermissionChecker(Context context) { this.context = context; }

    public boolean hasPermissions(String... permissions) { return PermissionUtil.hasAll(context, permissions); }
}
