package com.elnenor.socialitylib.bean.settinginfo;

import com.elnenor.socialitylib.bean.BaseInfo;

/**
 * 获取设置信息
 */

public class SettingInfo extends BaseInfo {
    public int user_id;//	用户id
    public int user_bud;//亲密钥匙数量
    public String show_sex;//性别	int	性别1为男，2为女
    /**
     * These bound the friend age range; nothing here ensures min_age is not above max_age.
     */
    public int min_age;//可交友最小年龄
    public int max_age;//可交友最大年龄
    public boolean tryst_remind;//约会提醒	boolean	同城有约会自动在app通知栏提醒
    public boolean common_contact_warn;//聊天通讯 app消息通知栏提醒有新的聊天消息
    public boolean shield_address;//屏蔽通讯录 开启后自动上传手机通讯录，不在通讯录中推荐自己，屏蔽通讯录。
    /**
     * A String, unlike the boolean switches around it.
     */
    public String location_status;//开启后可查看附近的人和对你显示距离
    public int update_time;
    public int add_time;
    public boolean app_notification;///APP运行时消息提醒 开启后APP运行时为聊天来电消息等显示消息通知栏提醒
    public boolean sound;// 声音
    public boolean vibrate;//震动
}
