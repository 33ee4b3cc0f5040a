/*
 * Maps Icons entities to the ICONS table, keyed by the text ID column, which sits ninth in column
 * order rather than first. bindValues writes every field into 1-based statement slots and
 * readEntity reads them back from 0-based cursor columns plus an offset, both following the order
 * in Properties and createTable. The two long columns and three boolean columns are NOT NULL and
 * always written, while the text columns may stay NULL.
 */
package com.elnenor.artcamera.bean.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elnenor.artcamera.bean.beanMaterials.Icons;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "ICONS", written in greenDAO's generated style from the entity Icons.
 */
public class IconsDao extends AbstractDao<Icons, String> {

    public static final String TABLENAME = "ICONS";

    /**
     * Ordinals equal column indexes, e.g. Id has ordinal 8, so it binds to slot 9 and is read at
     * offset + 8; Id is the only property flagged as primary key.
     */
    public static class Properties {
        /**
         * pos and add_time are primitive longs, so they are bound on every write and stored as
         * INTEGER, which orders numerically in queries.
         */
        public final static Property Pos = new Property(0, long.class, "pos", false, "POS");
        public final static Property Add_time = new Property(1, long.class, "add_time", false, "ADD_TIME");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property CanDelete = new Property(3, boolean.class, "canDelete", false, "CAN_DELETE");
        public final static Property IsGetFromAsset = new Property(4, boolean.class, "isGetFromAsset", false, "IS_GET_FROM_ASSET");
        public final static Property Path = new Property(5, String.class, "path", false, "PATH");
        /**
         * isFree is a String column, not a boolean like canDelete, so its text is stored and read
         * back as given.
         */
        public final static Property IsFree = new Property(6, String.class, "isFree", false, "IS_FREE");
        public final static Property ZipPath = new Property(7, String.class, "zipPath", false, "ZIP_PATH");
        public final static Property Id = new Property(8, String.class, "id", true, "ID");
        public final static Property IsDebug = new Property(9, boolean.class, "isDebug", false, "IS_DEBUG");
    }

    public IconsDao(DaoConfig config) {
        super(config);
    }

    public IconsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is declared TEXT PRIMARY KEY NOT NULL after the other columns, so an Icons without an
        // id cannot be inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"ICONS\" (" + //
                "\"POS\" INTEGER NOT NULL," + //
                "\"ADD_TIME\" INTEGER NOT NULL," + //
                "\"CONTENT\" TEXT," + //
                "\"CAN_DELETE\" INTEGER NOT NULL," + //
                "\"IS_GET_FROM_ASSET\" INTEGER NOT NULL," + //
                "\"PATH\" TEXT," + //
                "\"IS_FREE\" TEXT," + //
                "\"ZIP_PATH\" TEXT," + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + //
                "\"IS_DEBUG\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ICONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Icons entity) {
        // Clears the previous bindings first since the statement is reused, so an unbound null
        // field becomes NULL instead of the last entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPos());
        stmt.bindLong(2, entity.getAdd_time());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        // Booleans are written as 1 or 0 into their NOT NULL columns.
        stmt.bindLong(4, entity.getCanDelete() ? 1L : 0L);
        stmt.bindLong(5, entity.getIsGetFromAsset() ? 1L : 0L);
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }
        String isFree = entity.getIsFree();
        if (isFree != null) {
            stmt.bindString(7, isFree);
        }
        String zipPath = entity.getZipPath();
        if (zipPath != null) {
            stmt.bindString(8, zipPath);
        }
        // The key goes into slot 9; a null id stays unbound and the NOT NULL constraint rejects
        // the insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(9, id);
        }
        stmt.bindLong(10, entity.getIsDebug() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Icons entity) {
        // Same mapping on Android's SQLiteStatement; any column change must be made in both
        // versions.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPos());
        stmt.bindLong(2, entity.getAdd_time());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        stmt.bindLong(4, entity.getCanDelete() ? 1L : 0L);
        stmt.bindLong(5, entity.getIsGetFromAsset() ? 1L : 0L);
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }
        String isFree = entity.getIsFree();
        if (isFree != null) {
            stmt.bindString(7, isFree);
        }
        String zipPath = entity.getZipPath();
        if (zipPath != null) {
            stmt.bindString(8, zipPath);
        }
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(9, id);
        }
        stmt.bindLong(10, entity.getIsDebug() ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from column 8, matching the position of ID in createTable; reading offset
        // + 0 would return POS instead.
        return cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
    }

    @Override
    public Icons readEntity(Cursor cursor, int offset) {
        // Builds a new Icons from one row; the NOT NULL columns are read directly and each text
        // column is guarded by isNull.
        Icons entity = new Icons();
        entity.setPos(cursor.getLong(offset + 0));
        entity.setAdd_time(cursor.getLong(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Any nonzero stored value reads as true, e.g. 1 in CAN_DELETE gives canDelete true.
        entity.setCanDelete(cursor.getShort(offset + 3) != 0);
        entity.setIsGetFromAsset(cursor.getShort(offset + 4) != 0);
        entity.setPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsFree(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setZipPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsDebug(cursor.getShort(offset + 9) != 0);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Icons entity, int offset) {
        // Refreshes an existing Icons in place with the same mapping as the new-instance version.
        entity.setPos(cursor.getLong(offset + 0));
        entity.setAdd_time(cursor.getLong(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCanDelete(cursor.getShort(offset + 3) != 0);
        entity.setIsGetFromAsset(cursor.getShort(offset + 4) != 0);
        entity.setPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsFree(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setZipPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsDebug(cursor.getShort(offset + 9) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(Icons entity, long rowId) {
        // ID is text, so the SQLite rowId is not the key and is ignored; the entity keeps the id
        // it was inserted with.
        return entity.getId();
    }

    @Override
    public String getKey(Icons entity) {
        // Returns null for a null entity rather than failing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Icons entity) {
        // Needs a non-null entity; true whenever an id is set, before or after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write values into existing Icons instances through
        // their setters.
        return true;
    }
}
