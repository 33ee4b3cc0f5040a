package com.elnenor.socialitylib.bean.mine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * base_info:{
 * "user_id": "1",
 * "status": "1",
 * "nickname": "菜刀007",
 * "realname": "菜刀",
 * "sex_orientation": "1",
 * "location_id": "1115",
 * "location_name": "甜水",
 * "jobs_id": "10",
 * "jobs_name": "",
 * "trade_id": "2",
 * "trade_name": "渔业生产",
 * "emotion_id": "3",
 * "emotion_name": "结婚",
 * "pet_id": "11",
 * "pet_name": "小狗", //以逗号丰厚
 * "edu_level_id": "12",
 * "edu_level": "研究生",
 * "intended_use_id": "10",
 * "intended_use_id2": "11,21",
 * "intended_use": "交友",
 * "monthly_grade": "16",
 * "monthly_grade_name": "约吗",
 * "sexual": "1",
 * "favorite_object": "2",
 * "birthday_year": "2005",
 * "birthday_month": "5",
 * "birthday_day": "3",
 * "constellation": "白羊座",
 * "stature": "200",
 * "company": "采购",
 * "school": "北京大学", //对应字段 "graduate_institutions"
 * "signature": "签名",
 * "user_icon": "这里头像url",
 * "updated_at": null
 * }
 */

public class MineBaseInfo implements Serializable {
    /**
     * Serializable, so the nested JobsInfo, TradeInfo and EditPetList types must be too.
     * favorite_object is read from sex_orientation and sex from sexual; most other values are
     * strings.
     */
    public String user_id;
    public String status;
    /** 昵称*/
    public String nickname;
    public String realname;
    public String mobile;
    public String location_id;
    public String location_name;
    public String emotion_id;
    public String emotion_name;
    public String edu_level_id;
    public String edu_level;
    public String intended_use_id;
    public String intended_use;
    public String monthly_grade;
    public String monthly_grade_name;
    public String birthday_year;
    public String birthday_month;
    public String birthday_day;
    public String constellation;
    public String stature;
    public String company;
    /**
     * Only graduate_institutions fills school; a JSON key named school is not read.
     */
    @SerializedName("graduate_institutions")
    public String school;
    public String signature;
    public String user_icon;
    public String add_time;
    public String update_time;
    /**
     * Jobs and trade arrive as nested objects, not as the flat id/name pairs in the sample.
     */
    public JobsInfo jobs;
    public TradeInfo trade;
    public String body_stamp_id;
    public String body_stamp_name;
    public boolean is_change_favorite_object;//"is_change_favorite_object": true,   true:表示不能再主动设置，或者修改性取向，false：表示可以主动设置/修改性取向

    //跟数据库给的数据是反的，把sex 和 favorite_object 互换下
    @SerializedName("sex_orientation")
    public int favorite_object;//0：表示女性，1表示男性

    //跟数据库给的数据是反的，把sex 和 favorite_object 互换下
    @SerializedName("sexual")
    public int sex;//1：表示男性用户id，2表示女性

    /**
     * pet_info fills a list, whereas the sample shows single pet_id and pet_name values.
     */
    @SerializedName("pet_info")
    public ArrayList<EditPetList> pet;

    public String authenticate_status;
}
