/*
 * Maintains a TableBean table that maps table names to versions, on a database the caller passes
 * in. save upserts by name: it first calls findByTableName, then updates the matching row or
 * inserts a new one. findByTableName returns the first match, or null.
 */
package com.elnenor.frame.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class TableBeanDao {

    protected void createTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("Create table IF NOT EXISTS TableBean(id integer primary key autoincrement,tableName varchar(50),version integer)");
        // This closes the database it was given, so the caller must reopen it before calling save
        // or findByTableName.
        sqLiteDatabase.close();
    }

    public void save(TableBean bean, SQLiteDatabase sqLiteDatabase) {
        ContentValues cv = new ContentValues();
        cv.put("tableName", bean.getTableName());
        cv.put("version", bean.getVersion());
        TableBean tableBean = findByTableName(sqLiteDatabase, bean.getTableName());
        if (tableBean != null) {
            sqLiteDatabase.update("TableBean", cv, "tableName = ?", new String[]{bean.getTableName()});
        } else {
            sqLiteDatabase.insert("TableBean", null, cv);
        }
    }

    public TableBean findByTableName(SQLiteDatabase sqLiteDatabase, String tableName) {
        List<TableBean> list = parseCursor(sqLiteDatabase.query("TableBean", null, "tableName = ?", new String[]{tableName}, null, null, null, null));
        if (list.size() > 0)
            return list.get(0);
        return null;
    }

    private List<TableBean> parseCursor(Cursor cursor)// 解析结果集
    {
        List<TableBean> list = new ArrayList<>();
        // Columns are read by position, which matches the id, tableName, version order of the
        // create statement because the query selects all columns.
        while (cursor.moveToNext()) {
            TableBean user = new TableBean();
            user.setId(cursor.getInt(0));
            user.setTableName(cursor.getString(1));
            user.setVersion(cursor.getInt(2));
            list.add(user);
        }
        cursor.close();
        return list;
    }
}
