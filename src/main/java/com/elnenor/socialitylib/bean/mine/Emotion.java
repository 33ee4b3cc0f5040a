package com.elnenor.socialitylib.bean.mine;

/**
 * "emotion": [{
 * "emotion_id": "1",
 * "emotion_name": "单身",
 * "status": "1",
 * "creator_user_id": "0",
 * "add_time": "0",
 * "update_time": "0"
 * }]
 */
public class Emotion {
    /**
     * The sample quotes this id, yet it is held as int.
     */
    public int emotion_id;
    public String emotion_name;
}
