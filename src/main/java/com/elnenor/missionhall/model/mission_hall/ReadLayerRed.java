/*
 * Holds request parameters for clearing the red dot of one bubble layer. Three constructors build
 * it, each adding one more field: the four-argument form sets user, layer, signature and
 * timestamp, the next adds appLogType, and the last adds appName. Fields a constructor does not
 * take stay null.
 */
package com.elnenor.missionhall.model.mission_hall;

/**
 * 文件描述：取消指定气泡红点
 */
public class ReadLayerRed {
    /**
     * receiverId 用户ID
     * layer 气泡层
     * sign 签名参数
     * timestamp 时间戳
     */
    public String receiverId;
    public String layer;
    public String sign;
    public String timestamp;
    /**
     * Set only by the five- and six-argument constructors; otherwise null.
     */
    public String appLogType;
    /**
     * Set only by the six-argument constructor.
     */
    public String appName;

    public ReadLayerRed(String receiverId, String layer, String sign, String timestamp) {
        this.receiverId = receiverId;
        this.layer = layer;
        this.sign = sign;
        this.timestamp = timestamp;
    }

    public ReadLayerRed(String receiverId, String layer, String sign, String timestamp, String appLogType) {
        this.receiverId = receiverId;
        this.layer = layer;
        this.sign = sign;
        this.timestamp = timestamp;
        this.appLogType = appLogType;
    }

    public ReadLayerRed(String receiverId, String layer, String sign, String timestamp, String appLogType, String appName) {
        this.receiverId = receiverId;
        this.layer = layer;
        this.sign = sign;
        this.timestamp = timestamp;
        this.appLogType = appLogType;
        this.appName = appName;
    }
}
