package com.elnenor.socialitylib.bean.mine;

/**
 * "body_stamp": [{
 * "body_stamp_id": "1",
 * "body_stamp_name": "金币",
 * "status": "1",
 * "creator_user_id": "1",
 * "add_time": "1478571731",
 * "update_time": "0"
 * }]
 */

public class BodyStamp {
    /**
     * The sample JSON quotes this id, but the field is an int.
     */
    public int body_stamp_id;
    public String body_stamp_name;
}
