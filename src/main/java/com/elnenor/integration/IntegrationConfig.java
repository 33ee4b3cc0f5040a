/*
 * Holds static, process-wide settings shared by the points screens: a logging switch, the current
 * user's id and name, and a public slot for the user's points data. The id stays 0 until setUserId
 * is called.
 */
package com.elnenor.integration;

import app.util.LogUtil;

import com.elnenor.integration.bean.MyIntegrationBean;

public class IntegrationConfig {

    //判断是否打印日志
    private static boolean enabled = false;
    //登录用户Id
    private static long userId = 0;
    private static String userName = "jane";
    //用户积分数据
    public static MyIntegrationBean integrationData;

    public IntegrationConfig() {

    }

    public static void setEnabled(boolean enabled) {
        IntegrationConfig.enabled = enabled;
        // Keeps LogUtil's own switch in step, since enabled is only changed through this setter.
        LogUtil.enabled = enabled;
    }

    public static long getUserId() {
        return userId;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setUserName(String userName) {
        IntegrationConfig.userName = userName;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserId(long userId) {
        IntegrationConfig.userId = userId;
    }
}
