/*
 * Singleton SQLite helper for the PlayTip table, storing a path, title and desc per play position.
 * Every operation runs under the inherited lock and opens a database per call, and cursors are
 * turned into PlayTip objects by column index in readCursor. save relies on findByPlayAndPos to
 * choose update or insert, so repeated saves for one playId and pos pair rewrite that row instead
 * of adding more.
 */
package cn.garmevio.pMix.i.playdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.play.model.PlayTip;

import com.elnenor.frame.db.DbConfig;
import com.elnenor.frame.db.SqliteHelperBase;

import java.util.ArrayList;
import java.util.List;

public class PlayTipHelper extends SqliteHelperBase {
    private static PlayTipHelper instance;
    private static final String TAG = "PlayTipHelper";
    private PlayTipHelper() {
    }

    public static PlayTipHelper getInstance() {
        if (instance == null) {
            synchronized (PlayTipHelper.class) {
                if (instance == null) {
                    instance = new PlayTipHelper();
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
     * Version changes leave the PlayTip table as it is; a column added to onCreate would only
     * reach newly created tables unless a step is added here.
     */
    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void deleteByPlayId(int playId) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDb();
            // Removes every tip of the play at once, regardless of pos.
            db.delete(getTableName(), "playId = ?", new String[]{String.valueOf(playId)});
            db.close();
        }
    }

    public List<PlayTip> findByPlayId(int playId) {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDb();
            // Returns all tips of the play in query order, or an empty list.
            Cursor cursor = db.query(getTableName(), null, "playId = ?", new String[]{String.valueOf(playId)}
                    , null, null, null, null);
            return readCursor(cursor);
        }
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        db.execSQL("Create table IF NOT EXISTS PlayTip("
                + "id integer primary key autoincrement,"
                + "playId integer,"
                + "pos integer,"
                + "path varchar(50),"
                + "title varchar(50),"
                + "desc varchar(50)"
                + ")");
        db.close();
    }

    public void save(PlayTip playTip) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("playId", playTip.getPlayId());
            values.put("pos", playTip.getPos());
            values.put("path", playTip.getPath());
            values.put("title", playTip.getTitle());
            values.put("desc", playTip.getDesc());
            SQLiteDatabase db = getWritableDb();
            // An existing row for the same playId and pos means update with the new values. None
            // means insert, which gets a fresh autoincrement id because values carries no id.
            PlayTip existing = findByPlayAndPos(playTip.getPlayId(), playTip.getPos());
            if (existing != null) {
                db.update(getTableName(), values, "playId = ? and pos = ?", new String[]{String.valueOf
                        (playTip.getPlayId()), String.valueOf(playTip.getPos())});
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
     * Returns the first row for the play and position, or null; save depends on this null to
     * decide on insert.
     */
    public PlayTip findByPlayAndPos(int playId, int pos) {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDb();
            Cursor cursor = db.query(getTableName(), null, "playId = ? and pos = ?", new String[]{String.valueOf
                    (playId), String.valueOf(pos)}, null, null, null, null);
            List<PlayTip> playTips = readCursor(cursor);
            if (playTips.size() > 0) {
                return playTips.get(0);
            } else {
                return null;
            }
        }
    }

    /**
     * Reads columns by position in onCreate order, id through desc, and closes the cursor, so
     * callers hand over the cursor and must not reuse it.
     */
    private List<PlayTip> readCursor(Cursor cursor) {
        synchronized (lock) {
            List<PlayTip> playTips = new ArrayList<>();
            while (cursor.moveToNext()) {
                PlayTip playTip = new PlayTip();
                playTip.setId(cursor.getInt(0));
                playTip.setPlayId(cursor.getInt(1));
                playTip.setPos(cursor.getInt(2));
                playTip.setPath(cursor.getString(3));
                playTip.setTitle(cursor.getString(4));
                playTip.setDesc(cursor.getString(5));
                playTips.add(playTip);
            }
            cursor.close();
            return playTips;
        }
    }

    @Override
    protected String getTableName() {
        return "PlayTip";
    }
}
