package cn.garmevio.pMix.social;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.garmevio.pMix.m.share.ShareManager;
import cn.sharesdk.framework.Platform;

import com.elnenor.socialitylib.bean.levelinfo.ShareInfo;

import java.util.HashMap;

/**
 * Shares what the social library asks (ShareInfo) through the share SDK. Channels as the library
 * numbers them (ShareMenuView, InviteActivity): 1 Weibo, 2 WeChat Moments, 3 QQ, 4 Qzone,
 * 5 WeChat. The callback gets the channel and 0 when shared, 1 when cancelled, 2 on an error, -1
 * for an unknown channel.
 */
public class ShareHelper {
    public interface ShareCallback {
        void onResult(int type, int code);
    }

    public ShareHelper(Activity activity) {
    }

    public void share(Activity activity, ShareInfo info, ShareCallback callback) {
        String[] tags = {null, ShareManager.TAG_WEIBO, ShareManager.TAG_WE_CHAT_MOMENT, ShareManager.TAG_QQ, ShareManager.TAG_QZONE, ShareManager.TAG_WECHAT};
        final int channel = info.share_channel;
        if (channel < 1 || channel >= tags.length) {
            callback.onResult(channel, -1);
            return;
        }
        boolean local = !TextUtils.isEmpty(info.share_local_img);
        String image = local ? info.share_local_img : info.share_img;
        ShareManager.getInstance().shareImg(activity, image, !local, false, info.share_title, info.share_content,
                info.invite_page_url, tags[channel], new ShareManager.ShareCallbackAdapter() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                        callback.onResult(channel, 0);
                    }

                    @Override
                    public void onCancel() {
                        callback.onResult(channel, 1);
                    }

                    @Override
                    public void onError2(String errorText2) {
                        callback.onResult(channel, 2);
                    }
                });
    }

    /** The share SDK takes its platforms' activity results itself; nothing is left to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
