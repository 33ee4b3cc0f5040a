/*
 * Holds the base URLs of three services and every endpoint URL the wallet calls, each built by
 * joining a base with a path. The endpoints are computed once at class load from the normal bases.
 * setModel switches all three bases between normal and debug, then rebuilds each endpoint from the
 * new bases. Because the fields are plain strings, a value read before setModel runs keeps its old
 * host, so setModel has to be called before any request URL is read. It also sets the logger's and
 * this class's debug flags to the same mode.
 */
package com.elnenor.datingwalletlib.wallet.contants;

import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;

public class WalletHttpConstant {
    /**
     * Mirrors the last mode given to setModel; it is false by default, matching the normal bases
     * that the fields start with.
     */
    public static boolean isdebug = false;
    /**
     * Each service has a normal base, a debug base and a current base that the endpoints are built
     * from; the three debug bases share a host and differ only in port.
     */
    public static String BASE_WALLET_URL_NORMAL = "http://account.wallet.example";
    public static String BASE_WALLET_URL_DEBUG = "http://203.0.113.10:443";
    /**
     * Starts as the normal base, so without a setModel call every endpoint points at the normal
     * host.
     */
    public static String BASE_WALLET_URL = BASE_WALLET_URL_NORMAL;

    /**
     * Besides the coupon endpoints, this base also serves the credit (points) endpoints further
     * down.
     */
    public static String BASE_COUPON_URL_NORMAL = "http://credit.wallet.example";
    public static String BASE_COUPON_URL_DEBUG = "http://203.0.113.10:22001";
    public static String BASE_COUPON_URL = BASE_COUPON_URL_NORMAL;


    /**
     * Only the home recommendation endpoint builds on this base.
     */
    public static String BASE_WALLET_RECOMMEND_URL_NORMAL = "http://topic.wallet.example";
    public static String BASE_WALLET_RECOMMEND_URL_DEBUG = "http://203.0.113.10:26001";
    public static String BASE_WALLET_RECOMMEND_URL = BASE_WALLET_RECOMMEND_URL_NORMAL;


    /**
     * Computed during static initialization from the current bases declared above, so these lines
     * rely on those fields already holding the normal values.
     */
    public static String WALLET_CONPOUS_COUNT = BASE_COUPON_URL + "/services/coupon/cash/findCouponNumInCash";
    public static String WALLET_COUPON_LIST = BASE_COUPON_URL + "/services/coupon/cash/findCouponListInCash";
    public static String WALLET_COUPON_LIST_DELETE = BASE_COUPON_URL + "/services/coupon/cash/deleteCouponListInCash";
    public static String WALLET_COUPON_CONVERT = BASE_COUPON_URL + "/services/coupon/receiveCoupon";
    public static String WALLET_COUPON_RULE_PAGE = BASE_COUPON_URL + "/services/coupon/agreement";

    public static String WALLET_AGREEMENT = BASE_WALLET_URL + "/services/wallet/agreement";
    public static String WALLET_IS_BIND_PHONE = BASE_WALLET_URL + "/services/account/transactionPassword/checkBindPhone";
    public static String WALLET_IS_BIND_ACCOUNT = BASE_WALLET_URL + "/services/wallet/withdrawAccount/find";
    public static String WALLET_REMAIN_MONEY = BASE_WALLET_URL + "/services/wallet/balance";
    public static String WALLET_WITHDRAW_RULES = BASE_WALLET_URL + "/services/wallet/getWithdrawRule";
    public static String WALLET_WITHDRAW = BASE_WALLET_URL + "/services/wallet/withdraw";
    public static String WALLET_CREATE_ACCOUNT = BASE_WALLET_URL + "/services/wallet/withdrawAccount/create";
    public static String WALLET_DELETE_ACCOUNT = BASE_WALLET_URL + "/services/wallet/withdrawAccount/delete";
    public static String WALLET_BILL_DETAIL = BASE_WALLET_URL + "/services/wallet/traceDetail";
    /**
     * Built from the same path as DW_BUDS_EARNINGS_BILL_BOTH below, both here and in setModel, so
     * the two fields hold equal strings.
     */
    public static String WALLET_BILL = BASE_WALLET_URL + "/services/wallet/pageTrace";
    public static String WALLET_GET_PHONE_CODE = BASE_WALLET_URL + "/services/account/transactionPassword/sendVerifyCode";
    public static String WALLET_VERTIFY_PHONE_CODE = BASE_WALLET_URL + "/services/account/transactionPassword/validateVerifyCode";
    public static String WALLET_PAY_PASSWORD = BASE_WALLET_URL + "/services/account/transactionPassword/changePassword";

