/*
 * Bundles what a share action needs: title, body text, icon, link, the target social network and
 * which entry point it came from. The four constructors fill progressively fewer fields, and the
 * omitted ones stay null. Every field is also public with matching accessors, so it can be changed
 * after construction. Being Serializable, with its two nested enums, it can be passed whole
 * through Java serialization.
 */
package com.elnenor.hzbeautycommonlib;

import java.io.Serializable;

public class ShareValueHZCommon implements Serializable{

    public String shareTitle;
    public String shareContent;
    public String shareIcon;
    public String shareLinkedUrl;
    public SocialNetwork socialNetwork;
    public HZSDKDistinguish hzsdkDistinguish;

    public ShareValueHZCommon(String shareTitle, String shareContent, String shareIcon, String shareLinkedUrl, SocialNetwork socialNetwork, HZSDKDistinguish hzsdkDistinguish) {
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareIcon = shareIcon;
        this.shareLinkedUrl = shareLinkedUrl;
        this.socialNetwork = socialNetwork;
        this.hzsdkDistinguish = hzsdkDistinguish;
    }

    /**
     * Leaves hzsdkDistinguish null.
     */
    public ShareValueHZCommon(String shareTitle, String shareContent, String shareIcon, String shareLinkedUrl, SocialNetwork socialNetwork) {
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareIcon = shareIcon;
        this.shareLinkedUrl = shareLinkedUrl;
        this.socialNetwork = socialNetwork;
    }

    /**
     * Leaves both socialNetwork and hzsdkDistinguish null.
     */
    public ShareValueHZCommon(String shareTitle, String shareContent, String shareIcon, String shareLinkedUrl) {
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareIcon = shareIcon;
        this.shareLinkedUrl = shareLinkedUrl;
    }

    /**
     * Leaves every field null for filling through setters or direct writes.
     */
    public ShareValueHZCommon() {
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getShareLinkedUrl() {
        return shareLinkedUrl;
    }

    public void setShareLinkedUrl(String shareLinkedUrl) {
        this.shareLinkedUrl = shareLinkedUrl;
    }

    public SocialNetwork getSocialNetwork() {
        return socialNetwork;
    }

    public void setSocialNetwork(SocialNetwork socialNetwork) {
        this.socialNetwork = socialNetwork;
    }

    public HZSDKDistinguish getHzsdkDistinguish() {
        return hzsdkDistinguish;
    }

    public void setHzsdkDistinguish(HZSDKDistinguish hzsdkDistinguish) {
        this.hzsdkDistinguish = hzsdkDistinguish;
    }

    @Override
    public String toString() {
        return "ShareValueHZCommon{" +
                "shareTitle='" + shareTitle + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", shareIcon='" + shareIcon + '\'' +
                ", shareLinkedUrl='" + shareLinkedUrl + '\'' +
                ", socialNetwork=" + socialNetwork +
                '}';
    }

    //分享路径
    public enum SocialNetwork {
        /**
         * Java serializes enum constants by name, so renaming one stops stored or passed instances
         * holding it from being read back; the trailing comma after TWITTER is legal.
         */
        WEIBO,//微博
        WECHAT,//微信好友
        WECHAT_MOMENT,//微信朋友圈
        QQ,//好友
        QZONE,//空间
        FACEBOOK,
        TWITTER,
    }

    //使用哪种入口
    public enum HZSDKDistinguish {
        /**
         * The same naming rule as SocialNetwork applies when these travel inside a serialized
         * instance.
         */
        MissionHall,
        BeautyMall
    }
}
