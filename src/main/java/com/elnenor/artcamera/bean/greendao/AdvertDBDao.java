/*
 * Maps AdvertDB entities to the ADVERT_DB table, keyed by the text NAME column rather than by a
 * row id. Writes go through bindValues, which copies each getter into a 1-based statement slot;
 * reads go through readEntity, which copies each 0-based cursor column plus an offset back through
 * the setters. The column order in Properties, createTable, bindValues and readEntity is one
 * shared contract, so a column added or moved must change all four together. DaoMaster creates the
 * table and DaoSession builds this DAO from its own config.
 */
package com.elnenor.artcamera.bean.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elnenor.artcamera.bean.beanMaterials.AdvertDB;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "ADVERT_DB", written in greenDAO's generated style from the entity AdvertDB.
 */
public class AdvertDBDao extends AbstractDao<AdvertDB, String> {

    public static final String TABLENAME = "ADVERT_DB";

    /**
     * Each Property's ordinal equals its column index in createTable, so Ad_type at ordinal 10
     * binds to slot 11 and is read from cursor offset + 10; only Name carries the primary-key
     * flag.
     */
    public static class Properties {
        public final static Property Name = new Property(0, String.class, "name", true, "NAME");
        public final static Property Picture = new Property(1, String.class, "picture", false, "PICTURE");
        public final static Property Tj_url = new Property(2, String.class, "tj_url", false, "TJ_URL");
        public final static Property Click_url = new Property(3, String.class, "click_url", false, "CLICK_URL");
        public final static Property Probability = new Property(4, String.class, "probability", false, "PROBABILITY");
        public final static Property Show_time = new Property(5, String.class, "show_time", false, "SHOW_TIME");
        public final static Property Begin_time = new Property(6, String.class, "begin_time", false, "BEGIN_TIME");
        public final static Property End_time = new Property(7, String.class, "end_time", false, "END_TIME");
        public final static Property Video_url = new Property(8, String.class, "video_url", false, "VIDEO_URL");
        public final static Property Video_play_times = new Property(9, String.class, "video_play_times", false, "VIDEO_PLAY_TIMES");
        /**
         * Ad_type and IsDebug are primitives, so their columns are NOT NULL and are bound on every
         * write, unlike the String columns, which may stay NULL.
         */
        public final static Property Ad_type = new Property(10, int.class, "ad_type", false, "AD_TYPE");
        public final static Property Path = new Property(11, String.class, "path", false, "PATH");
        public final static Property IsDebug = new Property(12, boolean.class, "isDebug", false, "IS_DEBUG");
    }

