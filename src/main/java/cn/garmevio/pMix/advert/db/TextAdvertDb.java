/*
 * Persists BannerAdvert objects in an SQLite table named TextAdvert, through a single lazily
 * created instance whose constructor is private. Each public method takes the inherited lock,
 * opens a handle from the base helper and runs one statement, and write methods close the handle
 * afterwards. save upserts by the object's name, whereas the community and icon tables key on
 * advert id. Reads map columns by position in cursorToList, where the text column at index 11
 * fills the object's text field.
 */
package cn.garmevio.pMix.advert.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.advert.output.model.BannerAdvert;

import com.elnenor.frame.db.DbConfig;
import com.elnenor.frame.db.SqliteHelperBase;
import com.elnenor.frame.util.HexUtils;
import com.elnenor.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TextAdvertDb extends SqliteHelperBase {

    /**
     * Volatile so that a thread which skips the synchronized block in getInstance still sees a
     * fully constructed object.
     */
    private static volatile TextAdvertDb instance;

    /**
     * Double-checked locking: creation happens at most once, and only the first callers pay for
     * the lock.
     */
    public static TextAdvertDb getInstance() {
        if (instance == null) {
            synchronized (TextAdvertDb.class) {
                if (instance == null) {
                    instance = new TextAdvertDb();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain this helper.
     */
    private TextAdvertDb() {
    }

    @Override
    protected DbConfig getDbConfig() {
        return CoreApplication.getInstance().appCore;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // Layout is sortOrder at 6 and text at 11. The indexes in cursorToList depend on this
        // exact order.
        String sql = "Create table IF NOT EXISTS " +
                getTableName() +
                "(id integer primary key autoincrement,name varchar(50),advertPos varchar(20),beginTime varchar(20)," +
                "endTime varchar(20),probability varchar(20),sortOrder integer," +
                "type varchar(20),resourcePaths varchar(500),clickUrl varchar(20)," +
                "cover varchar(20),text varchar(20)," +
                "showMonitor varchar(200),clickMonitor varchar(200))";
        db.execSQL(sql);
        db.close();
    }

    /**
     * Contains no statements, so a version change makes no change to this table through this
     * method.
     */
    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    protected String getTableName() {
        return "TextAdvert";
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
    public BannerAdvert getByName(String name) {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDb();
            // Returns the first row with this name, or null when none match, since the name column
            // is not unique.
            Cursor cursor = db.query(getTableName(), null, "name = ?", new String[]{name}, null, null, null, null);
            List<BannerAdvert> result = cursorToList(cursor);
            return result.size() > 0 ? result.get(0) : null;
        }
    }

    /**
     * 清除表
     */
    public void clear() {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDb();
            // Deletes every row; the table and its AUTOINCREMENT counter remain.
            db.delete(getTableName(), null, null);
            db.close();
        }
    }

    /**
     * 查询全部信息
     */
    public List<BannerAdvert> getAll() {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDb();
            // Returns every row, unfiltered and unordered.
            Cursor cursor = db.query(getTableName(), null, null, null, null, null, null, null);
            return cursorToList(cursor);
        }
    }

    /**
     * 更新或者插入数据
     */
    public void save(BannerAdvert textAdvert) {
        // Logs before taking the lock, so the message appears even while another thread holds the
        // table.
        LogUtils.log("TextAdvertHelper", "insertOrUpdate: textAdvert = " + textAdvert);
        synchronized (lock) {
            ContentValues values = new ContentValues();
            // Keyed by getName, so getByName and deleteByName must receive this same name to find
            // the row.
            values.put("name", textAdvert.getName());
            values.put("advertPos", textAdvert.getAdvertPos());
            values.put("beginTime", textAdvert.getBeginTime());
            values.put("endTime", textAdvert.getEndTime());
            values.put("probability", textAdvert.getProbability());
            values.put("sortOrder", textAdvert.getSortOrder());
            values.put("type", textAdvert.getType());
            // Written with HexUtils.encode and read back with HexUtils.decode from index 8, so the
            // pair must stay in step.
            values.put("resourcePaths", HexUtils.encode(textAdvert.getResourcePaths()));
            values.put("clickUrl", textAdvert.getClickUrl());
            values.put("cover", textAdvert.getCover());
            values.put("text", textAdvert.getText());
            values.put("showMonitor", textAdvert.getShowMonitor());
            values.put("clickMonitor", textAdvert.getClickMonitor());
            SQLiteDatabase db = getWritableDb();
            // getByName re-enters the lock this thread already holds. A match makes the update
            // rewrite every row with that name; otherwise a new row is inserted and SQLite picks
            // its id.
            BannerAdvert query = getByName(textAdvert.getName());
            if (query != null) {
                db.update(getTableName(), values, "name = ?", new String[]{textAdvert.getName()});
            } else {
                db.insert(getTableName(), null, values);
            }
            db.close();
        }
    }

    /**
     * 条件查询
     */
    public BannerAdvert getById(int id) {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDb();
            // The id is bound as text because selection arguments are strings. For example, 3
            // becomes "3" and is compared with the integer key.
            Cursor cursor = db.query(getTableName(), null, "id = ?", new String[]{String.valueOf(id)}, null, null, null, null);
            List<BannerAdvert> result = cursorToList(cursor);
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
     * Builds one BannerAdvert per row, closes the cursor, and returns the list, which is empty
     * when nothing matched. Callers already hold the lock, so taking it here re-enters it.
     */
    private List<BannerAdvert> cursorToList(Cursor cursor) {
        synchronized (lock) {
            List<BannerAdvert> textAdverts = new ArrayList<>();
            while (cursor.moveToNext()) {
                BannerAdvert textAdvert = new BannerAdvert();
                // Indexes follow the create statement: 0 is id, 1 is name, 6 is sortOrder read as
                // an int, 8 is resourcePaths, 11 is text and 13 is clickMonitor.
                textAdvert.setId(cursor.getInt(0));
                textAdvert.setName(cursor.getString(1));
                textAdvert.setAdvertPos(cursor.getString(2));
                textAdvert.setBeginTime(cursor.getString(3));
                textAdvert.setEndTime(cursor.getString(4));
                textAdvert.setProbability(cursor.getString(5));
                textAdvert.setSortOrder(cursor.getInt(6));
                textAdvert.setType(cursor.getString(7));
                textAdvert.setResourcePaths(HexUtils.decode(cursor.getString(8)));
                textAdvert.setClickUrl(cursor.getString(9));
                textAdvert.setCover(cursor.getString(10));
                textAdvert.setText(cursor.getString(11));
                textAdvert.setShowMonitor(cursor.getString(12));
                textAdvert.setClickMonitor(cursor.getString(13));

                textAdverts.add(textAdvert);
            }
            cursor.close();
            return textAdverts;
        }
    }
}
