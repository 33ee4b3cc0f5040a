/*
 * Declares string constants for the mission module: four tag values that identify its activities,
 * plus two more keys, one for a value a new Intent carries when the hall runs as a Fragment.
 * Interface fields are implicitly public static final.
 */
package com.elnenor.missionhall.Constant.intetact_gz;

/**
 * 此接口用来声明任务模块的 activity相关的类名
 */
public interface MissionHallActivityTags {

    // MissionHallActivity
    String MISSION_HALL_ACTIVITY = "mission_hall_activity";

    // MissionRecordActivity
    String MISSION_RECORD_ACTIVITY = "mission_record_activity";

    // MissionWalletActivity --- 任务---钱包
    String MISSION_WALLET_ACTIVITY = "mission_wallet_activity";

    // MissionInfoActivity -- 任务详情
    String MISSION_INFO_ACTIVITY = "mission_info_activity";


    /**
     * 当MissionHallActivity作为Fragment 在不同是的 新的Intent 要携带的值
     */
    String MH_EXTERNAL_OPEN_INFO = "mh_external_open_info";
    String MISSION_ACTIVITY_TAG = "mission_activity_tag";
}
