/*
 * Holds three shared, mutable static long fields that start at zero; this class never sets them.
 */
package com.elnenor.missionhall.utils;

public class TimeManager {
    /**
     * 开始显示消息的时间
     */
    public static long msg_start;
    /**
     * 记录接取滑动任务的时间
     */
    public static long ptr_mission_record;
    /**
     * 记录接取滑动账单的时间
     */
    public static long ptr_bill_record;
}
