/*
 * Holds analytics keys, event names and element id strings for the Jane login page.
 */
package com.elnenor.hzbeautycommonlib.Statistics.JaneLogin;

/**
 * 简单埋点的配置
 */

public class JaneLoginTjConstant {

    /**
     * 获取key值
     */
    public static final String LOGIN_SIGNIN = "mall_login_signin";

    /**
     * These are the same strings as in BeautyLoginTjConstant and SensorsStatistics. Only the page
     * and element ids below differ between the two login classes.
     */
    public static final String ELEMENT_ID = "$element_id";
    public static final String SCREEN_NAME = "$screen_name";
    public static final String APP_CLICK = "$AppClick";
    public static final String VIEW_SCREEN = "$AppViewScreen";

    /**
     * 页面标识
     */
    public static final String JANELOGIN_LOGIN_OR_REGISTER = "P210_B01_M80_P12_L1";

    /**
     * 注册用户
     */
    public static final String JANELOGIN_REGISTER = "P210_B01_M80_P12_L1_F00";

    /**
     * 忘记密码
     */
    public static final String JANELOGIN_LOGIN_FORGET_PWD = "P210_B01_M80_P12_L1_F01";


}
