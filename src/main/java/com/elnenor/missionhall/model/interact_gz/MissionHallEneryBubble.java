/*
 * Holds eight public request strings filled by the constructor; any of them may be null.
 */
package com.elnenor.missionhall.model.interact_gz;

/**
 * 文件描述：获取左右滑动的气泡
 */
public class MissionHallEneryBubble {

    /**
     * Argument order differs from field order: receiverId comes first here but is declared last,
     * so callers must follow this signature.
     */
    public MissionHallEneryBubble(String receiverId,String appLogType, String layer, String appName, String system, String appVersion, String timestamp, String sign) {
        this.appLogType = appLogType;
        this.layer = layer;
        this.appName = appName;
        this.system = system;
        this.appVersion = appVersion;
        this.timestamp = timestamp;
        this.sign = sign;
        this.receiverId = receiverId;
    }
        public String appLogType;
    public String layer;
    public String appName;
    public String system;
    public String appVersion;
    public String timestamp;
    public String sign;
    public String receiverId;
}
