package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * user_tags:{
 * my(list)[{
 * "user_id": "1",
 * "cat_id": "1",
 * "cat_name": "游心",
 * "hint_text": "", ---- 显示在Item最上面
 * "img_url":"这里图片url",
 * "sort": "0", ---- 表示cat分类，0表示普通标签分类，1表示游心分类
 * "type": "1", ---- 表示cat类型，0表示普通标签分类，1表示自定义标签分类
 * "status": "1", ---- 表示当前cat是否已隐交
 * "creator_user_id": "0",
 * "add_time": "0",
 * "update_time": "0",
 * sub_tag_list(list)[{
 * "user_tag_list_id": "1",
 * "user_id": "1",
 * "cat_id": "1",
 * "tag_id": "1",
 * "tag_name": "摄影", ---- 标签名称
 * "is_private": "", ---- 标签隐交状态
 * "status": "", ---- 标签删除状态
 * "creator_user_id": "1",
 * "add_time": "0",
 * "update_time": "0"
 * }]
 * }],
 * my_interests(list)[{...}]
 * }
 */

public class MineTagList implements Serializable {
    /**
     * Both lists hold MineCatInfo, so only category keys and sub_tag_list are read from each
     * entry. A list is null when its key is absent.
     */
    public ArrayList<MineCatInfo> my;
    public ArrayList<MineCatInfo> my_interests;
}
