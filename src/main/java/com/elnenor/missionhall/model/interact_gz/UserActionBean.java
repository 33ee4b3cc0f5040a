/*
 * Holds one user-action, mission or ad report as private strings that only the constructors set;
 * the class has no accessors. Both constructors take their arguments in an order different from
 * the field declarations.
 */
package com.elnenor.missionhall.model.interact_gz;

/**
 *
 * 用户行为 \ 任务 \广告 数据上报
 */
public class UserActionBean {
    private String uid, os, timestamp, sign;// user
    private String log_type, time, times_online;// 必传
    private String monitor_type, material_id;// 用户点击
    private String share_type, mission_instance_id, mission_id, mission_type, ad_name, app_name, share_platform;// 用户点击任务

    private String _tj_bid;

    /**
     * Fills twelve fields; share_type, mission_instance_id, mission_id, mission_type and ad_name
     * stay null.
     */
    public UserActionBean(String log_type, String time, String times_online, String monitor_type, String app_name, String material_id, String share_platform, String _tj_bid, String uid, String os, String timestamp, String sign){
        this.log_type = log_type;
        this.time = time;
        this.times_online = times_online;
        this.monitor_type = monitor_type;
        this.app_name = app_name;
        this.material_id = material_id;
        this.share_platform = share_platform;
        this._tj_bid = _tj_bid;
        this.uid = uid;
        this.os = os;
        this.timestamp = timestamp;
        this.sign = sign;
    }
    /**
     * Takes the same twelve values in the same order as the shorter constructor, then five mission
     * fields. Every parameter is a String, so swapped arguments compile without error and callers
     * must keep this order.
     */
    public UserActionBean(String log_type, String time, String times_online, String monitor_type, String app_name,
                          String material_id, String share_platform, String _tj_bid, String uid, String os, String timestamp, String sign,
                          String mission_instance_id, String mission_id, String mission_type, String share_type, String ad_name){
        this.log_type = log_type;
        this.time = time;
        this.times_online = times_online;
        this.monitor_type = monitor_type;
        this.app_name = app_name;
        this.material_id = material_id;
        this.share_platform = share_platform;
        this._tj_bid = _tj_bid;
        this.uid = uid;
        this.os = os;
        this.timestamp = timestamp;
        this.sign = sign;
        this.mission_instance_id = mission_instance_id;
        this.mission_id = mission_id;
        this.mission_type = mission_type;
        this.share_type = share_type;
        this.ad_name = ad_name;
    }
}
