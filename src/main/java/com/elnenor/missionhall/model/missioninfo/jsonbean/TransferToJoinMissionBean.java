/*
 * Holds a user id and sign on top of PubField's timestamp.
 */
package com.elnenor.missionhall.model.missioninfo.jsonbean;

import com.elnenor.missionhall.model.pub.PubField;

public class TransferToJoinMissionBean extends PubField {

    public int userId;
    public String sign;

    public TransferToJoinMissionBean(int userId, String sign) {
        this.userId = userId;
        this.sign = sign;
    }

    /**
     * The no-argument form leaves userId at 0 and sign null.
     */
    public TransferToJoinMissionBean() {
    }
}
