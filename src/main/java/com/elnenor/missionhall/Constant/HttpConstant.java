/*
 * Holds the server base address and every endpoint URL as static strings that other code reads
 * when it builds a request. The field initializers build each URL from BASE_URL when the class
 * loads, so until setModel runs they all point at the normal address. setModel(boolean) picks the
 * debug or normal base and rebuilds every URL from it. It also hands the same flag to
 * UrlEncryption, StoreTime, MissionHallEntryTip, Logger and isdebug. Call it before any request is
 * built, because a URL string copied into a local variable before the switch keeps the old host.
 */
package com.elnenor.missionhall.Constant;

import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.gz_Iutil.MissionHallEntryTip;
import com.elnenor.missionhall.utils.gz_Iutil.StoreTime;
import com.elnenor.missionhall.utils.http.UrlEncryption;

public class HttpConstant {
    /**
     * Not final, so it can be reassigned; setModel reads it at call time, so a change takes effect
     * only on the next setModel(true).
     */
    public static String BASE_URL_DEBUG = "http://203.0.113.10:5001";
    public static final String BASE_URL_NORMAL = "http://mission.openapi.example";
    /**
     * Must stay declared above the URL fields, because static initializers run in text order; a
     * URL field placed above it would read null and start with "null".
     */
    public static String BASE_URL = "http://mission.openapi.example";


    /**
     * Mirrors the flag last passed to setModel; it is false until setModel is first called.
     */
    public static boolean isdebug = false;

    /**
     * BASE_URL is set first because every URL rebuilt below is concatenated from it. Example:
     * setModel(true) makes MISSIONS equal BASE_URL_DEBUG + "/services/mission/getAllAvailable",
     * and setModel(false) restores BASE_URL_NORMAL with the same path. Calling it twice with the
     * same flag yields the same strings.
     */
    public static void setModel(boolean isDebug) {
        BASE_URL = isDebug ? BASE_URL_DEBUG : BASE_URL_NORMAL;
        // The same flag goes to the three key setters, so they switch together with the host.
        UrlEncryption.setKey(isDebug);
        StoreTime.setKey(isDebug);
        MissionHallEntryTip.setKey(isDebug);

        //init用户信息
        UserInfoUrl_HZ = BASE_URL + "/services/sms/getUserInfo";
        // Each path here must match the one in the field initializer of the same name below; an
        // endpoint left out of this list keeps the host it was built with at class load.
        MISSIONS = BASE_URL + "/services/mission/getAllAvailable";
        MISSION_ISCNACHHOLBAR = BASE_URL + "/services/mission/whetherReceiveReward";
        MISSION_CONTENT = BASE_URL + "/services/mission/getMissionDefineDetail";
        MISSION_RED = BASE_URL + "/services/appLog/hasUnreadLog";
        MISSSION_RECOMMEND_AWARD_TIP = BASE_URL + "/services/appLog/getTitleInfo";
        MISSION_RED_COUNT = BASE_URL + "/services/appLog/getUnreadLogByType";
        MISSIONHALL_TIPS = BASE_URL + "/services/appLog/getUnreadLogByTypeAndAppName";
        MISSION_READ = BASE_URL + "/services/appLog/readLogByLayer";
        MISSIONHALL_READ = BASE_URL + "/services/appLog/readLogByLayerNew";
        MISSIONRECORD_RED = BASE_URL + "/services/appLog/readMissionLog";

        GETMISSION_RULES = BASE_URL + "/services/mission/getAgreement";
        MISSION_INFO_CREATE_MISSION_INSTANCE = BASE_URL + "/services/mission/createMissionInstance";
        MISSION_INFO_BIND_MOBILE = BASE_URL + "/services/walletAccountBinds/hasBindMobile";
        MISSION_INFO_APPEND_CHEAT_TO_INSTANCE = BASE_URL + "/services/mission/appendCheatToInstance";
        //上传广告进度值
        MISSION_INFO_ADVERTISE = BASE_URL + "/services/mission/invokeVideoMission";
        MISSION_RECORDURL = BASE_URL + "/services/mission/searchMissionInstanceGroupByDay";
        MISSION_INFO_PUTPHOTO = BASE_URL + "/services/mission/uploadCredentials";

        INFO_MISSION_SHARE_ALL_PAGE = BASE_URL + "/services/mission/getMissionDetailView";
        INFO_TYPE_MISSION_MATERIAL = BASE_URL + "/services/mission/whetherRewardTimely";
        INFO_CLICK_TASK = BASE_URL + "/services/mission/clickFinish";
        //钱包
        WALLET_INFO = BASE_URL + "/services/wallet/balance";
        WALLET_WITH_FINDWALLETACCOUNT = BASE_URL + "/services/wallet/withdrawAccount/find";
        WALLET_WITH_DRAW = BASE_URL + "/services/wallet/withdraw";
        WALLET_WITH_DRAW_DETAILS = BASE_URL + "/services/wallet/traceDetail";
        WALLET_TRACE = BASE_URL + "/services/wallet/pageTrace";
        WALLET_SENDSMS = BASE_URL + "/services/sms/sendCode";
        WALLET_VERFICATION_CONFIRM = BASE_URL + "/services/sms/verifyCode";
        WALLET_WITHDRAWACCOUNT_TEXT = BASE_URL + "/services/wallet/withdrawAccount/create";
        UPLOAD_USER_ACTION = BASE_URL + "/services/appLog/uploadUserAction";
        // Logger and isdebug are updated last, after all URLs are rebuilt.
        Logger.isDebug = isDebug;
        isdebug = isDebug;
    }

