/*
 * Holds parameters passed between store screens: user id, app name and version, mission and
 * instance ids, an activity tag and an integer position. The fields are public and also have
 * getters and setters, so both routes read and write the same state. The no-argument constructor
 * leaves every string null and position 0.
 */
package com.elnenor.missionhall.model.interact_gz;

/**
 * 文件描述：商城间的交互参数Model
 */
public class MissionStoreSPParams {
    public String activityTag;
    public String receiverId;
    public String appName;
    public String missionId;
    public String missionInstanceId;
    public String getActivityTag() {
        return activityTag;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getMissionId() {
        return missionId;
    }

    public String getMissionInstanceId() {
        return missionInstanceId;
    }

    public int getPosition() {
        return position;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setActivityTag(String activityTag) {
        this.activityTag = activityTag;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public void setMissionInstanceId(String missionInstanceId) {
        this.missionInstanceId = missionInstanceId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    /**
     * Declared after the methods but still ordinary instance fields; position defaults to 0.
     */
    public int position;
    public String appVersion;

    public MissionStoreSPParams() {
    }

    /**
     * Argument order is receiverId, appName, missionId, missionInstanceId, activityTag, position,
     * appVersion. This differs from the field order, so positional calls must match this list
     * exactly.
     */
    public MissionStoreSPParams(String receiverId,String appName, String missionId, String missionInstanceId, String activityTag, int position, String appVersion) {

        this.appName = appName;
        this.activityTag = activityTag;
        this.missionId = missionId;
        this.missionInstanceId = missionInstanceId;
        this.position = position;
        this.appVersion = appVersion;
        this.receiverId = receiverId;
    }

}
