package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * user_cat:{
 * "cat_id": "1",
 * "cat_name": "游心",
 * "hint_text": "", ---- 显示在Item最上面
 * "img_url":"这里是图片Url",
 * "type": "1", ---- 表示cat类型，0表示普通标签分类，1表示游心分类
 * "sort": "1", ---- 表示cat类型，0表示普通标签分类，1表示自定义标签分类
 * "status": "1", ---- 表示当前cat是否已隐交
 * "background_color": "0x2395ae", ---- item背景色
 * "font_color": "0x1392ff", ---- item字体色
 * "creator_user_id": "0",
 * "add_time": "0",
 * "update_time": "0",
 * sub_cat_list(list):[{
 * "cat_id": "1",
 * "tag_id": "1",
 * "tag_name": "摄影",
 * "is_alike": "0",
 * "alike_percent": "", ---- 相似度
 * "is_private": "0",
 * "status": "1",
 * "creator_user_id": "0",
 * "add_time": "0",
 * "update_time": "0"
 * }]
 * }
 */

public class MineCatInfo implements Serializable {
    /**
     * Serializable because MineTagList holds lists of it. Every scalar stays a string, including
     * type and sort.
     */
    public String cat_id; //分类id
    public String cat_name; //分类名称
    public String hint_text; //----分类提示语
    public String img_url; //头像
    public String type; //---- 表示cat类型，0表示普通标签分类，1表示自定义标签分类
    public String sort; //分类状态, ---- 表示当前cat是否已隐交
    public String background_color; //背景色
    public String font_color; //文字色
    public String creator_user_id; //创建者
    public String add_time; //添加时间
    public String sub_tag_count; //喜欢的标签数量,
    /**
     * Filled from sub_tag_list; the sample's sub_cat_list key does not map here.
     */
    public ArrayList<MineTagInfo> sub_tag_list; //标签列表
}
