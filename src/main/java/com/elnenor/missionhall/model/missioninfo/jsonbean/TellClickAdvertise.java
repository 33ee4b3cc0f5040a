/*
 * Holds four string values for a click report on a mission instance, set once by the constructor.
 * Unlike the PubField beans, it declares its own timestamp field.
 */
package com.elnenor.missionhall.model.missioninfo.jsonbean;

public class TellClickAdvertise {

    public String receiverId;
    public String missionInstanceId;
    public String sign;
    public String timestamp;

    public TellClickAdvertise(String receiverId, String missionInstanceId, String sign, String timestamp) {
        this.receiverId = receiverId;
        this.missionInstanceId = missionInstanceId;
        this.sign = sign;
        this.timestamp = timestamp;
    }
}
