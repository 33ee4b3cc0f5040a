/*
 * Builds, once per process, the backend request URLs for a family of Android apps from an
 * endpoint, an environment indicator and the host app's package name. All init overloads funnel
 * into one lazily created singleton. The private constructor maps the package name to an app name
 * and a URL segment, forms a base path endpoint/segment/biz/indicator, then appends each fixed
 * route to that base. The getters only log and return the stored values, so init must run before
 * getInstance; until then getInstance returns null.
 */
package cn.garmevio.apiManage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Singleton holding precomputed endpoint strings. Every instance field is private and written only
 * in the constructor, and there are no setters, so the values never change after construction.
 */
public class APIConfig {

    private static final String TAG = "APIConfig";

    /**
     * Reported app identifiers, returned by getAppName. They are distinct from the URL segments
     * below, which are what actually go into request paths.
     */
    public final static String BEAUTY_NAME = "beauty_camera_android";
    public final static String MIX_NAME = "art_camera_android";
    public final static String BABY_NAME = "baby_camera_android";
    public final static String POCO_NAME = "poco_camera_android";

    public final static String JANEPLUS_NAME = "jianke_app_android";
    public final static String JANE_NAME = "jianpin_app_android";

    /**
     * Matched with equals against the running app's package name in the constructor, alongside the
     * package constants further down.
     */
    public final static String JANE_PACKAGE_NAME = "cn.garmevio.jane";
    public final static String JANEPLUS_PACKAGE_NAME = "cn.garmevio.janeplus";

    /**
     * Path segment inserted right after the endpoint. POCO_URL_NAME has the same value as
     * BEAUTY_URL_NAME, so a package matched as Poco builds exactly the same URLs as the beauty
     * camera package.
     */
    public final static String BEAUTY_URL_NAME = "beauty_camera";
    public final static String MIX_URL_NAME = "art_camera";
    public final static String BABY_URL_NAME = "baby_camera";
    public final static String POCO_URL_NAME = "beauty_camera";
    public final static String JANE_URL_NAME = "jianpin";
    public final static String JANEPLUS_URL_NAME = "janeplus";

    /**
     * Exact, case-sensitive package names; any package not listed here or among the package
     * constants above falls back to the beauty camera names.
     */
    public final static String BEAUTY_PACKAGE_NAME = "my.beautyCamera";
    public final static String MIX_PACKAGE_NAME = "cn.garmevio.pMix";
    public final static String BABY_PACKAGE_NAME = "cn.garmevio.BabyCamera";
    public static final String POCO_PACKAGE_NAME = "my.PCamera";

    // 生产环境／测试环境标识符
    public final static String PROD_VER = "prod";
    /**
     * Environment indicators become the last segment of the base path, so switching from dev to
     * prod changes every URL, for example ".../biz/dev/api/..." becomes ".../biz/prod/api/...".
     */
    public final static String BETA_VER = "beta";
    public final static String DEV_VER = "dev";
    /**
     * Because this is DEV_VER, init(context) with no indicator always builds dev URLs.
     */
    private static final String DEFAULT_VER_INDICATOR = DEV_VER;
    /**
     * Stored and returned by getApiVer but never placed into any URL built here.
     */
    public static final String DEFAULT_API_VERSION = "1.0.0";

    // 默认 base api url
    public static final String DEFAULT_BASE_API_URL = "http://api.example";


    // BASE URI VARIABLES
    private static final String ALIYUN_TOKEN_URI = "/api/public/index.php?r=Common/AliyunOSSToken";
    /**
     * Every route starts with "/", so it can be appended straight onto the base path, which ends
     * without a slash.
     */
    private static final String USER_AVATAR_URI = "/api/public/index.php?r=Common/GetBeautyOssToken";
    private static final String VERIFY_PASSWORD_URI = "/api/public/index.php?r=User/VerifyPassword";

    /**
     * Routes are query-string style: the server action is selected by the r parameter, and the
     * path before it is the same for all of them.
     */
    private static final String CHANGE_BIND_PHONE_URI = "/api/public/index.php?r=User/ChangeBindPhone";

    // 短信验证码接口
    private static final String GET_VERIFY_CODE_URI = "/api/public/index.php?r=MessageVerify/SendSmsVerifyCode";
    private static final String CHECK_VERIFY_CODE_URI = "/api/public/index.php?r=MessageVerify/CheckSmsVerifyCode";

