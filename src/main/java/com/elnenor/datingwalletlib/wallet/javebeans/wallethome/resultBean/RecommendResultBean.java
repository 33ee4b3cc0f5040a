/*
 * Holds a response whose data is a list of picture entries, each with an image URL, a type, a link
 * URL and a topic id, through getters and setters.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean;

import java.util.List;

/** Promotion pictures. */
public class RecommendResultBean {
    private int code;
    private boolean success;
    /**
     * Null, not empty, when the input has no data array, so iterate only after a null check.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Its fields match WalletPicture's: imgUrl to pictureUrl, url to link, plus type and topicId.
     * It has no count.
     */
    public static class DataBean {
        private String imgUrl;
        private String type;
        private String url;
        private int topicId;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getTopicId() {
            return topicId;
        }

        public void setTopicId(int topicId) {
            this.topicId = topicId;
        }
    }
}
