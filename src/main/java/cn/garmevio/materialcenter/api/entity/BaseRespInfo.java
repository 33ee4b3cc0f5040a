/*
 * Holds the status keys that Gson reads from an answer; subclasses such as GetIsNewArticleInfo add
 * their own ret_data beside them.
 */
package cn.garmevio.materialcenter.api.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The status part of every material-centre answer: ret_code 0 is success.
 */
public class BaseRespInfo {
    /**
     * Stays 0 when the answer has no ret_code key, which reads as success.
     */
    @SerializedName("ret_code")
    private int retCode;
    @SerializedName("ret_msg")
    private String retMsg;
    @SerializedName("ret_notice")
    private String retNotice;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getRetNotice() {
        return retNotice;
    }

    public void setRetNotice(String retNotice) {
        this.retNotice = retNotice;
    }
}
