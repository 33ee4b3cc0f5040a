/*
 * Carries the user id, timestamp and signature that MyIntegrationTask turns into JSON with
 * fastjson for the points-balance request; fastjson reads the getters, so their names set the
 * body's keys.
 */
package com.elnenor.datingwalletlib.integration.data;

/**
 * 积分-提交参数
 */
public class MyIntegrationPostBean {
    private String userId;
    private String timestamps;
    /**
     * Must be computed from the same userId and timestamps values this bean holds.
     */
    private String sign;

    public MyIntegrationPostBean(String userId, String timestamps, String sign) {
        this.userId = userId;
        this.timestamps = timestamps;
        this.sign = sign;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTimestamps() {
        return timestamps;
    }

    public void setTimestamps(String timestamps) {
        this.timestamps = timestamps;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