    // 会员接口
    private static final String REGISTER_URI = "/api/public/index.php?r=OAuth/Register";
    private static final String REGISTER_USER_INFO_URI = "/api/public/index.php?r=OAuth/RegisterUserInfo";
    private static final String LOGIN_URI = "/api/public/index.php?r=OAuth/Login";
    private static final String BIND_PHONE_URI = "/api/public/index.php?r=OAuth/BindMobile";
    private static final String FORGET_PWD_URI = "/api/public/index.php?r=OAuth/Forget";
    private static final String RESET_PWD_URI = "/api/public/index.php?r=OAuth/ChangePassword";
    private static final String REFRESH_TOKEN_URI = "/api/public/index.php?r=OAuth/RefreshToken";
    private static final String TP_LOGIN_URI = "/api/public/index.php?r=TPOAuth/Auth";
    private static final String CHECK_TP_LOGIN_URI = "/api/public/index.php?r=TPOAuth/CheckPartnerLoginAccount";
    /**
     * Points at User/BindMobile, a different action from BIND_PHONE_URI, which uses
     * OAuth/BindMobile.
     */
    private static final String TP_RELATE_PHONE = "/api/public/index.php?r=User/BindMobile";
    private static final String GET_USER_INFO_URI = "/api/public/index.php?r=User/GetUserInfo";
    private static final String UPDATE_USER_INFO_URI = "/api/public/index.php?r=User/UpdateUserInfo";

    // 推广与积分
    private static final String CREDIT_URI = "/api/public/index.php?r=Credit/Trigger";

    // 图片云相册上传接口
    public final static String UPLOAD_PHOTO_URI = "/api/public/index.php?r=CloudPhotos/SavePhotos";

    // 新建文件夹。
    public final static String CREATE_FOLDER_URI = "/api/public/index.php?r=CloudPhotos/createFolder";
    // 删除文件夹
    public final static String GET_DELETE_FOLDERURL = "/api/public/index.php?r=CloudPhotos/DeleteFolder";
    // 更新文件夹
    public final static String UPDATE_FOLDER_URI = "/api/public/index.php?r=CloudPhotos/UpdateFolder";
    //移动照片
    public final static String MOVE_PHOTO_URI = "/api/public/index.php?r=CloudPhotos/movePhoto";

    // 图片云相册获取文件夹接口
    public final static String GET_FOLDER_LIST_URI = "/api/public/index.php?r=CloudPhotos/GetFolderList";

    // 图片云相册获取照片列表
    public final static String GET_PHOTO_LIST_URI = "/api/public/index.php?r=CloudPhotos/GetFolderImgList";

    // 图片云相册获取照片信息接口
    public final static String GET_PHOTO_URI = "/api/public/index.php?r=CloudPhotos/GetPhotoInfo";

    // 图片云相册获取容量
    public final static String GET_VOLUME_URI = "/api/public/index.php?r=CloudPhotos/GetVolume";

    // 删除照片
    public final static String GET_DELETE_PHOTOSURL = "/api/public/index.php?r=CloudPhotos/DelPhoto";

    // 发布作品到广场
    public final static String ADD_PORTFOLIO_URI = "/api/public/index.php?r=Portfolio/AddPortfolio";
    // 删除作品
    public final static String DEL_PORTFOLIO_URI = "/api/public/index.php?r=Portfolio/DelPortfolio";
    // 获取作品
    public final static String GETPLAZA_PORTFOLIO_URI = "/api/public/index.php?r=Portfolio/GetPortfolio";
    // 广场作品
    public final static String GET_PLAZA_PORTFOLIO_URI = "/api/public/index.php?r=Portfolio/getPlazaPortfolio";
    // 作品编辑接口
    public final static String UPDATE_PORTFOLIO_URI = "/api/public/index.php?r=Portfolio/UpdatePortfolio";
    // 获取广场图片分类
    public final static String GET_SQUARE_CATEGORY_URI = "/api/public/index.php?r=Portfolio/GetSquareCategory";
    // 获取dir_id
    public final static String CREATE_DIRID_URI = "/api/public/index.php?r=Portfolio/CreateDirId";
    //作品设置权限
    public final static String CHANGE_IS_PUBLICSTATUS_URI = "/api/public/index.php?r=Portfolio/ChangeIsPublicStatus";
    // 获取 qiniu oss 上传 token
    public final static String GET_QINIU_OSS_UPLOAD_TOKEN_URI = "/api/public/index.php?r=Common/GetQiniuOssUploadToken";
    // 触发七牛批量解压接口
    public final static String QINIU_OSS_UNZIP_URI = "/api/public/index.php?r=Common/QiniuOssUnzip";


