package com.elnenor.missionhall.model.missioninfo.responsebean;

/**
 * Reply of createMissionInstance: the new instance, or a code telling why it was refused.
 */
public class ReceiveMissionBean {
    public int code;
    public boolean success;
    public String message;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public int missionInstanceId;
        public String status;

        public int getMissionInstanceId() {
            return missionInstanceId;
        }

        public String getStatus() {
            return status;
        }
    }
}
