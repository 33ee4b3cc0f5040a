/*
 * Gathers in one place the fixed strings, timing values and shared objects that the analytics
 * agent code reads: request paths and base URLs, stored-value key names, action and extra names,
 * field names and two lock monitors. No logic runs here. Other classes read these static members.
 * The non-final ones also act as process-wide settings, such as endpoints, send interval, batch
 * size and on/off flags. Because every member is static, a value reassigned at runtime is seen by
 * every caller in the same process.
 */
package com.jalsavan.analytics.android;

import app.tracking.callback.MessageListener;
import java.util.ArrayList;

/**
 * The static final String fields with literal values are compile-time constants, so javac copies
 * their values into the classes that use them, and editing one needs those classes recompiled too.
 * The non-final fields are read at runtime, so assigning them takes effect immediately for later
 * readers.
 */
public class HmtConstants {
    /**
     * The query string already begins with "?", so parameters such as uaParam, which start with
     * "&", can be appended directly. HMT_BASE_URL ends with this same query string.
     */
    public static final String HMT_PATH = "/hmt?_z=m&jsonp=hmt&_inst=irs";
    public static final String IMT_PATH = "/hmt?_t=i&_z=m&_inst=irs";
    public static final String ADDRESS_PATH = "/address";
    /**
     * The trailing slash lets an interface name be appended directly. For example, NET_CLASS_PATH
     * + "wlan0" + ADDRESS_PATH gives "/sys/class/net/wlan0/address" in the Linux sysfs tree.
     */
    public static final String NET_CLASS_PATH = "/sys/class/net/";
    public static final String FORWARDED_FOR_HEADER = "X_FORWARDED_FOR";
    public static final String uaParam = "&_ua=";

    /**
     * These base URLs and names are not final, so they are not inlined and can be reassigned at
     * runtime. Every later read then uses the new value.
     */
    public static String HMT_BASE_URL = "https://m.analytics.example/hmt?_z=m&jsonp=hmt&_inst=irs";
    public static String IMT_BASE_URL = "https://m.analytics.example/imt?_t=i&_z=m";
    /**
     * Ends with "/" so that a project identifier appended to it forms the next path segment.
     */
    public static String PROJECT_BASE_URL = "https://m.analytics.example/hmt_pro/project/";
    public static String HMT_INFO_NAME = "hmtInfo";
    public static String REQ_INFO_NAME = "reqInfo";
    public static String SDK_VERSION = "1.7.1";
    public static String AGENT_VERSION = "1.1.6";

    public static final String hvtSendUrlKey = "hvt_send_url";
    public static final String hvtSendSwitchKey = "hvt_send_switch";
    public static final String hmtSendUrlKey = "hmt_send_url";
    public static final String hmtSendSwitchKey = "hmt_send_switch";
    public static final String hvtStartKey = "hvtstart";
    public static final String tkKey = "tk";
    public static final String wakeIdMappingKey = "wake_idmapping";
    public static final String wakePkgKey = "wake_pkg";
    public static final String wakeActKey = "wake_action";
    public static final String wakeFbcKey = "wake_fbc";
    public static final String wakeIdKey = "wake_id";
    public static final String channelKey = "hmt_channel";
    public static final String sourceKey = "hmt_source";
    public static final String codeKey = "hmt_code";
    public static final String messageKey = "hmt_message";
    public static final String pkgKey = "hmt_pkg";
    public static final String oskKey = "hmt_osk";

    public static final String wakeIdMappingAction = "com.jalsavan.analytics.WAKE_IDMAPPING";
    public static final String wakeUpAction = "cn.com.iresearch.phonemonitor.library.action.WAKE_UP";
    public static final String monitorServiceAction = "cn.com.iresearch.phonemonitor.library.action.MonitorService";

    public static final String wakeupActionExtra = "HMT_WAKEUP_ACTION";
    public static final String wakeupWayExtra = "HMT_WAKEUP_WAY";
    public static final String channelExtra = "HMT_CHANNEL";
    public static final String sourceExtra = "HMT_SOURCE";
    public static final String codeExtra = "HMT_CODE";
    public static final String messageExtra = "HMT_MESSAGE";
    public static final String wakeName = "wake";
    public static final String swakeName = "swake";


