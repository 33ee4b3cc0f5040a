/*
 * Stores CommunityAdvert records in one SQLite table named CommunityAdvert, reached through a
 * single lazily created shared instance. Each public method takes the inherited lock, opens a
 * handle from the base helper and runs one query, delete or upsert. Write methods close the handle
 * before releasing the lock. Reads go through cursorToList, which maps columns by position, so the
 * column order in onCreate and the indexes there must change together. insertOrUpdate keys rows by
 * the advert id stored in the name column.
 */
package cn.garmevio.pMix.advert.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.advert.output.model.CommunityAdvert;

import com.elnenor.frame.db.DbConfig;
import com.elnenor.frame.db.SqliteHelperBase;
import com.elnenor.frame.util.HexUtils;

import java.util.ArrayList;
import java.util.List;

public class CommunityAdvertDb extends SqliteHelperBase {

    /**
     * Volatile so that a thread which skips the synchronized block in getInstance still sees a
     * fully constructed object.
     */
    private static volatile CommunityAdvertDb instance;

    /**
     * Double-checked locking: the outer null test avoids locking once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static CommunityAdvertDb getInstance() {
        if (instance == null) {
            synchronized (CommunityAdvertDb.class) {
                if (instance == null) {
                    instance = new CommunityAdvertDb();
                }
            }
        }
        return instance;
    }

    @Override
    protected DbConfig getDbConfig() {
        // All three table helpers in this package hand the base class the same appCore object
        // taken from the application.
        return CoreApplication.getInstance().appCore;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this statement run again without error when the table is already
        // there. The column order fixes the positions cursorToList reads, from id at 0 through
        // describe at 13.
        String sql = "Create table IF NOT EXISTS " +
                getTableName() +
                "(id integer primary key autoincrement,name varchar(50),advertPos varchar(20),beginTime varchar(20)," +
                "endTime varchar(20),probability varchar(20)," +
                "type varchar(20),resourcePaths varchar(500),clickUrl varchar(20)," +
                "cover varchar(20),title varchar(20)," +
                "showMonitor varchar(200),clickMonitor varchar(200),describe varchar(200))";
        db.execSQL(sql);
        db.close();
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    protected String getTableName() {
        return "CommunityAdvert";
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
    public CommunityAdvert getByName(String name) {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDb();
            // The name is bound as a parameter, so quotes inside it need no escaping. The name
            // column has no unique constraint, so several rows may match: only the first one
            // returned is kept, and null comes back when none match.
            Cursor cursor = db.query(getTableName(), null, "name = ?", new String[]{name}, null, null, null, null);
            List<CommunityAdvert> result = cursorToList(cursor);
            return result.size() > 0 ? result.get(0) : null;
        }
    }

    /**
     * 清除表
     */
    public void clear() {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDb();
            db.delete(getTableName(), null, null);
            db.close();
        }
    }

    /**
     * 查询全部信息
     */
    public List<CommunityAdvert> getAll() {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDb();
            // There is no selection, ordering or limit, so every row in the table is returned, in
            // the order SQLite yields them.
            Cursor cursor = db.query(getTableName(), null, null, null, null, null, null, null);
            return cursorToList(cursor);
        }
    }

    /**
     * 更新或者插入数据
     */
    public void insertOrUpdate(CommunityAdvert communityAdvert) {
        Log.d("CommunityAdvertHelper", "insertOrUpdate: communityAdvert = " + communityAdvert);
        synchronized (lock) {
            ContentValues values = new ContentValues();
            // The advert id, not a title, goes into the name column, so getByName and deleteByName
            // must be given that id to reach this row.
            values.put("name", communityAdvert.getAdvertId());
            values.put("advertPos", communityAdvert.getAdvertPos());
            values.put("beginTime", communityAdvert.getBeginTime());
            values.put("endTime", communityAdvert.getEndTime());
            values.put("probability", communityAdvert.getProbability());
            values.put("type", communityAdvert.getType());
            // Resource paths are written in HexUtils-encoded form, and cursorToList decodes them
            // with HexUtils.decode. The two calls must stay paired or a read will not return what
            // was written.
            values.put("resourcePaths", HexUtils.encode(communityAdvert.getResourcePaths()));
            values.put("clickUrl", communityAdvert.getClickUrl());
            values.put("cover", communityAdvert.getCover());
            values.put("title", communityAdvert.getTitle());
            values.put("showMonitor", communityAdvert.getShowMonitor());
            values.put("clickMonitor", communityAdvert.getClickMonitor());
            values.put("describe", communityAdvert.getDescribe());
            SQLiteDatabase db = getWritableDb();
            // Existence check by advert id. getByName takes the same lock, which this thread
            // already holds, and Java monitors are reentrant, so it proceeds instead of blocking.
            // If a row exists, the update rewrites every row with that name. Otherwise one new row
            // is inserted and SQLite assigns its id.
            CommunityAdvert query = getByName(communityAdvert.getAdvertId());
            if (query != null) {
                db.update(getTableName(), values, "name = ?", new String[]{communityAdvert.getAdvertId()});
            } else {
                db.insert(getTableName(), null, values);
            }
            db.close();
        }
    }

    /**
     * 条件查询
     */
    public CommunityAdvert getById(int id) {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDb();
            // The integer id becomes text because selection arguments are strings. For example, id
            // 7 is bound as "7" and compared against the integer key column.
            Cursor cursor = db.query(getTableName(), null, "id = ?", new String[]{String.valueOf(id)}, null, null, null, null);
            List<CommunityAdvert> result = cursorToList(cursor);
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
     * Advances the cursor from before the first row to past the last, building one CommunityAdvert
     * per row, then closes the cursor, so callers must not touch it afterwards. No rows gives an
     * empty list, not null. Callers here already hold the lock, so taking it again simply
     * re-enters it.
     */
    private List<CommunityAdvert> cursorToList(Cursor cursor) {
        synchronized (lock) {
            List<CommunityAdvert> communityAdverts = new ArrayList<>();
            while (cursor.moveToNext()) {
                CommunityAdvert communityAdvert = new CommunityAdvert();
                // Columns are read by index, not by name, following the create statement: 0 is id,
                // 1 is name (the advert id), 7 is resourcePaths and 13 is describe.
                communityAdvert.setId(cursor.getInt(0));
                communityAdvert.setAdvertId(cursor.getString(1));
                communityAdvert.setAdvertPos(cursor.getString(2));
                communityAdvert.setBeginTime(cursor.getString(3));
                communityAdvert.setEndTime(cursor.getString(4));
                communityAdvert.setProbability(cursor.getString(5));
                communityAdvert.setType(cursor.getString(6));
                communityAdvert.setResourcePaths(HexUtils.decode(cursor.getString(7)));
                communityAdvert.setClickUrl(cursor.getString(8));
                communityAdvert.setCover(cursor.getString(9));
                communityAdvert.setTitle(cursor.getString(10));
                communityAdvert.setShowMonitor(cursor.getString(11));
                communityAdvert.setClickMonitor(cursor.getString(12));
                communityAdvert.setDescribe(cursor.getString(13));

                communityAdverts.add(communityAdvert);
            }
            cursor.close();

            return communityAdverts;
        }
    }
}