    /**
     * The one shared instance, assigned only inside the synchronized block in init and read by
     * getInstance.
     */
    private static APIConfig sLoginBizConfig;

    /**
     * Stays null if the package lookup in the constructor throws.
     */
    private String mPkgName;
    /**
     * Overwritten by the constructor before it is used, so this empty default is never read.
     */
    private String mEndPoint = "";
    private String mAppName = "";
    private String mUrlAppName = "";
    private String mApiVer = DEFAULT_API_VERSION;
    /**
     * Last segment of the base path, taken as passed, with no check against the PROD, BETA or DEV
     * constants.
     */
    private String mApiVerIndicator;

    /**
     * Each of the following fields holds the base path with one fixed route appended, computed
     * once in the constructor.
     */
    private String mAliyunTokenApi;
    private String mUserAvatarApi;

    // 短信验证码接口
    private String mVCodeApi;
    private String mCheckVCodeApi;

    // 会员接口
    private String mRegisterApi;
    private String mRegisterUserInfoApi;
    private String mLoginApi;
    private String mForgetPwdApi;
    private String mResetPwdApi;
    private String mBindPhoneApi;
    private String mRefreshTokenApi;
    private String mTPLoginApi;
    private String mCheckTPLoginApi;
    private String mRelatePhoneApi;
    private String mUserInfoApi;
    private String mUpdateUserInfoApi;
    private String mCreditApi;
    private String mChangeBindPhoneApi;

    private String mVerifyPasswordApi;

    // 云相册
    private String mUploadPhotoApi;
    private String mCreateFolderApi;
    private String mUpdateFolderApi;
    private String mMovePhotoApi;
    private String mGetFolderListApi;
    private String mGetPhotoListApi;
    private String mGetPhotoApi;
    private String mGetVolumeApi;

    /**
     * Exposed through getDeletePhotosApi and getDeleteFolderApi, whose names drop the "Get"
     * prefix.
     */
    private String mGetDeletePhotosApi;
    private String mGetDeleteFolderApi;
    // 广场
    private String mAddPortfolioApi;
    private String mDelPortfolioApi;
    /**
     * mGetPlazaPortfolioApi is built from GET_PLAZA_PORTFOLIO_URI (getPlazaPortfolio), while
     * mGetPortfolioApi is built from GETPLAZA_PORTFOLIO_URI (GetPortfolio); the constant names are
     * easy to swap.
     */
    private String mGetPlazaPortfolioApi;
    private String mGetPortfolioApi;
    private String mUpdatePortfolioApi;
    private String mGetSquareCategoryApi;
    private String mCreateDirIdApi;

    private String mChangeIsPublicStatusApi;

    // qiniu oss 上传 token
    private String mGetQiniuOssUploadTokenApi;
    // qiniu oss 解压缩
    private String mQiniuOssUnzipApi;

    /**
     * @return singleton, null if not initialized yet
     */
    public static APIConfig getInstance() {
        // Logs instead of throwing, so every caller must handle a null result when init has not
        // run yet.
        if (sLoginBizConfig == null) {
            Log.d(TAG, "Api Configuration not init yet.");
        }
        return sLoginBizConfig;
    }

    /**
     * 使用默认参数进行初始化
     *
     * @param context Context
     */
    public static void init(Context context) {
        // Uses the default endpoint, the default version and the dev indicator.
        init(context, DEFAULT_BASE_API_URL, DEFAULT_API_VERSION, DEFAULT_VER_INDICATOR);
    }

    /**
     * 使用默认 endpoint 和 API 版本进行初始化，传入相应的环境标识
     *
     * @param context Context
     * @param apiVerIndicator 环境标识
     */
    public static void init(Context context, String apiVerIndicator) {
        // Only the environment varies; the endpoint and version come from the defaults.
        init(context, DEFAULT_BASE_API_URL, DEFAULT_API_VERSION, apiVerIndicator);
    }

