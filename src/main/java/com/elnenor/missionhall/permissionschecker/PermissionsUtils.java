/*
 * String check used for the dialog's title and message fallbacks.
 */
package com.elnenor.missionhall.permissionschecker;

import android.text.TextUtils;

public class PermissionsUtils {
    
    /**
     * 判断字符串是否为空，不包含"null"和空格字符串" "
     *
     * @param string 字符串
     */
    public static boolean isEmpty(String string) {
        // True for null or zero length only; " " and "null" both count as non-empty.
        if (TextUtils.isEmpty(string))
            return true;
        return false;
    }
}
