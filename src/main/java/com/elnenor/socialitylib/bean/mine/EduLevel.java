package com.elnenor.socialitylib.bean.mine;

/**
 * "edu_level": [{
 * "edu_level_id": "1",
 * "edu_level": "初中",
 * "status": "1",
 * "creator_user_id": "0",
 * "add_time": "0",
 * "update_time": "0"
 * }]
 */
public class EduLevel {
    /**
     * The sample quotes this id, yet it is held as int.
     */
    public int edu_level_id;
    public String edu_level;
}
