/*
 * Stand-in for the analytics SDK's stored record (its internals are not in the tree): one report
 * kept for a later upload, with the key (report type) it is sent under.
 */
package com.jalsavan.analytics.util;

public class UploadRecord {
    private final long id;
    private final String key;
    private final String data;

    public UploadRecord(long id, String key, String data) {
        this.id = id;
        this.key = key;
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getData() {
        return data;
    }
}
