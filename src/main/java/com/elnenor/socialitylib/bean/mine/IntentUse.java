package com.elnenor.socialitylib.bean.mine;

/**
 * "intended_use": [{
 * "intended_use_id": "1",
 * "intended_use": "满足生理需求",
 * "status": "1",
 * "creator_user_id": "1",
 * "add_time": "0",
 * "update_time": "0"
 * }]
 */
public class IntentUse {
    /**
     * The sample quotes this id, yet it is held as int.
     */
    public int intended_use_id;
    public String intended_use;
}
