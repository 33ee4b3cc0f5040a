/*
 * Holds the login module's shared settings and account-service endpoint URLs as static fields that
 * callers read directly. Every endpoint starts out on the production base. setFullUrl rebuilds all
 * of them from either the development or the production base and picks path variants from
 * csVersion. The URLs are recomputed only inside setFullUrl, so csVersion must be set before that
 * call, and later edits to csVersion or loginBaseUrl reach the URL fields only when it runs again.
 * The language field holds one of the LanguageMode codes.
 */
package com.elnenor.beautyaccount;

import android.content.Context;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Works only through static members, so every value here is global to the process and the last
 * writer wins. Creating an instance adds no state.
 */
public class LoginConstant {
    /**
     * Fixed flag strings, kept final so the values stay fixed while the mutable fields below
     * change.
     */
    public static final String FLAG_REGISTER = "register";
    public static final String FLAG_BIND = "bind_mobile";
    public static final String FLAG_FIND = "find";
    public static String appName;

    /**
     * SOURCE retention means the IntDef exists only for compile-time and lint checks. At run time,
     * language is a plain int and nothing stops values outside 0 to 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Keep
    @IntDef({LanguageMode.CN, LanguageMode.EN, LanguageMode.ZH_TW})
    public @interface LanguageMode {
        //语言模式，0:中文简体,1:英文,2:繁体
        int CN = 0;
        int EN = 1;
        int ZH_TW = 2;
    }

    /**
     * None of these fields is assigned in this class, so each stays null, 0 or false until a
     * caller sets it. The static version field is also not written by setFullUrl, even though that
     * method takes a parameter with the same name.
     */
    public static Context context;
    public static String version;
    public static int INT_VERSION;
    public static String deviceId;
    public static boolean isDebug;

    /**
     * Selects which endpoint path family setFullUrl builds. With the default 2.0, the first branch
     * runs. A value of 1.5 up to just under 2 picks the middle branch, and anything lower picks
     * the last.
     */
    public static float csVersion = 2.0f;
    public static boolean isLogEnabled;//是否log打印
    public static final String BASE_URL_DEV = "http://member.dev.service.example/services";
    public static final String BASE_URL_PROD = "https://cloudapi.service.example/services";
    /**
     * Starts as the production base so the URL fields below, including the two built by
     * concatenation at class load, are usable before setFullUrl runs. setFullUrl replaces it with
     * the development base when isTest is true.
     */
    public static String loginBaseUrl = BASE_URL_PROD;

    /**
     * Defaults to 0, which the LanguageMode codes define as simplified Chinese. The annotation
     * limits callers to CN, EN or ZH_TW only at lint time.
     */
    @LoginConstant.LanguageMode
    public static int language = 0;   //语言模式，0:中文简体,1:英文,2:繁体

