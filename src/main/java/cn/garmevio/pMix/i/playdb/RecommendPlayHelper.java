/*
 * Singleton SQLite helper for the RecommendPlay table, where each row carries a materialId plus
 * search key, name, icon, tjId, time stamp and cover text. Writes and lookups key on materialId:
 * save looks a row up with findByMaterialId and then updates or inserts, while deleteByMaterialId
 * and deleteAll remove rows. Every operation runs under the inherited lock and opens a database
 * for the call, and readCursor maps cursor columns by index.
 */
package cn.garmevio.pMix.i.playdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.play.model.RecommendPlay;

import com.elnenor.frame.db.DbConfig;
import com.elnenor.frame.db.SqliteHelperBase;

import java.util.ArrayList;
import java.util.List;

public class RecommendPlayHelper extends SqliteHelperBase {
    private static RecommendPlayHelper instance;
    private RecommendPlayHelper() {
    }

    public static RecommendPlayHelper getInstance() {
        if (instance == null) {
            synchronized (RecommendPlayHelper.class) {
                if (instance == null) {
                    instance = new RecommendPlayHelper();
                }
            }
        }
        return instance;
    }

    @Override
    protected DbConfig getDbConfig() {
        return CoreApplication.getInstance().appCore;
    }

    /**
     * There are no migration steps, so any version change leaves RecommendPlay as it is.
     */
    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void deleteByMaterialId(String materialId) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDb();
            // Removes every row with this materialId, not only the first.
            db.delete(getTableName(), "materialId = ?", new String[]{materialId});
            db.close();
        }
    }

    public RecommendPlay findByMaterialId(String materialId) {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDb();
            Cursor cursor = db.query(getTableName(), null, "materialId = ?", new String[]{materialId}
                    , null, null, null, null);
            List<RecommendPlay> recommendPlays = readCursor(cursor);
            // Returns the first match or null; save uses the null to choose insert.
            if (recommendPlays.size() > 0) {
                return recommendPlays.get(0);
            } else {
                return null;
            }

        }
    }

    public void deleteAll(){
        synchronized (lock){
            SQLiteDatabase db = getWritableDb();
            // A null where clause and null arguments delete every row of the table while leaving
            // the table itself in place.
            db.delete(getTableName(),null,null);
            db.close();
        }
    }

    public List<RecommendPlay> getAll() {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDb();
            // Returns all rows in query order as a new list, which is empty when the table is
            // empty.
            Cursor cursor = db.query(getTableName(), null, null, null, null, null, null, null);
            return readCursor(cursor);
        }
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        db.execSQL("Create table IF NOT EXISTS RecommendPlay("
                + "id integer primary key autoincrement,"
                + "materialId varchar(20),"
                + "searchKey varchar(20),"
                + "name varchar(20),"
                + "iconUrl varchar(50)," //缩略图
                + "tjId varchar(20),"
                + "timeStamp varchar(20),"
                + "cover varchar(50)" //封面
                + ")");
        db.close();
    }

    public void save(RecommendPlay recommendPlay) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("materialId", recommendPlay.getMaterialId());
            values.put("searchKey", recommendPlay.getSearchKey());
            values.put("name", recommendPlay.getName());
            values.put("iconUrl", recommendPlay.getIconUrl());
            values.put("tjId", recommendPlay.getTjId());
            values.put("timeStamp", recommendPlay.getTimeStamp());
            values.put("cover", recommendPlay.getCover());
            SQLiteDatabase db = getWritableDb();
            // A row with the same materialId means update, so repeated saves of one materialId
            // overwrite that row. None means insert with a fresh autoincrement id, since values
            // carries no id.
            RecommendPlay existing = findByMaterialId(recommendPlay.getMaterialId());
            if (existing != null) {
                db.update(getTableName(), values, "materialId = ?", new String[]{recommendPlay.getMaterialId()});
            } else {
                db.insert(getTableName(), null, values);
            }
            db.close();
        }
    }

    /**
     * Reads columns by position in onCreate order, from id at 0 through cover at 7, and closes the
     * cursor; timeStamp stays text and is not parsed.
     */
    private List<RecommendPlay> readCursor(Cursor cursor) {
        synchronized (lock) {
            List<RecommendPlay> recommendPlays = new ArrayList<>();
            while (cursor.moveToNext()) {
                RecommendPlay playType = new RecommendPlay();
                playType.setId(cursor.getInt(0));
                playType.setMaterialId(cursor.getString(1));
                playType.setSearchKey(cursor.getString(2));
                playType.setName(cursor.getString(3));
                playType.setIconUrl(cursor.getString(4));
                playType.setTjId(cursor.getString(5));
                playType.setTimeStamp(cursor.getString(6));
                playType.setCover(cursor.getString(7));
                recommendPlays.add(playType);
            }
            cursor.close();
            return recommendPlays;
        }
    }

    @Override
    protected String getTableName() {
        return "RecommendPlay";
    }
}
