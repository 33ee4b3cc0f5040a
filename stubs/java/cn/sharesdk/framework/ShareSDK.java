/*
 * Stand-in for ShareSDK's entry class (share SDK, not served by a registry). Platforms are made
 * by name; what they share is kept in `shared`. A share completes only when a test sets
 * completeShares; clientInstalled plays whether the target app is on the device.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.List;

public class ShareSDK {

    public static final List<Platform.ShareParams> shared = new ArrayList<>();
    public static boolean completeShares;
    public static boolean clientInstalled = true;

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        switch (name) {
            case Wechat.NAME: return new Wechat();
            case WechatMoments.NAME: return new WechatMoments();
            case QQ.NAME: return new QQ();
            case QZone.NAME: return new QZone();
            case SinaWeibo.NAME: return new SinaWeibo();
            default: return null;
        }
    }
}
