package com.elnenor.missionhall.model.mission_hall;

/**
 * Reply of hasUnreadLog: data is true when every log has been read.
 */
public class CnachholbarMission {
    public int code;
    public boolean data;

    public boolean isData() {
        return data;
    }
}