    public static final String saicKey = "saic";
    public static final String sgmKey = "sgm";
    public static final String citicsKey = "citics";
    public static final String benzKey = "benz";
    public static final String saasName = "saas";
    public static final String irsName = "irs";
    public static final String nlName = "nl";
    public static final String alName = "al";
    public static final String cgsName = "cgs";
    public static final String cndName = "cnd";

    public static final String initSaveTimeKey = "hmt_init_savetime";
    public static final String initSaveTime = "init_save_time";
    public static final String sessionSaveTime = "session_save_time";
    public static final String uploadSaveTime = "upload_save_time";

    public static final String dataCleanTimeKey = "hmt_data_clean_time";

    public static final String untrackedActivityKey = "hmt_untracked_activity";

    public static final String NULL_MAC_ADDRESS = "02:00:00:00:00:00";
    public static final String mobileAnalyticsName = "mobileanalytics";
    /**
     * This value equals commonUtilPrefix followed by "device_id" only as written text. It is a
     * separate literal, so changing commonUtilPrefix does not change deviceIdKey.
     */
    public static String deviceIdKey = "hmt_agent_commonutill_device_id";
    public static String commonUtilPrefix = "hmt_agent_commonutill_";
    public static String deviceIdStoreKey = "hmt_device_id";

    public static final String manualImeiKey = "manual_setting_imei";
    public static final String manualAppKeyKey = "manual_setting_appkey";
    public static final String manualChannelIdKey = "manual_setting_channel_id";
    public static final String manualAppVersionKey = "manual_app_version";


    /**
     * The value is in milliseconds: 30000L is 30 seconds. Like batchSize, it is non-final and can
     * be tuned at runtime for the whole process.
     */
    public static long sendInterval = 30000L;
    public static int batchSize = 50;
    public static final String waKey = "wa";
    public static final String chvKey = "chv";
    public static final String chmKey = "chm";
    /**
     * Final so that every synchronized block naming it locks the same object. If it were
     * reassigned, code holding the old and new objects would no longer exclude each other.
     */
    public static final Object cacheLock = new Object();

    public static final Object taskLock = new Object();

    public static final String sendSwitchName = "sendSwitch";
    public static final String sendUrlName = "sendUrl";
    public static final String codeName = "code";
    public static final String clipboardName = "clipboard";
    public static final String untrackedName = "untracked";
    public static final String cleanTimeName = "cleanTime";
    public static final String tasksName = "tasks";
    /**
     * One mutable list shared by all callers. ArrayList does no synchronization of its own.
     */
    public static ArrayList<String> stringList = new ArrayList<>();
    public static final String taskExecuteTimeKey = "task_execute_time";
    public static int taskIntervalMs = 1000;
    public static final String tasksInfoKey = "hmt_tasks_info";
    /**
     * Holds null until some code assigns it, so readers must handle the unassigned case.
     */
    public static String[] keyArray;
    public static final String typeName = "type";
    public static final String paramsName = "params";
    public static final String idName = "id";
    public static final String urlName = "url";
    public static final String copyStrName = "copystr";
    public static final String keyName = "key";
    public static final String mappingName = "mapping";
    public static final String deliveryTypeName = "deliveryType";
    public static final String oskName = "osk";
    public static final String freqName = "freq";
    public static final String perName = "per";
    public static final String adActionTimeName = "adactiontime";

    public static final String code004 = "004";
    public static final String code005 = "005";

    public static final String wakeupWayKeyInDisk = "hmt_wakeup_way";
    public static final String wakeupActionKeyInDisk = "hmt_wakeup_action";

    public static final String irsUidSendTime = "irsuid_send_time";
    public static final String irsUidSaveTime = "irsuid_save_time";
    public static final String irsUidKey = "hmt_irsuid";
    public static final String irsUidIdKey = "irsuid_id";

    /**
     * Both timeouts are int milliseconds: 15 * 1000 = 15000, which is 15 seconds.
     */
    public static final int connectTimeout = 15 * 1000;
    public static final int readTimeout = 15 * 1000;
    public static final String configSuffix = ".config";
    public static final String reqListName = "req_list";
    public static final String includeMapName = "includeMap";
    public static final String excludeMapName = "excludeMap";

