/*
 * Tells the server that the mission hall red dot was clicked: hasRedRight checks its four values,
 * signs them with a timestamp, wraps them with the sign in a ReadLayerRed serialized by fastjson,
 * and judgeRed posts that JSON. A success only writes a log line and errors are ignored, so
 * nothing tells the caller whether the server received it.
 */
package com.elnenor.missionhall.utils.gz_Iutil;

import android.text.TextUtils;

import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.model.mission_hall.ReadLayerRed;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 通知后台小红点已被点击
 */

public class TellHasClick {

    public void hasRedRight(String userId, String layer, String appLogType, String appName) {
        // Any empty value stops here without a request or callback.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(layer) || TextUtils.isEmpty(appName) || TextUtils.isEmpty(appLogType)) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("receiverId", userId);
        String timestamp = String.valueOf(System.currentTimeMillis());
        hashMap.put(HttpConstant.TIMESTAMP, timestamp);
        hashMap.put("layer", layer);
        hashMap.put("appLogType", appLogType);
        hashMap.put("appName", appName);
        String url = UrlEncryption.getUrl(hashMap);
        // The body reuses the timestamp string that was signed, so the sign matches the body's
        // values.
        ReadLayerRed readLayerRed = new ReadLayerRed(userId, layer, url, timestamp, appLogType, appName);
        String json = JSON.toJSONString(readLayerRed);
        Logger.i("isRemindVisable", "isRemindVisable: " + json);
        judgeRed(json);
    }

    /**
     * 发送点击按钮之后需要消失的请求
     *
     * @param json 请求json串
     */
    public void judgeRed(String json) {
        try {
            OkHttpManager.getInstance().postAsyncJson(HttpConstant.MISSIONHALL_READ, json, new OkHttpUICallback.ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    Logger.i("isRemindVisable", "点击了按钮，告诉后台已经点击了小红点");
                }

                @Override
                public void onError(Call call, IOException e) {

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


}
