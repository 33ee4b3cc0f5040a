/*
 * Holds code, success and message; message has no getter, so callers read the field directly.
 */
package com.elnenor.missionhall.model.missioninfo.responsebean;

/**
 * Reply of appendCheatToInstance.
 */
public class TransferToJoinMission {
    public int code;
    public boolean success;
    public String message;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }
}
