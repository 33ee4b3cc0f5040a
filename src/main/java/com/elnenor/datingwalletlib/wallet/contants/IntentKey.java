/*
 * Keys for extras and bundles passed between the wallet's mission activities, covering a start
 * from login or from phone binding and the result of binding; as interface fields they are
 * implicitly public static final.
 */
package com.elnenor.datingwalletlib.wallet.contants;

public interface IntentKey {
    String MISSION_TO_OTHER_ACTIVITY_INTENT_BUNDLE_KEY = "mission_info_to_other_activity_intent_bundle_key";
    String GZ_START_MISSON_ACTIVITY_FROM_LOGIN_Intent_KEY = "gz_start_misson_activity_from_login_intent_key";//gz通过登录调用
    String GZ_START_MISSON_ACTIVITY_FROM_BINDMOBILE_INTENT_KEY = "gz_start_misson_activity_from_bindmobile_intent_key";//gz通过绑定手机调用
    String MISSION_BINDMOBILE_SUCCESS = "mission_bindmobile_success";//绑定手机成功
    String MISSION_BINDMOBILE_USERID = "mission_bindmobile_userId";//下一步所用的用户id
}
