/*
 * Tag strings naming the wallet and mission activities, one per screen. As interface fields they
 * are implicitly public static final, so, unlike the IWalletStatistics fields, they cannot be
 * reassigned.
 */
package com.elnenor.datingwalletlib.wallet.contants;

public interface MissionHallActivityTags {
    /**
     * 任务大厅中activity tag
     */
    String MISSION_ACTIVITY_TAG = "mission_activity_tag";
    /**
     * 任务大厅的activity
     */
    String MISSION_HALL_ACTIVITY = "mission_hall_activity";
    /**
     * 任务页面
     */
    String MISSION_INFO_ACTIVITY = "mission_info_activity";
    /**
     * 钱包账户页面
     */
    String MISSION_WALLET_ACTIVITY = "mission_wallet_activity";
    /**
     * 钱包记录页面
     */
    String MISSION_RECORD_ACTIVITY = "mission_record_activity";
    /**
     * 花朵收益页面
     */
    String FLOWER_BUD_EARNING_ACTIVITY = "flower_buds_earnings_activity";

}
