package cn.garmevio.materialcenter;

import android.content.Context;

/**
 * 提供第三方能力的接口
 */
public interface MaterialCenterTpActionProvider {

    /**
     * 分享触发接口
     * @param context
     * @param title 分享标题
     * @param text 分享文本内容
     * @param image 分享图片网址
     * @param targetUrl 分享链接
     * @param socialNetwork 分享平台
     */
    void share(Context context, String title, String text, String image, String targetUrl, SocialNetwork socialNetwork);

    /**
     * Platform passed to share(). Each implementer decides how every value, including FREE and
     * MARKET, is handled.
     */
    public enum SocialNetwork {
        FREE,
        WEIBO,
        WECHAT,
        WECHAT_MOMENT,
        QQ,
        QZONE,
        MARKET
    }
}