    public static String WALLET_HOME_SHOW = BASE_WALLET_URL + "/services/wallet/show";
    /**
     * The one endpoint built on the recommend base rather than the wallet base.
     */
    public static String WALLET_HOME_BITMAP = BASE_WALLET_RECOMMEND_URL + "/services/topic/creditRecommendList";
    public static String WALLET_SETTING = BASE_WALLET_URL + "/services/wallet/walletSettings";
    public static String WALLET_HELPTEXT = BASE_WALLET_URL + "/services/wallet/agreementList";//帮助文档列表页
    public static String WALLET_HELP_TEXT_DETIAL = BASE_WALLET_URL + "/services/wallet/helpInfo";//帮助文档详情页



    /** 花朵充值 */
    public static String DW_BUDS_RECHARGING_HOME = BASE_WALLET_URL + "/services/socialpay/trade/socialRecharge";//充值主页
    public static String DW_BUDS_RECHARGING_ORDER_CREATE = BASE_WALLET_URL + "/services/socialpay/trade/order";//创建订单
    public static String DW_BUDS_RECHARGING_REQ_SECRET_SIGN_PAY = BASE_WALLET_URL + "/services/socialpay/trade/deposit";//请求签名微信支付
    /**
     * Shares its path with WALLET_BILL.
     */
    public static String DW_BUDS_EARNINGS_BILL_BOTH = BASE_WALLET_URL + "/services/wallet/pageTrace";//转出启示  账单 无参数
    public static String DW_BUDS_EXCHANGE = BASE_WALLET_URL + "/services/wallet/pageTraceOut";//兑换记录 账单---活动花朵兑换记录
    public static String DW_BUDS_EARNINGS_HOME = BASE_WALLET_URL + "/services/wallet/earnings";//花朵收益主页
    /**
     * Uses the trade path, unlike WALLET_WITHDRAW, which uses the wallet path.
     */
    public static String DW_BUDS_EARNINGS_WITHDRAW = BASE_WALLET_URL + "/services/socialpay/trade/withdraw";//花朵兑现
    public static String DW_BUDS_BUDS_RECHARING_INSTRUCTION = BASE_WALLET_URL + "/services/socialpay/trade/instructions";//充值说明
    // ---  领取账户收益，账户总收入，账户总支出，获取账户余额
    public static String DW_BUDS_BILL_INCOME = BASE_WALLET_URL + "/services/wallet/virtualMoney/inCome";//获取账户的领取收益
    public static String DW_BUDS_BILL_OUTPUT = BASE_WALLET_URL + "/services/wallet/virtualMoney/outPut";//获取用户的消费
    public static String DW_BUDS_RECHARGING_FAILED = BASE_WALLET_URL + "/services/socialpay/trade/abandonDeposit";//充值失败的
    //积分
    public static String WALLET_INTEGRATION = BASE_COUPON_URL + "/services/credit/inner/getUserCreditWithRanking";//积分首页内容
    /**
     * Credit endpoints build on the coupon base, not the wallet base.
     */
    public static String WALLET_INTEGRATION_CLASS = BASE_COUPON_URL + "/services/credit/inner/getUserCreditLogByDays";//积分首页内容
    public static String WALLET_INTEGRATION_RULE = BASE_COUPON_URL + "/services/credit/inner/creditRule";//积分规则

