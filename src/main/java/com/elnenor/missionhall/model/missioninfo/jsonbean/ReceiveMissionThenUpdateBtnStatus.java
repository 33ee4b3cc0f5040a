/*
 * Holds a mission instance id and a sign, both set by the single constructor; it adds no PubField
 * fields and is not Serializable.
 */
package com.elnenor.missionhall.model.missioninfo.jsonbean;

public class ReceiveMissionThenUpdateBtnStatus {

    public int missionInstanceId;
    public String sign;

    public ReceiveMissionThenUpdateBtnStatus(int missionInstanceId, String sign) {
        this.missionInstanceId = missionInstanceId;
        this.sign = sign;
    }
}
