/*
 * Holds a mission instance id, receiver id, sign and timestamp as strings, each taken as is from
 * the constructor.
 */
package com.elnenor.missionhall.model.record_mission;

public class PostRead {
    public String missionInstanceId;
    public String receiverId;
    public String sign;
    public String timestamp;

    public PostRead(String missionInstanceId, String receiverId, String sign, String timestamp) {
        this.missionInstanceId = missionInstanceId;
        this.receiverId = receiverId;
        this.sign = sign;
        this.timestamp = timestamp;
    }


}
