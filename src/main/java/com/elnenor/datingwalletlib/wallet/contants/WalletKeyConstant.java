/*
 * Holds the string keys that the wallet library uses for H5 parameters, POST request fields and
 * bundle or intent extras. It also holds three mutable static fields that carry the current user's
 * id, channel and phone-binding flag for the whole process. The final constants are only names,
 * but the three non-final fields are shared state. Whatever sets them must run before code that
 * reads them, and until then appUserId and appNameChannel are null and appIsBindPhone is false.
 */
package com.elnenor.datingwalletlib.wallet.contants;

public class WalletKeyConstant {

    //H5传递参数
    public static final String appSystem = "appSystem";

    //标识
    public static final String userId = "userId";
    /**
     * A value rather than a key name like its neighbours, kept as a String so it can go straight
     * into string maps.
     */
    public static final String dw_android = "2";
    public static final String android = "android";
    /**
     * One value for the whole process: any assignment overwrites it for every reader, with no
     * synchronisation.
     */
    public static String appUserId = null;//当前用户id
    /**
     * Has no initializer, so it reads as null until something assigns it.
     */
    public static String appNameChannel;//渠道号
    public static boolean appIsBindPhone=false;//是否绑定手机

    //约会API Post接口取的参数
    public static final String POST_BALANCE = "balance";//余额
    public static final String POST_PASSWORD = "password";//密码
    public static final String POST_MODEL = "model";//设备型号
    public static final String POST_VERSIONCODE = "versionCode";//版本号
    public static final String POST_APPVERSION = "appVersion";//版本号
    public static final String POST_APPCHANNEL = "appChannel";//渠道号
    /**
     * Same string as POST_APPCHANNEL, so either constant addresses the same entry in a map or
     * bundle.
     */
    public static final String APP_CHANNEL = "appChannel";
    public static final String POST_CHANNEL = "channel";//渠道号
    public static final String POST_APPNAME = "appName";//应用名字
    public static final String POST_SIGN = "sign";//sign
    public static final String POST_USERID = "userId";//用户Id
    public static final String POST_CHECKID = "checkId";//checkID
    public static final String POST_NAME = "name";//用户Name
    public static final String POST_NICKNAME = "nickName";//用户nick
    public static final String POST_VERIFYCODE = "verifyCode";//验证码
    public static final String POST_ID = "id";//编号
    public static final String POST_CODE = "code";
    public static final String POST_COUNT = "count";//数量
    public static final String POST_WITHDRAWTYPE = "withdrawType";//提现方式
    public static final String POST_CHANGECREDITTYPE = "changeCreditType";//积分转换类型
    public static final String POST_WITHDRAWUSERNAME = "withdrawUserName";//提现用户名
    public static final String POST_WITHDRAWACCOUNT = "withdrawAccount";//提现账号

    public static final String TYPE_KEY = "type";//金额类型
    public static final String WITHDRAW_MONEY = "withdrawMoney";//提现金额
    public static final String ORDER_ID = "orderId";//订单号
    public static final String COUPON_IDS = "ids";//优惠券组
    public static final String IS_BIND_PHONE = "bind_phone";//是否绑定手机
    public static final String PHONE = "phone";//电话号
    /**
     * Equal to POST_NAME, just as SIGN_KEY equals POST_SIGN, BALANCE equals POST_BALANCE and TYPE
     * equals TYPE_KEY. Constants in each pair are interchangeable.
     */
    public static final String NAME_KEY = "name";//名字
    public static final String SIGN_KEY = "sign";//签名
    /**
     * TIMESTAMPS and TIMESTAMP differ by one letter and are distinct keys, so a writer using one
     * is not matched by a reader using the other.
     */
    public static final String TIMESTAMPS = "timestamps";//时间戳
    public static final String PRODUCT_LIST = "productList";//充值集合
    public static final String PAYMENT_SYSTEM = "paymentSystem";//支付应用场景
    public static final String SUBJECT = "subject";//商品名称
    public static final String THIRD_AMOUNT = "thirdAmount";//充值金额
    public static final String FIRST_FLAG = "firstFlag";//1是首次充值
    public static final String TIMESTAMP = "timestamp";
    public static final String INTER_LINK = "AdvertiseUrl";//内部广告Url
    public static final String IS_START = "isStart";//启动页或是从消息过来
    public static final String PAGE = "page";//是优惠券页面还是广告
    public static final String BIND_PHONE_PAGE = "bind_phone_page";//是优惠券bind_phone_page进来的还是从广告页面进来的
    public static final String GAUSS_PICTURE = "background";//高斯背景图

    public static final String POSY_LENGTH = "length";
    public static final String KEY_BUNDLE_WALLET = "data";
    public static final String BALANCE = "balance";
    public static final String TYPE = "type";
    public static final String BIND = "bind";
    //钱包跳转花朵的名字
    public static final String KEY_FLOWER_BUS_TO_REMAIN = "flower_to_remain";
    public static final String ACCESSTOKEN = "accessToken";

    public static final String DATE_WALLET_NAME = "DateWalletName";
    public static final String DATE_WALLET_PASSWORD = "DateWalletPassWord";

    //跳转收益执行的key
    public static final String GO_INTTNT_BUDSEARNING = "wallet_to_budsearning";

    public static final String SIZE_KEY = "size";
}
