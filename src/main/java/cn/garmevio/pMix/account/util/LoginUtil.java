package cn.garmevio.pMix.account.util;

import android.content.Context;
import android.text.TextUtils;

import frame.storage.UserPrefs;

/** The signed-in account as UserPrefs keeps it. */
public class LoginUtil {
    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(UserPrefs.getString(context, "user_id"))
                && !TextUtils.isEmpty(UserPrefs.getString(context, "accessToken"));
    }

    /** {user id, phone}, or null when nobody is signed in. */
    public static String[] getLoginInfo(Context context) {
        if (!isLogin(context)) return null;
        return new String[]{UserPrefs.getString(context, "user_id"), UserPrefs.getString(context, "mobile")};
    }

    public static String getToken(Context context, String or) {
        return UserPrefs.getStringOr(context, "accessToken", or);
    }
}
