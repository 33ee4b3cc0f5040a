/*
 * Stores BootAdvert records in the BootAdvert table of the appCore database, using the advert id
 * as the row's name so that saving the same advert again updates its row. Every access holds the
 * inherited lock, and reads pass through cursorToList, which maps columns by position and closes
 * the cursor. Resource paths are hex-encoded on write and decoded on read. clear is the only
 * method that filters by time, removing rows whose end time in seconds has passed.
 */
package cn.garmevio.pMix.advert.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.advert.output.model.BootAdvert;

import com.elnenor.frame.db.DbConfig;
import com.elnenor.frame.db.SqliteHelperBase;
import com.elnenor.frame.util.HexUtils;
import com.elnenor.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BootAdvertDao extends SqliteHelperBase
{
    private static volatile BootAdvertDao instance;
    public static BootAdvertDao getInstance()
    {
        if (instance == null)
        {
            synchronized (BootAdvertDao.class)
            {
                if (instance == null)
                {
                    instance = new BootAdvertDao();
                }
            }
        }

        return instance;
    }

    @Override
    protected DbConfig getDbConfig()
    {
        return CoreApplication.getInstance().appCore;
    }

    @Override
    protected String getTableName()
    {
        return "BootAdvert";
    }

    @Override
    protected void onCreate(SQLiteDatabase db)
    {
        // This column order sets the indexes in cursorToList (id at 0 through clickMonitor at 15),
        // since every query selects all columns; a new or moved column must be matched there.
        db.execSQL("Create table IF NOT EXISTS " + getTableName() + "(id integer primary key autoincrement,"
                + "name varchar(20),"
                + "advertPos varchar(50),"
                + "beginTime varchar(20),"
                + "endTime varchar(20),"
                + "probability varchar(20),"
                + "advertType integer,"
                + "resourcePaths varchar(500),"
                + "clickUrl varchar(200),"
                + "playTimes varchar(20),"
                + "playType varchar(20),"
                + "showTime varchar(20),"
                + "replayBtnIcon varchar(20),"
                + "cover varchar(20),"
                + "showMonitor varchar(200),"
                + "clickMonitor varchar(200))");
        db.close();
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Only an upgrade from version 1 drops the table; any other version pair, such as 2 to 3,
        // leaves the table and its rows as they are.
        if (oldVersion == 1 && newVersion > 1)
        {
            db.execSQL("drop table IF EXISTS " + getTableName() + ";");
        }
    }

    public void insertOrUpdate(BootAdvert bootAdvert)
    {
        // The log line runs before the lock is taken, so it appears even while another thread
        // holds the database.
        LogUtils.d("BootAdvertHelper", "insertOrUpdate: bootAdvert = " + bootAdvert);
        synchronized (lock)
        {
            ContentValues values = new ContentValues();
            // The advert id goes into the name column, and every name lookup, update and delete in
            // this class matches on that id.
            values.put("name", bootAdvert.getAdvertId());
            values.put("advertPos", bootAdvert.getAdvertPos());
            values.put("beginTime", bootAdvert.getBeginTime());
            values.put("endTime", bootAdvert.getEndTime());
            values.put("probability", bootAdvert.getProbability());
            values.put("advertType", bootAdvert.getAdvertType());
            // Stored as HexUtils text and read back with HexUtils.decode at index 7, so the two
            // calls must stay paired.
            values.put("resourcePaths", HexUtils.encode(bootAdvert.getResourcePaths()));
            values.put("clickUrl", bootAdvert.getClickUrl());
            values.put("playTimes", bootAdvert.getPlayTimes());
            values.put("playType", bootAdvert.getPlayType());
            values.put("showTime", bootAdvert.getShowTime());
            values.put("replayBtnIcon", bootAdvert.getReplayBtnIcon());
            values.put("cover", bootAdvert.getCover());
            values.put("showMonitor", bootAdvert.getShowMonitor());
            values.put("clickMonitor", bootAdvert.getClickMonitor());
            SQLiteDatabase db = getWritableDb();
            // A row that already has this id is rewritten in place and keeps its row id; otherwise
            // insert adds a new row, so saving one advert twice still leaves one row.
            BootAdvert sql = getByName(bootAdvert.getAdvertId());

            if (sql != null)
            {
                db.update(getTableName(), values, "name = ?",
                        new String[]{bootAdvert.getAdvertId()});
            }
            else
            {
                db.insert(getTableName(), null, values);
            }

            db.close();
        }
    }

    public BootAdvert getByName(String name)
    {
        synchronized (lock)
        {
            Cursor cursor;
            SQLiteDatabase db = getReadableDb();
            cursor = db.query(getTableName(), null, "name = ?", new String[]{name}, null,
                    null, null, null);
            List<BootAdvert> items = cursorToList(cursor);

            // When several rows share the name the first one is returned, and null when none
            // matches.
            return items.size() > 0 ? items.get(0) : null;
        }
    }

    public BootAdvert getById(int id)
    {
        synchronized (lock)
        {
            Cursor cursor;
            SQLiteDatabase db = getReadableDb();
            cursor = db.query(getTableName(), null, "id = ?",
                    new String[]{String.valueOf(id)}, null, null, null, null);
            List<BootAdvert> items = cursorToList(cursor);
            return items.size() > 0 ? items.get(0) : null;
        }
    }

    public void deleteById(int id)
    {
        synchronized (lock)
        {
            SQLiteDatabase db = getWritableDb();
            // An absent id deletes nothing and raises no error.
            db.delete(getTableName(), "id = ?", new String[]{id + ""});
            db.close();
        }
    }

    /** Drops the boot ads past their end time; the others stay to be shown at the next start. */
    public void clear()
    {
        synchronized (lock)
        {
            SQLiteDatabase db = getWritableDb();
            // endTime is stored as text, so it is cast to an integer and compared with the current
            // time in whole seconds. An endTime of "100" against a current time of 200 is removed;
            // text that is not a number casts to 0 and is removed too; a null endTime compares as
            // null and stays.
            db.delete(getTableName(), "CAST(endTime AS INTEGER) < ?",
                    new String[]{String.valueOf(System.currentTimeMillis() / 1000)});
            db.close();
        }
    }

    public void deleteByName(String name)
    {
        synchronized (lock)
        {
            SQLiteDatabase db = getWritableDb();
            db.delete(getTableName(), "name = ?", new String[]{name});
            db.close();
        }
    }

    public List<BootAdvert> getAll()
    {
        synchronized (lock)
        {
            Cursor cursor;
            SQLiteDatabase db = getReadableDb();
            // No order is requested, so the caller sees rows in SQLite's order.
            cursor = db.query(getTableName(), null, null, null, null, null, null, null);

            return cursorToList(cursor);
        }
    }

    private List<BootAdvert> cursorToList(Cursor cursor)
    {
        synchronized (lock)
        {
            // An empty cursor gives an empty list, never null, which lets getByName and getById
            // return null.
            List<BootAdvert> items = new ArrayList<>();
            while (cursor.moveToNext())
            {
                BootAdvert item = new BootAdvert();
                item.setId(cursor.getInt(0));
                item.setAdvertId(cursor.getString(1));
                item.setAdvertPos(cursor.getString(2));
                item.setBeginTime(cursor.getString(3));
                item.setEndTime(cursor.getString(4));
                item.setProbability(cursor.getString(5));
                item.setAdvertType(cursor.getInt(6));
                item.setResourcePaths(HexUtils.decode(cursor.getString(7)));
                item.setClickUrl(cursor.getString(8));
                item.setPlayTimes(cursor.getString(9));
                item.setPlayType(cursor.getString(10));
                item.setShowTime(cursor.getString(11));
                item.setReplayBtnIcon(cursor.getString(12));
                item.setCover(cursor.getString(13));
                item.setShowMonitor(cursor.getString(14));
                item.setClickMonitor(cursor.getString(15));
                items.add(item);
            }
            // The cursor is closed here, so callers only ever hold the built list.
            cursor.close();
            return items;
        }
    }
}
