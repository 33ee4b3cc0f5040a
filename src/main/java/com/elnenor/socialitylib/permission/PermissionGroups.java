/*
 * Permission groups as arrays; LOCATION asks for fine and coarse location together.
 */
package com.elnenor.socialitylib.permission;

import android.Manifest;

public class PermissionGroups {
    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
}
