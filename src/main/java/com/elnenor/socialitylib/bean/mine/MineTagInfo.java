package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;

/**
 * user_tag_list(list):[{
 "add_time": "0",
 "cat_id": "1",
 "creator_user_id": "0",
 "is_private": "0",
 "is_alike": "0",
 "status": "1",
 "tag_id": "29",
 "tag_name": "休闲生活",
 "update_time": "0"
 }]
 */
public class MineTagInfo implements Serializable {
    public String tag_id;
    public String cat_id;
    public String tag_name;
    public int is_alike;//0 表示不相似，1表示相似
    public int is_private;//0：表示公开，1隐藏
    /**
     * is_alike and is_private are ints, but status stays a string; compare it as text, e.g. "1".
     */
    public String status;//0：表示已隐藏，1显示
    public String creator_user_id;
    public String add_time;
    public String update_time;
}
