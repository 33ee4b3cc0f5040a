/*
 * login reports onStart, then asks ShareManager for WeChat authorisation: cancel and error go
 * straight to the callback, while completion passes the returned info map to partnerLogin.
 * partnerLogin posts that map's fields to THIRD_LOGIN_URL. On success it writes the answer into
 * UserPrefs, commits, fills UsrInfoEntry and only then calls onSuccess; on failure it calls
 * onFail. The static field lets release reach the helper without holding a reference to it.
 */
package cn.garmevio.pMix.account.util;

import android.content.Context;

import cn.garmevio.pMix.account.been.UsrInfoEntry;
import cn.garmevio.pMix.m.share.ShareManager;
import cn.sharesdk.framework.Platform;

import com.alibaba.fastjson.JSONObject;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;

import frame.storage.UserPrefs;

import java.util.HashMap;

/**
 * Login with WeChat: the WeChat authorisation (ShareManager), then the member service's partner
 * login (THIRD_LOGIN_URL), which answers the member's user id and tokens; the session is kept as
 * the phone login keeps it before the page is told.
 */
public class WeChatLoginHelper {
    /**
     * Only the most recently constructed helper is kept here, so release can only cut off that
     * one.
     */
    private static WeChatLoginHelper current;
    private Callback callback;
    private final Context context;

    public WeChatLoginHelper(Context context) {
        this.context = context;
        current = this;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void login() {
        // Every callback call is guarded because release may set the callback to null while the
        // request is still running.
        if (callback != null) callback.onStart();
        ShareManager.getInstance().login(new ShareManager.ShareCallbackAdapter() {
            @Override
            public void onCancel() {
                if (callback != null) callback.onCancel();
            }

            @Override
            public void onError2(String errorText2) {
                if (callback != null) callback.onError(errorText2);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> info) {
                partnerLogin(info);
            }
        });
    }

    private void partnerLogin(HashMap<String, Object> info) {
        // Read once and kept final so the success callback can return the same avatar address it
        // sent.
        final String icon = (String) info.get("headimgurl");
        String param = RequestParam.thirdLoginParam((String) info.get("openid"), (String) info.get("access_token"),
                (String) info.get("refresh_token"), 0L, (String) info.get("unionid"), "weixin", (String) info.get("nickname"), icon);
        // The last argument is the request's source tag.
        HttpRequest.getInstance().postRequest(LoginConstant.THIRD_LOGIN_URL, param, new CallbackListener() {
            @Override
            public void success(JSONObject jsonObject, String sourceTag) {
                UserPrefs.putString(context, "user_id", jsonObject.getString("userId"));
                // Each key is copied as a string; fastjson's getString gives null for a key the
                // answer lacks, and that null is stored.
                for (String key : new String[]{"accessToken", "expireTime", "refreshToken", "appId", "addTime", "updateTime"}) {
                    UserPrefs.putString(context, key, jsonObject.getString(key));
                }
                // The puts above are committed together, so isLogin-style checks on user id and
                // token only see them after this line.
                UserPrefs.getInstance().commit(context);
                UsrInfoEntry entry = UsrInfoEntry.getInstance(context);
                entry.setmUsrId(jsonObject.getString("userId"));
                entry.setmAccessToken(jsonObject.getString("accessToken"));
                entry.setmRefreshToken(jsonObject.getString("refreshToken"));
                entry.setmExpireTime(jsonObject.getString("expireTime"));
                // getLongValue gives 0 when userId is absent, while the string form stored above
                // would then be null.
                if (callback != null) callback.onSuccess(jsonObject.getLongValue("userId"), jsonObject.getString("accessToken"), icon);
            }

            @Override
            public void failure(int errorCode, String message, String sourceTag) {
                // The error code and message are dropped; the page only learns that the login
                // failed.
                if (callback != null) callback.onFail();
            }
        }, "wechat_login");
    }

    /** Drops the callback of the running login. */
    public static void release() {
        // Only the callback is cleared; a request already sent still completes, and the guarded
        // calls then do nothing.
        if (current != null) {
            current.callback = null;
            current = null;
        }
    }

    public interface Callback {
        void onSuccess(long userId, String accessToken, String headImg);

        void onFail();

        void onStart();

        void onCancel();

        void onError(String msg);
    }
}
