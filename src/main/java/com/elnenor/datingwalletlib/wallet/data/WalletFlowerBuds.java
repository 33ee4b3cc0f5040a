/*
 * Builds a signed JSON request for a flower-buds count from user id, check id, nickname and an
 * optional phone, then passes it to getCount. The sign comes from UrlEncryption over a map holding
 * exactly the fields that go into the JSON, with the same timestamp.
 */
package com.elnenor.datingwalletlib.wallet.data;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletFlowerBuds {
    public interface OnRandomFlowerBudsCount {
    }

    public void getFlowerBudsCount(String userId, String checkId, String phone, String nickName) {
        // Phone is optional, but an empty user id, check id or nickname returns without building
        // anything.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(checkId) || TextUtils.isEmpty(nickName)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // One timestamp string is used in both the map and the JSON, so the signed value matches
        // the value sent.
        String timestamp = String.valueOf(System.currentTimeMillis());
        map.put("timestamp", timestamp);
        map.put("userId", userId);
        map.put("checkId", checkId);
        map.put("nickName", nickName);
        if (!TextUtils.isEmpty(phone)) {
            map.put("phone", phone);
        }
        // The map has no sign entry, so the signature covers only the data fields.
        String sign = UrlEncryption.getWalletAndCouponSign(map);
        JSONObject object = new JSONObject();
        try {
            object.put("timestamp", timestamp);
            object.put("userId", userId);
            object.put("checkId", checkId);
            object.put("nickName", nickName);
            if (!TextUtils.isEmpty(phone)) {
                object.put("phone", phone);
            }
            object.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getCount(object.toString());
    }

    private void getCount(String json) {
    }
}