    /**
     * 初始化，只在第一次调用时生效
     *
     * @param bastApiUrl    endpoint
     * @param apiVer        API version, e.g. 1.0.0
     * @param apiVerIndicator 环境标识，如 prod、beta、dev
     */
    public static void init(Context context, String bastApiUrl, String apiVer, String apiVerIndicator) {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test stops two racing threads from both constructing. The first successful call's
        // arguments win, and later calls with other values are silently ignored.
        if (sLoginBizConfig == null) {
            synchronized (APIConfig.class) {
                if (sLoginBizConfig == null)
                    sLoginBizConfig = new APIConfig(context, bastApiUrl, apiVer, apiVerIndicator);
            }
        }
    }

    /**
     * 私有构造方法
     */
    private APIConfig(Context context, String endPoint, String apiVer, String apiVerIndicator) {
        // Constructor arguments are stored before the package lookup, so the base path is still
        // built from them even when the lookup throws.
        mEndPoint = endPoint;
        mApiVer = apiVer;
        mApiVerIndicator = apiVerIndicator;

        try {
            // Queries the app's own package with flags 0. A NameNotFoundException is caught below
            // and the constructor continues.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            mPkgName = pkgInfo.packageName;

            // The first matching package decides both names; the final else maps any unknown
            // package to the beauty camera names.
            if (mPkgName.equals(BEAUTY_PACKAGE_NAME)) {
                mAppName = BEAUTY_NAME;
                mUrlAppName = BEAUTY_URL_NAME;
            } else if (mPkgName.equals(POCO_PACKAGE_NAME)) {
                mAppName = POCO_NAME;
                mUrlAppName = POCO_URL_NAME;
            } else if (mPkgName.equals(BABY_PACKAGE_NAME)) {
                mAppName = BABY_NAME;
                mUrlAppName = BABY_URL_NAME;
            } else if (mPkgName.equals(MIX_PACKAGE_NAME)) {
                mAppName = MIX_NAME;
                mUrlAppName = MIX_URL_NAME;
            } else if (mPkgName.equals(JANE_PACKAGE_NAME)) {
                mAppName = JANE_NAME;
                mUrlAppName = JANE_URL_NAME;
            } else if (mPkgName.equals(JANEPLUS_PACKAGE_NAME)) {
                mAppName = JANEPLUS_NAME;
                mUrlAppName = JANEPLUS_URL_NAME;
            } else {
                // Fallback for unlisted packages: they get beauty camera URLs instead of failing.
                mAppName = BEAUTY_NAME;
                mUrlAppName = BEAUTY_URL_NAME;
            }

            Log.d(TAG, "APIConfig: the package name = " + mPkgName);
            Log.d(TAG, "APIConfig: the app name = " + mAppName);
            Log.d(TAG, "APIConfig: the url app name = " + mUrlAppName);

        } catch (PackageManager.NameNotFoundException e) {
            // After a lookup failure mPkgName is null and both app names are empty, yet every URL
            // below is still built.
            e.printStackTrace();
        }

        String baseUri = new StringBuilder().append(mEndPoint).append("/").append(mUrlAppName).append("/biz/").append(mApiVerIndicator).toString();

        Log.d(TAG, "APIConfig: the base url = " + baseUri);

        // Each URL is a fresh builder seeded with the same base, so the appends never accumulate
        // across fields.
        mAliyunTokenApi = new StringBuilder(baseUri).append(ALIYUN_TOKEN_URI).toString();
        mUserAvatarApi = new StringBuilder(baseUri).append(USER_AVATAR_URI).toString();
        mVCodeApi = new StringBuilder(baseUri).append(GET_VERIFY_CODE_URI).toString();
        mCheckVCodeApi = new StringBuilder(baseUri).append(CHECK_VERIFY_CODE_URI).toString();
        mRegisterApi = new StringBuilder(baseUri).append(REGISTER_URI).toString();
        mRegisterUserInfoApi = new StringBuilder(baseUri).append(REGISTER_USER_INFO_URI).toString();
        mLoginApi = new StringBuilder(baseUri).append(LOGIN_URI).toString();
        mForgetPwdApi = new StringBuilder(baseUri).append(FORGET_PWD_URI).toString();
        mResetPwdApi = new StringBuilder(baseUri).append(RESET_PWD_URI).toString();
        mBindPhoneApi = new StringBuilder(baseUri).append(BIND_PHONE_URI).toString();
        mRefreshTokenApi = new StringBuilder(baseUri).append(REFRESH_TOKEN_URI).toString();
        mTPLoginApi = new StringBuilder(baseUri).append(TP_LOGIN_URI).toString();
        mCheckTPLoginApi = new StringBuilder(baseUri).append(CHECK_TP_LOGIN_URI).toString();
        mRelatePhoneApi = new StringBuilder(baseUri).append(TP_RELATE_PHONE).toString();
        mUserInfoApi = new StringBuilder(baseUri).append(GET_USER_INFO_URI).toString();
        mUpdateUserInfoApi = new StringBuilder(baseUri).append(UPDATE_USER_INFO_URI).toString();
        mCreditApi = new StringBuilder(baseUri).append(CREDIT_URI).toString();
        mChangeBindPhoneApi = new StringBuilder(baseUri).append(CHANGE_BIND_PHONE_URI).toString();
        // The account and verification URLs above and the photo, folder and portfolio URLs below
        // all follow the same base-plus-route pattern and differ only in the route.
        mVerifyPasswordApi = new StringBuilder(baseUri).append(VERIFY_PASSWORD_URI).toString();

        mUploadPhotoApi = new StringBuilder(baseUri).append(UPLOAD_PHOTO_URI).toString();
        mCreateFolderApi = new StringBuilder(baseUri).append(CREATE_FOLDER_URI).toString();
        mUpdateFolderApi = new StringBuilder(baseUri).append(UPDATE_FOLDER_URI).toString();
        mMovePhotoApi = new StringBuilder(baseUri).append(MOVE_PHOTO_URI).toString();
        mGetFolderListApi = new StringBuilder(baseUri).append(GET_FOLDER_LIST_URI).toString();
        mGetPhotoListApi = new StringBuilder(baseUri).append(GET_PHOTO_LIST_URI).toString();
        mGetPhotoApi = new StringBuilder(baseUri).append(GET_PHOTO_URI).toString();
        mGetVolumeApi = new StringBuilder(baseUri).append(GET_VOLUME_URI).toString();

        // Built from GET_DELETE_PHOTOSURL and GET_DELETE_FOLDERURL, which are named differently
        // from the other route constants.
        mGetDeletePhotosApi = new StringBuilder(baseUri).append(GET_DELETE_PHOTOSURL).toString();
        mGetDeleteFolderApi = new StringBuilder(baseUri).append(GET_DELETE_FOLDERURL).toString();

        mAddPortfolioApi = new StringBuilder(baseUri).append(ADD_PORTFOLIO_URI).toString();
        mDelPortfolioApi = new StringBuilder(baseUri).append(DEL_PORTFOLIO_URI).toString();
        mGetPlazaPortfolioApi = new StringBuilder(baseUri).append(GET_PLAZA_PORTFOLIO_URI).toString();
        // Uses GETPLAZA_PORTFOLIO_URI, whose action is Portfolio/GetPortfolio, not the plaza
        // listing used on the line above.
        mGetPortfolioApi = new StringBuilder(baseUri).append(GETPLAZA_PORTFOLIO_URI).toString();
        mUpdatePortfolioApi = new StringBuilder(baseUri).append(UPDATE_PORTFOLIO_URI).toString();
        mGetSquareCategoryApi = new StringBuilder(baseUri).append(GET_SQUARE_CATEGORY_URI).toString();
        mCreateDirIdApi = new StringBuilder(baseUri).append(CREATE_DIRID_URI).toString();

        mChangeIsPublicStatusApi = new StringBuilder(baseUri).append(CHANGE_IS_PUBLICSTATUS_URI).toString();

        // The two Qiniu routes go through the same base path as every other route.
        mGetQiniuOssUploadTokenApi = new StringBuilder(baseUri).append(GET_QINIU_OSS_UPLOAD_TOKEN_URI).toString();

        mQiniuOssUnzipApi = new StringBuilder(baseUri).append(QINIU_OSS_UNZIP_URI).toString();
    }

