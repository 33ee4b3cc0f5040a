/*
 * Stand-in for the analytics SDK's record store (its internals are not in the tree): reports that
 * could not be sent, kept in SQLite per data type until the batch upload deletes them.
 */
package com.jalsavan.analytics.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalsavan.analytics.util.UploadRecord;

import java.util.ArrayList;

public class SettingsManager extends SQLiteOpenHelper {
    private static SettingsManager instance;
    private final Context context;

    private SettingsManager(Context context) {
        super(context, "jalsavan_records.db", null, 1);
        this.context = context;
    }

    /** One store per application. */
    public static synchronized SettingsManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new SettingsManager(app);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE records (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, key TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addRecord(String type, String key, String data) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("key", key);
        values.put("data", data);
        getWritableDatabase().insert("records", null, values);
    }

    /** The oldest records of type, at most limit. */
    public ArrayList<UploadRecord> getRecords(String type, int limit) {
        ArrayList<UploadRecord> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("records", new String[]{"_id", "key", "data"},
                "type = ?", new String[]{type}, null, null, "_id", String.valueOf(limit))) {
            while (c.moveToNext()) list.add(new UploadRecord(c.getLong(0), c.getString(1), c.getString(2)));
        }
        return list;
    }

    /** Deletes the records of type up to and including id. */
    public void deleteRecords(String type, long id) {
        getWritableDatabase().delete("records", "type = ? AND _id <= ?", new String[]{type, String.valueOf(id)});
    }

    /** Keeps only the newest HvtConfig.maxRecords records of type. */
    public void cleanUp(String type) {
        getWritableDatabase().execSQL("DELETE FROM records WHERE type = ? AND _id NOT IN "
                + "(SELECT _id FROM records WHERE type = ? ORDER BY _id DESC LIMIT ?)",
                new Object[]{type, type, HvtConfig.maxRecords});
    }
}