    /**
     * These initial values match what setFullUrl builds in its csVersion >= 2 branch on the
     * production base. Calling setFullUrl with isTest false and the default csVersion therefore
     * leaves these strings unchanged.
     */
    public static String LOGIN_URL = "https://cloudapi.service.example/services/member/product/doLoginByPhoneEncryption";
    public static String REGISTER_USERINFO_URL = "https://cloudapi.service.example/services/member/product/registerUserInfoSecurity";
    public static String FORGET_PWD_URL = "https://cloudapi.service.example/services/member/product/forgetPasswordEncryption";
    public static String BIND_PHONE_URL = "https://cloudapi.service.example/services/member/product/bindPhoneEncryption";
    public static String UPDATE_USER_INFO_URL = "https://cloudapi.service.example/services/member/product/updateUserInfoSecurity";
    public static String SEND_SMS_VERIFYCODE = "https://cloudapi.service.example/services/member/product/sendSmsVerifyCodeEncryption";
    public static String CHECK_SMS_VERIFYCODE = "https://cloudapi.service.example/services/member/product/checkSmsVerifyCodeEncryption";
    public static String REGISTER_URL = "https://cloudapi.service.example/services/member/product/doRegisterByPhoneEncryption";
    public static String GET_USER_INFO_URL = "https://cloudapi.service.example/services/member/product/getUserInfoEncryption";
    public static String GET_USERINFO_BY_PHONE_URL = "https://cloudapi.service.example/services/member/product/getUserInfoByPhoneEncryption";
    public static String THIRD_LOGIN_URL = "https://cloudapi.service.example/services/member/product/partnerDoLogin";
    public static String UPLOAD_PIC_LIMIT_ONE = "https://cloudapi.service.example/services/member/file/uploadPicLimitOne";
    public static String REFRESH_TOKEN_URL = "https://cloudapi.service.example/services/member/product/refreshToken";
    public static String USER_LOGIN_ACTION = "https://cloudapi.service.example/services/member/product/userLoginAction";
    public static String CHANGE_PASSWORD_URL = "https://cloudapi.service.example/services/member/product/changePassword";//验证原密码 修改密码
    public static String SEND_SMS_VERIFYCODE_FOR_BIND_PHONE = "https://cloudapi.service.example/services/member/product/sendSmsVerifyCodeForBindPhone";    //绑定手机：发送短信
    public static String CHECK_MOBILE_IS_EXISTS = "https://cloudapi.service.example/services/member/product/checkMobileExists";    //修改绑定手机号：检测新手机号是否存在
    public static String VERIFY_PASSWORD = "https://cloudapi.service.example/services/member/product/verifyPassword";    //校验密码是否正确
    public static String CHANGE_BIND_PHONE = "https://cloudapi.service.example/services/member/product/modifyBindPhoneEncryption";    //修改绑定手机号：把手机号绑定到userId上
    public static String CHECK_DEFAULT_USER = "https://cloudapi.service.example/services/member/product/checkDefaultUser";    //检查默认帐号的有效性
    public static String DO_POCO_LOGIN = "https://cloudapi.service.example/services/member/product/doPocoLogin";

    public static String THIRD_LOGIN_CHINAMOBILE_GET_PHONE = "https://cloudapi.service.example/services/member/product/oneKeyLoginGetPhoneNumber";
    public static String THIRD_LOGIN_CHINAMOBILE = "https://cloudapi.service.example/services/member/product/oneKeyLoginByPhone";
    public static String YIXUN_LOGIN = "https://cloudapi.service.example/services/member/product/oneKeyLogin";//一键登录
    public static String YIXUN_GET_PHONE = "https://cloudapi.service.example/services/member/product/oneKeyLoginGetPhone";//一键登录-获取手机号
    public static String COLLECT_PHONE_NUMBER = "https://cloudapi.service.example/services/member/collect/xfPhone";//上传手机号码

    /**
     * Built by concatenation during static initialisation. It works because loginBaseUrl is
     * declared and initialised above it, giving the production base followed by this path until
     * setFullUrl overwrites it.
     */
    public static String DEL_ACCOUNT = LoginConstant.loginBaseUrl + "/member/delAccountApplication";//申请删除用户帐号
    public static String DEL_ACCOUNT_STATUS = LoginConstant.loginBaseUrl + "/member/accountApplicationStatus";  //查询用户删除流程的状态

    public static final int PASSWORD_ENCRYPTION_VERSION = 102; //密码加密版本
    public static final int PHONE_ENCRYPTION_VERSION = 103; //手机号加密版本

    public LoginConstant() {
    }

