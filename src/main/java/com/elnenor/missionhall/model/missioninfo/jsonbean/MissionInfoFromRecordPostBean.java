/*
 * Request body carrying one mission instance id and a sign next to PubField's fields; its single
 * constructor sets both, so there is no no-argument form.
 */
package com.elnenor.missionhall.model.missioninfo.jsonbean;

import com.elnenor.missionhall.model.pub.PubField;

import java.io.Serializable;

@Deprecated
public class MissionInfoFromRecordPostBean extends PubField implements Serializable {
    public int missionInstanceId;

    public String sign;

    public MissionInfoFromRecordPostBean(int missionInstanceId, String sign) {
        this.missionInstanceId = missionInstanceId;
        this.sign = sign;
    }
}
