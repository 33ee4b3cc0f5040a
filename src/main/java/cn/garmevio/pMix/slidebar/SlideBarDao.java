/*
 * Stores slide bar entries in a SQLite table named SlideBar through a singleton built on
 * SqliteHelperBase. Title works as the lookup key: save does an insert or update by title, and
 * updateSlideBar and deleteByTitle also match on it. Every public method holds the inherited lock.
 * Each write opens a writable database and closes it when done. readCursor turns query rows into
 * SlideBar objects by column position, so it depends on the column order set in onCreate.
 */
package cn.garmevio.pMix.slidebar;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.slidebar.model.SlideBar;

import com.elnenor.frame.db.DbConfig;
import com.elnenor.frame.db.SqliteHelperBase;

import java.util.ArrayList;
import java.util.List;

public class SlideBarDao extends SqliteHelperBase {

    public static final String INDEX_AD_TABLE = "index_ad_tx";//首页广告表
    private static volatile SlideBarDao instance;

    private SlideBarDao() {

    }

    public static SlideBarDao getInstance() {
        if (instance == null) {
            synchronized (SlideBarDao.class) {
                if (instance == null) {
                    instance = new SlideBarDao();
                }
            }
        }
        return instance;
    }

    @Override
    protected String getTableName() {
        return "SlideBar";
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // The column order here fixes the positions readCursor reads, from id at 0 to isLock at
        // 12. A new column must be appended at the end, or those indexes must change to match.
        // Title has no UNIQUE constraint; only save's lookup prevents duplicate titles.
        String sql = "Create table IF NOT EXISTS " + getTableName() + "(" +
                "id integer primary key autoincrement,type integer,pos integer,title varchar(30),describe varchar(50),"
                + "enName varchar(20),tips varchar(50),updateTime varchar(20)," + "saveUpdateTime varchar(20),remindForceState integer,isShowRemindForce integer,messageText varchar(20),isLock integer" + ")";
        db.execSQL(sql);
        db.close();
    }

    /**
     * Nothing is migrated on a version change; the existing table stays as it was created.
     */
    @Override
    protected void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }

    @Override
    protected DbConfig getDbConfig() {
        // The database config comes from the application object, which must exist before any query
        // runs.
        return CoreApplication.getInstance().appCore;
    }

    /**
     * Writes the catalogue columns only. saveUpdateTime, messageText and isShowRemindForce belong
     * to updateSlideBar. An update leaves those three columns unchanged, and an insert leaves them
     * NULL, which readCursor reads as false for isShowRemindForce.
     */
    public void save(SlideBar frame) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("type", frame.getType());
            values.put("pos", frame.getPos());
            values.put("title", frame.getTitle());
            values.put("describe", frame.getDescribe());
            values.put("enName", frame.getEnName());
            values.put("tips", frame.getTips());
            values.put("updateTime", frame.getUpdateTime());
            values.put("remindForceState", frame.getRemindForceState());
            values.put("isLock", frame.isLocked() ? 1 : 0);

            SQLiteDatabase db = getWritableDb();
            // getByTitle takes the same lock again; Java monitors are reentrant, so this nested
            // call does not block. If several rows share the title, the update changes all of
            // them.
            if (getByTitle(frame.getTitle()) != null) {
                db.update(getTableName(), values, "title = ?", new String[]{frame.getTitle()});
            } else {
                db.insert(getTableName(), null, values);
            }
            db.close();
        }
    }

    /**
     * Changes only the three user-state columns of the rows matching the title; if no row matches,
     * nothing is written.
     */
    public void updateSlideBar(SlideBar frame) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("saveUpdateTime", frame.getSaveUpdateTime());
            values.put("messageText", frame.getMessageText());
            values.put("isShowRemindForce", frame.isShowRemindForce() ? 1 : 0);
            SQLiteDatabase db = getWritableDb();
            db.update(getTableName(), values, "title = ?", new String[]{frame.getTitle()});
            db.close();
        }
    }

    public SlideBar getById(int id) {
        synchronized (lock) {
            // Returns the first matching row, or null when none match.
            Cursor cursor = getReadableDb().query(getTableName(), null, "id = ?", new String[]{String.valueOf(id)}, null, null, null, null);
            List<SlideBar> frames = readCursor(cursor);
            return frames.size() > 0 ? frames.get(0) : null;
        }
    }

    public SlideBar getByTitle(String title) {
        synchronized (lock) {
            Cursor cursor = getReadableDb().query(getTableName(), null,
                    "title = ?", new String[]{title}, null, null, null, null);
            List<SlideBar> frames = readCursor(cursor);
            return frames.size() > 0 ? frames.get(0) : null;
        }
    }

    public SlideBar getByEnName(String enName) {
        synchronized (lock) {
            Cursor cursor = getReadableDb().query(getTableName(), null,
                    "enName = ?", new String[]{enName}, null, null, null, null);
            List<SlideBar> frames = readCursor(cursor);
            return frames.size() > 0 ? frames.get(0) : null;
        }
    }

    /**
     * Returns an empty list when no row has the type.
     */
    public List<SlideBar> getByType(int type) {
        synchronized (lock) {
            Cursor cursor = getReadableDb().query(getTableName(), null, "type = ?", new String[]{String.valueOf(type)}, null, null, null, null);
            return readCursor(cursor);
        }
    }

    public List<SlideBar> getAll() {
        synchronized (lock) {
            Cursor cursor = getReadableDb().query(getTableName(), null, null, null, null, null, null, null);
            return readCursor(cursor);
        }
    }

    public void deleteAll() {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDb();
            db.delete(getTableName(), null, null);
            db.close();
        }
    }

    public void deleteById(int id) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDb();
            db.delete(getTableName(), "id = ?", new String[]{String.valueOf(id)});
            db.close();
        }
    }

    public void deleteByTitle(String title) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDb();
            db.delete(getTableName(), "title = ?", new String[]{title});
            db.close();
        }
    }

    /**
     * A null projection returns the columns in table order, so the fixed indexes line up with the
     * CREATE statement. Integer flags map to true only when stored as 1. The cursor is closed
     * here, so callers never close it.
     */
    private List<SlideBar> readCursor(Cursor cursor) {
        synchronized (lock) {
            List<SlideBar> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                SlideBar bean = new SlideBar();
                bean.setId(cursor.getInt(0));
                bean.setType(cursor.getInt(1));
                bean.setPos(cursor.getInt(2));
                bean.setTitle(cursor.getString(3));
                bean.setDescribe(cursor.getString(4));
                bean.setEnName(cursor.getString(5));
                bean.setTips(cursor.getString(6));
                bean.setUpdateTime(cursor.getString(7));
                bean.setSaveUpdateTime(cursor.getString(8));
                bean.setRemindForceState(cursor.getInt(9));
                bean.setShowRemindForce(cursor.getInt(10) == 1);
                bean.setMessageText(cursor.getString(11));
                bean.setLocked(cursor.getInt(12) == 1);
                result.add(bean);
            }
            cursor.close();
            return result;
        }
    }
}
