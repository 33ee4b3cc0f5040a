/*
 * Maps ImageA entities to the IMAGE_A table through greenDAO's AbstractDao. createTable and
 * dropTable manage the schema. The two bindValues overloads copy an entity into an insert or
 * update statement, and readKey and readEntity turn a cursor row back into an entity. Column order
 * is fixed by the Properties ordinals: bind index is ordinal plus one, and cursor column is offset
 * plus ordinal. The autoincrement _id is the key and is written back after insert. A lazily built,
 * cached query returns the rows whose MATERIAL_NAME equals a given material, backing that
 * material's imgA list.
 */
package com.elnenor.artcamera.bean.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elnenor.artcamera.bean.beanMaterials.ImageA;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "IMAGE_A", written in greenDAO's generated style from the entity ImageA.
 */
public class ImageADao extends AbstractDao<ImageA, Long> {

    public static final String TABLENAME = "IMAGE_A";

    /**
     * Column descriptors whose first argument is the ordinal that bindValues and readEntity
     * hard-code, so reordering them means editing those methods too. Only Id is flagged as primary
     * key, and it maps to the "_id" column.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property ReducePath = new Property(2, String.class, "reducePath", false, "REDUCE_PATH");
        public final static Property MaterialName = new Property(3, String.class, "materialName", false, "MATERIAL_NAME");
    }

    /**
     * Built once by _queryMaterials_ImgA under the DAO's lock, then reused by every later call.
     */
    private Query<ImageA> materials_ImgAQuery;

    public ImageADao(DaoConfig config) {
        super(config);
    }

    public ImageADao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true a second call on an existing table does nothing; with false SQLite
     * raises an error. Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns it when
     * the row is inserted with a NULL id.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"IMAGE_A\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + //
                "\"PATH\" TEXT," + //
                "\"REDUCE_PATH\" TEXT," + //
                "\"MATERIAL_NAME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAGE_A\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ImageA entity) {
        // Clearing first keeps values from the previous entity off a reused statement. Null fields
        // are left unbound and so stored as NULL, which lets AUTOINCREMENT pick the id for a new
        // entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        String reducePath = entity.getReducePath();
        if (reducePath != null) {
            stmt.bindString(3, reducePath);
        }
        String materialName = entity.getMaterialName();
        if (materialName != null) {
            stmt.bindString(4, materialName);
        }
    }

    /**
     * Same binding as the overload above, for the platform SQLiteStatement; both must follow the
     * same column order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ImageA entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        String reducePath = entity.getReducePath();
        if (reducePath != null) {
            stmt.bindString(3, reducePath);
        }
        String materialName = entity.getMaterialName();
        if (materialName != null) {
            stmt.bindString(4, materialName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check returns null for a NULL key, where getLong alone would give 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads four columns starting at offset; with offset 0 that is _id at 0, PATH at 1,
     * REDUCE_PATH at 2, MATERIAL_NAME at 3. NULL text columns become null fields.
     */
    @Override
    public ImageA readEntity(Cursor cursor, int offset) {
        ImageA entity = new ImageA();
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReducePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMaterialName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ImageA entity, int offset) {
        // Overwrites every field of the given entity, setting a field to null where its column is
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReducePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMaterialName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ImageA entity, long rowId) {
        // Stores SQLite's row id in the entity so later updates and getKey see it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ImageA entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ImageA entity) {
        // True once the id was set by the caller or by updateKeyAfterInsert; unlike getKey this
        // dereferences the entity directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "imgA" to-many relationship of Materials. */
    public List<ImageA> _queryMaterials_ImgA(String materialName) {
        // Locking the DAO lets only one thread build the cached query. eq(null) only reserves
        // parameter 0, which each call fills in.
        synchronized (this) {
            if (materials_ImgAQuery == null) {
                QueryBuilder<ImageA> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MaterialName.eq(null));
                materials_ImgAQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands each thread its own copy, so setParameter here cannot change the
        // parameter another thread is using.
        Query<ImageA> query = materials_ImgAQuery.forCurrentThread();
        query.setParameter(0, materialName);
        // Runs the query and loads all matching rows; no match gives an empty list.
        return query.list();
    }
}
