/*
 * Open helper for the generated schema whose upgrade path replaces every table.
 */
package com.elnenor.artcamera.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnenor.artcamera.bean.greendao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/** Opens material.db; an older schema is dropped and made anew. */
public class DatabaseHelper extends DaoMaster.OpenHelper {
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Drops all tables (true means only those that exist), so every stored row is lost on a
        // version change.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
