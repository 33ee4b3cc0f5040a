/*
 * Holds the list of opposite-sex candidates the server returns, filled by Gson. The data key fills
 * userInfo with one MatchUserInfo per candidate, and extra_data fills extraData. Fields without
 * SerializedName are read from JSON keys of exactly their own names, so renaming such a field
 * stops it from being filled.
 */
package com.elnenor.socialitylib.bean.appointmentinfo;

import com.elnenor.socialitylib.bean.BaseInfo;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchOppSexInfo extends BaseInfo {
    public String empty_msg;
    /**
     * This list is null, not empty, when the reply has no data key, so check it before iterating.
     */
    @SerializedName("data")
    public ArrayList<MatchUserInfo> userInfo;
    public int surplus;
    public int today_surplus;
    @SerializedName("extra_data")
    public ExtraData extraData;

    /**
     * 对象中会有详情中的所有内容信息
     */
    public static class MatchUserInfo implements Serializable {
        @SerializedName("icon_url")
        public String avatarUrl;
        @SerializedName("nickname")
        public String nickName;
        public int age;
        public String sex;
        public int grade;
        //0：普通  1：初级会员 2：中级会员 3：高级会员
        public int vip_grade;
        //该字段代表是否是金话筒认证    2：认证      1：未认证
        @SerializedName("icon_cert")
        public int iconCert;
        public int media_count;

        /**
         * 媒体文件，放的是照片
         */
        public ArrayList<MediaData> media_images;
        /**
         * 放的是视频语音
         */
        public VoiceIntroduce voiceIntroduce;
        /**
         * Starts as the string 0 and keeps it when the reply has no degree key, because Gson
         * builds MatchUserInfo through its no-argument constructor, which runs this initializer.
         */
        public String degree = "0";
        /**
         * 公共好友属性
         */
        public int common_friend;

        /**
         * 公共标签属性
         */
        public int common_tag_count;

        /**
         * 行业-职位
         */
        public String jobs;

        /**
         * 星座
         */
        public String constellation;

        /**
         * 活跃时间
         */
        public String beforeActiveTime;

        public String offline_time;

        /**
         * 用户真实姓名（仅工作人员可见，如果为空，不展示此项）
         */
        @SerializedName("realname")
        public String realName;
        /**
         * 用户编号
         */
        @SerializedName("user_id")
        public String userId;

        /**
         * 所在地编号
         */
        @SerializedName("location_id")
        public String locationId;

        /**
         * 所在地名字
         */
        @SerializedName("location_name")
        public String locationName;

        /**
         * 学历水平
         * 学位
         */
        @SerializedName("edu_level")
        public String eduLevel;

        /**
         * 经验
         */
        public String trade;
    }

    /**
     * This type is separate from MatchLikeInfo.ExtraData despite the shared name, and its three
     * ints are read under their own key names.
     */
    public static class ExtraData implements Serializable {

        public int min;

        public int sec;

        public int fullSec;

    }

    /**
     * This type is filled from the voiceIntroduce key, which has no SerializedName, so the JSON
     * key must match that field name exactly.
     */
    public static class VoiceIntroduce implements Serializable {
        public int add_time;
        public int see_status;
        public int update_time;
        public int user_id;
        public int voice_id;

        /**
         * 语音url
         */
        public String voice_url;
    }
}