    /**
     * @return package name
     */
    public String getPkgName() {
        // Returns null when the package lookup failed during construction.
        return mPkgName;
    }

    /*
    * Getters
    * */

    public String getAliyunTokenApi() {
        // Every getter logs the value it returns at debug level on each call, then returns the
        // field unchanged.
        Log.d(TAG, "getAliyunTokenApi: " + mAliyunTokenApi);
        return mAliyunTokenApi;
    }

    public String getApiVer() {
        // The value given to init, or "1.0.0" by default; it does not appear in any URL.
        Log.d(TAG, "getApiVer: " + mApiVer);
        return mApiVer;
    }

    public String getApiVerIndicator() {
        // Returns the indicator exactly as passed to init, which is also the last base path
        // segment.
        Log.d(TAG, "getApiVerIndicator: " + mApiVerIndicator);
        return mApiVerIndicator;
    }

    public String getAppName() {
        // Reports the app identifier, not the URL segment; for the Poco package it returns
        // "poco_camera_android" even though the URLs use "beauty_camera".
        Log.d(TAG, "getAppName: " + mAppName);
        return mAppName;
    }

    public String getEndPoint() {
        // Raw endpoint from init, without the app segment or environment suffix.
        Log.d(TAG, "getEndPoint: " + mEndPoint);
        return mEndPoint;
    }

