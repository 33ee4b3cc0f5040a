/*
 * Key strings for request parameters, response fields and stored values, shared as static fields.
 */
package com.elnenor.missionhall.Constant;

public class KeyConstant {
    /**
     * Not final, so it can be changed at run time, unlike the final keys below.
     */
    public static String SYSTEM = "ANDROID";
    public static final String APP_NAME = "appName";
    public static final String APP_VERSION = "appVersion";
    public static final String BASE_DATA = "data";
    public static final String RECEIVER_ID = "userId";
    public static final String MISSION_ID = "missionId";//任务id
    public static final String MISSIONINSTANCE_ID = "missionInstanceId";//任务实例id
    /**
     * Holds the same text as APP_VERSION, so either name yields the same key.
     */
    public static final String appVersion = "appVersion";
    public static final String HASLOG = "hasLog";
    public static final String GAUSS_PICTURE = "background";
    public static final String SCORE = "score";
    public static final String CASH = "mh_cash";
    public static String finish_video = "finish_video";
    public static String video_url_info = "video_url_info";
    public static String art_inner_ad = "art_inner_ad";
    public static String AGREEMENT = "agreement";
    public static final String BILL_TO_HALL = "bill_to_hall";


    /**
     * Two time keys, one for debug mode and one for normal mode, in line with the debug and normal
     * split in HttpConstant.
     */
    public static String RECENT_STORE_TIME_DEBUG = "TIME_DEBUG";
    public static String RECENT_STORE_TIME_NORMAL = "TIME_NARMAL";

}
