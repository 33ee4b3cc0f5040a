/*
 * Opens a named, versioned SQLite database without creating any tables, and remembers the version
 * pair from the last upgrade so callers can read it.
 */
package com.elnenor.frame.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Index 0 holds the new version and index 1 the old; both stay 0 if no upgrade has run.
     */
    private int[] versions = new int[2];

    private DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public static DatabaseHelper create(Context context, String name, int version) {
        return new DatabaseHelper(context, name, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        versions[0] = newVersion;
        versions[1] = oldVersion;
    }

    public int[] getVersions() {
        return versions;
    }
}
