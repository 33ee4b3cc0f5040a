/*
 * Holds the eight string values of one click report on a mission instance, each copied unchanged
 * from the matching constructor argument into a public field, with no checks, so null or empty
 * values pass through as given.
 */
package com.elnenor.missionhall.model.missioninfo.jsonbean;

public class PostClickRecord {
    public String missionId;
    public String missionInstanceId;
    public String appName;
    public String deviceId;
    public String appVersion;
    public String system;
    public String timestamp;
    public String sign;

    public PostClickRecord(String missionId, String missionInstanceId, String appName, String deviceId, String appVersion, String system, String timestamp, String sign) {
        this.missionId = missionId;
        this.missionInstanceId = missionInstanceId;
        this.appName = appName;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.system = system;
        this.timestamp = timestamp;
        this.sign = sign;
    }


}
