/*
 * Stores TextAdvert records in the BannerAdvert table of the database that CoreApplication's
 * appCore describes, with one row per advert matched by its name. Every public method runs under
 * the inherited lock, so threads take turns; insertOrUpdate enters the lock again through
 * getByName, which Java monitors allow. Reads go through cursorToList, which maps columns by
 * position and closes the cursor. Resource paths are hex-encoded on write and decoded on read.
 */
package cn.garmevio.pMix.advert.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.advert.output.model.TextAdvert;

import com.elnenor.frame.db.DbConfig;
import com.elnenor.frame.db.SqliteHelperBase;
import com.elnenor.frame.util.HexUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerAdvertDao extends SqliteHelperBase
{
    /**
     * Being volatile lets the double-checked lookup in getInstance see a fully built instance
     * without taking the class lock on every call.
     */
    private static volatile BannerAdvertDao instance;

    private BannerAdvertDao()
    {
    }

    public static BannerAdvertDao getInstance()
    {
        if (instance == null)
        {
            synchronized (BannerAdvertDao.class)
            {
                if (instance == null)
                {
                    instance = new BannerAdvertDao();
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
        return "BannerAdvert";
    }

    @Override
    protected void onCreate(SQLiteDatabase db)
    {
        // This column order fixes the indexes cursorToList reads (id at 0 through clickMonitor at
        // 13), because every query selects all columns; adding or moving a column means changing
        // those indexes too.
        db.execSQL("Create table IF NOT EXISTS " + getTableName() + "(id integer primary key autoincrement,"
                + "name varchar(50),"
                + "advertPos varchar(20),"
                + "beginTime varchar(20),"
                + "endTime varchar(20),"
                + "probability varchar(20),"
                + "sortOrder integer,"
                + "type varchar(20),"
                + "resourcePaths varchar(500),"
                + "clickUrl varchar(20),"
                + "cover varchar(20),"
                + "text varchar(20),"
                + "showMonitor varchar(200),"
                + "clickMonitor varchar(200))");
        db.close();
    }

    /**
     * The upgrade hook leaves the table untouched for every version change.
     */
    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    public void insertOrUpdate(TextAdvert advert)
    {
        synchronized (lock)
        {
            ContentValues values = new ContentValues();
            values.put("name", advert.getName());
            values.put("advertPos", advert.getAdvertPos());
            values.put("beginTime", advert.getBeginTime());
            values.put("endTime", advert.getEndTime());
            values.put("probability", advert.getProbability());
            values.put("sortOrder", advert.getSortOrder());
            values.put("type", advert.getType());
            // Resource paths are kept as HexUtils text, and cursorToList applies HexUtils.decode
            // to the same column, so the two calls must stay paired.
            values.put("resourcePaths", HexUtils.encode(advert.getResourcePaths()));
            values.put("clickUrl", advert.getClickUrl());
            values.put("cover", advert.getCover());
            values.put("text", advert.getText());
            values.put("showMonitor", advert.getShowMonitor());
            values.put("clickMonitor", advert.getClickMonitor());
            SQLiteDatabase db = getWritableDb();
            // The lookup by name chooses between update and insert: an existing name such as
            // "spring" rewrites every row named "spring", while a new name adds a row with a fresh
            // autoincrement id.
            TextAdvert sql = getByName(advert.getName());

            if (sql != null)
            {
                db.update(getTableName(), values, "name = ?",
                        new String[]{advert.getName()});
            }
            else
            {
                db.insert(getTableName(), null, values);
            }

            db.close();
        }
    }

    public TextAdvert getByName(String name)
    {
        synchronized (lock)
        {
            Cursor cursor;
            SQLiteDatabase db = getReadableDb();
            cursor = db.query(getTableName(), null, "name = ?", new String[]{name}, null,
                    null, null, null);
            List<TextAdvert> items = cursorToList(cursor);

            // When several rows share a name only the first is returned, and null when none
            // matches.
            return items.size() > 0 ? items.get(0) : null;
        }
    }

    public TextAdvert getById(int id)
    {
        synchronized (lock)
        {
            Cursor cursor;
            SQLiteDatabase db = getReadableDb();
            cursor = db.query(getTableName(), null, "id = ?",
                    new String[]{String.valueOf(id)}, null, null, null, null);
            List<TextAdvert> items = cursorToList(cursor);
            return items.size() > 0 ? items.get(0) : null;
        }
    }

    public void deleteById(int id)
    {
        synchronized (lock)
        {
            SQLiteDatabase db = getWritableDb();
            // Deleting an id that is absent changes nothing and raises no error.
            db.delete(getTableName(), "id = ?", new String[]{id + ""});
            db.close();
        }
    }

    public void clear()
    {
        synchronized (lock)
        {
            SQLiteDatabase db = getWritableDb();
            // clear and deleteAll run the same statement, and a null where clause removes every
            // row.
            db.delete(getTableName(), null, null);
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

    public void deleteAll()
    {
        synchronized (lock)
        {
            SQLiteDatabase db = getWritableDb();
            db.delete(getTableName(), null, null);
            db.close();
        }
    }

    public List<TextAdvert> getAll()
    {
        synchronized (lock)
        {
            Cursor cursor;
            SQLiteDatabase db = getReadableDb();
            // No order is requested, so rows come back in SQLite's order, and a caller that needs
            // sortOrder must sort them itself.
            cursor = db.query(getTableName(), null, null, null, null, null, null, null);

            return cursorToList(cursor);
        }
    }

    private List<TextAdvert> cursorToList(Cursor cursor)
    {
        synchronized (lock)
        {
            // An empty cursor yields an empty list, never null, which is what lets getByName and
            // getById fall back to null.
            List<TextAdvert> items = new ArrayList<>();
            while (cursor.moveToNext())
            {
                TextAdvert item = new TextAdvert();
                item.setId(cursor.getInt(0));
                item.setName(cursor.getString(1));
                item.setAdvertPos(cursor.getString(2));
                item.setBeginTime(cursor.getString(3));
                item.setEndTime(cursor.getString(4));
                item.setProbability(cursor.getString(5));
                item.setSortOrder(cursor.getInt(6));
                item.setType(cursor.getString(7));
                item.setResourcePaths(HexUtils.decode(cursor.getString(8)));
                item.setClickUrl(cursor.getString(9));
                item.setCover(cursor.getString(10));
                item.setText(cursor.getString(11));
                item.setShowMonitor(cursor.getString(12));
                item.setClickMonitor(cursor.getString(13));
                items.add(item);
            }
            // The cursor is closed here, so callers hold only the built list.
            cursor.close();
            return items;
        }
    }
}
