/*
 * Singleton SQLite helper that stores PlayImg rows in the PlayImg table, built on SqliteHelperBase
 * and the application's shared DbConfig. Every public method takes the inherited lock, opens a
 * database, and either writes ContentValues or turns a cursor into PlayImg objects through
 * readCursor. save first looks up an existing row and then updates or inserts, so the lookup and
 * the write run under the same lock. Java monitors are reentrant, so the nested locking in
 * findByPlayPosType and readCursor does not block. onCreate and onUpgrade keep the column order
 * that readCursor reads by index.
 */
package cn.garmevio.pMix.i.playdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.play.model.PlayImg;

import com.elnenor.frame.db.DbConfig;
import com.elnenor.frame.db.SqliteHelperBase;

import java.util.ArrayList;
import java.util.List;

public class PlayImgHelper extends SqliteHelperBase {
    private static PlayImgHelper instance;

    private PlayImgHelper() {
    }

    public static PlayImgHelper getInstance() {
        if (instance == null) {
            synchronized (PlayImgHelper.class) {
                if (instance == null) {
                    instance = new PlayImgHelper();
                }
            }
        }
        return instance;
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("PlayImgHelper","onUpdate: oldVersion = "+oldVersion+" newVersion = "+newVersion);
        // Any upgrade that crosses from version 3 or lower to 4 or higher adds the four init
        // columns. ALTER TABLE appends them after spare in the same order as onCreate, so indexes
        // 9 to 12 in readCursor match on both upgraded and fresh tables. Existing rows get
        // initScale 1 from the default, and the other three are left null.
        if(oldVersion <= 3 && newVersion>=4){
            //加入4个字段：initX,initY,initScale,initRotation
            db.execSQL("ALTER TABLE PlayImg ADD initX integer");
            db.execSQL("ALTER TABLE PlayImg ADD initY integer");
            db.execSQL("ALTER TABLE PlayImg ADD initScale integer default 1");
            db.execSQL("ALTER TABLE PlayImg ADD initRotation integer");
        }
    }

    public void deleteByPlayId(int playId) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDb();
            // Removes every image row of the play, of any type or position; zero matches is not an
            // error.
            db.delete(getTableName(), "playId = ?", new String[]{String.valueOf(playId)});
            db.close();
        }
    }

    public List<PlayImg> getAll() {
        synchronized (lock) {

            SQLiteDatabase db = getReadableDb();
            // A null selection returns every row in the table.
            Cursor cursor = db.query(getTableName(), null, null, null
                    , null, null, null, null);

            return readCursor(cursor);
        }
    }

    @Override
    protected DbConfig getDbConfig() {
        return CoreApplication.getInstance().appCore;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        Log.d("PlayImgHelper", "PlayImgHelper: ");
        db.execSQL("Create table IF NOT EXISTS PlayImg("
                + "id integer primary key autoincrement,"
                + "type integer,"
                + "playId integer,"
                + "pos integer,"
                + "showPath varchar(50),"
                + "prePath varchar(50),"
                + "codeImg varchar(20),"
                + "materialId varchar(20),"
                + "spare varchar(50)," //备用字段
                + "initX integer," //初始x坐标
                + "initY integer,"//初始y坐标
                + "initScale integer," //初始缩放
                + "initRotation integer" //初始旋转角度
                + ")");
        db.close();
    }

    public void save(PlayImg playImg) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("type", playImg.getType());
            values.put("playId", playImg.getPlayId());
            values.put("pos", playImg.getPos());
            values.put("showPath", playImg.getShowPath());
            values.put("prePath", playImg.getPrePath());
            values.put("codeImg", playImg.getCodeImg());
            values.put("materialId", playImg.getMaterialId());
            values.put("spare", playImg.getSpare());
            values.put("initX", playImg.getInitX());
            values.put("initY", playImg.getInitY());
            values.put("initScale", playImg.getInitScale());
            values.put("initRotation", playImg.getInitRotation());
            SQLiteDatabase db = getWritableDb();
            // Decides between update and insert: a row with the same playId, pos and type means
            // update, and none means insert, which gets a new autoincrement id because values
            // carries no id.
            PlayImg existing = findByPlayPosType(playImg.getPlayId(), playImg.getPos(),playImg.getType());
            if (existing != null) {
                db.update(getTableName(), values, "playId = ? and pos = ?",
                        new String[]{String.valueOf(playImg.getPlayId()), String.valueOf(playImg.getPos())});
            } else {
                db.insert(getTableName(), null, values);
            }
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

    /**
     * Returns the first row matching all three keys, or null when none matches.
     */
    public PlayImg findByPlayPosType(int playId, int pos, int type) {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDb();
            Cursor cursor = db.query(getTableName(), null, "playId = ? and pos = ? and type = ?",
                    new String[]{String.valueOf(playId), String.valueOf(pos),String.valueOf(type)}, null, null, null, null);

            List<PlayImg> playImgs = readCursor(cursor);
            if (playImgs.size() > 0) {
                return playImgs.get(0);
            } else {
                return null;
            }
        }
    }

    /**
     * Returns all rows of the play with the given type, or an empty list when none match.
     */
    public List<PlayImg> findByPlayAndType(int playId, int type) {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDb();
            Cursor cursor = db.query(getTableName(), null, "playId = ? and type = ?",
                    new String[]{String.valueOf(playId),String.valueOf(type)}, null, null, null, null);

            return readCursor(cursor);
        }
    }

    /**
     * Maps each row to a PlayImg by column position, so the table's column order must stay as
     * onCreate declares it. It closes the cursor once read, so callers must not use the cursor
     * afterwards.
     */
    private List<PlayImg> readCursor(Cursor cursor) {
        synchronized (lock) {
            List<PlayImg> playImgs = new ArrayList<>();
            while (cursor.moveToNext()) {
                PlayImg playImg = new PlayImg();
                playImg.setId(cursor.getInt(0));
                playImg.setType(cursor.getInt(1));
                playImg.setPlayId(cursor.getInt(2));
                playImg.setPos(cursor.getInt(3));
                playImg.setShowPath(cursor.getString(4));
                playImg.setPrePath(cursor.getString(5));
                playImg.setCodeImg(cursor.getString(6));
                playImg.setMaterialId(cursor.getString(7));
                playImg.setSpare(cursor.getString(8));
                //升级前的旧表没有init字段
                if(cursor.getColumnCount()>10){
                    playImg.setInitX(cursor.getFloat(9));
                    playImg.setInitY(cursor.getFloat(10));
                    playImg.setInitScale(cursor.getFloat(11));
                    playImg.setInitRotation(cursor.getInt(12));

                }
                playImgs.add(playImg);
            }
            cursor.close();
            return playImgs;
        }
    }

    @Override
    protected String getTableName() {
        return "PlayImg";
    }
}
