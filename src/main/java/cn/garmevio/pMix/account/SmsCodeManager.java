/*
 * Asks the server to send an SMS verification code to a phone number for a given purpose type,
 * then reports success or an error message to the single callback held by the singleton. As with
 * the other account managers, the callback is read at response time. It must therefore be set
 * before sendSmsCode and cleared when its owner goes away.
 */
package cn.garmevio.pMix.account;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.frame.util.LogUtils;
import com.alibaba.fastjson.JSONObject;

public class SmsCodeManager {

    private static SmsCodeManager instance;

    private SmsCodeManager() {
    }

    // 单例模式获取实例
    public static SmsCodeManager getInstance() {
        if (instance == null) {
            synchronized (SmsCodeManager.class) {
                if (instance == null) {
                    instance = new SmsCodeManager();
                }
            }
        }
        return instance;
    }

    // 发送短信验证码
    public void sendSmsCode(String country, String number, String type) {
        // Only the plus sign of the dialing code is removed. The type string is passed to
        // RequestParam.sendSmsParam unchanged.
        String param = RequestParam.sendSmsParam(country.replace("+", ""), number, type);
        HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE, param, new CallbackListener() {
            @Override
            public void failure(int i, String s, String s1) {
                // Code -2 replaces the message with a fixed network-error text. Other codes
                // forward s unchanged.
                if (i == -2) {
                    s = "网络异常";
                }
                // 如果接口调用失败，回调给调用者
                if (callback != null) {
                    callback.onFailure(s);
                }
            }

            @Override
            public void success(JSONObject jsonObject, String s) {
                // The response is only logged, so onSuccess carries no data.
                LogUtils.debug("CheckTask", "success: jsonObject = " + jsonObject);

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, null);
    }

    // 短信验证码回调
    private SmsCallback callback;

    // 设置短信验证码回调
    public void setCallback(SmsCallback callback) {
        this.callback = callback;
    }

    // 清除短信验证码回调
    public void clearCallback() {
        this.callback = null;
    }

    // 短信验证码回调接口
    public interface SmsCallback {
        void onSuccess();
        void onFailure(String message);
    }
}
