package com.elnenor.socialitylib.bean.mine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * float_images": [],
 * "media": {
 * "height": 1954,
 * "media_id": "59905076",
 * "photo_url": "here is image url",
 * "sort_order": "1",
 * "status": "1",
 * "type": "1",
 * "user_id": "31770893",
 * "width": 1205,
 * "add_time": "0",
 * "video_url": ""
 * },
 * "good_num": "10",
 * "user_info": {
 * "birthday_day": "8",
 * "birthday_month": "2",
 * "birthday_year": "1988",
 * "body_stamp": "胖瘦适中",
 * "body_stamp_id": "1",
 * "constellation": "处女座",
 * "edu_level": "小学",
 * "edu_level_id": "1",
 * "emotion_id": "3",
 * "emotion_name": "热恋",
 * "favorite_object": 1,
 * "jobs": {
 * "user_id": "1",
 * "jobs_id": "46",
 * "jobs_name": "党委办公室集体事务",
 * "is_private": "1",
 * "sort": "1",
 * "add_time": "0"
 * },
 * "location_id": "75",
 * "location_name": "春熙路",
 * "nickname": "不死宅兔",
 * "school": "北大",
 * "sex": 2,
 * "signature": "无",
 * "status": "1",
 * "stature": "160cm",
 * "trade": {
 * "add_time": "0",
 * "is_private": "1",
 * "trade_id": "10",
 * "trade_name": "紧身衣",
 * "user_id": "10"
 * },
 * "user_icon": "here is icon url",
 * "user_id": "31770893"
 * },
 * "user_tags": {
 * "my": [
 * {
 * "add_time": "1480578866",
 * "background_color": "0x608ffa",
 * "cat_id": "4",
 * "cat_name": "彼此认识",
 * "creator_user_id": "0",
 * "font_color": "0xaebeff",
 * "hint_text": "",
 * "img_url": "",
 * "sort": "0",
 * "sub_tag_list": [
 * {
 * "add_time": "1480578866",
 * "alike_percent": 0,
 * "cat_id": "4",
 * "creator_user_id": "86511495",
 * "is_alike": "0",
 * "is_private": "1",
 * "status": "1",
 * "tag_id": "52",
 * "tag_name": "轰炸机",
 * "update_time": "0"
 * }
 * ],
 * "status": "1",
 * "type": "1",
 * "update_time": "0"
 * }
 * ],
 * "my_interests": [
 * {
 * "add_time": "1480578867",
 * "alike_percent": 0,
 * "cat_id": "1",
 * "creator_user_id": "86511526",
 * "is_alike": "0",
 * "is_private": "1",
 * "status": "1",
 * "tag_id": "31",
 * "tag_name": "公主裙",
 * "update_time": "0"
 * }
 * ]
 * }
 */

public class MineInfo implements Serializable {
    /**
     * Every nested type must implement Serializable, or serializing a MineInfo with that field set
     * throws NotSerializableException.
     */
    public MineBaseInfo user_info;
    public MineTagList user_tags;
    /**
     * Read from media_images; the sample's single media object has no matching field.
     */
    public ArrayList<MediaData> media_images;

    //1:表示vip用户，0表示普通用户
    public int vip;
    //vip等级
    public int grade;
    /**
     * The annotation matches the field name, so renaming the field keeps the JSON key.
     */
    @SerializedName("popularity")
    public Popularity popularity;

    //这俩差了离线时长
    @SerializedName("offline_time")
    public String login_time_difference;
    /**
     * Elements are HotChatTopic, which must remain Serializable.
     */
    public List<HotChatTopic> topic;

    //剩余相识卡数量，剩余亲密卡数量
    public int remainder;
    /**
     * Match has its own remainder, read separately from the top-level remainder.
     */
    public Match match;
    /**
     * Matched by the exact camelCase key displayConfig.
     */
    public DisplayConfig displayConfig;

    /**
     * Non-static, so each instance refers to its enclosing MineInfo; Java serialization writes
     * that outer object as well.
     */
    public class Popularity implements Serializable {
        //Ta的动态数
        public int object_likes;
        //共同好友数
        public int friend_like;
    }

    public static class Match implements Serializable{
        //是否被设置自动匹配
        public boolean autoMatch;
        //剩余相识卡数量
        public int remainder;
    }

    public static class DisplayConfig implements Serializable {
        public boolean infoPerfectDisplay; //是否显示 【请完善信息】
        public boolean mainImageIllegal; //是否显示头像违规提示
        public String illegalIconUrl;    //头像违规icon
        public boolean requireComplement; //是否显示 【理想对象、相识卡、亲密卡】
    }
    /**
     * VoiceInfo must remain Serializable for MineInfo to serialize.
     */
    public VoiceInfo voiceIntroduce; //语音介绍
}
