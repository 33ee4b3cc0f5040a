/*
 * Reports that a user tapped to go to a mission. clickGoTaskRecord requires all six fields to be
 * non-empty and adds a millisecond timestamp. It signs the fields with UrlEncryption.getUrl and
 * wraps the fields, timestamp and signature in a PostClickRecord. It then serializes the record to
 * JSON with fastjson and passes it to TellHasClickTask, which posts it asynchronously to
 * HttpConstant.INFO_CLICK_TASK.
 */
package com.elnenor.missionhall.utils.hz_Iutil;

import android.text.TextUtils;

import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.model.missioninfo.jsonbean.PostClickRecord;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class ClickTaskRecord {

    private static final String TAG = "ClickTaskRecord";

    private void TellHasClickTask(String json) {
        try {
            // The response is only logged on success, and onError has an empty body, so the caller
            // gets no result either way.
            OkHttpManager.getInstance().postAsyncJson(HttpConstant.INFO_CLICK_TASK, json, new OkHttpUICallback.ResultCallback<Object>() {
                @Override
                public void onSuccess(Object response) {
                    Logger.i(TAG, "onSuccess: " + response.toString());
                }

                @Override
                public void onError(Call call, IOException e) {

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void clickGoTaskRecord(String missionId, String missionInstanceId, String appName, String deviceId, String appVersion, String system) {
        if (TextUtils.isEmpty(missionId) || TextUtils.isEmpty(missionInstanceId) || TextUtils.isEmpty(appName) || TextUtils.isEmpty(deviceId) ||
                TextUtils.isEmpty(appVersion) || TextUtils.isEmpty(system)) {
            // Any null or empty argument drops the report and nothing is sent.
            return;
        }
        HashMap<String, String> postMap = new HashMap<>();
        postMap.put("missionId", missionId);
        postMap.put("missionInstanceId", missionInstanceId);
        postMap.put("appName", appName);
        postMap.put("deviceId", deviceId);
        postMap.put("appVersion", appVersion);
        postMap.put("system", system);
        // The same timestamp string goes into both the signed map and the posted body, so both
        // carry one value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        postMap.put(HttpConstant.TIMESTAMP, timestamp);
        // The signature covers the seven map entries sorted by key, not the JSON body itself.
        String url = UrlEncryption.getUrl(postMap);
        PostClickRecord postClickRecord = new PostClickRecord(missionId, missionInstanceId, appName, deviceId, appVersion, system, timestamp, url);
        String json = JSON.toJSONString(postClickRecord);
        Logger.i(TAG, "clickGoTaskRecord" + json);
        TellHasClickTask(json);
    }
}
