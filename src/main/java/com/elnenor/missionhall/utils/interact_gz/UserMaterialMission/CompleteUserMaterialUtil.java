/*
 * Checks one user's profile mission: it builds a signed request from the user id, the mission
 * instance id and a timestamp, posts it as JSON to the material endpoint through OkHttpManager,
 * and turns each outcome into one call on IUserMateriaCompleted. The constructor sets both ids
 * once, and every later call uses them. An empty id, a transport error, an IOException thrown by
 * the post itself and a reply without both flags all become onFailedCompleted. Only a parsed reply
 * whose isSuccess and isData are both true becomes onSuccessCompleted.
 */
package com.elnenor.missionhall.utils.interact_gz.UserMaterialMission;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.model.missioninfo.jsonbean.TellClickAdvertise;
import com.elnenor.missionhall.model.missioninfo.responsebean.BindMobileBean;
import com.elnenor.missionhall.utils.http.OkHttpManager;
import com.elnenor.missionhall.utils.http.OkHttpUICallback;
import com.elnenor.missionhall.utils.http.UrlEncryption;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * The profile (MATERIAL) mission: asks the server (whetherRewardTimely) whether the user's
 * profile is complete and the instance rewarded.
 */
public class CompleteUserMaterialUtil {
    private final String userId;
    private final String missionInstanceId;

    public interface IUserMateriaCompleted {
        void onSuccessCompleted();

        void onFailedCompleted();
    }

    public CompleteUserMaterialUtil(String userId, String missionInstanceId) {
        this.userId = userId;
        this.missionInstanceId = missionInstanceId;
    }

    public void getUserInfoCompleted(final IUserMateriaCompleted callback) {
        // Empty ids fail at once, with no network call, so the callback can run before this method
        // returns.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(missionInstanceId)) {
            callback.onFailedCompleted();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("receiverId", userId);
        map.put("missionInstanceId", missionInstanceId);
        // One timestamp string goes into the map that is signed and also into the body, so both
        // carry the same value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        map.put(HttpConstant.TIMESTAMP, timestamp);
        // The body holds the two ids, the result of UrlEncryption.getUrl over the three-entry map,
        // and the timestamp.
        String json = JSON.toJSONString(new TellClickAdvertise(userId, missionInstanceId, UrlEncryption.getUrl(map), timestamp));
        try {
            OkHttpManager.getInstance().postAsyncJson(HttpConstant.INFO_TYPE_MISSION_MATERIAL, json, new OkHttpUICallback.ResultCallback<BindMobileBean>() {
                @Override
                public void onSuccess(BindMobileBean response) {
                    // A null reply counts as not completed, and so does either flag being false.
                    if (response != null && response.isSuccess() && response.isData()) callback.onSuccessCompleted();
                    else callback.onFailedCompleted();
                }

                @Override
                public void onError(Call call, IOException e) {
                    // A transport failure reports failure as well, so the caller only ever sees
                    // the two callback methods and never an exception.
                    callback.onFailedCompleted();
                }
            });
        } catch (IOException e) {
            callback.onFailedCompleted();
        }
    }
}
