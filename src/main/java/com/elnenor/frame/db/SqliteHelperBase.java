package com.elnenor.frame.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Base of a DAO that keeps one table in the database its DbConfig names. The first open makes the
 * table (onCreate) or upgrades it (onUpgrade, then onCreate) when the version kept for it in
 * TableBean is older than the config's, and records the config's version there.
 * Subclasses work under {@link #lock} and close each database they get.
 */
public abstract class SqliteHelperBase {

    protected final Object lock = new Object();
    private DatabaseHelper helper;
    /** The config the helper was opened for; a new config (a new app) opens it anew. */
    private DbConfig preparedFor;

    protected abstract DbConfig getDbConfig();

    protected abstract String getTableName();

    /** Makes the table; it may close db. */
    protected abstract void onCreate(SQLiteDatabase db);

    protected abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /** Opens the database and makes or upgrades the table now rather than on first use. */
    public void init() {
        helper();
    }

    protected SQLiteDatabase getWritableDb() {
        return helper().getWritableDatabase();
    }

    protected SQLiteDatabase getReadableDb() {
        return helper().getReadableDatabase();
    }

    /** Deletes every row of the table. */
    public void clearAll() {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDb();
            db.delete(getTableName(), null, null);
            db.close();
        }
    }

    private synchronized DatabaseHelper helper() {
        DbConfig config = getDbConfig();
        if (helper == null || preparedFor != config) {
            helper = DatabaseHelper.create(config.getContext(), config.getName(), config.getVersion());
            synchronized (config.lock) {
                prepareTable(config.getVersion());
            }
            preparedFor = config;
        }
        return helper;
    }

    private void prepareTable(int version) {
        TableBeanDao tables = new TableBeanDao();
        tables.createTable(helper.getWritableDatabase());
        SQLiteDatabase db = helper.getWritableDatabase();
        TableBean bean = tables.findByTableName(db, getTableName());
        if (bean != null && bean.getVersion() < version) {
            onUpgrade(db, bean.getVersion(), version);
        }
        if (bean == null || bean.getVersion() < version) {
            onCreate(db);
            db = helper.getWritableDatabase();
            TableBean record = new TableBean();
            record.setTableName(getTableName());
            record.setVersion(version);
            tables.save(record, db);
        }
        db.close();
    }
}
