/*
 * Fetches the signed-in user's profile from the account server, stores it in UserInfoTable and
 * passes it to one registered LoadCallback. It also posts a daily login record that can award
 * points. fetchUserInfo sends the request. On a token error, with a refresh token available, it
 * hands off to refreshUserInfo, which gets a new access token through TokenManager and calls
 * fetchUserInfo again with an empty refresh token, so each call tries at most one refresh. Every
 * request shares the listener field, so results go to whichever callback is set when the response
 * arrives.
 */
package cn.garmevio.pMix.account;

import android.text.TextUtils;

import cn.garmevio.pMix.integration.IntegrationNetManager;
import cn.garmevio.pMix.user.bean.User;
import cn.garmevio.pMix.user.bean.UserInfo;
import cn.garmevio.pMix.userdb.UserInfoTable;
import cn.garmevio.pMix.userdb.UserTable;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.frame.util.LogUtils;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;

/**
 * Description: 拉取用户信息，并保存用户信息
 */
public class UserInfoLoader {
    private static UserInfoLoader instance;

    private UserInfoLoader(){}

    /**
     * Creates the instance lazily; the second null check inside the class lock stops two threads
     * that both saw null from each building one.
     */
    public static UserInfoLoader getInstance() {
        if (instance == null) {
            synchronized (UserInfoLoader.class) {
                if (instance == null) {
                    instance = new UserInfoLoader();
                }
            }
        }
        return instance;
    }

    public void fetchUserInfo(final long userId, String accessToken, final String refreshToken) {
        final String param = RequestParam.getUserInfoParam(userId, accessToken);
        HttpRequest.getInstance().postRequest(LoginConstant.GET_USER_INFO_URL,
                param,
                new CallbackListener() {
                    @Override
                    public void failure(int i, String s, String msg) {
                        // A failure code of -2 replaces the server text with a fixed network-error
                        // message before it reaches the listener.
                        if (i == -2) {
                            s = "网络异常";
                        }
                        // Only a token error with a non-empty refresh token takes the refresh
                        // path; the listener is then not told of this failure, and the outcome
                        // arrives later from the refreshed fetch or from the refresh failure.
                        if (TokenManager.getInstance().isTokenError(i) && !TextUtils.isEmpty(refreshToken)) {
                            refreshUserInfo(userId, refreshToken);
                            return;
                        }
                        if (listener != null) {
                            listener.onFailure(LoadCallback.CODE_FETCH_FAILED, s);
                        }
                    }

                    @Override
                    public void success(JSONObject jsonObject, String msg) {
                        // If parsing throws, neither the save nor the callback happens.
                        UserInfo userInfo = parseUserInfo(jsonObject);
                        UserInfoTable.getInstance().saveUserInfo(userInfo);

                        if (listener != null) {
                            listener.onSuccess(userInfo);
                        }
                    }
                },
                null);
    }

    private void refreshUserInfo(final long userId, String refreshToken) {
        if (TextUtils.isEmpty(refreshToken)) {
            return;
        }

        TokenManager.getInstance().refreshToken(userId, refreshToken, new TokenManager.RefreshCallback() {
            @Override
            public void onSuccess(User user) {
                // The empty refresh token makes this the last attempt: a second token error goes
                // straight to the listener as CODE_FETCH_FAILED.
                fetchUserInfo(user.getUserId(), user.getAccessToken(), "");
            }

            @Override
            public void onFailure(int code, String msg, String extra) {
                // A refresh failure with code -2 gets a fixed log-in-again message; every refresh
                // failure is reported as CODE_LOGIN_EXPIRED.
                if (code == -2) {
                    msg = "登录信息已过期，请重新登录";
                }
                if (listener != null) {
                    listener.onFailure(LoadCallback.CODE_LOGIN_EXPIRED, msg);
                }
            }
        });
    }

