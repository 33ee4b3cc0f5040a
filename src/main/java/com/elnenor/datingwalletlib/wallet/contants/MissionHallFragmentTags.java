/*
 * Tag strings naming the mission hall's countdown and wallet fragments, fixed as interface
 * constants.
 */
package com.elnenor.datingwalletlib.wallet.contants;

public interface MissionHallFragmentTags {
    /**
     * 任务大厅倒计时的fragment
     */
    String MISSIONHALL_REMAINING_FRAGMENT = "missionhall_remaining_fragment";
    /**
     * 钱包界面的fragment
     */
    String MISSIONHALL_ACCOUNT_FRAGMNET = "missionhall_account_fragmnet";
}
