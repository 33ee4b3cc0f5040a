/*
 * Two public fields with no getters; read code and success directly.
 */
package com.elnenor.missionhall.model.record_mission;

/**
 * Reply of readMissionLog.
 */
public class PostRedBean {
    public int code;
    public boolean success;
}
