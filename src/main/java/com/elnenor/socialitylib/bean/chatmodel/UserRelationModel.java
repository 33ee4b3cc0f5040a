package com.elnenor.socialitylib.bean.chatmodel;

/*************************************
 * 功     能：用户关系model
 *************************************/
public class UserRelationModel {

    //关系信息 user
    public class UserInfo {
        //用户 名称
        public String nickname;
        //用户 状态
        public String status;
        //用户 icon
        public String user_icon;
        //认证状态
        public String authenticate_status;
        //用户性别（1：女，0：男）
        public int sex;
        //性取向 0 未设置 1 异性 2 同性 3异性+同性
        public int sex_orientation;
    }

    /**
     * Times here are int, while FriendInfo.offline_time is a String; convert before comparing the
     * two.
     */
    public class ShipInfo {
        //邂逅开始时间
        public int match_time;
        //邂逅来源
        public int match_from;
        //邂逅过期时间
        public int expire_time;
        //邂逅 ststus 0无邂逅关系 1有邂逅关系 2邂逅过期 3邂逅过期倒计时
        public int type;
        //延长时间
        public int delay_time;

    }
    //关系信息 friend
    public class FriendInfo {
        //用户 名称
        public String nickname;
        //用户 状态
        public String status;
        //用户 icon
        public String user_icon;
        //认证状态
        public String authenticate_status;
        //用户性别（1：女，0：男）
        public int sex;
        //是否是官方账号
        public int official;
        // 离线时间戳
        public String offline_time;
        //用户上次登录时间
        public int last_login_time;
        //性取向 0 未设置 1 异性 2 同性 3异性+同性
        public int sex_orientation;
    }

    /**
     * Filled from the keys friend, ship and user; any of them stays null when its key is absent.
     */
    public FriendInfo friend;
    public ShipInfo ship;
    public UserInfo user;
}
