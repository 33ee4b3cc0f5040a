package cn.garmevio.pMix.account.util;

import cn.garmevio.pMix.CoreApplication;

import app.prefs.PrefsStorage;

/** Gates of the account pages. */
public class PermissionUtil {
    private static final PermissionUtil INSTANCE = new PermissionUtil();

    public static PermissionUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the account page of requestCode may open: the user has agreed to the privacy terms
     * (level 0 asks nothing more).
     */
    public boolean check(int requestCode, int level) {
        return !PrefsStorage.isAbsent(CoreApplication.getInstance(), (Object) "user_privacy_agreement_flag");
    }
}
