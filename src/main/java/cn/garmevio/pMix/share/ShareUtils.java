/*
 * Starts a share through ShareManager for each of five target keys, all with the same link and an
 * empty second text field. The icon path and long image path are built from the directory and file
 * names that ShareImageHelper writes, so those files must be prepared first for the image to
 * exist. The methods differ only in image path, two boolean flags, description text and target
 * key.
 */
package cn.garmevio.pMix.share;

import android.content.Context;

import cn.garmevio.pMix.m.share.ShareManager;
import cn.garmevio.pMix.prefs.PrefsManager;

import java.io.File;

public class ShareUtils {
    private static final String EMPTY = "";
    private static final String DEFAULT_DESC = "我觉得图片合成器其实可以。";
    private static final String SHARE_URL = "https://share.example/topic/photomixer/intro.php?appname=share";
    /**
     * Built once at class load from PrefsManager's directory and ShareImageHelper's file names, so
     * a change to either reaches the share calls only through these constants.
     */
    private static final String ICON_PATH = PrefsManager.SHARE_IMAGE_DIR + File.separator + ShareImageHelper.SHARE_ICON_FILE;
    private static final String LONG_IMAGE_PATH = PrefsManager.SHARE_IMAGE_DIR + File.separator + ShareImageHelper.SHARE_LONG_FILE;

    public static void shareToWeibo(Context context) {
        // Uses the long image and hash-wrapped text instead of DEFAULT_DESC, with flags false,
        // true like shareToQzone; the icon-based shares pass false, false.
        ShareManager.getInstance().shareImg(context, LONG_IMAGE_PATH, false, true, "#图片合成器#", EMPTY,
                SHARE_URL, "WEIBO", null);
    }

    public static void shareToQq(Context context) {
        ShareManager.getInstance().shareImg(context, ICON_PATH, false, false, DEFAULT_DESC, EMPTY, SHARE_URL,
                "QQ", null);
    }

    public static void shareToQzone(Context context) {
        ShareManager.getInstance().shareImg(context, LONG_IMAGE_PATH, false, true, DEFAULT_DESC, EMPTY, SHARE_URL,
                "QZONE", null);
    }

    public static void shareToWeChatMoment(Context context) {
        ShareManager.getInstance().shareImg(context, ICON_PATH, false, false, DEFAULT_DESC, EMPTY, SHARE_URL,
                "WE_CHAT_MOMENT", null);
    }

    public static void shareToWeChat(Context context) {
        ShareManager.getInstance().shareImg(context, ICON_PATH, false, false, DEFAULT_DESC, EMPTY, SHARE_URL,
                "WECHAT", null);
    }

}
