/*
 * Stand-in for the analytics SDK's event parameter builder (its internals are not in the tree):
 * collects key/value pairs and builds them into the JSON object the agents send.
 */
package com.jalsavan.analytics.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamsBuilder {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public ParamsBuilder add(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public JSONObject build() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            try {
                json.put(e.getKey(), e.getValue());
            } catch (JSONException ignored) {
                // a null key is left out
            }
        }
        return json;
    }
}
