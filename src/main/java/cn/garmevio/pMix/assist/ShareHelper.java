/*
 * Static helpers that forward an image URL to ShareManager.shareImg, each with its own platform
 * key, and all using one callback adapter. The adapter shows messages as toasts through the
 * application context and notifies IntegrationNetManager when a share completes; errors and
 * cancels are ignored. shareToWeibo differs from the others in its fourth argument and in passing
 * a fixed hashtag text instead of an empty one.
 */
package cn.garmevio.pMix.assist;

import android.content.Context;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.integration.IntegrationNetManager;
import cn.garmevio.pMix.m.share.ShareManager;
import cn.sharesdk.framework.Platform;

import frame.toast.ToastUtils;

import java.util.HashMap;

public class ShareHelper {

    /**
     * Static, so one adapter serves every share call; because it toasts with the application
     * context, it holds no reference to the caller's activity.
     */
    private static ShareManager.ShareCallbackAdapter shareListener = new ShareManager.ShareCallbackAdapter() {

        @Override
        public void onMessage(String msg) {
            ToastUtils.show(CoreApplication.getInstance(), msg);
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            IntegrationNetManager.getInstance().shareToThirdParty();
        }

        @Override
        public void onError2(String msg) {
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * All three are empty, so swapping their positions in the shareImg calls would not change any
     * call.
     */
    private static final String emptyText1 = "";
    private static final String emptyText2 = "";
    private static final String emptyText3 = "";

    /**
     * Passes the same arguments as shareToWechatMoment and shareToQzone except for the platform
     * key.
     */
    public static void shareToWechat(Context context, String shareUrl) {
        ShareManager
                .getInstance()
                .shareImg(
                        context,
                        shareUrl,
                        false,
                        true,
                        emptyText3,
                        emptyText1,
                        emptyText2,
                        "WECHAT",
                        shareListener
                );
    }

    public static void shareToWechatMoment(Context context, String shareUrl) {
        ShareManager
                .getInstance()
                .shareImg(
                        context,
                        shareUrl,
                        false,
                        true,
                        emptyText3,
                        emptyText1,
                        emptyText2,
                        "WE_CHAT_MOMENT",
                        shareListener
                );
    }

    /**
     * Unlike the other three, this passes false as the fourth argument and a hashtag as the sixth.
     */
    public static void shareToWeibo(Context context, String shareUrl) {
        ShareManager
                .getInstance()
                .shareImg(
                        context,
                        shareUrl,
                        false,
                        false,
                        emptyText3,
                        "#图片合成器#",
                        emptyText2,
                        "WEIBO",
                        shareListener
                );
    }

    public static void shareToQzone(Context context, String shareUrl) {
        ShareManager
                .getInstance()
                .shareImg(
                        context,
                        shareUrl,
                        false,
                        true,
                        emptyText3,
                        emptyText1,
                        emptyText2,
                        "QZONE",
                        shareListener
                );
    }

}
