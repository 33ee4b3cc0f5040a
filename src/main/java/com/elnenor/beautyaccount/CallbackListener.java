package com.elnenor.beautyaccount;

import com.alibaba.fastjson.JSONObject;

/** Result of an account request from HttpRequest: the reply's data on code 200, else its code and message. */
public interface CallbackListener {
    void success(JSONObject jsonObject, String sourceTag);

    void failure(int errorCode, String message, String sourceTag);
}
