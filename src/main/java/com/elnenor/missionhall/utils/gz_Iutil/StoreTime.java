/*
 * Saves a click time in shared preferences under key, which setKey switches between the debug and
 * normal constants. MissionHallEntryTip.dealBackData reads the same constants, so a saved time
 * hides recommend titles whose time is not later than it, provided both classes were set to the
 * same mode.
 */
package com.elnenor.missionhall.utils.gz_Iutil;

import android.content.Context;

import com.elnenor.missionhall.Constant.KeyConstant;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.sp.SharePreferenceUtil;

/**
 * 点击  ‘红包’记录点击的时间
 * 点击的红包图标的时间戳，保存
 */

public class StoreTime {
    public static String key = KeyConstant.RECENT_STORE_TIME_NORMAL;
    public static void setKey(boolean isDebugMode) {
        key = isDebugMode ? KeyConstant.RECENT_STORE_TIME_DEBUG : KeyConstant.RECENT_STORE_TIME_NORMAL;
        Logger.i(TAG, "setKey: "+key);
    }

    public static final String TAG = "StoreTime";

    /**
     * 存储点击的时间戳
     *
     * @param clickTime 点击的时间
     */
    public static void setClickTime(long clickTime, Context context) {
        Logger.i(TAG, "setKey2: "+key);

        SharePreferenceUtil.saveData(context, key, clickTime);
        Logger.i(TAG, "setClickTime1: " + clickTime+"      环境:   "+key);
    }

}
