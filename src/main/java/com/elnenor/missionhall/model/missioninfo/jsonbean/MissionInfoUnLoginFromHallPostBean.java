/*
 * Request body with a mission id, app name and sign but no receiver id, on top of PubField's
 * fields, all set through its single constructor.
 */
package com.elnenor.missionhall.model.missioninfo.jsonbean;

import com.elnenor.missionhall.model.pub.PubField;

import java.io.Serializable;

@Deprecated
public class MissionInfoUnLoginFromHallPostBean extends PubField implements Serializable {

    public int missionId;

    public String appName;

    public String sign;

    public MissionInfoUnLoginFromHallPostBean(int missionId, String appName, String sign) {
        this.missionId = missionId;
        this.appName = appName;
        this.sign = sign;
    }
}
