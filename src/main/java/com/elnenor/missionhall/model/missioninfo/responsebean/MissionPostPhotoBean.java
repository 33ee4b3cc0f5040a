/*
 * Only code and success are mapped; success is the sole getter.
 */
package com.elnenor.missionhall.model.missioninfo.responsebean;

/**
 * Reply of uploadCredentials.
 */
public class MissionPostPhotoBean {
    public int code;
    public boolean success;

    public boolean isSuccess() {
        return success;
    }
}
