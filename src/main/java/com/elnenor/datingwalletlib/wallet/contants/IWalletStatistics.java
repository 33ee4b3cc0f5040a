/*
 * Names the analytics events and element IDs that the wallet screens report. The dollar-sign
 * strings are generic event names and property keys for a page view or a press. The rest are IDs
 * built from one shared prefix plus an L-number per page and, for actions on that page, an _F
 * suffix. In most page groups _F00 is the back press, except on the wallet home page, where _F00
 * opens the balance page.
 */
package com.elnenor.datingwalletlib.wallet.contants;

/**
 * Fields are public static but not final, so any code can reassign an ID at run time, and a
 * variable that read the old value keeps it.
 */
public class IWalletStatistics {
    /**
     * These three are plain event names, outside the L/_F ID scheme.
     */
    public static String PAYMENT = "payment";//这个就当账户余额
    public static String COUPON_CLICK = "coupon_click";//优惠券商城
    public static String WIDTHDRAW = "withdraw";//提现兑现

    /****** 系统事件 ********/
    public static String APP_CLICK = "$AppClick";//按压事件
    public static String VIEW_SCREEN = "$AppViewScreen";//页面事件
    /**
     * Per the comments, a press event carries the pressed element under this key, while a page
     * view uses SCREEN_NAME below.
     */
    public static String ELEMENT_ID = "$element_id";//按压事件katong
    public static String SCREEN_NAME = "$screen_name";//页面事件

    /**
     * 钱包首页---------------------------------
     **/
    public static String walletPageView = "P430_B01_M05_P07_L1";//进入钱包账户首页
    /**
     * Home-page actions use _F00 to _F05 on the L1 page ID, one per destination declared here.
     */
    public static String walletToRemainPage = "P430_B01_M05_P07_L1_F00";//点击进入钱包余额页面

    public static String walletToBuyBudsPage = "P430_B01_M05_P07_L1_F01";//点击购买花朵页面
    public static String walletToBudsEarningPage = "P430_B01_M05_P07_L1_F02";//进入花朵收益页面
    public static String walletToIntegrationPage = "P430_B01_M05_P07_L1_F03";//进入我的积分
    public static String walletToCouponPage = "P430_B01_M05_P07_L1_F04";//进入卡券
    public static String walletToMeetPage = "P430_B01_M05_P07_L1_F05";//进入邂逅任务


    /****** 余额页面 ********/
    public static String remainPageView = "P430_B01_M05_P07_L2";//进入余额
    public static String remainPageBack = "P430_B01_M05_P07_L2_F00";//返回
    public static String remainToWidthDrawPage = "P430_B01_M05_P07_L2_F01";//提现
    /**
     * Carries no comment, but as an _F02 on L2 it is an action on the balance page.
     */
    public static String remainToBindTip = "P430_B01_M05_P07_L2_F02";


    /****** 提现页面 ********/
    public static String widthDrawPage = "P430_B01_M05_P07_L5";//进入提现页面
    public static String widthDrawPageBack = "P430_B01_M05_P07_L5_F00";//返回
    public static String widthDrawAllMoney = "P430_B01_M05_P07_L5_F01";//全额提现
    public static String widthDrawConfirm = "P430_B01_M05_P07_L5_F02";//确认提现

    /****** 用户协议 ********/
    public static String confirmPageView = "P430_B01_M05_P07_L3";//进入用户协议
    public static String confirmPageBack = "P430_B01_M05_P07_L3_F00";//返回
    public static String confirmPageGetVerification = "P430_B01_M05_P07_L3_F01";//获取验证码
    /**
     * The agreement page (L3) logs fetching the verification code as _F01 and the next step as
     * _F02.
     */
    public static String confirmPageGetVerificationNext = "P430_B01_M05_P07_L3_F02";//下一步


    /****** 填写账户页面 ********/
    public static String writeAccountPageView = "P430_B01_M05_P07_L4";//进入填写账户页面
    public static String writeAccountPageBack = "P430_B01_M05_P07_L4_F00";//返回
    public static String writeAccountPageSubmit = "P430_B01_M05_P07_L4_F01";//下一步


