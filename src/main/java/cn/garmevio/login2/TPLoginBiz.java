/*
 * Sends a third-party account's identity and tokens to the configured login API and turns the
 * server's reply into a TPLoginInfo. Each fixed-partner helper picks one partner constant and
 * funnels into bind, which builds the JSON body, posts it through ServerJsonUtil and decodes the
 * response string. bindThirdPlatform builds its own body the same way, but the caller supplies the
 * partner and the extras. The overloads that take a Handler and a RequestCallback run that work on
 * a new thread. They hand the result either to the Handler's thread or, without a Handler, to the
 * worker thread.
 */
package cn.garmevio.login2;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import cn.garmevio.apiManage.APIConfig;
import cn.garmevio.apiManage.RequestCallback;
import cn.garmevio.apiManage.utils.ServerJsonUtil;
import cn.garmevio.login2.entity.TPLoginInfo;

import org.json.JSONObject;

/**
 * 对接第三方登录
 */

public class TPLoginBiz {

    /**
     * Tag under which both request paths log the raw response at debug level.
     */
    private static final String TAG = "TPLoginBiz";

    /**
     * Values written to the request's "partner" field; each fixed-partner helper hard-codes one of
     * these, while bindThirdPlatform accepts any string.
     */
    public static final String WECHAT_PARTNER = "weixin_open";

    public static final String WEIBO_PARTNER = "sina";

    public static final String QQ_PARTNER = "qq";

    public static final String FACEBOOK_PARTNER = "facebook";

