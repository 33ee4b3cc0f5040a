package com.elnenor.missionhall.model.mission_hall;

/**
 * Reply of getUnreadLogByTypeAndAppName: whether the hall's record icon has unread logs.
 */
public class ReadHallRed {
    public int code;
    public boolean success;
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
        public boolean hasUnRead;

        public boolean isHasUnRead() {
            return hasUnRead;
        }
    }
}
