/*
 * Keeps IconAdvert records in an SQLite table named IconAdvert, through one lazily created shared
 * instance. Each public method takes the inherited lock, opens a handle, runs one statement and
 * maps any results through cursorToList. Rows are matched for upsert by the advert id stored in
 * the name column. Besides the common advert fields, the table holds sortOrder, imgUrl and two
 * page monitor columns, which gives it its own column positions. An upgrade crossing schema
 * version 3 drops the table, discarding every stored icon advert.
 */
package cn.garmevio.pMix.advert.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.advert.output.model.IconAdvert;

import com.elnenor.frame.db.DbConfig;
import com.elnenor.frame.db.SqliteHelperBase;
import com.elnenor.frame.util.HexUtils;

import frame.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;

public class IconAdvertDb extends SqliteHelperBase {

    /**
     * Volatile so that a thread which skips the synchronized block in getInstance still sees a
     * fully constructed object.
     */
    private static volatile IconAdvertDb instance;

    /**
     * Double-checked locking: the outer test skips locking once created, and the inner test stops
     * two threads that both saw null from each building one.
     */
    public static IconAdvertDb getInstance() {
        if (instance == null) {
            synchronized (IconAdvertDb.class) {
                if (instance == null) {
                    instance = new IconAdvertDb();
                }
            }
        }
        return instance;
    }

    @Override
    protected DbConfig getDbConfig() {
        return CoreApplication.getInstance().appCore;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // sortOrder is the only integer column besides id. It sits at position 6, which puts type
        // at 7 and shifts every later column one place.
        String sql = "Create table IF NOT EXISTS " +
                getTableName() +
                "(id integer primary key autoincrement,name varchar(50),advertPos varchar(20),beginTime varchar(20)," +
                "endTime varchar(20),probability varchar(20),sortOrder integer," +
                "type varchar(20),resourcePaths varchar(500),clickUrl varchar(20)," +
                "cover varchar(20),title varchar(20),imgUrl varchar(50)," +
                "showMonitor varchar(200),clickMonitor varchar(200),"+
                "pageShowMonitor varchar(200),pageClickMonitor varchar(200))";
        db.execSQL(sql);
        db.close();
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("IconAdvertHelper", "onUpdate: oldVersion = " + oldVersion + " newVersion = " + newVersion);
        // The drop runs only when the upgrade starts below version 3 and ends at or above it. From
        // 2 to 4 the table is dropped; from 3 to 4 nothing runs. Rows are not migrated, so saved
        // icon adverts are lost.
        if (oldVersion < 3 && newVersion >= 3) {
            db.execSQL("drop table IF EXISTS " + getTableName() + ";");
        }
    }

    @Override
    protected String getTableName() {
        return "IconAdvert";
    }

