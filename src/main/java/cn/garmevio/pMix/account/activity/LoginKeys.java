/*
 * Shared string keys and values for starting the login pages: where a login was started from,
 * which account page to open, and the intent extra names that carry these choices and the result.
 */
package cn.garmevio.pMix.account.activity;

/**
 * 描述：登录界面的配置的Keys
 */
public class LoginKeys {
    //登录的类型
    public static final String LOGIN_NORMAL = "login_normal";//从普通界面登录
    public static final String LOGIN_ACTIVITY = "login_activity";//从活动界面登录
    public static final String LOGIN_SETTING = "login_login_setting";//从设置界面点击登录
    public static final String LOGIN_WEB = "login_web";//从浏览器登录
    public static final String LOGIN_SOCIALITY = "login_sociality";//账号与社交

    public static final String BIND_PHONE = "bind_phone";//绑定手机号界面
    public static final String FORCE_BIND_PHONE = "force_bind_phone";//强制绑定手机号界面
    public static final String RESET_PASSWORD = "reset_password";//重置密码界面

    public static final String RESULT_FROM_LOGIN_ACTIVITY_KEY = "key_result_from_login_activty";

    public static final String LOGIN_TYPE_KEY = "login_type";//登录类型
    public static final String OPEN_LINK_KEY = "open_link";

    /**
     * LoginV2Activity treats this value of its "type" extra the same as "login" and opens the
     * phone input site.
     */
    public static final String LOGIN_V2 = "login_v2";//登录V2类型
    public static final String LOGIN_V2_WHERE_KEY = "login_v2_where";//登录where类型
    public static final String LOGIN_V2_NORMAL = "login_v2_normal";//从普通入口登录
    public static final String LOGIN_V2_SLIDE_BAR = "login_v2_slide_bar";//从侧栏入口登录
    public static final String LOGIN_V2_ACTIVITY = "login_v2_activity";//从活动入口登录
}
