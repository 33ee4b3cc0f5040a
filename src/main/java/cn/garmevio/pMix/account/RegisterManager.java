/*
 * Registers a phone number with a password and SMS code. On success it builds a User from the
 * nested access data, saves it and passes it to the stored callback. It then shows a points toast
 * if the response includes a registration bonus. Note the parameter order: register takes the
 * password before the number, while RequestParam.registerParam takes the number before the
 * password.
 */
package cn.garmevio.pMix.account;

import cn.garmevio.pMix.userdb.UserTable;
import cn.garmevio.pMix.integration.IntegrationNetManager;
import cn.garmevio.pMix.user.bean.User;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.frame.util.LogUtils;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * 注册管理
 */
public class RegisterManager {

    private static RegisterManager instance;

    private RegisterManager() {
    }

    // 单例模式获取实例
    public static RegisterManager getInstance() {
        if (instance == null) {
            synchronized (RegisterManager.class) {
                if (instance == null) {
                    instance = new RegisterManager();
                }
            }
        }
        return instance;
    }

    public void register(String country, String password, String number, String smsCode) {
        // The plus sign is stripped, so "+86" is sent as "86".
        String code = country.replace("+", "");

        LogUtils.debug("RegisterTask", "register: areaCode = " + code + " phoneNumber = " + number);
        String registerParam = RequestParam.registerParam(code, number, password, smsCode);

        HttpRequest.getInstance().postRequest(LoginConstant.REGISTER_URL, registerParam, new CallbackListener() {
            @Override
            public void failure(int i, String s, String s1) {
                LogUtils.debug("RegisterTask", "failure: i = " + i + " s = " + s + " s1 = " + s1);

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
                LogUtils.debug("RegisterTask", "success");

                // parseUser, and so saving the user, runs only if a callback is set.
                // grantRegisterCredit runs either way, after the callback has returned.
                if (callback != null) {
                    callback.onSuccess(parseUser(jsonObject));
                }

                grantRegisterCredit(jsonObject);
            }
        }, null);
    }

    // 赠送积分
    private void grantRegisterCredit(JSONObject jsonObject) {
        // If the addCreditConditionEO object is missing, the method ends without a toast.
        JSONObject object = jsonObject.getJSONObject("addCreditConditionEO");
        if (object == null) {
            return;
        }
        try {
            // fastjson's getIntValue yields 0 for a missing key, so an absent firstRegisterAddNum
            // also shows nothing. A value of 5 shows "积分+5".
            int num = object.getIntValue("firstRegisterAddNum");
            if (num != 0) {
                IntegrationNetManager.getInstance().showToast("积分+" + num);
            }
        } catch (JSONException e) {
            LogUtils.error("UserAddTask", "addUser: e = " + e);
        }
    }

    public User parseUser(JSONObject jsonObject) {

        // Unlike the login response, the token fields here are read from the nested accessInfo
        // object. A JSONException while reading is logged and yields null.
        JSONObject object = jsonObject.getJSONObject("accessInfo");

        try {
            User user = new User();
            user.setUserId(object.getLong("userId"));
            user.setAccessToken(object.getString("accessToken"));
            user.setExpireTime(object.getLong("expireTime"));
            user.setRefreshToken(object.getString("refreshToken"));
            user.setAppId(object.getIntValue("appId"));
            user.setAddTime(object.getLong("addTime"));
            // 保存用户信息
            UserTable.getInstance().saveUser(user);
            return user;
        } catch (JSONException e) {
            LogUtils.error("UserAddTask", "addUser: e = " + e);
            return null;
        }
    }

    // 注册回调
    private RegisterCallback callback;

    // 设置注册回调
    public void setCallback(RegisterCallback callback) {
        this.callback = callback;
    }

    // 清除注册回调
    public void clearCallback() {
        this.callback = null;
    }

    // 注册回调接口
    public interface RegisterCallback {
        void onSuccess(User user);
        void onFailure(String message);
    }
}
