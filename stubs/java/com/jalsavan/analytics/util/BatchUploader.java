/*
 * Stand-in for the analytics SDK's batch upload (its internals are not in the tree): posts stored
 * records as one body, {key: [record, ...]} per report type, the form DataSender sends one in.
 */
package com.jalsavan.analytics.util;

import android.content.Context;

import com.jalsavan.analytics.android.ConfigParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class BatchUploader {
    private final Context context;
    private final List<UploadRecord> records;
    private final String url;
    private final String tag;

    public BatchUploader(Context context, List<UploadRecord> records, String url, String tag) {
        this.context = context;
        this.records = records;
        this.url = url;
        this.tag = tag;
    }

    public boolean upload() {
        JSONObject body = new JSONObject();
        try {
            for (UploadRecord record : records) {
                JSONArray list = body.optJSONArray(record.getKey());
                if (list == null) body.put(record.getKey(), list = new JSONArray());
                list.put(new JSONObject(record.getData()));
            }
        } catch (JSONException e) {
            return false;
        }
        return ConfigParser.sendPost(context, url, body.toString(), null, tag);
    }
}
