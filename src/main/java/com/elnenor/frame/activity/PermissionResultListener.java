/*
 * Callback that reports true when every requested permission is held.
 */
package com.elnenor.frame.activity;

public interface PermissionResultListener {
    void onPermissionResult(boolean passed);
}
