/*
 * Groups topic choices: common topics as Integer ids, private topics as string entries.
 */
package com.elnenor.socialitylib.bean.mine;

import java.util.ArrayList;

/**
 * hot_chat_post_params": {
    "common_topic_ids": ["1", "2", "3"],
    "private_topic_list": ["1", "2", "3"]
    }
 */

public class HotChatPostParams {
    public ArrayList<Integer> common_topic_ids;
    public ArrayList<String> private_topic_list;
}
