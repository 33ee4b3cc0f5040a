/*
 * Holds a user's level and VIP data, filled by Gson: the grade key fills gradeInfo, and the vip
 * key fills vipInfo. VipInfo carries a list of VipPrivilege groups. Each group holds a title, an
 * upgrade condition and its own list of Privilege icons, which forms a three-level tree. All four
 * nested types are static and Serializable.
 */
package com.elnenor.socialitylib.bean.levelinfo;

import com.elnenor.socialitylib.bean.BaseInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/*************************************
 * 功     能：等级信息JavaBean
 * <p>
 *************************************/
public class LevelInfo extends BaseInfo {

    /**
     * 等级信息
     */
    @SerializedName("grade")
    public GradeInfo gradeInfo;

    /**
     * Vip等级信息
     */
    @SerializedName("vip")
    public VipInfo vipInfo;

    /**
     * 等级信息相关的
     */
    public static class GradeInfo implements Serializable {
        // 这是当前花季等级
        public String grade;
        // 还需喜欢
        public String still_like;
        // 还需要被喜欢
        public String still_liked;
        // 还需要亲密度
        public String still_intimacy;
        // 等级说明的url
        public String grade_explain_url;
        // 红点值
        public String red_dot;
        /**
         * Timestamps and the owner id arrive as strings, and nothing here converts them.
         */
        public String add_time;
        public String update_time;
        public String user_id;
    }

    /**
     * Vip等级相关
     */
    public static class VipInfo implements Serializable {
        public String add_time;
        public String update_time;
        public String user_id;
        /**
         * Stored as a string like the other times, while vip_grade is the only int in VipInfo.
         */
        public String expire_time;
        // 说明文档的URL
        public String vip_explain_url;
        // 红点值
        public String red_dot;
        // vip等级
        public int vip_grade;
        // 跟等级有关的初始化时间
        public String grade_init_time;
        // VipPrivilege对象列表
        public ArrayList<VipPrivilege> vipPrivilege;
    }

    /**
     * Vip特权列表相关
     */
    public static class VipPrivilege implements Serializable {
        /**
         * 特权分类标题
         */
        public String title;
        /**
         * 特权图标集合
         */
        public ArrayList<Privilege> privilege;
        /**
         * vip升级条件
         */
        public String upgrade_condition;
    }

    /**
     * 特权图标相关
     */
    public static class Privilege implements Serializable {
        //icon
        public String icon;
        //titile
        public String title;
    }

}
