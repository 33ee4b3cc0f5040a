/*
 * Holds the values for receiving a mission: two int ids plus app, sign, system, device and version
 * strings, all set by the constructor. The timestamp inherited from PubField is not set here and
 * stays null until setTimestamp is called.
 */
package com.elnenor.missionhall.model.missioninfo.jsonbean;

import com.elnenor.missionhall.model.pub.PubField;

public class ReceiveMissionPostBean extends PubField {

    public int receiverId;
    public int missionId;
    public String appName;
    public String sign;
    public String system;
    public String deviceId;
    public String appVersion;

    public ReceiveMissionPostBean(int receiverId, int missionId, String appName, String sign, String system, String deviceId, String appVersion) {

        this.receiverId = receiverId;
        this.missionId = missionId;
        this.appName = appName;
        this.sign = sign;
        this.system = system;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
    }
}
