/*
 * A request body whose public fields, with those of PubField, are filled through the setters. sign
 * is set like any other field, and nothing here computes it.
 */
package com.elnenor.missionhall.model.missioninfo.jsonbean;

import com.elnenor.missionhall.model.pub.PubField;

/**
 * Body of getMissionDefineDetail: which mission (or instance) of which user and app, signed.
 */
public class InfoInitPostBean extends PubField {
    public String appName;
    public String receiverId;
    public String missionId;
    public String missionInstanceId;
    public String system;
    public String appVersion;
    /**
     * Holds a signature supplied by the caller; none of the setters check their values.
     */
    public String sign;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public void setMissionInstanceId(String missionInstanceId) {
        this.missionInstanceId = missionInstanceId;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
