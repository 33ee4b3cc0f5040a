/*
 * Logs in with a dialing code, phone number and password, turns the response into a User that is
 * saved to the local user table, and hands it to the callback stored on the singleton. The
 * callback is looked up only when the response arrives, so it must be set before login is called.
 * It stays in place until it is cleared or replaced.
 */
package cn.garmevio.pMix.account;

import cn.garmevio.pMix.userdb.UserTable;
import cn.garmevio.pMix.user.bean.User;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.frame.util.LogUtils;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * 登录管理类
 */
public class LoginManager {
    private static LoginManager instance;

    private LoginManager() {
    }

    // 单例模式获取实例
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    // 登录
    public void login(String country, String number, String password) {
        // The plus sign is removed, so "+86" is sent as "86".
        String code = country.replace("+", "");
        LogUtils.debug("LoginTask", "login: areaNumber = " + code + " phoneNumber = " + number);
        String loginParam = RequestParam.loginParam(code, number, password);
        HttpRequest.getInstance().postRequest(LoginConstant.LOGIN_URL, loginParam, new CallbackListener() {
            @Override
            public void failure(int i, String s, String s1) {
                LogUtils.debug("LoginTask", "failure: i = " + i + " s = " + s + " s1 = " + s1);

                // Code -2 replaces the message with a fixed network-error text. Other codes
                // forward s unchanged.
                if (i == -2) {
                    s = "网络异常";
                }

                // 如果接口调用失败，回调给调用者
                if (callback != null) {
                    callback.onFailure(s);
                }
            }

            @Override
            public void success(JSONObject jsonObject, String s) {
                LogUtils.debug("LoginTask", "success: s = " + s);

                if (callback != null) {
                    // parseUser, and therefore saving the user, runs only when a callback is
                    // registered. With no callback, a successful response is ignored and nothing
                    // is stored.
                    callback.onSuccess(parseUser(jsonObject));
                }
            }
        }, null);

    }

    /**
     * 解析用户信息
     * @param jsonObject 用户信息
     */
    public User parseUser(JSONObject jsonObject) {

        // Token fields are read from the top level of the response. The user is saved before it is
        // returned. If fastjson throws JSONException, the error is logged and null is returned, so
        // onSuccess can receive null.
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
            return user;
        } catch (JSONException e) {
            LogUtils.error("UserAddTask", "addUser: e = " + e);
            return null;
        }
    }

    // 登录回调
    private LoginCallback callback;

    // 设置登录回调
    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    // 清除登录回调
    public void clearCallback() {
        this.callback = null;
    }

    // 登录回调接口
    public interface LoginCallback {
        void onSuccess(User user);

        void onFailure(String message);
    }
}
