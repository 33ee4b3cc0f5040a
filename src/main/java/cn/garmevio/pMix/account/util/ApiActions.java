/*
 * Holds string constants that name account operations: verification codes, registration, login,
 * profile edits, third-party sign-in and user lookup. Callers use these names instead of repeating
 * literals. The class has no behaviour and holds no state.
 */
package cn.garmevio.pMix.account.util;

public class ApiActions {
	//获取手机验证码
	public static final String  GET_VERIFY_CODE_REGISTER = "get_verify_code_regiser";
	/**
	 * Each verification-code purpose has its own constant, so the register, find and bind flows
	 * are told apart by value alone. CHECK_VERIFY_CODE_FIND and CHECK_VERIFY_CODE_BIND pair with
	 * the last two.
	 */
	public static final String  GET_VERIFY_CODE_FIND = "get_verify_code_find";
	public static final String  GET_VERIFY_CODE_BIND = "get_verify_code_bind";

	//注册 register
	public static final String  REGISTER = "register";
	//注册，提交基本信息 register_user_info
	public static final String  REGISTER_USER_INFO = "register_user_info";
	//上传头像 upload_head_icon
	public static final String  UPLOAD_HEAD_ICON = "upload_head_icon";
	//登录
	public static final String  LOGIN  = "login";
	//检查验证码 check_verify_code_find
	public static final String  CHECK_VERIFY_CODE_FIND  = "check_verify_code_find";
	//检查验证码 check_verify_code_bind
	public static final String  CHECK_VERIFY_CODE_BIND  = "check_verify_code_bind";
	//重置密码 reset_password
	public static final String  RESET_PASSWORD  = "reset_password";
	//绑定手机号码 bind_phone
	public static final String BIND_PHONE = "bind_phone";
	//重置昵称
	public static final String RESET_NICK_NAME = "reset_nick_name";
	//重置所在地 reset_location
	public static final String RESET_LOCATION = "reset_location";
	//重置生日 reset_birth_day
	public static final String RESET_BIRTH_DAY = "reset_birth_day";
	//重置性别 reset_sex
	public static final String RESET_SEX = "reset_sex";
	//重置头像 reset_user_icon
	public static final String RESET_USER_ICON = "reset_user_icon";
	//微信登录
	public static final String THIRD_LOGIN_WEIXIN = "third_login_weixin";
	//第三方登录(新浪微博）
	public static final String THIRD_LOGIN_SINA = "third_login_sina";
	//获取用户信息
	public static final String GET_USER_INFO = "get_user_info";

	//查询用户是否存在
	public static final String CHECK_IS_MOBILE_EXIST = "check_is_mobile_exist";

	//赋值重要常量
	public static final String LOGIN_TYPE_APP = "login_type_app";
	/**
	 * LOGIN_TYPE_APP, LOGIN_TYPE_WE_CHAT and LOGIN_TYPE_SINA line up with the normal, WeChat and
	 * Sina Weibo login constants above.
	 */
	public static final String LOGIN_TYPE_WE_CHAT = "login_type_we_chat";
	public static final String LOGIN_TYPE_SINA = "login_type_sina";
	public static final String USER_LOGIN_ACTION = "user_login_action";
	public static final String REFRESH_TOKEN = "refresh_token";
}
