/*
 * Asks the server what the mission hall entry should show and passes it to a listener. showTips
 * stores the user id, application context and listener in static fields, signs the request values
 * with a timestamp and posts them as JSON; a reply with code 200 goes to dealBackData, which
 * compares its recommend and award times with the click time stored under key and calls
 * updateData. Because those fields are static, each reply is judged against the latest showTips
 * call.
 */
package com.elnenor.missionhall.utils.gz_Iutil;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.Constant.KeyConstant;
import com.elnenor.missionhall.model.interact_gz.MHEntryData;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.elnenor.missionhall.utils.sp.SharePreferenceUtil;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 任务大厅Fragment显示小红点提示
 */

public class MissionHallEntryTip {
    public static Context mContext;
    public static String userid;//用户id
    public static MissionEntryTipUpdateListener missionEntryTipUpdateListener;
    /**
     * Shared-preferences key for the last click time; StoreTime keeps its own key, so both classes
     * must be set to the same mode for dealBackData to read what StoreTime wrote.
     */
    public static String key = KeyConstant.RECENT_STORE_TIME_NORMAL;

    public static void setKey(boolean isDebugMode) {
        key = isDebugMode ? KeyConstant.RECENT_STORE_TIME_DEBUG : KeyConstant.RECENT_STORE_TIME_NORMAL;
    }
    public static final String TAG = MissionHallEntryTip.class.getSimpleName();


