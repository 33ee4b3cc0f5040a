/*
 * Tells the server that an advertising mission was opened so its red dot can be cleared:
 * doingAdMission signs the receiver and mission instance ids with a timestamp, serializes them
 * with the sign into a TellClickAdvertise using fastjson, and hands the string to
 * tellHasClickAdMission, which posts it. The reply is read as a plain Object and only logged;
 * request failures and IOException end without telling the caller.
 */
package com.elnenor.missionhall.utils.gz_Iutil;

import android.text.TextUtils;

import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.model.missioninfo.jsonbean.TellClickAdvertise;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 点击了那条广告引擎，告诉后台去掉小红点
 */

public class TellIsReadAdMission {


    /**
     * 网络请求 通知后台广告引擎点击之后的小红点去掉
     *
     * @param json
     */
    private void tellHasClickAdMission(String json) {
        try {
            // Only doingAdMission calls this private method, so its json already carries the sign.
            OkHttpManager.getInstance().postAsyncJson(HttpConstant.MISSION_INFO_ADVERTISE, json, new OkHttpUICallback.ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    Logger.i("onSuccess", "onSuccess   告诉了后台" + data.toString());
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
     * Returns without a request if either value is empty. The signed map and the body carry the
     * same values and timestamp.
     */
    public void doingAdMission(String receiverId,String missionInstanceId) {
        if (TextUtils.isEmpty(receiverId)||TextUtils.isEmpty(missionInstanceId)){
            return;
           }

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("receiverId", receiverId);
        hashMap.put("missionInstanceId", missionInstanceId);
        String currentTime = String.valueOf(System.currentTimeMillis());
        hashMap.put(HttpConstant.TIMESTAMP,currentTime );
        String urlSign = UrlEncryption.getUrl(hashMap);
        TellClickAdvertise tellClickAdvertise = new TellClickAdvertise(receiverId, missionInstanceId, urlSign, currentTime);
        String mission = JSON.toJSONString(tellClickAdvertise);
        Logger.i("doingAdMission","doingAdMission: "+mission);
        tellHasClickAdMission(mission);
    }


}
