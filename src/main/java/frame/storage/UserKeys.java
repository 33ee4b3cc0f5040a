/*
 * Defines the key names under which the user's session data (id, tokens, expiry, device mark) and
 * profile fields (contact, nickname, birth date, location, credit, login history) are stored. Each
 * value is the literal lookup string, so changing one leaves data saved under the old string
 * unreachable.
 */
package frame.storage;

/**
 * 用户信息数据keys
 */
public class UserKeys
{
    //判断是否同意过协议
    public static final String PRIVACY_AGREEMENT_FLAG = "user_privacy_agreement_flag";

    /**
     * Key strings mix camelCase and snake_case; each must stay exactly as written because it is
     * the stored name, not a label.
     */
    public static final String USER_ID = "user_id";//用户id
    public static final String ACCESS_TOKEN = "accessToken";//accessToken
    public static final String REFRESH_TOKEN = "refreshToken";//refreshToken
    public static final String EXPIRE_TIME = "expireTime";//过期时间
    public static final String APP_ID = "appId";
    public static final String ADD_TIME = "addTime";
    public static final String UPDATE_TIME = "updateTime";
    public static final String STATUS = "status";
    public static final String DEVICE_MARK = "deviceMark";//设备唯一标识
    /**
     * Like the other keys, this holds only the name; what is stored under it is decided by
     * callers.
     */
    public static final String NEED_TO_EDIT = "need_to_edit";
    //用户详情
    public static final String ZONE_NUM = "zone_num";//区域号
    public static final String MOBILE = "mobile";//手机号
    public static final String NICK_NAME = "nickName";//昵称
    public static final String HEAD_ICON_URL = "head_icon_url";//头像
    public static final String SEX = "sex";//性别
    /**
     * The birth date is kept as three separate keys, so a full date needs all three to be read.
     */
    public static final String BIRTH_YEAR = "birth_year";//年
    public static final String BIRTH_MONTH = "birth_month";//月
    public static final String BIRTH_DAY = "birth_day";//日
    public static final String SIGNATURE = "signature";//签名
    public static final String LOCATION_ID = "location_id";//地区
    public static final String USER_SPACE = "user_space";
    public static final String FREE_CREDIT = "free_credit";//可用积分
    public static final String THIRD_LOGIN_IS_FIRST = "third_login_is_first";//第一次第三方登录
    public static final String LOGIN_TYPE = "login_type";//上次使用的登录方式
    public static final String LAST_LOGIN_TIME = "last_login_time";//上次登录的时间
    public static final String REGISTER_TIME = "register_time";//注册时间
    public static final String LOCATION_NAME = "location_name";//地区名
}
