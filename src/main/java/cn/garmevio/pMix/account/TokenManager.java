/*
 * Exchanges a user id and refresh token for new credentials, saves the resulting User and reloads
 * the account state. It also recognises the server codes that signal a token problem. Unlike the
 * other account managers, it keeps no callback field: each refreshToken call takes its own
 * callback, so concurrent refreshes do not overwrite each other's listener.
 */
package cn.garmevio.pMix.account;

import cn.garmevio.pMix.userdb.UserTable;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.user.bean.User;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.frame.util.LogUtils;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * token管理类
 */
public class TokenManager {

    private static TokenManager instance;

    private TokenManager() {
    }

    // 单例模式获取实例
    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    // 刷新token
    public void refreshToken(long userId, String refreshToken, RefreshCallback refreshCallback) {
        String param = RequestParam.refreshTokenParam(userId, refreshToken);
        HttpRequest.getInstance().postRequest(LoginConstant.REFRESH_TOKEN_URL, param, new CallbackListener() {
            @Override
            public void failure(int i, String s, String s1) {
                // Failures are passed through raw, with the code and both messages and no -2
                // substitution. Callers such as UploadManager do their own mapping.
                if (refreshCallback != null) {
                    refreshCallback.onFailure(i, s, s1);
                }
            }

            @Override
            public void success(JSONObject jsonObject, String s) {
                LogUtils.debug("RefreshTask", "success");

                if (refreshCallback != null) {
                    // Parsing, and so saving and reloading the account, happens only when a
                    // callback was given.
                    refreshCallback.onSuccess(parseUser(jsonObject));
                }
            }
        }, null);
    }

    /**
     * 解析用户信息
     * @param jsonObject 用户信息
     */
    public User parseUser(JSONObject jsonObject) {

        // Fields are read from the top level of the response. After saving,
        // UserManager.loadAccount is called so the account state picks up the new tokens. A
        // JSONException is logged and yields null.
        try {
            User user = new User();
            user.setUserId(jsonObject.getLong("userId"));
            user.setAccessToken(jsonObject.getString("accessToken"));
            user.setExpireTime(jsonObject.getLong("expireTime"));
            user.setRefreshToken(jsonObject.getString("refreshToken"));
            user.setAppId(jsonObject.getIntValue("appId"));
            user.setAddTime(jsonObject.getLong("addTime"));
            // 保存用户信息
            UserTable.getInstance().saveUser(user);
            // 刷新账号信息
            UserManager.getInstance().loadAccount();
            return user;
        } catch (JSONException e) {
            LogUtils.error("UserAddTask", "addUser: e = " + e);
            return null;
        }
    }

    public boolean isTokenError(int code) {
        // Returns true only for the four constants 55951 to 55954. Any other code, including -2,
        // is not a token error.
        return code == CODE_TOKEN_ERROR_1
                || code == CODE_TOKEN_ERROR_2
                || code == CODE_TOKEN_ERROR_3
                || code == CODE_TOKEN_ERROR_4;
    }

    private static final int CODE_TOKEN_ERROR_1 = 55951;
    private static final int CODE_TOKEN_ERROR_2 = 55952;
    private static final int CODE_TOKEN_ERROR_3 = 55953;
    private static final int CODE_TOKEN_ERROR_4 = 55954;

    // 刷新token回调
    public interface RefreshCallback {
        void onSuccess(User user);

        void onFailure(int i, String s, String s1);
    }
}
