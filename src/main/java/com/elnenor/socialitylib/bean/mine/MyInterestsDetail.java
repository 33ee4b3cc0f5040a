package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * {
 * "cat_id": "1",
 * "cat_name": "游心",
 * "hint_text": "", ---- 显示在Item最上面
 * "img_url":"这里图片url",
 * "type": "1", ---- 表示cat类型，0表示普通标签分类，1表示自定义标签分类
 * "sort": "1", ---- 表示cat类型，0表示普通标签分类，1表示自定义标签分类
 * "status": "1", ---- 表示当前cat是否已隐交
 * "creator_user_id": "0",
 * "add_time": "0",
 * "update_time": "0",
 * tag_list(list):[{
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
 * }
 */

public class MyInterestsDetail implements Serializable {
    /**
     * Serializable, like the MineTagInfo it lists. The shape matches MineCatInfo except for the
     * tag list key and the added status.
     */
    public String cat_id; //(string):  分类id
    public String cat_name; //(string):     分类名称
    public String hint_text; //(string):     分类提示语
    public String img_url; //(string):     头像
    public String type; //(string):     表示cat类型，0表示普通标签分类，1表示自定义标签分类
    public String sort; //(string):     表示cat分类，0表示普通标签分类，1表示游心分类
    public String status; //(string):   0表示不可用，1表示可用状态
    public String creator_user_id; //(string):创建者
    public String add_time; //(string):     添加时间
    public String sub_tag_count; //喜欢的标签数量
    /**
     * Filled from user_tag_list; the sample's tag_list key has no field here.
     */
    public ArrayList<MineTagInfo> user_tag_list;
}