    public String getBindPhoneApi() {
        Log.d(TAG, "getBindPhoneApi: " + mBindPhoneApi);
        return mBindPhoneApi;
    }

    public String getCheckVCodeApi() {
        Log.d(TAG, "getCheckVCodeApi: " + mCheckVCodeApi);
        return mCheckVCodeApi;
    }

    public String getForgetPwdApi() {
        Log.d(TAG, "getForgetPwdApi: " + mForgetPwdApi);
        return mForgetPwdApi;
    }

    public String getUserAvatarApi() {
        Log.d(TAG, "getUserAvatarApi: " + mUserAvatarApi);
        return mUserAvatarApi;
    }

    public String getUserInfoApi() {
        Log.d(TAG, "getUserInfoApi: " + mUserInfoApi);
        return mUserInfoApi;
    }

    public String getVCodeApi() {
        Log.d(TAG, "getVCodeApi: " + mVCodeApi);
        return mVCodeApi;
    }

    public String getLoginApi() {
        Log.d(TAG, "getLoginApi: " + mLoginApi);
        return mLoginApi;
    }

    public String getRefreshTokenApi() {
        Log.d(TAG, "getRefreshTokenApi: " + mRefreshTokenApi);
        return mRefreshTokenApi;
    }

    public String getRegisterApi() {
        Log.d(TAG, "getRegisterApi: " + mRegisterApi);
        return mRegisterApi;
    }

    public String getRegisterUserInfoApi() {
        Log.d(TAG, "getRegisterUserInfoApi: " + mRegisterUserInfoApi);
        return mRegisterUserInfoApi;
    }

    public String getResetPwdApi() {
        Log.d(TAG, "getResetPwdApi: " + mResetPwdApi);
        return mResetPwdApi;
    }

    public String getTPLoginApi() {
        Log.d(TAG, "getTPLoginApi: " + mTPLoginApi);
        return mTPLoginApi;
    }

    public String getCheckTPLoginApi() {
        Log.d(TAG, "getCheckTPLoginApi: " + mCheckTPLoginApi);
        return mCheckTPLoginApi;
    }

    public String getRelatePhoneApi() {
        Log.d(TAG, "getRelatePhoneApi: " + mRelatePhoneApi);
        return mRelatePhoneApi;
    }

    public String getUpdateUserInfoApi() {
        Log.d(TAG, "getUpdateUserInfoApi: " + mUpdateUserInfoApi);
        return mUpdateUserInfoApi;
    }

    public String getCreditApi() {
        Log.d(TAG, "getCreditApi: " + mCreditApi);
        return mCreditApi;
    }

    public String getChangeBindPhoneApi() {
        Log.d(TAG, "getChangeBindPhoneApi: " + mChangeBindPhoneApi);
        return mChangeBindPhoneApi;
    }