    public static void showTips(Context mContext, String userId, String appLogType, String appLayerName, String appName, String system, String appVersion, MissionEntryTipUpdateListener missionEntryTipUpdateListener) {
        MissionHallEntryTip.missionEntryTipUpdateListener = missionEntryTipUpdateListener;
        userid = userId;
        // Keeps the application context, not the passed one, in the static field; a null context
        // is stored as null.
        MissionHallEntryTip.mContext = mContext == null ? null : mContext.getApplicationContext();
        // userId is not checked: an empty one still sends the request and is handled as a guest in
        // dealBackData. The static fields above are set even when this returns early.
        if (TextUtils.isEmpty(appLogType) || TextUtils.isEmpty(appLayerName) || TextUtils.isEmpty(appName) || TextUtils.isEmpty(system) || TextUtils.isEmpty(appVersion)) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("receiverId", userId);
        hashMap.put("appLogType", appLogType);
        hashMap.put("layer", appLayerName);
        hashMap.put("appName", appName);
        hashMap.put("system", system);
        hashMap.put("appVersion", appVersion);
        String timestamp = String.valueOf(System.currentTimeMillis());
        hashMap.put(HttpConstant.TIMESTAMP, timestamp);
        // The sign covers the same values and timestamp that go into the body, so both must change
        // together.
        String urlSign = UrlEncryption.getUrl(hashMap);
        JSONObject jsonObjectSs = new JSONObject();
        try {
            jsonObjectSs.put("receiverId", userId);
            jsonObjectSs.put("appLogType", appLogType);
            jsonObjectSs.put("layer", appLayerName);
            jsonObjectSs.put("appName", appName);
            jsonObjectSs.put("system", system);
            jsonObjectSs.put("appVersion", appVersion);
            jsonObjectSs.put("timestamp", timestamp);
            jsonObjectSs.put("sign", urlSign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i(TAG, "showTips: "+jsonObjectSs.toString()+"\n"+"url  :"+HttpConstant.MISSSION_RECOMMEND_AWARD_TIP);
        //post网络请求 返回的id 是当期那item上次推荐奖励的时间
        getMissionHallEntryData(jsonObjectSs.toString(), MissionHallEntryTip.missionEntryTipUpdateListener);
    }


    /**
     * 网络请求
     *
     * @param json 请求JSON网络请求 json
     */
    public static void getMissionHallEntryData(String json, MissionEntryTipUpdateListener missionEntryTipUpdateListener) {
        try {
            OkHttpManager.getInstance().postAsyncJson(HttpConstant.MISSSION_RECOMMEND_AWARD_TIP, json, new OkHttpUICallback.ResultCallback<MHEntryData>() {
                @Override
                public void onSuccess(MHEntryData data) {
                    if (data == null) {
                        return;
                    }
                    // Non-success codes and an empty data part are dropped without calling the
                    // listener, as are network errors in onError.
                    if (data != null && data.getCode() == 200 && data.isSuccess() && data.getData() != null) {
                        dealBackData(data.getData(), missionEntryTipUpdateListener);
                        Logger.i(TAG, "onSuccess: "+data.getData().toString());
                    }

                }

                @Override
                public void onError(Call call, IOException e) {
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 回调更新UI
     */
    public interface MissionEntryTipUpdateListener {
        void updateData(String des, String title, boolean hasGift);
    }

    /**
     * 处理后台数据
     *
     * @param missionEntryTipUpdateListener
     */
    public static void dealBackData(MHEntryData.DataBean data, MissionEntryTipUpdateListener missionEntryTipUpdateListener) {
        // With no stored click time the default 0 is used, so any positive recommendTime counts as
        // newer than the last click.
        long timeNow = (long) SharePreferenceUtil.getData(mContext, key, (long) 0);

        Logger.d(TAG, "dealBackData: data = " + data);
        Logger.i(TAG, "dealBackData: " + timeNow);
        // Guest path: the award time is ignored and hasGift is always false; the recommend title
        // shows only when recommendTime is later than the stored click time, e.g. 5000 against a
        // stored 4000.
        if (TextUtils.isEmpty(userid)) {
            if (data.getRecommendTime() == 0) {
                if (missionEntryTipUpdateListener != null) {
                    missionEntryTipUpdateListener.updateData(data.getDes(), "", false);
                }
                //游客模式 带补充
                return;
            }
            if (data.getRecommendTime() > timeNow) {
                if (missionEntryTipUpdateListener != null) {
                    missionEntryTipUpdateListener.updateData(data.getDes(), data.getRecommendTitle(), false);
                }
            } else {
                if (missionEntryTipUpdateListener != null) {
                    missionEntryTipUpdateListener.updateData(data.getDes(), "", false);

                }
            }
            return;
        }
        long recommendTime = data.getRecommendTime();
        long awardTime = data.getAwardTime();
        String des = data.getDes();
        // For non-negative times exactly one branch below calls the listener: both zero gives an
        // empty title, a later or equal positive award time gives the award title with hasGift
        // true, and a later recommend time gives the recommend title only if it is after the
        // stored click. Example: recommend 5000, award 3000, stored 4000 gives the recommend
        // title; stored 6000 gives an empty title.
        if (recommendTime == 0 && awardTime == 0) {
            //不是表示新手之前显示的小绿点
            if (missionEntryTipUpdateListener != null) {
                missionEntryTipUpdateListener.updateData(des, "", false);
            }

        }
        if (awardTime > recommendTime) {
            if (missionEntryTipUpdateListener != null) {
                missionEntryTipUpdateListener.updateData(des, data.getAwardTitle(), true);
            }
        }

        // 推荐时间等于领奖时间 并且大于0
        if (awardTime == recommendTime && recommendTime > 0) {
            if (missionEntryTipUpdateListener != null) {
                missionEntryTipUpdateListener.updateData(des, data.getAwardTitle(), true);
            }
        }
        if (recommendTime > awardTime) {
            // 推荐时间晚于上次点击的时间才显示推荐标题
            if (recommendTime > timeNow) {
                if (missionEntryTipUpdateListener != null) {
                    missionEntryTipUpdateListener.updateData(des, data.getRecommendTitle(), false);
                }
            } else {
                if (missionEntryTipUpdateListener != null) {
                    missionEntryTipUpdateListener.updateData(des, "", false);

                }
            }
        }
    }

}
