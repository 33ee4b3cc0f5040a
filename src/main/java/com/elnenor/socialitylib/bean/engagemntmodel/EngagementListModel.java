package com.elnenor.socialitylib.bean.engagemntmodel;

import com.imsdk.chat.model.MqttChatMsg;

import java.util.ArrayList;

/*************************************
 * 功     能：见面列表 model
 *************************************/
public class EngagementListModel {

    public int total;

    /**
     * Filled from the key of the same name; total is a separate count and is never checked against
     * the list size.
     */
    public ArrayList<UserInfo> models;


    //users信息
    public static class UserInfo {
        //用户ID
        public String user_id;
        //用户名称
        public String nick_name;
        //用户icon
        public String user_icon;
        //用户类型：0-待确认 1-已确认 2-邀约中
        public int type;
        //倒计时时长(被邀请才会有 计算剩余时长)：172800
        public int leave_time;
        //邀约：长按 2 是否显示解除按钮（差 放大时间 -1 ），其余进入聊天
        public int is_new;
        //是否是官方账号：1 是 0 否
        public int official;
        //是否是认证用户：1 是 0 否
        public int authenticate;
        //用户 性别：1 女 0 男
        public int sex;
        //亲密度：145 有亲密度显示对应数据（系统消息才显示）
        public int intimacy;
        //邀请时间：172800（添加邀约列表时使用）
        public int add_time;
        //vip等级：2（添加邀约列表时使用）
        public int vip_grade;
        //存储该用户的mqtt消息
        public ArrayList<MqttChatMsg> lastMqttMsgs = new ArrayList<>();

        public int unreadCount;//阅读数量

        /**
         * long because millisecond timestamps exceed int range: about 1.7e12 against the int limit
         * of 2,147,483,647.
         */
        public long startTimeMillis;//开始时间 毫秒

        public MqttChatMsg mqttChatMsgVerS;


    }
}
