package com.elnenor.missionhall.utils;

import androidx.annotation.NonNull;

/**
 * @Description:请求网络相关工具包
 */
public class HttpUtils {

    /**
     * 判断是否为http链接
     *
     * @param link String类型表示的链接地址
     * @return 如果为http链接就返回true否则返回false
     */
    public static boolean isHttpLink(@NonNull String link) {
        try {
            link = link.trim();
            // A string shorter than the prefix being tested makes substring throw, and the catch
            // then returns false.
            if (link.substring(0, 7).equalsIgnoreCase("http://") || link.substring(0, 8).equalsIgnoreCase("https://"))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
