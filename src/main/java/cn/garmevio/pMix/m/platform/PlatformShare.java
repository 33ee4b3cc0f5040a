/*
 * Builds ShareSDK share parameters and sends them to one of five platforms: QZone, Sina Weibo,
 * WeChat moments, WeChat friends and QQ. Each public method first calls checkNetwork, which shows
 * a toast and aborts when offline. It then fills a Platform.ShareParams from its arguments, looks
 * up the platform, and gives it the caller's PlatformActionListener before calling share, so the
 * result arrives only through that listener. When the platform client is not valid, a
 * MessageDialog is shown and the share aborted, but only if the context is an AppCompatActivity;
 * for other contexts the share call still goes ahead. One lazily created instance is reached
 * through getInstance.
 */
package cn.garmevio.pMix.m.platform;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import cn.garmevio.pMix.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.elnenor.frame.util.NetworkUtils;

import frame.dialog.MessageDialog;
import frame.toast.ToastUtils;

/**
 * desc   : 图片分享
 */
public class PlatformShare {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static PlatformShare instance;

    private PlatformShare() {
    }

    /**
     * Checks for null before and again inside the class lock so that only the first caller
     * constructs the instance.
     */
    public static PlatformShare getInstance() {
        if (instance == null) {
            synchronized (PlatformShare.class) {
                if (instance == null) {
                    instance = new PlatformShare();
                }
            }
        }
        return instance;
    }

