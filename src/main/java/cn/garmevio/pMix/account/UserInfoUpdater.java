/*
 * Sends single-field profile edits and password changes to the account server and reports each
 * result through one shared UpdateCallback. updateUserInfo builds a request map from the chosen
 * flag. On success it stores the profile in UserInfoTable, copies fields into the UsrInfoEntry
 * preferences, notifies the listener and shows any points reward. On a token error with a refresh
 * token, retryUpdate or retryChangePassword gets a new access token from TokenManager and repeats
 * the call once with an empty refresh token. Password-change results are reported under
 * FLAG_USER_ID.
 */
package cn.garmevio.pMix.account;

import android.text.TextUtils;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.account.been.UsrInfoEntry;
import cn.garmevio.pMix.integration.IntegrationNetManager;
import cn.garmevio.pMix.user.bean.User;
import cn.garmevio.pMix.user.bean.UserInfo;
import cn.garmevio.pMix.userdb.UserInfoTable;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 修改用户信息
 */
public class UserInfoUpdater {
    /**
     * The flags are distinct bits, but updateUserInfo switches on exact values, so a combined
     * value such as FLAG_SEX | FLAG_ICON (4 | 8 = 12) matches no case and sends only accessToken
     * and userId.
     */
    public static final int FLAG_USER_ID  = 1;
    public static final int FLAG_NICKNAME = 1 << 1;
    public static final int FLAG_SEX      = 1 << 2;
    public static final int FLAG_ICON     = 1 << 3;
    public static final int FLAG_LOCATION = 1 << 4;
    public static final int FLAG_BIRTHDAY = 1 << 5;

    private static UserInfoUpdater instance;

    private UserInfoUpdater(){}

    public static UserInfoUpdater getInstance() {
        if (instance == null) {
            synchronized (UserInfoUpdater.class) {
                if (instance == null) {
                    instance = new UserInfoUpdater();
                }
            }
        }
        return instance;
    }

    public void updateUserInfo(final UserInfo userInfo, final String accessToken,
                               final String refreshToken,final int flag) {
        // accessToken and userId go into every request; the switch then adds only the fields for
        // the single flag given, and FLAG_USER_ID or an unknown flag adds nothing.
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", accessToken);
        map.put("userId", userInfo.getUserId());
        switch (flag) {
            case FLAG_NICKNAME:
                map.put("nickname", userInfo.getNickname());
                break;
            case FLAG_ICON:
                map.put("userIcon", userInfo.getIcon());
                break;
            case FLAG_SEX:
                map.put("sex", userInfo.getSex());
                break;
            // The birthday is sent as three separate fields taken from UserInfo.
            case FLAG_BIRTHDAY:
                map.put("birthdayYear", userInfo.getBirthYear());
                map.put("birthdayMonth", userInfo.getBirthMonth());
                map.put("birthdayDay", userInfo.getBirthDay());
                break;
            case FLAG_LOCATION:
                map.put("locationId", userInfo.getLocationId());
                break;
        }
        String param = RequestParam.updateUserInfoParam(map);
        HttpRequest.getInstance().postRequest(LoginConstant.UPDATE_USER_INFO_URL,
                param,
                new CallbackListener() {
                    @Override
                    public void success(JSONObject jsonObject, String msg) {

                        // The update time is stamped locally once the server accepts the change,
                        // and then the whole UserInfo object is saved, including fields not sent
                        // in this request.
                        userInfo.setUpdateTime(System.currentTimeMillis());
                        UserInfoTable.getInstance().saveUserInfo(userInfo);
                        
                        // These fields are copied into UsrInfoEntry and written to its preferences
                        // file on every success, whichever flag was sent, so the object passed in
                        // must hold the user's complete current profile, not just the edited
                        // field.
                        UsrInfoEntry.getInstance(CoreApplication.getInstance()).setmNickName(userInfo.getNickname());
                        UsrInfoEntry.getInstance(CoreApplication.getInstance()).setmHeadIconUrl(userInfo.getIcon());
                        UsrInfoEntry.getInstance(CoreApplication.getInstance()).setmSex(userInfo.getSex());
                        UsrInfoEntry.getInstance(CoreApplication.getInstance()).setmBirthYear(userInfo.getBirthYear());
                        UsrInfoEntry.getInstance(CoreApplication.getInstance()).setmBirthMonth(userInfo.getBirthMonth());
                        UsrInfoEntry.getInstance(CoreApplication.getInstance()).setmBirthDay(userInfo.getBirthDay());
                        UsrInfoEntry.getInstance(CoreApplication.getInstance()).saveToSPFile(CoreApplication.getInstance());

                        if (listener != null) {
                            // onSuccess gets the same flag that was sent, so one callback can tell
                            // which edit finished; the reward toast comes afterwards.
                            listener.onSuccess(flag);
                        }
                        showPointsReward(jsonObject);
                    }

                    @Override
                    public void failure(int i, String s, String msg) {
                        if (i == -2) {
                            s = "网络异常";
                        }
                        // A token error with a non-empty refresh token goes to retryUpdate and is
                        // not reported here; any other failure reaches the listener with
                        // ERROR_FLAG_NONE, after a -2 code has had its text replaced by a
                        // network-error message.
                        if (TokenManager.getInstance().isTokenError(i) && !TextUtils.isEmpty(refreshToken)) {
                            retryUpdate(userInfo, refreshToken, flag);
                            return;
                        }
                        if (listener != null) {
                            listener.onFailure(flag, UpdateCallback.ERROR_FLAG_NONE, s);
                        }
                    }
                },
                null);
    }

