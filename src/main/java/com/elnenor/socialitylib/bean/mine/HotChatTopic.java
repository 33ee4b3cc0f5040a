/*
 * Describes one topic entry; MineInfo keeps a list of these in its topic field, with every value
 * held as a string.
 */
package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;

/**
 * "topic": [{
 * "topic_id": "15",
 * "topic_content": "维护儿童权益",
 * "admin_user_id": "0",
 * "add_time": "1476772330",
 * "is_private": "0",
 * "status": "1"
 * }]
 */

public class HotChatTopic implements Serializable {
    /**
     * Ids and the add_time timestamp stay strings here, as quoted in the sample.
     */
    public String topic_id;
    public String topic_content;
    public String admin_user_id;
    public String add_time;
    public String is_private;
}
