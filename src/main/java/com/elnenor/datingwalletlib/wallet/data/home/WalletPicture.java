/*
 * Holds one picture entry as plain values. It is built either empty and filled by setters, or in
 * one step by the five-argument constructor.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

/** A promotion picture of the wallet home. */
public class WalletPicture {
    private String pictureUrl;
    private String type;
    private String link;
    /**
     * count and topicId default to 0 when never set.
     */
    private int count;
    private int topicId;

    public WalletPicture() {
    }

    /**
     * Arguments go in field order: pictureUrl, type, link, count, topicId. The three Strings are
     * easy to swap by mistake, since the compiler cannot tell them apart.
     */
    public WalletPicture(String pictureUrl, String type, String link, int count, int topicId) {
        this.pictureUrl = pictureUrl;
        this.type = type;
        this.link = link;
        this.count = count;
        this.topicId = topicId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }
}
