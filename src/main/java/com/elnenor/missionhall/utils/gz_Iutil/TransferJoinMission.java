/*
 * Posts a signed request for a user id to the mission-info endpoint without waiting for the
 * result. The id and current timestamp are signed first. Only a non-empty id is then converted to
 * an int and sent in a TransferToJoinMissionBean along with the signature and timestamp. Both
 * callbacks only log, so the caller learns nothing of the outcome.
 */
package com.elnenor.missionhall.utils.gz_Iutil;

import android.text.TextUtils;

import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.model.missioninfo.jsonbean.TransferToJoinMissionBean;
import com.elnenor.missionhall.model.missioninfo.responsebean.TransferToJoinMission;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

@Deprecated
public class TransferJoinMission {
    //将自发任务转加入的任务
    public void transferToJoinMission(String receiverId) {
        HashMap<String, String> treeMap = new HashMap<>();
        treeMap.put("userId", receiverId);
        String timestamp = String.valueOf(System.currentTimeMillis());
        treeMap.put(HttpConstant.TIMESTAMP, timestamp);
        // The signature is computed even for an empty id, but it is used only in the branch below.
        // The map keys the id as userId, while the body carries it as an int.
        String sign = UrlEncryption.getUrl(treeMap);
        if (!TextUtils.isEmpty(receiverId)) {
            // Throws NumberFormatException for ids that are not integers or exceed the int range,
            // e.g. "12a" or "3000000000". That is not an IOException, so it reaches the caller.
            int userId = Integer.valueOf(receiverId);
            TransferToJoinMissionBean missionBean = new TransferToJoinMissionBean(userId, sign);
            missionBean.setTimestamp(timestamp);

            String jsonString = JSON.toJSONString(missionBean);
            String baseurl = HttpConstant.MISSION_INFO_APPEND_CHEAT_TO_INSTANCE;
            Logger.i("transferToJoinMission", "transferToJoinMission: jsonString = " + jsonString + " ; baseurl = " + baseurl);
            // This catch covers only an IOException thrown while starting the request; later
            // failures come to onError.
            try {
                OkHttpManager.getInstance().postAsyncJson(baseurl, jsonString, new OkHttpUICallback.ResultCallback<TransferToJoinMission>() {
                    @Override
                    public void onSuccess(TransferToJoinMission object) {
                        Logger.i("transferToJoinMission", "transferToJoinMission   onSuccess:  succuss");

                    }

                    @Override
                    public void onError(Call call, IOException e) {
                        Logger.i("transferToJoinMission", "transferToJoinMission   onError:  fail");
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