    /**
     * Each endpoint is written twice, here and in setModel; a new endpoint must be added in both
     * places or it will not follow a mode switch.
     */
    public static String UserInfoUrl_HZ = BASE_URL + "/services/sms/getUserInfo";
    public static String MISSIONS = BASE_URL + "/services/mission/getAllAvailable";
    public static String MISSION_ISCNACHHOLBAR = BASE_URL + "/services/mission/whetherReceiveReward";
    public static String MISSION_CONTENT = BASE_URL + "/services/mission/getMissionDefineDetail";

    public static String MISSION_RED = BASE_URL + "/services/appLog/hasUnreadLog";
    public static String MISSSION_RECOMMEND_AWARD_TIP = BASE_URL + "/services/appLog/getTitleInfo";
    public static String MISSION_RED_COUNT = BASE_URL + "/services/appLog/getUnreadLogByType";
    public static String MISSIONHALL_TIPS = BASE_URL + "/services/appLog/getUnreadLogByTypeAndAppName";
    public static String MISSION_READ = BASE_URL + "/services/appLog/readLogByLayer";
    public static String MISSIONHALL_READ = BASE_URL + "/services/appLog/readLogByLayerNew";
    public static String MISSIONRECORD_RED = BASE_URL + "/services/appLog/readMissionLog";

    public static String GETMISSION_RULES = BASE_URL + "/services/mission/getAgreement";
    public static String MISSION_INFO_CREATE_MISSION_INSTANCE = BASE_URL + "/services/mission/createMissionInstance";
    public static String MISSION_INFO_BIND_MOBILE = BASE_URL + "/services/walletAccountBinds/hasBindMobile";
    public static String MISSION_INFO_APPEND_CHEAT_TO_INSTANCE = BASE_URL + "/services/mission/appendCheatToInstance";
    //上传广告进度值
    public static String MISSION_INFO_ADVERTISE = BASE_URL + "/services/mission/invokeVideoMission";
    public static String MISSION_RECORDURL = BASE_URL + "/services/mission/searchMissionInstanceGroupByDay";
    public static String MISSION_INFO_PUTPHOTO = BASE_URL + "/services/mission/uploadCredentials";

    /**
     * A parameter name, not a URL, so setModel leaves it unchanged.
     */
    public static String TIMESTAMP = "timestamp";
    public static String INFO_MISSION_SHARE_ALL_PAGE = BASE_URL + "/services/mission/getMissionDetailView";
    public static String INFO_TYPE_MISSION_MATERIAL = BASE_URL + "/services/mission/whetherRewardTimely";
    public static String INFO_CLICK_TASK = BASE_URL + "/services/mission/clickFinish";

    //钱包
    public static String WALLET_INFO = BASE_URL + "/services/wallet/balance";
    public static String WALLET_WITH_FINDWALLETACCOUNT = BASE_URL + "/services/wallet/withdrawAccount/find";
    public static String WALLET_WITH_DRAW = BASE_URL + "/services/wallet/withdraw";
    public static String WALLET_WITH_DRAW_DETAILS = BASE_URL + "/services/wallet/traceDetail";
    public static String WALLET_TRACE = BASE_URL + "/services/wallet/pageTrace";
    public static String WALLET_SENDSMS = BASE_URL + "/services/sms/sendCode";
    public static String WALLET_VERFICATION_CONFIRM = BASE_URL + "/services/sms/verifyCode";
    public static String WALLET_WITHDRAWACCOUNT_TEXT = BASE_URL + "/services/wallet/withdrawAccount/create";
    public static String UPLOAD_USER_ACTION = BASE_URL + "/services/appLog/uploadUserAction";

}