    /**
     * Defaults to false because no initializer is given, unlike the three flags further down that
     * start as true.
     */
    public static boolean enableFlag;
    /**
     * The product is computed in int arithmetic: 3 * 60 * 60 * 1000 = 10,800,000, which is then
     * widened to long. A larger literal product above 2,147,483,647 would overflow before the
     * widening.
     */
    public static final long threeHoursMillis = 3 * 60 * 60 * 1000;
    public static long hourMillis = 60 * 60 * 1000;
    /**
     * 30 * 24 = 720, and 720 * 3,600,000 = 2,592,000,000 ms, which is 30 days. This exceeds the
     * int range and stays correct only because hourMillis is a long. The value is computed once
     * when the class initializes, so a later change to hourMillis does not update it. This line
     * must stay below hourMillis, since a forward reference here would not compile.
     */
    public static long cacheMaxAge = 30 * 24 * hourMillis;
    public static final String activityList = "activity_list";
    public static final String actList = "act_list";
    public static final String errorListName = "error_list";
    public static final String clientDataListName = "client_data_list";
    public static final String clientAdvName = "client_adv";

    public static final String sessionIdSaveTimeKey = "hmt_session_id_savetime";

    public static String encodedKey = "383866373032613965663139316234613232653834666665346132346531616464363061333562396632333934633536306666";

    public static final String onlineSettingKey = "hmt_agent_online_setting";
    public static final String firstActivitySendTimeKey = "hmt_first_activity_send_time";
    public static final String advUploadTimeKey = "hmt_adv_upload_time";
    public static final String advUploadGapTimeKey = "hmt_adv_upload_gap_time";

    public static final String activityType = "activity";
    public static final String firstInitTime = "first_init_time";
    public static final String collectedLogPrefix = "Collected:";
    public static final String actNameKey = "act_name";
    public static final String actCountKey = "act_count";
    public static final String uactName = "UACT";
    public static final String accountIdName = "accountID";
    /**
     * The switch states are the strings "1" and "0", so they must be compared with equals and not
     * as numbers.
     */
    public static final String switchOn = "1";
    public static final String switchOff = "0";

    public static final String actionExtra = "HMT_ACTION";

    public static final String allDataSendTimeKey = "hmt_all_data_send_time";
    public static final String sendAllDataSuccessOnceKey = "hmt_send_all_data_success_once";
    public static final String clientDataSendTimeKey = "hmt_client_data_send_time";
    /**
     * These three flags start as true and can be cleared at runtime. The change is visible to
     * every reader in the process.
     */
    public static boolean sendEnabled = true;
    public static boolean collectEnabled = true;
    public static boolean reportEnabled = true;

    /**
     * Null until assigned, so callers must set it before use or check for null.
     */
    public static MessageListener locationHelper;


    /**
     * Key names for stored location and report-policy values. The system and user location keys
     * each come paired with a matching time key.
     */
    public static final String KEY_LOCATION_TYPE_SYSTEM = "location_type_system";
    public static final String KEY_SERVER_REPORT_POLICY = "hmtlocal_report_policy_server";
    public static final String KEY_CLIENT_REPORT_POLICY = "hmtlocal_report_policy_client";
    public static final String KEY_LOCAL_SO_VERSION = "local_so_version";
    public static final String KEY_TEMP_KEY_FROM_SO = "temp_key_from_so";

    public static final String KEY_LOCATION_TYPE_USER = "location_type_user";
    public static final String KEY_LOCATION_TYPE = "location_type";
    public static final String KEY_SYSTEM_LAT_LON = "system_lat_lon";
    public static final String KEY_SYSTEM_LAT_LON_TIME = "system_lat_lon_time";
    public static final String KEY_USER_LAT_LON = "user_lat_lon";
    public static final String KEY_USER_LAT_LON_TIME = "user_lat_lon_time";
    public static final String KEY_LOCATION_STATE = "location_state";
    public static final String KEY_IS_IN_LOCATION = "hmt_is_in_location";

}