    /**
     * 上传登录记录
     */
    public void uploadLoginRecord(User user) {
        // isSameDay compares the stored login time with now, e.g. a last login yesterday gives
        // false and so flag "true", while a second open on the same day sends "false".
        boolean isSameDay = isSameDay(user.getLoginTime());
        String flag = isSameDay ? "false" : "true";
        String param = RequestParam.openAppRecord(user.getUserId(), user.getAccessToken(), flag);
        HttpRequest.getInstance().postRequest(LoginConstant.USER_LOGIN_ACTION,
                param,
                new CallbackListener() {
                    @Override
                    public void failure(int i, String s, String msg) {
                        // On failure only a log line is written and the stored login time stays
                        // unchanged, so the next call compares against the old time.
                        LogUtils.log("UserAddTask", "failure: i = " + i + " s = " + s);
                    }

                    @Override
                    public void success(JSONObject jsonObject, String msg) {
                        int code = jsonObject.getIntValue("code");
                        if (code == 200) {
                            // "data" carries the points; a zero or missing value, which
                            // getIntValue reads as 0, shows no toast.
                            int points = jsonObject.getIntValue("data");
                            if (points != 0) {
                                IntegrationNetManager.getInstance().showToast("积分+" + points);
                            }
                        }
                        // The login time is updated and the user saved after every successful
                        // response, whatever its code, so later calls that day send "false".
                        user.setLoginTime(System.currentTimeMillis());
                        UserTable.getInstance().saveUser(user);
                    }
                },
                null);
    }

    /**
     * Compares year, month and day of month in the calendar's default time zone; a stored time of
     * 0 falls in 1970 and never matches today.
     */
    private boolean isSameDay(long lastLoginTime){
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(lastLoginTime);
        Calendar c2 = Calendar.getInstance();
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
                && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
    }

    private UserInfo parseUserInfo(JSONObject jsonObject) throws JSONException {
        UserInfo userInfo = new UserInfo();
        // userId and regTime arrive as strings and go through Integer.valueOf, which throws
        // NumberFormatException when the field is missing or not numeric.
        userInfo.setUserId(Integer.valueOf(jsonObject.getString("userId")));
        userInfo.setNickname(jsonObject.getString("nickname"));
        userInfo.setIcon(jsonObject.getString("userIcon"));
        userInfo.setSex(jsonObject.getString("sex"));
        userInfo.setMobile(jsonObject.getString("mobile"));
        userInfo.setAreaCode(jsonObject.getString("zoneNum"));
        userInfo.setSignature(jsonObject.getString("signature"));
        userInfo.setIsRubbish(jsonObject.getString("isRubbish"));
        userInfo.setIsDelete(jsonObject.getString("isDel"));
        userInfo.setBirthYear(jsonObject.getString("birthdayYear"));
        userInfo.setBirthMonth(jsonObject.getString("birthdayMonth"));
        userInfo.setBirthDay(jsonObject.getString("birthdayDay"));
        userInfo.setLocationId(jsonObject.getString("locationId"));
        userInfo.setLocationIdTree(jsonObject.getString("locationIdTree"));
        // regTime is in seconds; multiplying by 1000L widens to long first, so "1500000000"
        // becomes 1500000000000 ms with no int overflow.
        userInfo.setRegisterTime(Integer.valueOf(jsonObject.getString("regTime")) * 1000L);
        userInfo.setRegisterTime(userInfo.getRegisterTime());
        return userInfo;
    }

    /**
     * Set this before calling fetchUserInfo and clear it when its owner goes away; results that
     * arrive after clearListener are dropped.
     */
    private LoadCallback listener;

    public void setListener(LoadCallback listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * CODE_FETCH_FAILED marks a failed request, and CODE_LOGIN_EXPIRED marks a failed token
     * refresh.
     */
    public interface LoadCallback {
        int CODE_FETCH_FAILED = 1;
        int CODE_LOGIN_EXPIRED = 2;
        void onSuccess(UserInfo userInfo);
        void onFailure(int code, String msg);
    }
}