    /**
     * Must run before any request that should use the development base or a non-default csVersion.
     * Each call recomputes every endpoint from scratch, so it can be called again to switch
     * environments.
     */
    public static void setFullUrl(String version, boolean isTest) {
        // isTest true selects the plain-http development base, and false selects the https
        // production base. Every assignment below depends on this line running first.
        loginBaseUrl = isTest ? BASE_URL_DEV : BASE_URL_PROD;
        // Builds an integer by deleting the dots, so "3.2.1" becomes "321" and then 321, and
        // "1.10.0" becomes 1100. A null version throws NullPointerException. A version with any
        // non-digit left after removing the dots, such as "3.2.1-beta", makes Integer.valueOf
        // throw NumberFormatException before any URL is rebuilt, which leaves the base URL already
        // changed but the endpoints still on their previous values.
        INT_VERSION = Integer.valueOf(version.replace(".", ""));
        // csVersion is a float, and both 2 and 1.5 are exact in float, so the boundaries behave as
        // written. For example, 2.0 goes here and 1.99f falls to the next test.
        if (LoginConstant.csVersion >= 2) {
            LOGIN_URL = loginBaseUrl + "/member/product/doLoginByPhoneEncryption";
            REGISTER_USERINFO_URL = loginBaseUrl + "/member/product/registerUserInfoSecurity";
            FORGET_PWD_URL = loginBaseUrl + "/member/product/forgetPasswordEncryption";
            BIND_PHONE_URL = loginBaseUrl + "/member/product/bindPhoneEncryption";
            UPDATE_USER_INFO_URL = loginBaseUrl + "/member/product/updateUserInfoSecurity";
            SEND_SMS_VERIFYCODE = loginBaseUrl + "/member/product/sendSmsVerifyCodeEncryption";
            CHECK_SMS_VERIFYCODE = loginBaseUrl + "/member/product/checkSmsVerifyCodeEncryption";
            REGISTER_URL = loginBaseUrl + "/member/product/doRegisterByPhoneEncryption";
            GET_USER_INFO_URL = loginBaseUrl + "/member/product/getUserInfoEncryption";
            GET_USERINFO_BY_PHONE_URL = loginBaseUrl + "/member/product/getUserInfoByPhoneEncryption";
            THIRD_LOGIN_URL = loginBaseUrl + "/member/product/partnerDoLogin";
            UPLOAD_PIC_LIMIT_ONE = loginBaseUrl + "/member/file/uploadPicLimitOne";
            REFRESH_TOKEN_URL = loginBaseUrl + "/member/product/refreshToken";
            USER_LOGIN_ACTION = loginBaseUrl + "/member/product/userLoginAction";
            CHANGE_PASSWORD_URL = loginBaseUrl + "/member/product/changePassword";//验证原密码 修改密码
            SEND_SMS_VERIFYCODE_FOR_BIND_PHONE = loginBaseUrl + "/member/product/sendSmsVerifyCodeForBindPhone";    //绑定手机：发送短信
            CHECK_MOBILE_IS_EXISTS = loginBaseUrl + "/member/product/checkMobileExists";    //修改绑定手机号：检测新手机号是否存在
            VERIFY_PASSWORD = loginBaseUrl + "/member/product/verifyPassword";    //校验密码是否正确
            CHANGE_BIND_PHONE = loginBaseUrl + "/member/product/modifyBindPhoneEncryption";    //修改绑定手机号：把手机号绑定到userId上
            CHECK_DEFAULT_USER = loginBaseUrl + "/member/product/checkDefaultUser";    //检查默认帐号的有效性
            DO_POCO_LOGIN = loginBaseUrl + "/member/product/doPocoLogin";

            THIRD_LOGIN_CHINAMOBILE_GET_PHONE = loginBaseUrl + "/member/product/oneKeyLoginGetPhoneNumber";
            THIRD_LOGIN_CHINAMOBILE = loginBaseUrl + "/member/product/oneKeyLoginByPhone";
            YIXUN_LOGIN = loginBaseUrl + "/member/product/oneKeyLogin";
            YIXUN_GET_PHONE = loginBaseUrl + "/member/product/oneKeyLoginGetPhone";
            COLLECT_PHONE_NUMBER = loginBaseUrl + "/member/collect/xfPhone";

            DEL_ACCOUNT = loginBaseUrl + "/member/delAccountApplication";//申请删除用户帐号
            DEL_ACCOUNT_STATUS = loginBaseUrl + "/member/accountApplicationStatus";  //查询用户删除流程的状态

        } else if (LoginConstant.csVersion >= 1.5) {
            // This family uses the "Security" login, password-reset and bind paths and the
            // unencrypted SMS, register and user-info paths. The endpoints it does not set are
            // filled in after the branch.
            LOGIN_URL = loginBaseUrl + "/member/product/doLoginByPhoneSecurity";
            REGISTER_USERINFO_URL = loginBaseUrl + "/member/product/registerUserInfoSecurity";
            FORGET_PWD_URL = loginBaseUrl + "/member/product/forgetPasswordSecurity";
            BIND_PHONE_URL = loginBaseUrl + "/member/product/bindPhoneSecurity";
            UPDATE_USER_INFO_URL = loginBaseUrl + "/member/product/updateUserInfoSecurity";
            SEND_SMS_VERIFYCODE = loginBaseUrl + "/member/product/sendSmsVerifyCode";
            CHECK_SMS_VERIFYCODE = loginBaseUrl + "/member/product/checkSmsVerifyCode";
            REGISTER_URL = loginBaseUrl + "/member/product/doRegisterByPhone";
            GET_USER_INFO_URL = loginBaseUrl + "/member/product/getUserInfo";
            THIRD_LOGIN_URL = loginBaseUrl + "/member/product/partnerDoLogin";
            UPLOAD_PIC_LIMIT_ONE = loginBaseUrl + "/member/file/uploadPicLimitOne";
            REFRESH_TOKEN_URL = loginBaseUrl + "/member/product/refreshToken";
            USER_LOGIN_ACTION = loginBaseUrl + "/member/product/userLoginAction";
            CHANGE_PASSWORD_URL = loginBaseUrl + "/member/product/changePassword";//验证原密码 修改密码
            SEND_SMS_VERIFYCODE_FOR_BIND_PHONE = loginBaseUrl + "/member/product/sendSmsVerifyCodeForBindPhone";    //绑定手机
        } else {
            // The oldest path family, with no Security or Encryption suffix on any of these
            // endpoints. Like the middle branch, it relies on the shared assignments after the if
            // chain for the remaining endpoints.
            LOGIN_URL = loginBaseUrl + "/member/product/doLoginByPhone";
            REGISTER_USERINFO_URL = loginBaseUrl + "/member/product/registerUserInfo";
            FORGET_PWD_URL = loginBaseUrl + "/member/product/forgetPassword";
            BIND_PHONE_URL = loginBaseUrl + "/member/product/bindPhone";
            UPDATE_USER_INFO_URL = loginBaseUrl + "/member/product/updateUserInfo";
            SEND_SMS_VERIFYCODE = loginBaseUrl + "/member/product/sendSmsVerifyCode";
            CHECK_SMS_VERIFYCODE = loginBaseUrl + "/member/product/checkSmsVerifyCode";
            REGISTER_URL = loginBaseUrl + "/member/product/doRegisterByPhone";
            GET_USER_INFO_URL = loginBaseUrl + "/member/product/getUserInfo";
            THIRD_LOGIN_URL = loginBaseUrl + "/member/product/partnerDoLogin";
            UPLOAD_PIC_LIMIT_ONE = loginBaseUrl + "/member/file/uploadPicLimitOne";
            REFRESH_TOKEN_URL = loginBaseUrl + "/member/product/refreshToken";
            USER_LOGIN_ACTION = loginBaseUrl + "/member/product/userLoginAction";
            CHANGE_PASSWORD_URL = loginBaseUrl + "/member/product/changePassword";//验证原密码 修改密码
            SEND_SMS_VERIFYCODE_FOR_BIND_PHONE = loginBaseUrl + "/member/product/sendSmsVerifyCodeForBindPhone";    //绑定手机
        }
        // Runs for every csVersion. For the lower two branches, these lines are the only place the
        // endpoints are built, so they always get the encryption-era paths. For csVersion >= 2,
        // they assign the same strings the first branch already set.
        GET_USERINFO_BY_PHONE_URL = loginBaseUrl + "/member/product/getUserInfoByPhoneEncryption";
        CHECK_MOBILE_IS_EXISTS = loginBaseUrl + "/member/product/checkMobileExists";
        VERIFY_PASSWORD = loginBaseUrl + "/member/product/verifyPassword";
        CHANGE_BIND_PHONE = loginBaseUrl + "/member/product/modifyBindPhoneEncryption";
        CHECK_DEFAULT_USER = loginBaseUrl + "/member/product/checkDefaultUser";
        DO_POCO_LOGIN = loginBaseUrl + "/member/product/doPocoLogin";
        THIRD_LOGIN_CHINAMOBILE_GET_PHONE = loginBaseUrl + "/member/product/oneKeyLoginGetPhoneNumber";
        THIRD_LOGIN_CHINAMOBILE = loginBaseUrl + "/member/product/oneKeyLoginByPhone";
        YIXUN_LOGIN = loginBaseUrl + "/member/product/oneKeyLogin";
        YIXUN_GET_PHONE = loginBaseUrl + "/member/product/oneKeyLoginGetPhone";
        COLLECT_PHONE_NUMBER = loginBaseUrl + "/member/collect/xfPhone";
        DEL_ACCOUNT = loginBaseUrl + "/member/delAccountApplication";
        DEL_ACCOUNT_STATUS = loginBaseUrl + "/member/accountApplicationStatus";
    }

}