    private void retryUpdate(final UserInfo userInfo, String refreshToken, final int flag) {
        if (TextUtils.isEmpty(refreshToken)) {
            return;
        }
        TokenManager.getInstance().refreshToken(userInfo.getUserId(), refreshToken, new TokenManager.RefreshCallback() {
            @Override
            public void onSuccess(User user) {
                // The empty refresh token makes this the last attempt: another token error is
                // reported with ERROR_FLAG_NONE.
                updateUserInfo(userInfo, user.getAccessToken(), "", flag);
            }

            @Override
            public void onFailure(int code, String msg, String extra) {
                // Every refresh failure reports ERROR_FLAG_EXPIRED; a -2 code also swaps in a
                // log-in-again message.
                if (code == -2) {
                    msg = "登录信息已过期，请重新登录";
                }
                if (listener != null) {
                    listener.onFailure(flag, UpdateCallback.ERROR_FLAG_EXPIRED, msg);
                }
            }
        });
    }

    /**
     * Follows the same path as retryUpdate for passwords: it refreshes the token, then calls
     * changePassword once more with the new access token, the same two passwords and an empty
     * refresh token.
     */
    private void retryChangePassword(final long userId, final String oldPassword, final String newPassword, String refreshToken) {
        if (TextUtils.isEmpty(refreshToken)) {
            return;
        }
        TokenManager.getInstance().refreshToken(userId, refreshToken, new TokenManager.RefreshCallback() {
            @Override
            public void onSuccess(User user) {
                changePassword(user.getUserId(), user.getAccessToken(), oldPassword, newPassword, "");
            }

            @Override
            public void onFailure(int code, String msg, String extra) {
                if (code == -2) {
                    msg = "登录信息已过期，请重新登录";
                }
                if (listener != null) {
                    listener.onFailure(FLAG_USER_ID, UpdateCallback.ERROR_FLAG_EXPIRED, msg);
                }
            }
        });
    }

    public void changePassword(final long userId, String accessToken, final String oldPassword,
                               final String newPassword, final String refreshToken) {
        String param = RequestParam.changePassword(userId, accessToken, newPassword, oldPassword);
        HttpRequest.getInstance().postRequest(LoginConstant.CHANGE_PASSWORD_URL,
                param,
                new CallbackListener() {
                    @Override
                    public void failure(int i, String s, String msg) {
                        if (i == -2) {
                            s = "网络异常";
                        }
                        // Same one-refresh rule as updateUserInfo; failures are reported under
                        // FLAG_USER_ID because password changes have no flag of their own.
                        if (TokenManager.getInstance().isTokenError(i) && !TextUtils.isEmpty(refreshToken)) {
                            retryChangePassword(userId, oldPassword, newPassword, refreshToken);
                            return;
                        }
                        if (listener != null) {
                            listener.onFailure(FLAG_USER_ID, UpdateCallback.ERROR_FLAG_NONE, s);
                        }
                    }

                    @Override
                    public void success(JSONObject jsonObject, String msg) {
                        // A password change stores nothing locally; only the listener is told.
                        if (listener != null) {
                            listener.onSuccess(FLAG_USER_ID);
                        }
                    }
                },
                null);
    }

    /**
     * Shows at most one reward, picked in the order sex, area, birthday: with 0, 5 and 10 the
     * toast shows 5 points. Missing keys read as 0, so a response without any of them shows
     * nothing.
     */
    private void showPointsReward(JSONObject jsonObject) {
        int points = 0;
        int sexReward = jsonObject.getIntValue("completeSexAddNum");
        int areaReward = jsonObject.getIntValue("completeAreaAddNum");
        int birthdayReward = jsonObject.getIntValue("completeBirthdayAddNum");
        if (sexReward != 0) {
            points = sexReward;
        } else if (areaReward != 0) {
            points = areaReward;
        } else if (birthdayReward != 0) {
            points = birthdayReward;
        }
        if (points != 0 ) {
            IntegrationNetManager.getInstance().showToast("积分+" + points);
        }
    }

    /**
     * Shared by every request; set it before calling, and clear it when its owner is gone, since
     * results arriving after clearListener are dropped.
     */
    private UpdateCallback listener;

    public void setListener(UpdateCallback listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * ERROR_FLAG_NONE marks an ordinary request failure, and ERROR_FLAG_EXPIRED marks a failed
     * token refresh after which the user must log in again.
     */
    public interface UpdateCallback {
        public static final int ERROR_FLAG_NONE = 1;
        public static final int ERROR_FLAG_EXPIRED = 2;
        void onSuccess(int flag);
        void onFailure(int flag, int errorFlag, String msg);
    }
}
