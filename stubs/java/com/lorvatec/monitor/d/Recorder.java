/*
 * Stand-in for the monitor SDK's event recorder (its internals are not in the tree): keeps each
 * recorded event (kind, name, data, time) in memory until the scheduler saves them.
 */
package com.lorvatec.monitor.d;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Recorder {
    public static final List<JSONObject> RECORDS = new CopyOnWriteArrayList<>();
    public static boolean debug;

    public static void init(Context context) {
        Config.init(context);
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void record(String kind, String name, Map<String, Object> data) {
        try {
            JSONObject record = new JSONObject().put("kind", kind).put("name", name)
                    .put("time", System.currentTimeMillis());
            if (data != null) record.put("data", new JSONObject(data));
            RECORDS.add(record);
        } catch (JSONException ignored) {
            // kind and time are never null
        }
    }
}
