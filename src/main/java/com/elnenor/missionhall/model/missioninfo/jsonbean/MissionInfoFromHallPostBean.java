/*
 * Request body holding a mission id, a receiver id, an app name and a sign, on top of whatever
 * fields PubField adds.
 */
package com.elnenor.missionhall.model.missioninfo.jsonbean;

import com.elnenor.missionhall.model.pub.PubField;

import java.io.Serializable;

@Deprecated
public class MissionInfoFromHallPostBean extends PubField implements Serializable {


    public int missionId;
    public int receiverId;
    public String appName;
    public String sign;

    public MissionInfoFromHallPostBean(int missionId, int receiverId, String appName, String sign) {
        this.missionId = missionId;
        this.receiverId = receiverId;
        this.appName = appName;
        this.sign = sign;
    }

    /**
     * With the no-argument constructor, the ints stay 0 and the strings stay null until they are
     * set.
     */
    public MissionInfoFromHallPostBean() {
    }
}
