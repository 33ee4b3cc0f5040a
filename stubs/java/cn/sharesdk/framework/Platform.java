/*
 * Stand-in for ShareSDK's Platform (share SDK, not served by a registry): a plain share target
 * that keeps what it is asked to share in ShareSDK.shared and reports the share as not completed
 * (onCancel) unless a test has set ShareSDK.completeShares.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;
    private boolean authorized;

    public abstract String getName();

    public boolean isClientValid() {
        return ShareSDK.clientInstalled;
    }

    public boolean isAuthValid() {
        return authorized;
    }

    public void removeAccount(boolean removeCookie) {
        authorized = false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        params.platform = getName();
        ShareSDK.shared.add(params);
        finish(ACTION_SHARE);
    }

    public void showUser(String account) {
        finish(ACTION_USER_INFOR);
    }

    private void finish(int action) {
        if (listener == null) return;
        if (ShareSDK.completeShares) {
            authorized = true;
            listener.onComplete(this, action, new HashMap<>());
        } else {
            listener.onCancel(this, action);
        }
    }

    public static class ShareParams {
        public String platform, title, titleUrl, text, imageUrl, imagePath, url;
        public int shareType;

        public void setTitle(String title) { this.title = title; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public void setText(String text) { this.text = text; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
        public void setUrl(String url) { this.url = url; }
        public void setShareType(int shareType) { this.shareType = shareType; }
    }
}
