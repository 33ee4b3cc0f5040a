/*
 * Exposes PermissionGroups' location array itself, not a copy, under this name.
 */
package com.elnenor.socialitylib.permission;

public class PermissionConstants {
    public static final String[] LOCATION = PermissionGroups.LOCATION;
}
