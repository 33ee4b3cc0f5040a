/*
 * Asks the server whether a user has a red-dot marker and keeps the answer in a public field.
 * IsHasRed signs the user id with the current timestamp and builds a JSON body with both.
 * judgeRedPoint posts that body through OkHttpManager's synchronous call and updates isRed, and
 * IsHasRed then returns the field.
 */
package com.elnenor.missionhall.utils.gz_Iutil;

import android.text.TextUtils;

import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.model.mission_hall.CnachholbarMission;
import com.elnenor.missionhall.model.mission_hall.Task;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.UrlEncryption;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

import okhttp3.Response;

public class ReadIsHasRed {
    /**
     * Starts false and is forced to false only for an empty user id; otherwise it keeps the last
     * value any call set.
     */
    public boolean isRed;

    public boolean IsHasRed(String mUserId) {
        if (!TextUtils.isEmpty(mUserId)) {
            HashMap<String, String> treeMap = new HashMap<String, String>();
            treeMap.put("receiverId", mUserId);
            String timestamp = String.valueOf(System.currentTimeMillis());
            treeMap.put(HttpConstant.TIMESTAMP, timestamp);
            // The same timestamp string goes into both the signed map and the request body, so the
            // two carry one time.
            String sign = UrlEncryption.getUrl(treeMap);
            String params = JSON.toJSONString(new Task.IsRemainAward(mUserId, sign, timestamp));
            //发起请求 判断是个否是有小红点
            judgeRedPoint(params);

        } else {
            isRed = false;
        }
        return isRed;
    }

    /**
     * 判空之后  发起请求判断是否是有小红点
     *
     * @param params
     */

    private void judgeRedPoint(String params) {
        // try-with-resources closes the Response even when reading or parsing the body throws.
        try (Response response = OkHttpManager.getInstance().postSyncJson(HttpConstant.MISSION_RED, params)) {
            CnachholbarMission object = response.isSuccessful() ? JSON.parseObject(response.body().string(), CnachholbarMission.class) : null;
            // A null response, like a failed request, leaves the previous isRed unchanged.
            if (object != null) {
                // Inverted meaning: a data flag of false sets the red dot, true clears it.
                if (!object.isData()) {
                    //有小红点
                    isRed = true;
                } else {
                    //无小红点
                    isRed = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
