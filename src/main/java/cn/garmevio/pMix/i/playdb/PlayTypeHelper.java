/*
 * Singleton SQLite helper for the PlayType table, whose rows are keyed for writes by materialId.
 * save upserts a single row by materialId, and updateAll rewrites many rows inside one
 * transaction; both build their values through toContentValues. Every read goes through
 * readCursor, which maps columns by index. Every database access runs under the inherited lock,
 * and the nested locking of finders inside save works because Java monitors are reentrant.
 * onCreate and onUpgrade keep categoryType as the last column, so index 13 reads it on both fresh
 * and upgraded tables.
 */
package cn.garmevio.pMix.i.playdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.play.model.PlayType;

import com.elnenor.frame.db.DbConfig;
import com.elnenor.frame.db.SqliteHelperBase;
import com.elnenor.frame.util.LogUtils;

import frame.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayTypeHelper extends SqliteHelperBase {
    private static PlayTypeHelper instance;

    private PlayTypeHelper() {
    }

    public static PlayTypeHelper getInstance() {
        if (instance == null) {
            synchronized (PlayTypeHelper.class) {
                if (instance == null) {
                    instance = new PlayTypeHelper();
                }
            }
        }
        return instance;
    }

    @Override
    protected DbConfig getDbConfig() {
        return CoreApplication.getInstance().appCore;
    }

    public PlayType findById(int id) {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDb();
            // Looks up by the primary key, so at most one row comes back; returns null when
            // absent.
            Cursor cursor = db.query(getTableName(), null, "id = ?", new String[]{String.valueOf(id)}, null, null, null, null);

            List<PlayType> playTypes = readCursor(cursor);
            if (playTypes.size() > 0) {
                return playTypes.get(0);
            } else {
                return null;
            }
        }
    }

    public PlayType findByName(String name) {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDb();
            // Returns the first row with this name, or null. Names are not unique in the schema,
            // so with duplicates the query order decides which row is returned.
            Cursor cursor = db.query(getTableName(), null, "name = ?", new String[]{name}, null, null, null, null);

            List<PlayType> playTypes = readCursor(cursor);
            if (playTypes.size() > 0) {
                return playTypes.get(0);
            } else {
                return null;
            }
        }
    }

    public List<PlayType> getAll() {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDb();
            Cursor cursor = db.query(getTableName(), null, null, null
                    , null, null, null, null);
            return readCursor(cursor);
        }
    }

    /**
     * Returns the id of the last row, in the order getAll returns them, whose id is above zero, or
     * 0 when there is none. For example, rows read as ids 3, 7, 5 give 5; only when ids come back
     * ascending does this equal the largest id.
     */
    public int getMaxId() {
        int id = 0;
        for (PlayType playType:getAll()){
            int tempId = playType.getId();
            if(tempId>0){
                id = tempId;
            }
        }
        return id;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        db.execSQL("Create table IF NOT EXISTS PlayType("
                + "id integer primary key autoincrement,"
                + "materialId integer,"
                + "name varchar(30),"
                + "isBase integer,"
                + "dirPath varchar(50),"
                + "icoUrl varchar(50),"//缩略图
                + "shareContents varchar(50),"
                + "enterCode varchar(50),"
                + "saveCode varchar(50),"
                + "shareCode varchar(50),"
                + "isCanRotate integer,"
                + "defaultBlend varchar(50)," //默认混合模式
                + "addTime varchar(50)," //添加时间
                + "categoryType integer"
                + ")");
        db.close();
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades crossing from version 3 or lower to 4 or higher append categoryType, which
        // lands at index 13 as in onCreate; its value stays null on old rows.
        if (oldVersion <= 3 && newVersion >= 4) {
            //增加categoryType字段。
            db.execSQL("ALTER TABLE PlayType ADD categoryType integer");
        }
    }

    public void save(PlayType playType) {
        synchronized (lock) {
            ContentValues values = toContentValues(playType);
            SQLiteDatabase db = getWritableDb();
            // An existing row with the same materialId is updated, so one materialId keeps one
            // row. Otherwise the values, including the id from toContentValues, are inserted.
            PlayType existing = findByMaterialId(playType.getMaterialId());
            if (existing != null) {
                db.update(getTableName(), values, "materialId = ?", new String[]{playType.getMaterialId()});
            } else {
                db.insert(getTableName(), null, values);
            }
            db.close();
        }
    }

    public PlayType findByMaterialId(String materialId) {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDb();
            Cursor cursor = db.query(getTableName(), null, "materialId = ?", new String[]{materialId}, null, null, null, null);
            List<PlayType> playTypes = readCursor(cursor);
            if (playTypes.size() > 0) {
                return playTypes.get(0);
            } else {
                return null;
            }
        }
    }

    /**
     * Builds the full column set, id included, so both insert and update write the PlayType's own
     * id. Booleans become 1 or 0, and addTime is stored as the decimal text of its long value, for
     * example 1500 as "1500".
     */
    private ContentValues toContentValues(PlayType playType) {
        ContentValues values = new ContentValues();
        values.put("id", playType.getId());
        values.put("materialId", playType.getMaterialId());
        values.put("name", playType.getName());
        values.put("isBase", playType.isBase() ? 1 : 0);
        values.put("dirPath", playType.getDirPath());
        values.put("icoUrl", playType.getIcoUrl());
        values.put("shareContents", playType.getShareContents());
        values.put("enterCode", playType.getEnterCode());
        values.put("saveCode", playType.getSaveCode());
        values.put("shareCode", playType.getShareCode());
        values.put("isCanRotate", playType.isCanRotate() ? 1 : 0);
        values.put("defaultBlend", playType.getDefaultBlend());
        values.put("addTime", String.valueOf(playType.getAddTime()));
        values.put("categoryType", playType.getCategoryType());
        return values;
    }

    public void deleteById(int id) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDb();
            db.delete(getTableName(), "id = ?", new String[]{String.valueOf(id)});
            db.close();
        }
    }

    /**
     * 按materialId批量更新。
     *
     * @param playTypes
     */
    public void updateAll(List<PlayType> playTypes) {
        // Runs all updates in one transaction. If any update throws, the exception is logged,
        // setTransactionSuccessful is skipped, and endTransaction rolls back every update in the
        // batch. A PlayType whose materialId has no row is not inserted; its update simply matches
        // nothing.
        synchronized (lock) {
            SQLiteDatabase db = getWritableDb();
            db.beginTransaction();
            try {
                for (PlayType playType : playTypes) {
                    ContentValues values = toContentValues(playType);
                    db.update(getTableName(), values, "materialId = ?", new String[]{playType.getMaterialId()});
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.log("PlayTypeHelper", "updatePlayType: e = " + e);
            } finally {
                db.endTransaction();
            }
            db.close();
        }
    }

    private List<PlayType> readCursor(Cursor cursor) {
        synchronized (lock) {
            List<PlayType> playTypes = new ArrayList<>();
            while (cursor.moveToNext()) {
                PlayType playType = new PlayType();
                playType.setId(CursorUtil.getInt(cursor, 0));
                playType.setMaterialId(CursorUtil.getString(cursor, 1));
                playType.setName(CursorUtil.getString(cursor, 2));
                // Booleans are read back as true only for 1, matching the 1 or 0 written by
                // toContentValues.
                playType.setBase(CursorUtil.getInt(cursor, 3) == 1);
                playType.setDirPath(CursorUtil.getString(cursor, 4));
                playType.setIcoUrl(CursorUtil.getString(cursor, 5));
                playType.setShareContents(CursorUtil.getString(cursor, 6));
                playType.setEnterCode(CursorUtil.getString(cursor, 7));
                playType.setSaveCode(CursorUtil.getString(cursor, 8));
                playType.setShareCode(CursorUtil.getString(cursor, 9));
                playType.setCanRotate(CursorUtil.getInt(cursor, 10) == 1);
                playType.setDefaultBlend(CursorUtil.getString(cursor, 11));
                // The addTime text must parse as a long; anything else makes Long.parseLong throw
                // and the whole read fail.
                playType.setAddTime(Long.parseLong(CursorUtil.getString(cursor, 12)));
                playType.setCategoryType(CursorUtil.getInt(cursor, 13));
                playTypes.add(playType);
            }
            cursor.close();
            return playTypes;
        }
    }

    @Override
    protected String getTableName() {
        return "PlayType";
    }
}