    //兑换花瓣
    public static String DW_BUDS_LEAF_EXCHANGE = BASE_WALLET_URL + "/services/socialpay/trade/deposit4Petal";

    //后台加花朵
    public static String WALLET_ADD_FLOWER_BUDS = BASE_WALLET_URL + "/services/socialpay/trade/depositBySystem";
    //判断是否成功充值过花朵
    public static String WALLET_IS_FIRST_RECHARGE = BASE_WALLET_URL + "/services/socialpay/trade/check/first";



    /**
     * The bases must be switched first, since each endpoint line after them reads the current
     * base. For example, after setModel(true) WALLET_REMAIN_MONEY becomes the debug wallet base
     * plus the balance path, and setModel(false) rebuilds it from the normal base, so the call can
     * be repeated in either direction. Every endpoint declared above is reassigned here. A new
     * endpoint field therefore needs a matching line in both places, or it keeps the host chosen
     * at class load.
     */
    public static void setModel(boolean isdebug) {
        BASE_WALLET_URL = isdebug ? BASE_WALLET_URL_DEBUG : BASE_WALLET_URL_NORMAL;
        BASE_COUPON_URL = isdebug ? BASE_COUPON_URL_DEBUG : BASE_COUPON_URL_NORMAL;
        BASE_WALLET_RECOMMEND_URL = isdebug ? BASE_WALLET_RECOMMEND_URL_DEBUG : BASE_WALLET_RECOMMEND_URL_NORMAL;
        // Keeps the logger's debug switch in step with the URL mode.
        Logger.isDebug = isdebug;
        // Class-qualified because the parameter shadows the static field; a bare isdebug = isdebug
        // would assign only the parameter.
        WalletHttpConstant.isdebug= isdebug;
        // From here on, each endpoint repeats its field initializer against the newly chosen base.
        WALLET_AGREEMENT = BASE_WALLET_URL + "/services/wallet/agreement";

        WALLET_IS_BIND_PHONE = BASE_WALLET_URL + "/services/account/transactionPassword/checkBindPhone";
        WALLET_IS_BIND_ACCOUNT = BASE_WALLET_URL + "/services/wallet/withdrawAccount/find";
        WALLET_REMAIN_MONEY = BASE_WALLET_URL + "/services/wallet/balance";
        WALLET_WITHDRAW_RULES = BASE_WALLET_URL + "/services/wallet/getWithdrawRule";
        WALLET_WITHDRAW = BASE_WALLET_URL + "/services/wallet/withdraw";
        WALLET_CREATE_ACCOUNT = BASE_WALLET_URL + "/services/wallet/withdrawAccount/create";
        WALLET_DELETE_ACCOUNT = BASE_WALLET_URL + "/services/wallet/withdrawAccount/delete";
        WALLET_BILL_DETAIL = BASE_WALLET_URL + "/services/wallet/traceDetail";
        WALLET_BILL = BASE_WALLET_URL + "/services/wallet/pageTrace";
        WALLET_GET_PHONE_CODE = BASE_WALLET_URL + "/services/account/transactionPassword/sendVerifyCode";
        WALLET_VERTIFY_PHONE_CODE = BASE_WALLET_URL + "/services/account/transactionPassword/validateVerifyCode";
        WALLET_PAY_PASSWORD = BASE_WALLET_URL + "/services/account/transactionPassword/changePassword";
        WALLET_HOME_SHOW = BASE_WALLET_URL + "/services/wallet/show";
        WALLET_HOME_BITMAP = BASE_WALLET_RECOMMEND_URL + "/services/topic/creditRecommendList";
        WALLET_SETTING = BASE_WALLET_URL + "/services/wallet/walletSettings";
        WALLET_HELPTEXT = BASE_WALLET_URL + "/services/wallet/agreementList";
        WALLET_HELP_TEXT_DETIAL = BASE_WALLET_URL + "/services/wallet/helpInfo";

        // Coupon endpoints read BASE_COUPON_URL, which was already switched above.
        WALLET_CONPOUS_COUNT = BASE_COUPON_URL + "/services/coupon/cash/findCouponNumInCash";
        WALLET_COUPON_LIST = BASE_COUPON_URL + "/services/coupon/cash/findCouponListInCash";
        WALLET_COUPON_LIST_DELETE = BASE_COUPON_URL + "/services/coupon/cash/deleteCouponListInCash";
        WALLET_COUPON_CONVERT = BASE_COUPON_URL + "/services/coupon/receiveCoupon";
        WALLET_COUPON_RULE_PAGE = BASE_COUPON_URL + "/services/coupon/agreement";

        /**
         * 充值青花
         */
        DW_BUDS_RECHARGING_HOME = BASE_WALLET_URL + "/services/socialpay/trade/socialRecharge";//充值主页
        // The recharge and earnings endpoints all take the wallet base.
        DW_BUDS_RECHARGING_ORDER_CREATE = BASE_WALLET_URL + "/services/socialpay/trade/order";//创建订单
        DW_BUDS_RECHARGING_REQ_SECRET_SIGN_PAY = BASE_WALLET_URL + "/services/socialpay/trade/deposit";//请求签名微信支付
        DW_BUDS_EARNINGS_BILL_BOTH = BASE_WALLET_URL + "/services/wallet/pageTrace";//转出启示  账单 无参数
        DW_BUDS_EXCHANGE = BASE_WALLET_URL + "/services/wallet/pageTraceOut";//兑换记录 账单---活动花朵兑换记录
        DW_BUDS_EARNINGS_HOME = BASE_WALLET_URL + "/services/wallet/earnings";//花朵收益主页
        DW_BUDS_EARNINGS_WITHDRAW = BASE_WALLET_URL + "/services/socialpay/trade/withdraw";//花朵兑现
        DW_BUDS_BUDS_RECHARING_INSTRUCTION = BASE_WALLET_URL + "/services/socialpay/trade/instructions";//充值说明
        // ---  领取账户收益，账户总收入，账户总支出，获取账户余额
        DW_BUDS_BILL_INCOME = BASE_WALLET_URL + "/services/wallet/virtualMoney/inCome";//获取账户的领取收益
        DW_BUDS_BILL_OUTPUT = BASE_WALLET_URL + "/services/wallet/virtualMoney/outPut";//获取用户的消费
        DW_BUDS_RECHARGING_FAILED = BASE_WALLET_URL + "/services/socialpay/trade/abandonDeposit";//充值失败的
        // Grouped with the trade paths here, although its field is declared after the credit
        // endpoints.
        DW_BUDS_LEAF_EXCHANGE = BASE_WALLET_URL + "/services/socialpay/trade/deposit4Petal"; //兑换花瓣
        //后台加花朵
        WALLET_ADD_FLOWER_BUDS = BASE_WALLET_URL + "/services/socialpay/trade/depositBySystem";
        //判断是否成功充值过花朵
        WALLET_IS_FIRST_RECHARGE = BASE_WALLET_URL + "/services/socialpay/trade/check/first";




        // The credit endpoints come last but depend only on BASE_COUPON_URL, so their place in the
        // method does not matter once the bases are set.
        WALLET_INTEGRATION = BASE_COUPON_URL + "/services/credit/inner/getUserCreditWithRanking";
        WALLET_INTEGRATION_CLASS = BASE_COUPON_URL + "/services/credit/inner/getUserCreditLogByDays";
        WALLET_INTEGRATION_RULE = BASE_COUPON_URL + "/services/credit/inner/creditRule";
    }

}
