/*
 * Holds the outer response envelope: a status code, a message, the data payload kept as text, a
 * client code and a version, all filled by convert from the raw body. ApiCallback reads code to
 * detect an expired login and passes data on for the inner parse.
 */
package cn.garmevio.materialcenter.api.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RespInfoWrapper {

    private int code;
    private String message;
    private String data;
    private int clientCode;
    private String ver;

    /**
     * Returns null for a null or empty string, or for one that is not a JSON object. Absent keys
     * keep their defaults (0 or null). If a JSON error hits partway, for example a non-numeric
     * code, the exception is printed and the partly filled wrapper is still returned.
     */
    public static RespInfoWrapper convert(String rawStr) {
        RespInfoWrapper wrapper = null;

        if (!TextUtils.isEmpty(rawStr)) {
            try {
                JSONObject rootObj = new JSONObject(rawStr);
                wrapper = new RespInfoWrapper();

                if (rootObj.has("code")) {
                    wrapper.setCode(rootObj.getInt("code"));
                }
                if (rootObj.has("message")) {
                    wrapper.setMessage(rootObj.getString("message"));
                }
                if (rootObj.has("data")) {
                    // getString turns a nested object into its JSON text, so data stays a string
                    // for the later Gson parse.
                    wrapper.setData(rootObj.getString("data"));
                }
                if (rootObj.has("clientCode")) {
                    wrapper.setClientCode(rootObj.getInt("clientCode"));
                }
                if (rootObj.has("ver")) {
                    wrapper.setVer(rootObj.getString("ver"));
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
