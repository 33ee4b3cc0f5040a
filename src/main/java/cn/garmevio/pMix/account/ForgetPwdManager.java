/*
 * Sends a password-reset request built from the dialing code, phone number, SMS code and new
 * password, and reports the outcome to the single callback stored on the singleton. The callback
 * is read only when the response arrives, so it must be set before resetPassword is called.
 * Clearing or replacing it in the meantime drops or redirects the result.
 */
package cn.garmevio.pMix.account;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.frame.util.LogUtils;
import com.alibaba.fastjson.JSONObject;

/**
 * 忘记密码管理类
 */
public class ForgetPwdManager {

    private static ForgetPwdManager instance;

    private ForgetPwdManager() {
    }

    // 单例模式获取实例
    public static ForgetPwdManager getInstance() {
        if (instance == null) {
            synchronized (ForgetPwdManager.class) {
                if (instance == null) {
                    instance = new ForgetPwdManager();
                }
            }
        }
        return instance;
    }

    // 重置密码
    public void resetPassword(String country, String number, String password, String smsCode) {
        // The plus sign is stripped from the country code, e.g. "+852" becomes "852".
        String param = RequestParam.resetPwdParam(country.replace("+", ""), number, smsCode, password);
        // The response body is only logged, so onSuccess carries no data.
        HttpRequest.getInstance().postRequest(LoginConstant.FORGET_PWD_URL, param, new CallbackListener() {
            @Override
            public void failure(int i, String s, String s1) {
                // A failure code of -2 replaces the server message with a fixed network-error
                // text. Any other code passes s through unchanged, and s1 is not used.
                if (i == -2) {
                    s = "网路错误";
                }
                // 如果接口调用失败，回调给调用者
                if (callback != null) {
                    callback.onFailure(s);
                }
            }

            @Override
            public void success(JSONObject jsonObject, String s) {
                LogUtils.debug("ForgetTask", "success: jsonObject = " + jsonObject);

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, null);


    }

    // 重置密码回调
    private ForgetPwdCallback callback;

    // 设置重置密码回调
    public void setCallback(ForgetPwdCallback callback) {
        this.callback = callback;
    }

    // 清除重置密码回调
    public void clearCallback() {
        this.callback = null;
    }

    // 重置密码回调接口
    public interface ForgetPwdCallback {
        void onSuccess();
        void onFailure(String message);
    }
}
