/*
 * Keeps the logged-in flag and the current user id in StorageManager's key-value store, behind a
 * lazily created singleton. The class holds no state of its own. Each getter reads storage afresh,
 * so the defaults false and 0 apply until the matching setter has run.
 */
package cn.garmevio.pMix.session;

import com.elnenor.frame.storage.StorageManager;

public class UserSession {
    private static final String USER_ID_KEY_NAME = "USER_ID_KEY";
    private static final String USER_LOGIN_KEY_NAME = "USER_IS_LOGIN";

    private static UserSession instance;

    private UserSession() {
    }

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    public void setUserId(long userId) {
        StorageManager.getInstance().putValue(USER_ID_KEY_NAME, userId);
    }

    public boolean isLogin() {
        // The false default keeps the unboxing cast valid when nothing has been saved under this
        // key.
        return (boolean) StorageManager.getInstance().getValue(USER_LOGIN_KEY_NAME, false);
    }

    public long getUserId() {
        // The 0L default keeps the cast to long valid before any id is stored.
        return (long) StorageManager.getInstance().getValue(USER_ID_KEY_NAME, 0L);
    }

    public void setLogin(boolean isLogin) {
        StorageManager.getInstance().putValue(USER_LOGIN_KEY_NAME, isLogin);
    }
}
