/*
 * Stand-in for ShareSDK's Platform (share SDK, not served by a registry): a plain share target
 * that keeps what it is asked to share in ShareSDK.shared and reports the share as not completed
 * (onCancel) unless a test has set ShareSDK.completeShares. A completed showUser (the person
 * agrees in the client app) authorises the device's account on that platform, made once and kept
 * (removeAccount ends only the authorisation), and hands over its user info: openid, unionid,
 * access_token, refresh_token, nickname, headimgurl (none).
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_SHARE = 9;

    /** The device's account, by platform name (the SDK keeps it beyond one Platform). */
    private static final Map<String, HashMap<String, Object>> ACCOUNTS = new HashMap<>();
    /** The platforms whose account is authorised now. */
    private static final Set<String> AUTHORISED = new HashSet<>();

    private PlatformActionListener listener;

    public abstract String getName();

    public boolean isClientValid() {
        return ShareSDK.clientInstalled;
    }

    public boolean isAuthValid() {
        return AUTHORISED.contains(getName());
    }

    public void removeAccount(boolean removeCookie) {
        AUTHORISED.remove(getName());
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
            if (action == ACTION_USER_INFOR) AUTHORISED.add(getName());
            listener.onComplete(this, action, action == ACTION_USER_INFOR
                    ? new HashMap<>(ACCOUNTS.computeIfAbsent(getName(), Platform::account)) : new HashMap<>());
        } else {
            listener.onCancel(this, action);
        }
    }

    /** A new account on the platform: its own ids and tokens, a nickname from them, no head picture. */
    private static HashMap<String, Object> account(String platform) {
        HashMap<String, Object> a = new HashMap<>();
        String id = UUID.randomUUID().toString().replace("-", "");
        a.put("openid", "o" + id);
        a.put("unionid", "u" + id);
        a.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        a.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        a.put("nickname", platform + "_" + id.substring(0, 6));
        a.put("headimgurl", "");
        return a;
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
