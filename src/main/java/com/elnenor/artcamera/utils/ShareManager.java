/*
 * Every public method passes a platform name from the share SDK's Wechat, WechatMoments, SinaWeibo
 * or QZone classes to one private share routine. The overloads without a listener pass null, and
 * the context argument is not used. A platform the SDK cannot supply is reported to the listener
 * as an error and nothing is shared.
 */
package com.elnenor.artcamera.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a web page (title, text, thumbnail, link) to a platform through the share SDK; the
 * listener, when given, hears whether the share completed.
 */
public class ShareManager {
    private static final ShareManager instance = new ShareManager();

    public static ShareManager getInstance() {
        return instance;
    }

    /**
     * Builds web-page share parameters and hands them to the platform; completion, error or cancel
     * reaches the listener through the SDK.
     */
    private void share(String platformName, String title, String text, String thumbUrl, String url, PlatformActionListener listener) {
        Platform platform = ShareSDK.getPlatform(platformName);
        // The error callback gets a null platform and an IllegalStateException naming the
        // platform; without a listener, the call returns silently.
        if (platform == null) {
            if (listener != null) listener.onError(null, Platform.ACTION_SHARE, new IllegalStateException(platformName + " is not supported"));
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        // The link is set as both the title link and the page link.
        params.setTitleUrl(url);
        params.setText(text);
        // Text starting with "http" is used as an image URL; anything else, null included, is set
        // as a local image path.
        if (thumbUrl != null && thumbUrl.startsWith("http")) params.setImageUrl(thumbUrl);
        else params.setImagePath(thumbUrl);
        params.setUrl(url);
        // Set before share() so that its result reaches this listener; a null listener is set as
        // well.
        platform.setPlatformActionListener(listener);
        platform.share(params);
    }

    public void shareToWechat(Context context, String title, String text, String thumbUrl, String url) {
        shareToWechat(context, title, text, thumbUrl, url, null);
    }

    public void shareToWechat(Context context, String title, String text, String thumbUrl, String url, PlatformActionListener listener) {
        share(Wechat.NAME, title, text, thumbUrl, url, listener);
    }

    public void shareToMoments(Context context, String title, String text, String thumbUrl, String url) {
        shareToMoments(context, title, text, thumbUrl, url, null);
    }

    public void shareToMoments(Context context, String title, String text, String thumbUrl, String url, PlatformActionListener listener) {
        share(WechatMoments.NAME, title, text, thumbUrl, url, listener);
    }

    public void shareToWeibo(Context context, String title, String text, String thumbUrl, String url) {
        shareToWeibo(context, title, text, thumbUrl, url, null);
    }

    public void shareToWeibo(Context context, String title, String text, String thumbUrl, String url, PlatformActionListener listener) {
        share(SinaWeibo.NAME, title, text, thumbUrl, url, listener);
    }

    public void shareToQzone(Context context, String title, String text, String thumbUrl, String url) {
        shareToQzone(context, title, text, thumbUrl, url, null);
    }

    public void shareToQzone(Context context, String title, String text, String thumbUrl, String url, PlatformActionListener listener) {
        share(QZone.NAME, title, text, thumbUrl, url, listener);
    }
}
