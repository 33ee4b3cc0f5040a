/*
 * Parses a raw JSON response envelope into code, message, data, clientCode and ver. The data value
 * is kept as raw JSON text so it can be parsed separately into a typed model.
 */
package cn.garmevio.materialcenter.api.entity.base;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应的返回值，最原始的Wrapper
 */

public class RespInfoWrapper {


    /**
     * code : 1
     * message : 获取成功
     * data : {"list":[...]}
     * clientCode : 1
     * ver
     */

    private int code;
    private String message;
    private String data;
    private int clientCode;
    private String ver;

    /**
     * Returns null for null or empty input, and also for text that is not a JSON object, because
     * the wrapper is created only after the JSONObject parses. A key that is missing keeps its
     * default, 0 or null. If a present value fails to convert, the exception is printed and the
     * partly filled wrapper is still returned.
     */
    public static RespInfoWrapper convert(String jsonString) {

        RespInfoWrapper wrapper = null;
        if(!TextUtils.isEmpty(jsonString)){

            try {
                JSONObject jobj = new JSONObject(jsonString);

                wrapper = new RespInfoWrapper();

                if(jobj.has("code")){
                    wrapper.code = jobj.getInt("code");
                }

                if(jobj.has("message")){
                    wrapper.message =  jobj.getString("message");
                }

                if(jobj.has("data")){
                    // getString turns a nested object into its JSON text, so {"data":{"list":[]}}
                    // stores the string {"list":[]}.
                    wrapper.data =  jobj.getString("data");
                }

                if(jobj.has("clientCode")) {
                    wrapper.clientCode = jobj.getInt("clientCode");
                }

                if(jobj.has("ver")) {
                    wrapper.ver = jobj.getString("ver");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return wrapper;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getClientCode() {
        return clientCode;
    }

    public void setClientCode(int clientCode) {
        this.clientCode = clientCode;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

}
