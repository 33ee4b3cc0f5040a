/*
 * Holds property keys, event names and element id strings for login-page analytics.
 */
package com.elnenor.hzbeautycommonlib.Statistics.BeautyLogin;

public class BeautyLoginTjConstant {
    /**
     * 获取key值
     */
    public static final String LOGIN_SIGNIN = "mall_login_signin";
    /**
     * The $-prefixed keys and event names are the same strings as in SensorsStatistics, so events
     * built from either class reach the SDK under the same names.
     */
    public static final String ELEMENT_ID = "$element_id";
    public static final String SCREEN_NAME = "$screen_name";
    public static final String APP_CLICK = "$AppClick";
    public static final String VIEW_SCREEN = "$AppViewScreen";

    /**
    *  登录或者注册页面
    */
    public static final String BEAUTYLOGIN_OR_REGISTER = "P110_B01_M80_P12_L1";

    /**
     *  注册
     */
    public static final String BEAUTYLOGIN_REGISTER = "P110_B01_M80_P12_L1_F00";

    /**
     *  忘记密码
     */
    public static final String BEAUTYLOGIN_FORGET_PWD = "P110_B01_M80_P12_L1_F01";


}