    /****** 账单页面 ********/
    public static String billRecordView = "P430_B01_M05_P07_L13";//进入账单页面
    /**
     * Back press on the bill page, following the _F00 back pattern.
     */
    public static String billRecordViewBack = "P430_B01_M05_P07_L13_F00";
    public static String billRecordOpenDetial = "P430_B01_M05_P07_L13_F01";//展开收益详情


    /***** 花朵收益页面*/
    public static String budsEarningPage = "P430_B01_M05_P07_L7";//进入花朵收益
    public static String budsEarningPageBack = "P430_B01_M05_P07_L7_F00";//返回
    public static String budsEarningBill = "P430_B01_M05_P07_L7_F01";//点击账单
    public static String budsEarningWithDraw = "P430_B01_M05_P07_L7_F02";//点击提现

    /***** 积分页面*/
    public static String integrationPageView = "P430_B01_M05_P07_L8";//进入积分页面
    public static String integrationPageBack = "P430_B01_M05_P07_L8_F00";//返回
    /**
     * Declared out of order: the total is _F01 and the soon-to-expire entry is _F02; the string
     * values, not the declaration order, identify the events.
     */
    public static String integrationIncoming = "P430_B01_M05_P07_L8_F02";//即将过期
    public static String integrationTotal = "P430_B01_M05_P07_L8_F01";//我的总积分
    public static String integrationOutput = "P430_B01_M05_P07_L8_F03";
    public static String integrationOutDate = "P430_B01_M05_P07_L8_F04";


    /***** 花朵购买页面*/
    public static String budsRechargePage = "P430_B01_M05_P07_L6";//进入花朵购买页面
    public static String budsRechargeBack = "P430_B01_M05_P07_L6_F00";//返回
    public static String budsRechargeBill = "P430_B01_M05_P07_L6_F01";//点击花朵账单
    /**
     * On page L6 the purchase button is _F02, while _F01 opens the bill.
     */
    public static String budsRecharge = "P430_B01_M05_P07_L6_F02";//点击按钮购买花朵

    /***** 优惠券商城*/
    public static String walletCouponPageView = "P430_B01_M05_P07_L9";//进入优惠券商城页面
    public static String walletCouponPageBack = "P430_B01_M05_P07_L9_F00";//返回
    public static String walletCouponChange = "P430_B01_M05_P07_L9_F01";//优惠券兑换


    /***** 账户管理页面*/
    public static String walletSettingPageView = "P430_B01_M05_P07_L10";//进入账户管理页面
    public static String walletSettingPageBack = "P430_B01_M05_P07_L10_F00";//返回
    public static String walletSettingPassWord = "P430_B01_M05_P07_L10_F01";//重置交易密码
    public static String walletSettingAccount = "P430_B01_M05_P07_L10_F02";//账户管理

    /***** 修改密码页面*/
    public static String passWordPageView = "P430_B01_M05_P07_L11";//进入密码页面
    public static String passWordPageBack = "P430_B01_M05_P07_L11_F00";//返回
    /**
     * On the password page _F01 gets the verification code, per its comment, and _F02 and _F03 are
     * the first and the repeated entry.
     */
    public static String passWordConfirm = "P430_B01_M05_P07_L11_F01";//获取验证码
    public static String passWordSubmitFirst = "P430_B01_M05_P07_L11_F02";//重置密码
    public static String passWordSubmitSecond = "P430_B01_M05_P07_L11_F03";//再次输入


    /***** 提现账户管理*/
    public static String widthDrawAccountPageView = "P430_B01_M05_P07_L12";//进入提现帐号管理页面
    public static String widthDrawAccountPageBack = "P430_B01_M05_P07_L12_F00";//返回
    public static String widthDrawAccountAdd = "P430_B01_M05_P07_L12_F01";//添加账号
    public static String widthDrawAccountManager = "P430_B01_M05_P07_L12_F02";//选择提现账号
    /**
     * L-numbers L1 through L13 are each used once but declared out of order (L13 comes before L7),
     * so check the whole list before picking a new page number.
     */
    public static String widthDrawAccountDelete = "P430_B01_M05_P07_L12_F03";//删除账号
}