    /**
     * 删除记录
     */
    public void deleteByName(String name) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDb();
            db.delete(getTableName(), "name = ?", new String[]{name});
            db.close();
        }
    }

    /**
     * 条件查询
     */
    public IconAdvert getByName(String name) {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDb();
            // Only the first matching row is returned, and null is returned when no row has this
            // name, since name carries no unique constraint.
            Cursor cursor = db.query(getTableName(), null, "name = ?", new String[]{name}, null, null, null, null);
            List<IconAdvert> result = cursorToList(cursor);
            return result.size() > 0 ? result.get(0) : null;
        }
    }

    /**
     * 清除表
     */
    public void clear() {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDb();
            // A null where clause deletes every row while the table itself stays. With
            // AUTOINCREMENT, SQLite keeps counting ids from where it left off.
            db.delete(getTableName(), null, null);
            db.close();
        }
    }

    /**
     * 查询全部信息
     */
    public List<IconAdvert> getAll() {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDb();
            Cursor cursor = db.query(getTableName(), null, null, null, null, null, null, null);
            // Returns every row, unfiltered and unordered.
            return cursorToList(cursor);
        }
    }

    /**
     * 更新或者插入数据
     */
    public void insertOrUpdate(IconAdvert iconAdvert) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("name", iconAdvert.getAdvertId());
            values.put("advertPos", iconAdvert.getAdvertPos());
            values.put("beginTime", iconAdvert.getBeginTime());
            values.put("endTime", iconAdvert.getEndTime());
            values.put("probability", iconAdvert.getProbability());
            // Stored as an integer so cursorToList can read it back with getInt at index 6.
            values.put("sortOrder", iconAdvert.getSortOrder());
            values.put("type", iconAdvert.getType());
            // Encoded with HexUtils here and decoded from index 8 in cursorToList, so both sides
            // must change together.
            values.put("resourcePaths", HexUtils.encode(iconAdvert.getResourcePaths()));
            values.put("clickUrl", iconAdvert.getClickUrl());
            values.put("cover", iconAdvert.getCover());
            values.put("title", iconAdvert.getTitle());
            values.put("imgUrl", iconAdvert.getImgUrl());
            values.put("showMonitor", iconAdvert.getShowMonitor());
            values.put("clickMonitor", iconAdvert.getClickMonitor());
            values.put("pageShowMonitor", iconAdvert.getPageShowMonitor());
            values.put("pageClickMonitor", iconAdvert.getPageClickMonitor());

            SQLiteDatabase db = getWritableDb();
            // Existence check by advert id. getByName takes the lock this thread already holds and
            // re-enters it instead of blocking. A match makes the update rewrite every row with
            // that name. Otherwise one row is inserted with an id chosen by SQLite.
            IconAdvert query = getByName(iconAdvert.getAdvertId());
            if (query != null) {
                db.update(getTableName(), values, "name = ?", new String[]{iconAdvert.getAdvertId()});
            } else {
                db.insert(getTableName(), null, values);
            }
            db.close();
        }
    }

    /**
     * 条件查询
     */
    public IconAdvert getById(int id) {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDb();
            // The id is bound as text because selection arguments are strings. For example, 12
            // becomes "12" and is compared with the integer key.
            Cursor cursor = db.query(getTableName(), null, "id = ?", new String[]{String.valueOf(id)}, null, null, null, null);
            List<IconAdvert> result = cursorToList(cursor);
            return result.size() > 0 ? result.get(0) : null;
        }
    }

    /**
     * 删除记录
     */
    public void deleteById(int id) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDb();
            db.delete(getTableName(), "id = ?", new String[]{String.valueOf(id)});
            db.close();
        }
    }

    /**
     * Builds one IconAdvert per row, reading values through CursorUtil helpers rather than the
     * Cursor's own getters. It then closes the cursor and returns the list, which is empty when
     * the query matched nothing.
     */
    private List<IconAdvert> cursorToList(Cursor cursor) {
        synchronized (lock) {
            List<IconAdvert> iconAdverts = new ArrayList<>();
            while (cursor.moveToNext()) {
                IconAdvert iconAdvert = new IconAdvert();
                // Indexes follow the create statement: 0 is id, 1 is name, 6 is sortOrder, 8 is
                // resourcePaths, 12 is imgUrl, and 15 and 16 are the page monitors. Adding a
                // column anywhere but the end shifts every later index.
                iconAdvert.setId(CursorUtil.getInt(cursor, 0));
                iconAdvert.setAdvertId(CursorUtil.getString(cursor, 1));
                iconAdvert.setAdvertPos(CursorUtil.getString(cursor, 2));
                iconAdvert.setBeginTime(CursorUtil.getString(cursor, 3));
                iconAdvert.setEndTime(CursorUtil.getString(cursor, 4));
                iconAdvert.setProbability(CursorUtil.getString(cursor, 5));
                iconAdvert.setSortOrder(CursorUtil.getInt(cursor, 6));
                iconAdvert.setType(CursorUtil.getString(cursor, 7));
                iconAdvert.setResourcePaths(HexUtils.decode(CursorUtil.getString(cursor, 8)));
                iconAdvert.setClickUrl(CursorUtil.getString(cursor, 9));
                iconAdvert.setCover(CursorUtil.getString(cursor, 10));
                iconAdvert.setTitle(CursorUtil.getString(cursor, 11));
                iconAdvert.setImgUrl(CursorUtil.getString(cursor, 12));
                iconAdvert.setShowMonitor(CursorUtil.getString(cursor, 13));
                iconAdvert.setClickMonitor(CursorUtil.getString(cursor, 14));
                iconAdvert.setPageShowMonitor(CursorUtil.getString(cursor, 15));
                iconAdvert.setPageClickMonitor(CursorUtil.getString(cursor, 16));
                iconAdverts.add(iconAdvert);
            }
            cursor.close();

            return iconAdverts;
        }
    }
}
