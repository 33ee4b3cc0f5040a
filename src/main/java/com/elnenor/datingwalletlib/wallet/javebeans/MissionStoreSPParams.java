/*
 * Holds the parameters that identify one mission entry: receiver, app, mission and mission
 * instance ids, an activity tag, a list position, an app version, and two flags for whether the
 * hall and the mall are shown. The seven value fields are public and also have getters and setters
 * over the same storage, so direct writes and setter calls are interchangeable. The two flags are
 * private and reachable only through their accessors. Nothing is validated, so nulls and any
 * position are kept as given.
 */
package com.elnenor.datingwalletlib.wallet.javebeans;

public class MissionStoreSPParams {

    public String receiverId;
    public String appName;
    public String missionId;
    public String missionInstanceId;
    public String activityTag;
    /**
     * Primitive, so it is 0 when the no-argument constructor is used.
     */
    public int position;
    public String appVersion;

    private boolean isShowHall;
    private boolean isShowMall;

    /**
     * Leaves every string null, position 0 and both flags false until setters or field writes fill
     * them.
     */
    public MissionStoreSPParams() {
    }

    /**
     * Sets everything except the two flags, which stay false.
     */
    public MissionStoreSPParams(String receiverId, String appName, String missionId, String missionInstanceId, String activityTag, int position, String appVersion) {
        this.receiverId = receiverId;
        this.appName = appName;
        this.missionId = missionId;
        this.missionInstanceId = missionInstanceId;
        this.activityTag = activityTag;
        this.position = position;
        this.appVersion = appVersion;
    }

    /**
     * Same as the seven-argument form plus the hall and mall flags.
     */
    public MissionStoreSPParams(String receiverId, String appName, String missionId, String missionInstanceId, String activityTag, int position, String appVersion, boolean showHall, boolean showMall) {
        this.receiverId = receiverId;
        this.appName = appName;
        this.missionId = missionId;
        this.missionInstanceId = missionInstanceId;
        this.activityTag = activityTag;
        this.position = position;
        this.appVersion = appVersion;
        isShowHall = showHall;
        isShowMall = showMall;
    }

    public boolean isShowHall() {
        return isShowHall;
    }

    public void setShowHall(boolean showHall) {
        isShowHall = showHall;
    }

    public boolean isShowMall() {
        return isShowMall;
    }

    public void setShowMall(boolean showMall) {
        isShowMall = showMall;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getMissionId() {
        return missionId;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public String getMissionInstanceId() {
        return missionInstanceId;
    }

    public void setMissionInstanceId(String missionInstanceId) {
        this.missionInstanceId = missionInstanceId;
    }

    public String getActivityTag() {
        return activityTag;
    }

    public void setActivityTag(String activityTag) {
        this.activityTag = activityTag;
    }
}
