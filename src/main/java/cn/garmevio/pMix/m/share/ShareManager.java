/*
 * Single entry point for social sharing and WeChat login. shareImg maps a TAG_ channel string to a
 * PlatformShare method and passes along this manager's own listener, which logs each result and
 * forwards it to the callback stored by the latest shareImg or login call. Because callback is one
 * shared field, starting a new share or login replaces whoever receives the earlier one's result.
 * Callers extend ShareCallbackAdapter and override only the events they need.
 */
package cn.garmevio.pMix.m.share;

import android.content.Context;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.m.platform.PlatformShare;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.elnenor.frame.util.LogUtils;
import com.mob.MobSDK;

import java.util.HashMap;

public class ShareManager {

    private static ShareManager instance;

    /**
     * Receives results from the listener below; it stays set after a result arrives and is
     * replaced only by the next shareImg or login.
     */
    private ShareCallbackAdapter callback;
    //朋友圈
    public static final String TAG_WE_CHAT_MOMENT = "WE_CHAT_MOMENT";
    //微信好友
    public static final String TAG_WECHAT = "WECHAT";
    //微博
    public static final String TAG_WEIBO = "WEIBO";
    //QQ空间
    public static final String TAG_QZONE = "QZONE";
    //QQ
    public static final String TAG_QQ = "QQ";

    /**
     * One listener object is handed to every platform, so each null check runs against whatever
     * callback is current when the SDK reports back.
     */
    private PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onCancel(Platform platform, int action) {
            LogUtils.log("ShareManager", "onCancel: ");
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            LogUtils.log("ShareManager", "onComplete: ");
            if (callback != null) {
                callback.onComplete(platform, action, hashMap);
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            // The throwable is logged and its description is passed to callers through onError2.
            LogUtils.log("ShareManager", "onError: throwable = " + throwable);
            if (callback != null) {
                // A null throwable is reported as an empty string.
                callback.onError2(throwable == null ? "" : throwable.toString());
            }
        }
    };


    /**
     * MobSDK is initialised with the application object here, so SDK setup happens the first time
     * getInstance is called.
     */
    private ShareManager() {
        MobSDK.init(CoreApplication.getInstance());
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    public ShareCallbackAdapter getCallback() {
        return callback;
    }


    /**
     * @param context      启动分享的Context
     * @param path         分享的图片路径或http图片地址
     * @param isHttpImgUrl path是否为http地址
     * @param isImgShare   是否为图片分享
     * @param title        分享标题
     * @param content      分享内容
     * @param jumpUrl      跳转路径
     * @param tag          渠道标识 取值范围是ShareManager.TAG_?
     * @param callback     分享结果回调
     */
    public void shareImg(Context context, String path, boolean isHttpImgUrl, boolean isImgShare, String title, String content, String jumpUrl, String tag,
                         ShareCallbackAdapter callback) {
        LogUtils.log("ShareManager", "shareImg: imgPath = " + path +
                " isHttpImgUrl = " + isHttpImgUrl +
                " title = " + title +
                " content = " + content +
                " jumpUrl = " + jumpUrl +
                " tag = " + tag);
        // Stored before dispatch so the listener can reach it when the platform reports.
        this.callback = callback;
        int channelId;
        // The tag is first turned into a channel number and then dispatched on it; an unknown tag
        // gives -1, nothing is shared and the callback is never invoked. A null tag makes the
        // string switch throw NullPointerException.
        switch (tag) {
            case TAG_WECHAT:
                channelId = 1;
                break;
            case TAG_WEIBO:
                channelId = 2;
                break;
            case TAG_QZONE:
                channelId = 3;
                break;
            case TAG_QQ:
                channelId = 4;
                break;
            case TAG_WE_CHAT_MOMENT:
                channelId = 0;
                break;
            default:
                channelId = -1;
                break;
        }
        // Example: TAG_QZONE gives channel 3, which calls shareToQzone with the same arguments and
        // this manager's listener.
        switch (channelId) {
            case 0:
                PlatformShare.getInstance()
                        .shareToMoments(context, title, content, path, isHttpImgUrl, isImgShare, jumpUrl, listener);
                break;
            case 1:
                PlatformShare.getInstance()
                        .shareToWechat(context, title, content, path, isHttpImgUrl, isImgShare, jumpUrl, listener);
                break;
            case 2:
                PlatformShare.getInstance()
                        .shareToWeibo(context, title, content, path, isHttpImgUrl, isImgShare, jumpUrl, listener);
                break;
            case 3:
                PlatformShare.getInstance()
                        .shareToQzone(context, title, content, path, isHttpImgUrl, isImgShare, jumpUrl, listener);
                break;
            case 4:
                PlatformShare.getInstance()
                        .shareToQq(context, title, content, path, isHttpImgUrl, isImgShare, jumpUrl, listener);
                break;
            default:
                break;
        }
    }

    /**
     * Starts WeChat authorisation through showUser(null); the outcome arrives through the shared
     * listener, so the given callback's onComplete carries the returned map.
     */
    public void login(ShareCallbackAdapter callback) {
        this.callback = callback;
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        weChat.setPlatformActionListener(this.listener);
        weChat.showUser(null);

    }

    /**
     * Clears the stored WeChat authorisation only when one is valid; no callback is involved.
     */
    public void logout() {
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        if (weChat.isAuthValid()) {
            weChat.removeAccount(true);
        }
    }


    /**
     * Private, so callers work with ShareCallbackAdapter rather than this interface directly.
     */
    private interface ShareCallback {
        void onMessage(String msg);

        void onError2(String errorText2);

        void onCancel();

        void onComplete(Platform platform, int action, HashMap<String, Object> info);
    }

    /**
     * Empty implementations of every event, so a subclass overrides only the ones it needs.
     */
    public static abstract class ShareCallbackAdapter implements ShareCallback {

        @Override
        public void onMessage(String msg) {

        }

        @Override
        public void onError2(String errorText2) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> info) {

        }
    }
}