    /**
     * @param title         标题
     * @param text          文字
     * @param initImagePath 图片路径或http图片地址
     * @param isHttpImgUrl  是否是http图片
     * @param isImageShare  是否为图片分享
     * @param titleUrl      标题url
     */
    public void shareToQzone(Context context, String title, String text, String initImagePath, boolean isHttpImgUrl, boolean isImageShare,
                             String titleUrl,
                             PlatformActionListener listener) {
        if (!checkNetwork(context)) {
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        // For an image share only the image is set; title, title link and text are sent only for a
        // non-image share.
        if (!isImageShare) {
            sp.setTitle(title);// 标题
            sp.setTitleUrl(titleUrl); // 标题的超链接
            sp.setText(text);
        }
        // isHttpImgUrl picks how initImagePath is read: as a remote image URL or as a local file
        // path.
        if (isHttpImgUrl) {
            sp.setImageUrl(initImagePath);
        } else {
            sp.setImagePath(initImagePath);//分享图片的本地路径
        }
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        // The install check comes after the parameters are built, so when the client is missing in
        // an activity context the dialog is the only visible effect.
        if (!qzone.isClientValid()) {
            if (context instanceof AppCompatActivity) {
                MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage("还没有安装最新手机QQ，需要安装后才能发送");
                dialog.show();
                return;
            }
        }
        // The listener is set on the platform object on every call, so the latest caller's
        // listener receives the result.
        qzone.setPlatformActionListener(listener); // 设置分享事件回调
        qzone.share(sp); // 执行图文分享
    }

    /**
     * @param title         标题
     * @param text          文字
     * @param initImagePath 图片路径或http图片地址
     * @param isHttpImgUrl  是否是http图片
     * @param isImageShare  是否为图片分享
     * @param titleUrl      标题url
     */
    public void shareToWeibo(Context context, String title, String text, String initImagePath, boolean isHttpImgUrl, boolean isImageShare,
                             String titleUrl,
                             PlatformActionListener listener) {
        if (!checkNetwork(context)) {
            return;
        }
        //设置新浪微博分享数据
        Platform.ShareParams sp = new Platform.ShareParams();
        // The platform is fetched before the parameters are complete because the image is attached
        // only when the Weibo client is valid.
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        sp.setTitle(title);// 标题
        sp.setText(text);// 分享文本
        // Title and text are always set for Weibo; the link is added only for a non-image share,
        // through setUrl rather than the setTitleUrl that QQ and QZone use.
        if (!isImageShare) {
            sp.setUrl(titleUrl);
        }
        if (weibo.isClientValid()) {
            if (isHttpImgUrl) {
                sp.setImageUrl(initImagePath);
            } else {
                sp.setImagePath(initImagePath);//分享图片的本地路径
            }
        }

        // Same check as in the other methods; when the client is invalid outside an activity
        // context, the share proceeds with no image set.
        if (!weibo.isClientValid()) {
            if (context instanceof AppCompatActivity) {
                MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage("还没有安装Sina客户端，需要安装后才能发送");
                dialog.show();
                return;
            }
        }
        weibo.setPlatformActionListener(listener); // 设置分享事件回调
        weibo.share(sp); // 执行图文分享
    }

    /**
     * @param title         标题
     * @param text          文字
     * @param initImagePath 图片路径或http图片地址
     * @param isHttpImgUrl  是否是http图片
     * @param isImageShare  是否为图片分享
     * @param titleUrl      网站地址
     */
    public void shareToMoments(Context context, String title, String text, String initImagePath, boolean isHttpImgUrl, boolean isImageShare,
                               String titleUrl,
                               PlatformActionListener listener) {
        if (!checkNetwork(context)) {
            return;
        }
        // Unlike QQ and Weibo, title, text, image and link are all set regardless of isImageShare;
        // the flag only selects the share type below.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);// 标题
        sp.setText(text);// 分享文本
        if (isHttpImgUrl) {
            sp.setImageUrl(initImagePath);
        } else {
            sp.setImagePath(initImagePath);//分享图片的本地路径
        }
        sp.setUrl(titleUrl);// 网站地址
        if (isImageShare) {
            sp.setShareType(2);// 分享的类型为图片
        } else {
            sp.setShareType(4);// 分享的类型为网页
        }
        // 微信朋友圈分享
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        if (!wechatMoments.isClientValid()) {
            if (context instanceof AppCompatActivity) {
                MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage("还没有安装微信，需要安装后才能分享");
                dialog.show();
                return;
            }
        }
        wechatMoments.setPlatformActionListener(listener); // 设置分享事件回调
        wechatMoments.share(sp); // 执行图文分享
    }

    /**
     * @param title         标题
     * @param text          文字
     * @param initImagePath 图片路径或http图片地址
     * @param isHttpImgUrl  是否是http图片地址
     * @param isImageShare  是否为图片分享
     * @param titleUrl      网站地址
     */
    public void shareToWechat(Context context, String title, String text, String initImagePath, boolean isHttpImgUrl, boolean isImageShare,
                              String titleUrl,
                              PlatformActionListener listener) {
        if (!checkNetwork(context)) {
            return;
        }
        // Parameters are built exactly as in shareToMoments; only the target platform differs.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);// 标题
        sp.setText(text);// 分享文本
        if (isHttpImgUrl) {
            sp.setImageUrl(initImagePath);
        } else {
            sp.setImagePath(initImagePath);//分享图片的本地路径
        }
        sp.setUrl(titleUrl);// 网站地址
        if (isImageShare) {
            sp.setShareType(2);// 分享的类型为图片
        } else {
            sp.setShareType(4);// 分享的类型为网页
        }
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (!wechat.isClientValid()) {
            if (context instanceof AppCompatActivity) {
                MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage("还没有安装微信，需要安装后才能分享");
                dialog.show();
                return;
            }
        }
        wechat.setPlatformActionListener(listener); // 设置分享事件回调
        wechat.share(sp); // 执行图文分享
    }

    /**
     * @param title         标题
     * @param text          文字
     * @param initImagePath 图片路径或http图片地址
     * @param isHttpImgUrl  是否是http图片
     * @param isImageShare  是否为图片分享
     * @param titleUrl      标题url
     */
    public void shareToQq(Context context, String title, String text, String initImagePath, boolean isHttpImgUrl, boolean isImageShare,
                          String titleUrl,
                          PlatformActionListener listener) {
        if (!checkNetwork(context)) {
            return;
        }
        // Parameters match shareToQzone, so an image share again drops title, text and title link.
        Platform.ShareParams sp = new Platform.ShareParams();
        if (!isImageShare) {
            sp.setTitle(title);// 标题
            sp.setTitleUrl(titleUrl); // 标题的超链接
            sp.setText(text);
        }
        if (isHttpImgUrl) {
            sp.setImageUrl(initImagePath);
        } else {
            sp.setImagePath(initImagePath);//分享图片的本地路径
        }
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        if (!qq.isClientValid()) {
            if (context instanceof AppCompatActivity) {
                MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage("还没有安装最新手机QQ，需要安装后才能发送");
                dialog.show();
                return;
            }
        }
        qq.setPlatformActionListener(listener); // 设置分享事件回调
        qq.share(sp);
    }

    /**
     * Returns whether a network is available; when not, it shows the welcome_no_network string as
     * a toast so each caller can simply return.
     */
    private boolean checkNetwork(Context context) {
        boolean hasNet = NetworkUtils.isNetworkAvailable(context);
        if (!hasNet) {
            ToastUtils.show(context, context.getResources().getString(R.string.welcome_no_network));
        }
        return hasNet;
    }
}
