/*
 * Tells the server that a mission record's red dot has been read: TellHasReadMRRed takes the
 * record's id and the receiver id, signs them with a timestamp, puts them with the sign into a
 * PostRead serialized by fastjson, and passes the JSON to TellJavaHasRead, which posts it. Both
 * success and failure only log, so no result reaches the caller.
 */
package com.elnenor.missionhall.utils.gz_Iutil;

import android.text.TextUtils;

import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.model.record_mission.PostRead;
import com.elnenor.missionhall.model.record_mission.PostRedBean;
import com.elnenor.missionhall.model.record_mission.RecordData;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 告诉java端已经点击的小红点去掉。
 */

public class TellIsReadMRRed {
    public static final String TAG = "TellIsReadMRRed";

    /**
     * 告诉java
     *
     * @param json 请求json
     */
    private void TellJavaHasRead(String json) {
        try {
            OkHttpManager.getInstance().postAsyncJson(HttpConstant.MISSIONRECORD_RED, json, new OkHttpUICallback.ResultCallback<PostRedBean>() {
                @Override
                public void onSuccess(PostRedBean data) {
                    Logger.i(TAG, "onSuccess: 已经成功点击了小红点");

                }

                @Override
                public void onError(Call call, IOException e) {
                    Logger.i(TAG, "onSuccess: 点击失败");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void TellHasReadMRRed(RecordData.DataBeanX.DataBean dataBean, String receiverId) {
        // A null record or empty receiver id returns without a request.
        if (dataBean == null || TextUtils.isEmpty(receiverId)) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        // The id is turned into a string the same way here and for PostRead, so the signed value
        // equals the value sent.
        hashMap.put("missionInstanceId",String.valueOf(dataBean.getId()));

        hashMap.put("receiverId", receiverId);
        String timestamp = String.valueOf(System.currentTimeMillis());
        hashMap.put(HttpConstant.TIMESTAMP, timestamp);
        String url = UrlEncryption.getUrl(hashMap);
        PostRead postRead = new PostRead(String.valueOf(dataBean.getId()), receiverId, url, timestamp);
        String json = JSON.toJSONString(postRead);

        TellJavaHasRead(json);
        Logger.i(TAG, "TellJavaIsRead222" + json);
    }
}
