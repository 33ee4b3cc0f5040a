/*
 * Uploads an avatar file as a multipart request for a user and reports the picture URL, a failure
 * message or an expired session to the callback held by the singleton. On a token error it
 * refreshes the token once through TokenManager and retries with the new credentials. A second
 * token error ends in onSessionExpired.
 */
package cn.garmevio.pMix.account;

import android.text.TextUtils;

import cn.garmevio.pMix.user.bean.User;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

import okhttp3.MultipartBody;

/**
 * 上传管理类
 */
public class UploadManager {

    private static UploadManager instance;

    private UploadManager() {
    }

    // 单例模式获取实例
    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    public void uploadAvatar(long userId, String token, String filePath, String refreshToken) {
        // filePath is kept and passed on to retryUpload, so the same file is sent again after a
        // refresh.
        MultipartBody body = RequestParam.uploadPicParam(userId, token, new File(filePath));

        HttpRequest.getInstance().uploadPic(LoginConstant.UPLOAD_PIC_LIMIT_ONE, body, new CallbackListener() {
            @Override
            public void failure(int i, String s, String s1) {
                // The -2 substitution happens first, and isTokenError never matches -2, so such a
                // failure reaches onFailure with the network-error text.
                if (i == -2) {
                    s = "网络异常";
                }

                if (TokenManager.getInstance().isTokenError(i)) {
                    // token 过期
                    if (!TextUtils.isEmpty(refreshToken)) {
                        retryUpload(userId, refreshToken, filePath);
                    } else {
                        if (callback != null) {
                            callback.onSessionExpired("当前登录已经过期，请重新登录");
                        }
                    }
                } else {
                    // 如果接口调用失败，回调给调用者
                    if (callback != null) {
                        callback.onFailure(s);
                    }
                }
            }

            @Override
            public void success(JSONObject jsonObject, String s) {
                // picUrl is read from the top level of the response. fastjson's getString gives
                // null when the key is absent.
                String picUrl = jsonObject.getString("picUrl");
                if (callback != null) {
                    callback.onSuccess(picUrl);
                }
            }
        }, null);
    }

    private void retryUpload(long userId, String refreshToken, String filePath) {
        TokenManager.getInstance().refreshToken(userId, refreshToken, new TokenManager.RefreshCallback() {
            @Override
            public void onSuccess(User user) {
                // The retry uses the refreshed user's id and access token, with an empty refresh
                // token to limit it to one retry.
                uploadAvatar(user.getUserId(), user.getAccessToken(), filePath, "");
            }

            @Override
            public void onFailure(int i, String s, String s1) {
                // Refresh failures get their own -2 mapping here because TokenManager forwards
                // codes raw.
                if (i == -2) {
                    s = "网络异常";
                }

                // 如果接口调用失败，回调给调用者
                if (callback != null) {
                    callback.onFailure(s);
                }
            }
        });

    }

    // 上传回调
    private UploadCallback callback;

    // 设置上传回调
    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    // 清除上传回调
    public void clearCallback() {
        this.callback = null;
    }

    // 上传回调接口
    public interface UploadCallback {
        void onSuccess(String imgUrl);
        void onFailure(String message);
        void onSessionExpired(String message);
    }
}
