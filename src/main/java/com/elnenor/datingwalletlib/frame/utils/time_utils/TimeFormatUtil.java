/*
 * Turns epoch milliseconds into a yyyy-MM-dd string using the default locale and time zone.
 */
package com.elnenor.datingwalletlib.frame.utils.time_utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式化时间用的
 */
public class TimeFormatUtil {

    public static String formatTime(long millisecond) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(millisecond));
    }
}
