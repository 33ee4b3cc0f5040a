/*
 * Holds paging values (size, page) with a receiver id, app name and sign, plus the inherited
 * timestamp, which the constructor leaves null. Because PubField is not Serializable, Java
 * serialization does not write that timestamp.
 */
package com.elnenor.missionhall.model.record_mission;

import com.elnenor.missionhall.model.pub.PubField;

import java.io.Serializable;

public class PostJson extends PubField implements Serializable {
    public int size;
    public int page;
    public int receiverId;
    public String appName;
    public String sign;

    public PostJson(int size, int page, int receiverId, String appName, String sign) {
        this.size = size;
        this.page = page;
        this.receiverId = receiverId;
        this.appName = appName;
        this.sign = sign;
    }
}
