/*
 * Asks the server whether a user has red-dot items for a given layer and stores the answer in the
 * public isRed field. IsHasRed fixes the log type to "MISSIONHALL", while IsHasRedRight takes it
 * as an argument. Both sign receiverId, timestamp, layer and appLogType, and serialize a
 * ReadLayerRed body holding the same values. They then let judgeRedPoint post it synchronously and
 * return isRed. Any empty argument skips the request and returns false.
 */
package com.elnenor.missionhall.utils.gz_Iutil;

import android.text.TextUtils;

import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.model.mission_hall.ReadLayerRed;
import com.elnenor.missionhall.model.mission_hall.RedCount;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class ReadRedCount {
    /**
     * Shared by both entry points; a call that gets no usable reply leaves the previous call's
     * value here.
     */
    public boolean isRed;

    public boolean IsHasRed(String userId, String layer) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(layer)) {
            HashMap<String, String> treeMap = new HashMap<String, String>();
            treeMap.put("receiverId", userId);
            String timestamp = String.valueOf(System.currentTimeMillis());
            treeMap.put(HttpConstant.TIMESTAMP, timestamp);
            // layer and appLogType are signed too, so the values passed to ReadLayerRed below must
            // be these same strings.
            treeMap.put("layer", layer);
            treeMap.put("appLogType", "MISSIONHALL");
            String sign = UrlEncryption.getUrl(treeMap);
            String params = JSON.toJSONString(new ReadLayerRed(userId, layer, sign, timestamp, "MISSIONHALL"));
            Logger.i("isRemindVisible", "isRemindVisible1: " + params);
            //发起请求 判断是个否是有小红点
            judgeRedPoint(params);
        } else {
            isRed = false;
        }
        return isRed;
    }

    public boolean IsHasRedRight(String userId, String layer, String appLogType) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(layer) && !TextUtils.isEmpty(appLogType)) {
            HashMap<String, String> treeMap = new HashMap<String, String>();
            treeMap.put("receiverId", userId);
            String timestamp = String.valueOf(System.currentTimeMillis());
            treeMap.put(HttpConstant.TIMESTAMP, timestamp);
            treeMap.put("layer", layer);
            treeMap.put("appLogType", appLogType);
            String sign = UrlEncryption.getUrl(treeMap);
            String params = JSON.toJSONString(new ReadLayerRed(userId, layer, sign, timestamp, appLogType));
            Logger.i("isRemindVisible", "isRemindVisible2: " + params);
            //发起请求 判断是个否是有小红点
            judgeRedPoint(params);
        } else {
            isRed = false;
        }
        return isRed;
    }

    /**
     * 是否有小红点
     *
     * @param params
     */
    private void judgeRedPoint(String params) {
        try {
            // The body is read as text whatever the HTTP status; any exception from the call, a
            // null body or the parse is caught below.
            String str = OkHttpManager.getInstance().postSyncJson(HttpConstant.MISSION_RED_COUNT, params).body().string();
            if (!TextUtils.isEmpty(str)) {
                Logger.i("sssssss", "sssssss" + str);
                RedCount redCount = JSON.parseObject(str, RedCount.class);
                // Only code 200 with a non-null data list decides the result. Example: two items
                // give true, an empty list gives false. Any other code, or an empty body, leaves
                // isRed unchanged.
                if (redCount.getData() != null && redCount.getCode() == 200) {
                    //有小红点
                    if (redCount.getData().size() > 0) {
                        isRed = true;
                        Logger.i("sssssss", "sssssss   :" + redCount.getData().size() + "有小红点");
                    } else {//无小红点
                        isRed = false;
                        Logger.i("sssssss", "sssssss   :" + redCount.getData().size() + "没有小红点");
                    }
                }
            }

        } catch (Exception e) {
            // Unlike ReadIsHasRed, every failure here clears the flag rather than keeping the old
            // value.
            isRed = false;
            e.printStackTrace();
        }


    }
}