    /**
     * Runs synchronously: it returns only after ServerJsonUtil.post hands back the response
     * string, which is then logged and decoded. Optional fields are left out rather than sent
     * empty: a null refresh token, signed request or union id, or an expiresIn of 0 or less, drops
     * that key. For example expiresIn 0 with unionId "u1" sends only partner, openid, access_token
     * and unionid. An empty string is still sent, since only null is checked.
     */
    public static TPLoginInfo bind(String loginApi, String apiVersoin, String appName,
                                        String partner,  String tpUserId, String tpAccessToken,
                                        String tpRefreshToken, long expiresIn, String unionId, String signedRequest) {
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("partner", partner);
            postJson.put("openid", tpUserId);
            postJson.put("access_token", tpAccessToken);
            if(tpRefreshToken != null) {
                postJson.put("refresh_token", tpRefreshToken);
            }
            if(expiresIn > 0) {
                postJson.put("expires_in", expiresIn);
            }
            if(signedRequest != null) {
                postJson.put("signed_request", signedRequest);
            }
            if(unionId != null) {
                postJson.put("unionid", unionId);
            }
        } catch (Throwable t) {
            // A failure while filling the body is only printed; the post below still goes out with
            // whatever keys were added before it.
            t.printStackTrace();
        }
        String result = ServerJsonUtil.post(loginApi, apiVersoin, appName, postJson);
        Log.d(TAG, "bind: the result json -> " + result);
        // The raw response, even null or empty, goes straight to TPLoginInfo.decodeTPLoginInfo, so
        // how such replies come back depends on that method.
        return TPLoginInfo.decodeTPLoginInfo(result);
    }

    /**
     * 绑定新浪微博的openid和access_token
     */
    public static TPLoginInfo bindWeibo(String tpUserId, String tpAccessToken,
                                        String tpRefreshToken, long expiresIn) {
        // Endpoint, API version and app name all come from the APIConfig singleton; Weibo sends
        // neither a union id nor a signed request.
        APIConfig comfig = APIConfig.getInstance();
        return bind(comfig.getTPLoginApi(), comfig.getApiVer(), comfig.getAppName(),
                WEIBO_PARTNER, tpUserId, tpAccessToken, tpRefreshToken, expiresIn, null, null);
    }

    /**
     * 绑定新浪微博的openid和access_token
     */
    public static TPLoginInfo bindWeibo(String tpUserId, String tpAccessToken, String tpRefreshToken) {
        // Passing 0 makes bind skip expires_in, because it only sends positive values.
        return bindWeibo(tpUserId, tpAccessToken, tpRefreshToken, 0);
    }

    /**
     * 绑定新浪微博的openid和access_token
     */
    public static void bindWeibo(final String tpUserId, final String tpAccessToken,
                                 final String tpRefreshToken,
                                 final Handler handler, final RequestCallback<TPLoginInfo> callback) {
        // A null callback means nothing is started: no thread and no request.
        if(callback != null) {
            // The config instance is fetched on the caller's thread, but its getters are read
            // later inside the worker thread.
            final APIConfig loginBizConfig = APIConfig.getInstance();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This async form always passes expiresIn 0, so its requests never carry
                    // expires_in.
                    final TPLoginInfo info = bind(loginBizConfig.getTPLoginApi(),
                            loginBizConfig.getApiVer(), loginBizConfig.getAppName(),
                            WEIBO_PARTNER, tpUserId, tpAccessToken, tpRefreshToken, 0, null, null);
                    // With a Handler the callback runs on that Handler's looper thread; without
                    // one it runs on the worker thread, where Android views must not be touched.
                    if(handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.callback(info);
                            }
                        });
                    } else {
                        callback.callback(info);
                    }
                }
            }).start();
        }
    }

    /**
     * 绑定微信openid和access_token
     */
    public static TPLoginInfo bindWechat(String tpUserId, String tpAccessToken, String tpRefreshToken,
                                         long expiresIn, String unionId) {
        // Among the fixed-partner helpers, only WeChat forwards a union id; it is sent only when
        // non-null.
        APIConfig config = APIConfig.getInstance();
        return bind(config.getTPLoginApi(), config.getApiVer(), config.getAppName(),
                WECHAT_PARTNER, tpUserId, tpAccessToken, tpRefreshToken, expiresIn, unionId, null);
    }

    /**
     * 绑定微信openid和access_token
     */
    public static TPLoginInfo bindWechat(String tpUserId, String tpAccessToken,
                                         String tpRefreshToken, String unionId) {
        // Delegates with expiresIn 0, so expires_in is omitted.
        return bindWechat(tpUserId, tpAccessToken, tpRefreshToken, 0, unionId);
    }

    /**
     * 绑定微信openid和access_token
     */
    public static void bindWechat(final String tpUserId, final String tpAccessToken,
                                  final String tpRefreshToken, final String unionId,
                                  final Handler handler, final RequestCallback<TPLoginInfo> callback) {
        // Same threading rules as the async Weibo variant: nothing runs without a callback, and
        // the Handler decides which thread gets the result.
        if(callback != null) {
            final APIConfig loginBizConfig = APIConfig.getInstance();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Forwards the caller's union id but fixes expiresIn at 0.
                    final TPLoginInfo info = bind(loginBizConfig.getTPLoginApi(),
                            loginBizConfig.getApiVer(), loginBizConfig.getAppName(),
                            WECHAT_PARTNER, tpUserId, tpAccessToken, tpRefreshToken, 0, unionId, null);
                    if(handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.callback(info);
                            }
                        });
                    } else {
                        callback.callback(info);
                    }
                }
            }).start();
        }
    }

    /**
     * 绑定facebook的openid和access_token
     */
    public static TPLoginInfo bindFacebook(String tpUserId, String tpAccessToken, String tpRefreshToken,
                                           long expiresIn, String signedRequest) {
        // Facebook forwards the signed request and never a union id.
        APIConfig config = APIConfig.getInstance();
        return bind(config.getTPLoginApi(), config.getApiVer(), config.getAppName(),
                FACEBOOK_PARTNER, tpUserId, tpAccessToken, tpRefreshToken, expiresIn, null, signedRequest);
    }

    /**
     * 绑定facebook的openid和access_token
     */
    public static TPLoginInfo bindFacebook(String tpUserId, String tpAccessToken, String tpRefreshToken, String signedRequest) {
        // Delegates with expiresIn 0, so only the other fields are sent.
        return bindFacebook(tpUserId, tpAccessToken, tpRefreshToken, 0, signedRequest);
    }

    /**
     * 绑定第三方平台的openid和access_token
     */
    public static void bindThirdPlatform(final String tpUserId, final String tpAccessToken, final String tpRefreshToken, final String expiresIn,
                                         final  String partner, final Handler handler, final RequestCallback<TPLoginInfo> callback, final Pair<String, String> ... params) {
        // Builds the body itself, so its rules differ from bind: refresh_token is skipped when
        // null or empty, expiresIn arrives as text, and the partner is whatever the caller passes.
        // Of the extras, only pairs keyed "signed_request" or "unionid" are copied. Any other pair
        // is ignored, and a repeated key keeps its last value because put replaces it. Example:
        // params ("unionid","u1") and ("foo","x") add just unionid. Nothing happens without a
        // callback.
        if (callback != null) {
            final APIConfig loginBizConfig = APIConfig.getInstance();
            new Thread(new Runnable() {
                @Override
                public void run() {


                    JSONObject postJson = new JSONObject();
                    try {
                        postJson.put("openid", tpUserId);
                        postJson.put("access_token", tpAccessToken);
                        if(!TextUtils.isEmpty(tpRefreshToken)) {
                            postJson.put("refresh_token", tpRefreshToken);
                        }
                        // expiresIn arrives as text, so "7200" is sent as the number 7200. A
                        // non-numeric value is skipped, so no expires_in is sent; partner and the
                        // extra params are still added.
                        if(!TextUtils.isEmpty(expiresIn)) {
                            try {
                                postJson.put("expires_in", Long.parseLong(expiresIn));
                            } catch (NumberFormatException e) {
                                Log.w(TAG, "bindThirdPlatform: expiresIn is not a number", e);
                            }
                        }
                        postJson.put("partner", partner);
                        // params is null only when the caller passes null explicitly; with no
                        // extras Java supplies an empty array and the loop does nothing.
                        if (params != null) {
                            for (Pair<String, String> param:params) {
                                if (param.first.equals("signed_request")) {
                                    postJson.put("signed_request", param.second);
                                }
                                if (param.first.equals("unionid")) {
                                    postJson.put("unionid", param.second);
                                }
                            }
                        }
                    } catch (Throwable t) {
                        // As in bind, a failure here is printed and the partly filled body is
                        // still posted.
                        t.printStackTrace();
                    }
                    // Uses the same endpoint, version and app name as the fixed-partner helpers,
                    // so only the body tells the server which platform is meant.
                    String result = ServerJsonUtil.post(loginBizConfig.getTPLoginApi(), loginBizConfig.getApiVer(), loginBizConfig.getAppName(), postJson);
                    Log.d(TAG, "bind: the result json -> " + result);
                    final TPLoginInfo info = TPLoginInfo.decodeTPLoginInfo(result);
                    // The result, whatever decodeTPLoginInfo returned, is delivered on the
                    // Handler's thread when one is given, otherwise on this worker thread.
                    if(handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.callback(info);
                            }
                        });
                    } else {
                        callback.callback(info);
                    }
                }
            }).start();
        }
    }


}