    public AdvertDBDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession uses this form, passing itself so the DAO belongs to that session.
     */
    public AdvertDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * ifNotExists adds IF NOT EXISTS so the call does not fail on a database that already has the
     * table; DaoMaster.OpenHelper passes false because it runs only on a new database.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ADVERT_DB\" (" + //
                "\"NAME\" TEXT PRIMARY KEY NOT NULL," + //
                "\"PICTURE\" TEXT," + //
                "\"TJ_URL\" TEXT," + //
                "\"CLICK_URL\" TEXT," + //
                "\"PROBABILITY\" TEXT," + //
                "\"SHOW_TIME\" TEXT," + //
                "\"BEGIN_TIME\" TEXT," + //
                "\"END_TIME\" TEXT," + //
                "\"VIDEO_URL\" TEXT," + //
                "\"VIDEO_PLAY_TIMES\" TEXT," + //
                "\"AD_TYPE\" INTEGER NOT NULL," + //
                "\"PATH\" TEXT," + //
                "\"IS_DEBUG\" INTEGER NOT NULL);");
    }

    /**
     * ifExists adds IF EXISTS, so dropping a missing table does not fail.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADVERT_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdvertDB entity) {
        // Clearing comes first because the statement is reused between entities: a null field is
        // simply not bound, and only the clear makes that slot NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
        String name = entity.getName();
        // NAME is the NOT NULL key, so an AdvertDB without a name leaves slot 1 NULL and the
        // insert is rejected.
        if (name != null) {
            stmt.bindString(1, name);
        }
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(2, picture);
        }
        String tj_url = entity.getTj_url();
        if (tj_url != null) {
            stmt.bindString(3, tj_url);
        }
        String click_url = entity.getClick_url();
        if (click_url != null) {
            stmt.bindString(4, click_url);
        }
        String probability = entity.getProbability();
        if (probability != null) {
            stmt.bindString(5, probability);
        }
        String show_time = entity.getShow_time();
        if (show_time != null) {
            stmt.bindString(6, show_time);
        }
        String begin_time = entity.getBegin_time();
        if (begin_time != null) {
            stmt.bindString(7, begin_time);
        }
        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(8, end_time);
        }
        String video_url = entity.getVideo_url();
        if (video_url != null) {
            stmt.bindString(9, video_url);
        }
        String video_play_times = entity.getVideo_play_times();
        if (video_play_times != null) {
            stmt.bindString(10, video_play_times);
        }
        // No null check here because getAd_type returns a primitive int, matching the NOT NULL
        // column.
        stmt.bindLong(11, entity.getAd_type());
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(12, path);
        }
        // The boolean is stored as 1 or 0, which readEntity turns back into true for any nonzero
        // value.
        stmt.bindLong(13, entity.getIsDebug() ? 1L : 0L);
    }

    /**
     * Same binding as the DatabaseStatement version but on Android's own SQLiteStatement; both
     * must stay in step, or rows written through one path would differ from the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdvertDB entity) {
        stmt.clearBindings();
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(2, picture);
        }
        String tj_url = entity.getTj_url();
        if (tj_url != null) {
            stmt.bindString(3, tj_url);
        }
        String click_url = entity.getClick_url();
        if (click_url != null) {
            stmt.bindString(4, click_url);
        }
        String probability = entity.getProbability();
        if (probability != null) {
            stmt.bindString(5, probability);
        }
        String show_time = entity.getShow_time();
        if (show_time != null) {
            stmt.bindString(6, show_time);
        }
        String begin_time = entity.getBegin_time();
        if (begin_time != null) {
            stmt.bindString(7, begin_time);
        }
        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(8, end_time);
        }
        String video_url = entity.getVideo_url();
        if (video_url != null) {
            stmt.bindString(9, video_url);
        }
        String video_play_times = entity.getVideo_play_times();
        if (video_play_times != null) {
            stmt.bindString(10, video_play_times);
        }
        stmt.bindLong(11, entity.getAd_type());
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(12, path);
        }
        stmt.bindLong(13, entity.getIsDebug() ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // NAME is column 0, so the key is read at offset + 0; the offset lets the base class read
        // this entity from within a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public AdvertDB readEntity(Cursor cursor, int offset) {
        // Creates a new AdvertDB and copies every column back; isNull guards keep a NULL text
        // column as null, while the NOT NULL ad_type and is_debug columns are read directly.
        AdvertDB entity = new AdvertDB();
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPicture(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTj_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClick_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProbability(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShow_time(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBegin_time(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEnd_time(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVideo_url(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVideo_play_times(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAd_type(cursor.getInt(offset + 10));
        entity.setPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // IS_DEBUG is read as a short and any nonzero value becomes true, e.g. a stored 1 gives
        // true and 0 gives false.
        entity.setIsDebug(cursor.getShort(offset + 12) != 0);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdvertDB entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping; any change to the
        // new-instance readEntity must be mirrored here.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPicture(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTj_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClick_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProbability(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShow_time(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBegin_time(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEnd_time(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVideo_url(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVideo_play_times(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAd_type(cursor.getInt(offset + 10));
        entity.setPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsDebug(cursor.getShort(offset + 12) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(AdvertDB entity, long rowId) {
        // The key is the name, not the SQLite row id, so rowId is ignored and the entity keeps the
        // name it was inserted with.
        return entity.getName();
    }

    @Override
    public String getKey(AdvertDB entity) {
        // Returns null for a null entity, so callers can ask for a key without checking first.
        return entity != null ? entity.getName() : null;
    }

    @Override
    public boolean hasKey(AdvertDB entity) {
        // Unlike getKey, expects a non-null entity; true once a name is set.
        return entity.getName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write values into existing AdvertDB instances through
        // their setters.
        return true;
    }
}
