/*
 * Reports a user action event to the server as signed JSON without waiting for the answer. Both
 * public builders fill a map with the server's field keys, add os "android" and the current
 * timestamp, and sign the map. They then copy the same values into a UserActionBean and pass its
 * JSON to UpLoadJson for an asynchronous post. setPostParams also sends mission ids, share type
 * and ad name, while setPostParamsT sends the shorter set.
 */
package com.elnenor.missionhall.utils.gz_Iutil;

import android.util.Log;

import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.model.interact_gz.UserActionBean;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class UserActionUpLoad {

    /**
     * Map keys differ from parameter names: componentsMonitorType goes out as mission_type,
     * shareId as material_id and showId as share_platform. Null arguments stay as null values,
     * since HashMap accepts them.
     */
    public void setPostParams(String logType, String time, String timesOnline, String monitorType,
                              String appName, String missionInstanceId, String missionId, String componentsMonitorType,
                              String shareId, String showId, String shareType, String _tj_bid, String uid, String adname) {
        HashMap<String, String> treeMap = new HashMap<String, String>();
        treeMap.put("log_type", logType);
        treeMap.put("time", time);
        treeMap.put("times_online", timesOnline);
        treeMap.put("monitor_type", monitorType);
        treeMap.put("app_name", appName);
        treeMap.put("mission_instance_id", missionInstanceId);
        treeMap.put("mission_id", missionId);
        treeMap.put("mission_type", componentsMonitorType);
        treeMap.put("material_id", shareId);
        treeMap.put("share_platform", showId);
        treeMap.put("share_type", shareType);
        treeMap.put("_tj_bid", _tj_bid);
        treeMap.put("uid", uid);
        treeMap.put("ad_name",adname);
        treeMap.put("os", "android");
        String timestamp = String.valueOf(System.currentTimeMillis());
        treeMap.put(HttpConstant.TIMESTAMP, timestamp);
        String sign = UrlEncryption.getUrl(treeMap);
        // Constructor order differs from the map's order. Each argument must still be the same
        // value signed under its key, or the signature and the sent body would describe different
        // data.
        UserActionBean actionBean = new UserActionBean(logType, time, timesOnline, monitorType,
                appName, shareId, showId, _tj_bid, uid, "android", timestamp, sign, missionInstanceId, missionId, componentsMonitorType, shareType,adname);
        String upLoadJsonString = JSON.toJSONString(actionBean);

        UpLoadJson(upLoadJsonString);
    }

    public void setPostParamsT(String logType, String time, String timesOnline, String monitorType,
                               String appName, String shareId, String showId, String _tj_bid, String uid) {
        HashMap<String, String> treeMap = new HashMap<String, String>();
        treeMap.put("log_type", logType);
        treeMap.put("time", time);
        treeMap.put("times_online", timesOnline);
        treeMap.put("monitor_type", monitorType);
        treeMap.put("app_name", appName);
        treeMap.put("material_id", shareId);
        treeMap.put("share_platform", showId);
        treeMap.put("_tj_bid", _tj_bid);
        treeMap.put("uid", uid);
        treeMap.put("os", "android");
        String timestamp = String.valueOf(System.currentTimeMillis());
        treeMap.put(HttpConstant.TIMESTAMP, timestamp);
        String sign = UrlEncryption.getUrl(treeMap);
        // Shorter constructor: the mission, share type and ad fields are neither signed nor set by
        // this call.
        UserActionBean actionBean = new UserActionBean(logType, time, timesOnline, monitorType,
                appName, shareId, showId, _tj_bid, uid, "android", timestamp, sign);
        String upLoadJsonString = JSON.toJSONString(actionBean);
        Log.i("upload",upLoadJsonString);

        UpLoadJson(upLoadJsonString);
    }
    //得到json字符串之后就开始请求
    private void UpLoadJson(String upLoadJsonString) {
        try {
            // Typed as Object, so the reply is not mapped to a bean; on success it is only logged
            // through toString.
            OkHttpManager.getInstance().postAsyncJson(HttpConstant.UPLOAD_USER_ACTION, upLoadJsonString, new OkHttpUICallback.ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    Log.i("UpLoadJson", "UpLoadJson   :" + result.toString());

                }

                // Errors are ignored, so a failed upload is dropped with no log or retry.
                @Override
                public void onError(Call call, IOException e) {

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
