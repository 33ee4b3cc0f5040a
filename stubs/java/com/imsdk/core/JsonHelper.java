/* Stand-in for the IM SDK (com.imsdk): lenient reads of a JSON object (missing or bad gives "" / false / 0). */
package com.imsdk.core;

import org.json.JSONObject;

public class JsonHelper {
    private JSONObject json;

    public JsonHelper(String text) {
        try {
            json = new JSONObject(text);
        } catch (Exception e) {
            json = new JSONObject();
        }
    }

    public String getString(String key) { return json.optString(key, ""); }

    public boolean getBoolean(String key) { return json.optBoolean(key, false); }

    public int getInt(String key) { return json.optInt(key, 0); }
}