    public String getVerifyPasswordApi() {
        // The log label here differs from the method name, so search for "getVerifyPassword" when
        // tracing this call in logs.
        Log.d(TAG, "getVerifyPassword: " + mVerifyPasswordApi);
        return mVerifyPasswordApi;
    }

    public String getCreateFolderApi() {
        Log.d(TAG, "getCreateFolderApi: " + mCreateFolderApi);
        return mCreateFolderApi;
    }

    public String getGetFolderListApi() {
        Log.d(TAG, "getGetFolderListApi: " + mGetFolderListApi);
        return mGetFolderListApi;
    }

    public String getGetPhotoApi() {
        Log.d(TAG, "getGetPhotoApi: " + mGetPhotoApi);
        return mGetPhotoApi;
    }

    public String getGetPhotoListApi() {
        Log.d(TAG, "getGetPhotoListApi: " + mGetPhotoListApi);
        return mGetPhotoListApi;
    }

    public String getDeletePhotosApi() {
        // Returns the DelPhoto route URL.
        Log.d(TAG, "getDeletePhotosApi: " + mGetDeletePhotosApi);
        return mGetDeletePhotosApi;
    }

    public String getMovePhotoApi() {
        Log.d(TAG, "getMovePhotoApi: " + mMovePhotoApi);
        return mMovePhotoApi;
    }
    public String getDeleteFolderApi() {
        // Returns the DeleteFolder route URL.
        Log.d(TAG, "getDeleteFolderApi: " + mGetDeleteFolderApi);
        return mGetDeleteFolderApi;
    }

    public String getUpdateFolderApi() {
        Log.d(TAG, "getUpdateFolderApi: " + mUpdateFolderApi);
        return mUpdateFolderApi;
    }

    public String getUploadPhotoApi() {
        Log.d(TAG, "getUploadPhotoApi: " + mUploadPhotoApi);
        return mUploadPhotoApi;
    }

    public String getGetVolumeApi() {
        Log.d(TAG, "getGetVolumeApi: " + mGetVolumeApi);
        return mGetVolumeApi;
    }

    public String getAddPortfolioApi() {
        Log.d(TAG, "getAddPortfolioApi: " + mAddPortfolioApi);
        return mAddPortfolioApi;
    }

    public String getDelPortfolioApi() {
        Log.d(TAG, "getDelPortfolioApi: " + mDelPortfolioApi);
        return mDelPortfolioApi;
    }

    public String getPlazaPortfolioApi() {
        // Returns the Portfolio/getPlazaPortfolio URL.
        Log.d(TAG, "getPlazaPortfolioApi: " + mGetPlazaPortfolioApi);
        return mGetPlazaPortfolioApi;
    }

    public String getGetPortfolioApi() {
        // Returns the Portfolio/GetPortfolio URL, which is distinct from getPlazaPortfolioApi
        // despite the similar constant name.
        Log.d(TAG, "getGetPortfolioApi: " + mGetPortfolioApi);
        return mGetPortfolioApi;
    }
    public String getUpdatePortfolioApi() {
        Log.d(TAG, "getUpdatePortfolioApi: " + mUpdatePortfolioApi);
        return mUpdatePortfolioApi;
    }

    public String getGetSquareCategoryApi() {
        Log.d(TAG, "getGetSquareCategoryApi: " + mGetSquareCategoryApi);
        return mGetSquareCategoryApi;
    }

    public String getCreateDirIdApi() {
        Log.d(TAG, "getCreateDirIdApi: " + mCreateDirIdApi);
        return mCreateDirIdApi;
    }

    public String getChangeIsPublicStatusApi() {
        Log.d(TAG, "getChangeIsPublicStatusApi: " + mChangeIsPublicStatusApi);
        return mChangeIsPublicStatusApi;
    }

    public String getGetQiniuOssUploadTokenApi() {
        Log.d(TAG, "getGetQiniuOssUploadTokenApi: " + mGetQiniuOssUploadTokenApi);
        // Both Qiniu getters return URLs under the app's own base path.
        return mGetQiniuOssUploadTokenApi;
    }

    public String getQiniuOssUnzipApi() {
        Log.d(TAG, "getQiniuOssUnzipApi: " + mQiniuOssUnzipApi);
        return mQiniuOssUnzipApi;
    }
}
