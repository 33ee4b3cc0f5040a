/*
 * Sends a phone-number check request and reports its outcome to one registered listener.
 * requestCheck builds a JSON body from area code, phone and type, and wraps it into a single "req"
 * form field. It hands that field to UserApiClient; the response string goes through onResponse
 * into parseResult, while an error goes to handleError. parseResult calls onSuccess only when the
 * outer code is 200 and the inner ret_code is 0, and every other outcome, malformed JSON included,
 * becomes onFailure with a message. The listener is one field on the shared instance, so a later
 * setOnCheckNetListener replaces an earlier one, and after clearListener pending replies reach
 * nobody.
 */
package cn.garmevio.pMix.user.task;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.user.net.UserApiClient;

import com.elnenor.frame.util.LogUtil;
import frame.util.JsonRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckTask {
    public @interface CheckType {
    }

    private static CheckTask instance;

    private CheckTask() {
    }

    /**
     * Creates the single instance lazily on the first call; the second null check inside the lock
     * keeps two threads that both passed the outer check from each building one.
     */
    public static CheckTask getInstance() {
        if (instance == null) {
            synchronized (CheckTask.class) {
                if (instance == null) {
                    instance = new CheckTask();
                }
            }
        }
        return instance;
    }

    /**
     * 发起检查请求
     *
     * @param areaCode    区号
     * @param phoneNumber 手机号
     * @param checkType   检查类型
     */
    public void requestCheck(String areaCode, String phoneNumber, @CheckType String checkType) {
        LogUtil.d("CheckTask", "check: areaCode = " + areaCode + " phoneNumber = " + phoneNumber + " checkType = " + checkType);
        JSONObject dataJson = new JSONObject();
        // A JSONException here is only printed, so the request still goes out with whatever fields
        // were put before the failure.
        try {
            dataJson.put("zone_num", areaCode);
            dataJson.put("phone", phoneNumber);
            dataJson.put("type", checkType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON body is wrapped by JsonRequestBuilder and sent as the single "req" form field.
        String requestParams = JsonRequestBuilder.buildRequestJson(false, CoreApplication.versionName, dataJson, CoreApplication.getInstance());
        LogUtil.d("CheckTask", "check: requestParams = " + requestParams);
        Map<String, String> params = new HashMap<>();
        params.put("req", requestParams);

        // The last call in this chain routes the response string to onResponse and any error to
        // handleError.
        UserApiClient.getInstance().check(params)
                .b(rx.d.a_2.a())
                .a(rx.android.b.a_2.a())
                .a(this::onResponse, this::handleError);
    }

    final void onResponse(String netResult) {
        parseResult(netResult);
    }

    private void handleError(Throwable throwable) {
        LogUtil.e("CheckTask", "check: e = " + throwable);
        if (listener != null) {
            listener.onFailure("服务器出错");
        }
    }


    private void parseResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            LogUtil.d("CheckTask", "check: json = " + jsonObject.toString());
            // A missing code or data field, or a data value that is not an object, throws
            // JSONException and ends in the catch below as a server-error failure.
            int code = jsonObject.getInt("code");
            if (code == 200) {
                JSONObject retData = jsonObject.getJSONObject("data");
                int retCode = retData.getInt("ret_code");
                // A non-zero ret_code passes the server's ret_msg on as the failure text; for
                // example, ret_code 1 with ret_msg "x" yields onFailure("x").
                if (retCode != 0) {
                    String retMsg = retData.getString("ret_msg");
                    LogUtil.d("CheckTask", "parseNetInfo: retMsg = " + retMsg);
                    if (listener != null) {
                        listener.onFailure(retMsg);
                    }
                } else {
                    // ret_data is read and logged but not handed to the listener; if it is
                    // missing, the throw turns this success into a failure.
                    JSONObject retContent = retData.getJSONObject("ret_data");
                    LogUtil.d("CheckTask", "parseNetInfo: retData = " + retContent);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            } else {
                if (listener != null) {
                    listener.onFailure("网络请求异常");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure("服务器出错");
            }
        }
    }

    private CheckNetListener listener;

    public void setOnCheckNetListener(CheckNetListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public interface CheckNetListener {
        void onSuccess();

        void onFailure(String msg);
    }
}
