/*
 * Holds shared string keys and integer result codes as plain static fields. Nothing here is
 * computed, so the sender and the receiver must both use the same constant for a key or code to
 * match.
 */
package com.elnenor.hzbeautycommonlib.Constant;

/**
 * 主要用于存放一些全局常用的常量，比如requestcode和resultcode
 */

public class CommonConstant
{
    /**
     * Action names come in pairs, one for the beauty-camera build and one for the Jane build.
     * Receivers compare them as exact, case-sensitive text, so keep their spelling and casing as
     * is when copying them elsewhere.
     */
    public static final String BEAUTY_MALL_PROJECT_DETAIL_FOR_BEAUTY_CAMERA = "beautymallForBeautyCameraProjectDetailsPage";
    public static final String BEAUTY_MALL_COUPON_CENTER_FOR_BEAUTY_CAMERA = "beautymallForBeautyCameraCouponCenterPage";
    public static final String BEAUTY_MALL_PROJECT_DETAIL_FOR_JANE = "beautymallForJaneProjectDetailsPage";
    public static final String BEAUTY_MALL_COUPON_CENTER_FOR_JANE = "BeautyMallForJaneCouponCenterPage";
    public static String ACTIVITYID="activityId";
    /**
     * The key's value is the same as its name, so code that reads the extra by this literal string
     * gets the same value as code that uses the constant.
     */
    public static final String COUPONINSTANCE_ID = "COUPONINSTANCE_ID";

    public static final String MISSION_HALL_FOR_BEAUTY_CAMERA = "beautymallForBeautyCameraCouponCenterPage";

    public static final String COUPONS_AVAILABLE_GOODS_FOR_BEAUTY_CAMERA = "BeautyMallCouponsAvailableGoodsForBeautyCamera";

    public static final String MISSION_HALL_FOR_JANE = "missionHallForJaneHallPage";

    public static final String COUPONS_AVAILABLE_GOODS_FOR_JANE = "BeautyMallCouponsAvailableGoodsForJane";

    public static final String BEAUTY_MALL_MYINTEGRATION_FOR_BEAUTY_CAMERA = "BeautyMallMyIntegrationPageForBeautyCamera";
    public static final String BEAUTY_MALL_MYINTEGRATION_FOR_JANE = "BeautyMallMyIntegrationPageForJane";


    public static final String BEAUTY_MALL_NTEGRATION_DETAIL_FOR_BEAUTY_CAMERA = "BeautyMallIntegrationDetailPageForBeautyCamera";
    public static final String BEAUTY_MALL_NTEGRATION_DETAIL_FOR_JANE = "BeautyMallIntegrationDetailPageForJane";

    public static final String BEAUTY_CAMERA_HOME_PAGE_ACTIONNAME = "beautymallForBeautyCameraHomePage";

    public static final String JANE_HOME_PAGE_ACTIONNAME = "beautymallForJaneHomePage";


    /**
     * 分享成功和失败的Activity返回Code
     */
    public static final int SHARE_FAIL_RESULT_CODE=1002;
    /**
     * The two result codes differ, so an onActivityResult handler can tell share success from
     * failure. Keep them distinct from any other result code that the same handler checks.
     */
    public static final int SHARE_SUCCESS_RESULT_CODE=1001;

    /**
     * 美荟跳转积分商城时传递的美荟userId和电话号码的key
     */
    public static final String MH_TO_BM_USERID = "MH_TO_BM_USERID";
    /**
     * Use these two keys as a pair when passing the user id and phone number. The reader must use
     * the same strings to get the values back.
     */
    public static final String MH_TO_BM_TELNUMBER = "MH_TO_BM_TELNUMBER";
}
