/*
 * Parses a JSON reply whose top level has code, message and data, then reads result fields from
 * data and passes data to the subclass's handleData. readEnvelope and readRetFields are the two
 * steps a subclass can replace.
 */
package cn.garmevio.pocointerfacelibs;

import android.text.TextUtils;

import org.json.JSONObject;

public abstract class BaseResponse {
    public int code;
    public String message;
    public int retCode;
    public String retMsg;

    /**
     * Gets the raw data value; what it returns becomes the result of parse.
     */
    protected abstract boolean handleData(Object data) throws Throwable;

    public boolean parse(String response) {
        if (TextUtils.isEmpty(response)) return false;
        try {
            Object data = readEnvelope(response);
            readRetFields(data);
            if (!(retCode == 0 && retMsg == null)) {
                return handleData(data);
            }
        } catch (Throwable e) {
            // Missing keys or a data value that is not an object end up here, and parse returns
            // false.
            e.printStackTrace();
        }
        return false;
    }

    protected Object readEnvelope(String response) throws Throwable {
        JSONObject obj = new JSONObject(response);
        this.code = obj.getInt("code");
        this.message = obj.getString("message");
        return obj.get("data");
    }

    protected void readRetFields(Object data) throws Throwable {
        JSONObject jsonObj = (JSONObject) data;
        if (jsonObj.has("ret_code")) {
            retCode = jsonObj.getInt("ret_code");
        }
        if (jsonObj.has("ret_msg")) {
            retMsg = jsonObj.getString("ret_msg");
        }
    }
}
