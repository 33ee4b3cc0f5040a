package com.elnenor.missionhall.Constant.intetact_gz;

/**
 *     desc   : Intent 相关的 key-value
 * 使用时，通过实现这个接口来使用变量
 */
public interface IntentKey {

    // MissionInfoActivity的Intent
    String MISSION_TO_OTHER_ACTIVITY_INTENT_BUNDLE_KEY = "mission_info_to_other_activity_intent_bundle_key";

    // 当前的登录的用户的userId，登录成功，会返回这个参数
    String MH_LOGIN_USERID = "mh_login_userid";


    // 绑定手机号的Intent的标志
    // 是否绑定手机号成功
    String MH_BINDMOBILE_SUCCESS = "mh_bindmobile_success";
    // 绑定手机号的用户的userId
    String MH_BINDMOBILE_USERID = "mh_bindmobile_userid";

    // 绑定手机号的Intent的标志中包含的Bundle 的 key
    String MH_BINDMOBILE_BUNDLE_KEY = "mh_bindmobile_bundle_key";
}
