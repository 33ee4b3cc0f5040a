/*
 * Stand-in for the analytics SDK's save step (its internals are not in the tree): stores each
 * report of {key: [report, ...]} in the record store under the data type, for the batch upload.
 */
package com.jalsavan.analytics.android;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

public class SaveInfoTask implements Runnable {
    private final Context context;
    private final JSONObject info;
    private final String type;

    public SaveInfoTask(Context context, JSONObject info, String type) {
        this.context = context;
        this.info = info;
        this.type = type;
    }

    @Override
    public void run() {
        SettingsManager store = SettingsManager.getInstance(context);
        for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONArray reports = info.optJSONArray(key);
            for (int i = 0; reports != null && i < reports.length(); i++) {
                store.addRecord(type, key, reports.optJSONObject(i).toString());
            }
        }
    }
}
