/*
 * Carries the channel, timestamp and signature that IntegrationRuleTask turns into JSON with
 * fastjson for the points-rule request; fastjson reads the getters, so their names set the body's
 * keys.
 */
package com.elnenor.datingwalletlib.integration.data;

/**
 * 获取积分规则需要的提交参数
 */
public class IntegrationRulePostBean {
    private String channel;
    private String timestamps;
    /**
     * Must be computed from the same channel and timestamps values this bean holds.
     */
    private String sign;

    public IntegrationRulePostBean(String channel, String timestamps, String sign) {
        this.channel = channel;
        this.timestamps = timestamps;
        this.sign = sign;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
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
