/*
 * Maps ImageB entities to the IMAGE_B table through greenDAO's AbstractDao, with the same four
 * columns as IMAGE_A. Schema methods create or drop the table, the bindValues overloads write an
 * entity's fields into a statement, and readKey and readEntity rebuild entities from cursor rows.
 * Bind indexes are the Properties ordinals plus one, and cursor columns are offset plus ordinal.
 * The autoincrement _id is the key and is copied into the entity after insert. A cached query
 * lists the rows whose MATERIAL_NAME matches a material, feeding its imgB list.
 */
package com.elnenor.artcamera.bean.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elnenor.artcamera.bean.beanMaterials.ImageB;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "IMAGE_B", written in greenDAO's generated style from the entity ImageB.
 */
public class ImageBDao extends AbstractDao<ImageB, Long> {

    public static final String TABLENAME = "IMAGE_B";

    /**
     * The ordinals here fix the positions used by bindValues and readEntity; Id alone is the
     * primary key and maps to "_id".
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property ReducePath = new Property(2, String.class, "reducePath", false, "REDUCE_PATH");
        public final static Property MaterialName = new Property(3, String.class, "materialName", false, "MATERIAL_NAME");
    }

    /**
     * Built on the first _queryMaterials_ImgB call and shared by all later ones.
     */
    private Query<ImageB> materials_ImgBQuery;

    public ImageBDao(DaoConfig config) {
        super(config);
    }

    public ImageBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * IF NOT EXISTS is added only when ifNotExists is true; otherwise creating an existing table
     * fails in SQLite. A NULL _id on insert gets the next AUTOINCREMENT value.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"IMAGE_B\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + //
                "\"PATH\" TEXT," + //
                "\"REDUCE_PATH\" TEXT," + //
                "\"MATERIAL_NAME\" TEXT);");
    }

    /**
     * Without IF EXISTS, dropping a missing table raises an SQLite error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAGE_B\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ImageB entity) {
        // Clearing bindings first stops a reused statement from keeping the last entity's values;
        // null fields stay unbound and are stored as NULL.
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
     * Same binding as the DatabaseStatement overload; keep the two in step with the column order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ImageB entity) {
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
        // Returns null for a NULL key column rather than the 0 that getLong would yield.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ImageB readEntity(Cursor cursor, int offset) {
        ImageB entity = new ImageB();
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReducePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMaterialName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ImageB entity, int offset) {
        // Refills an existing entity in place; NULL columns reset the matching fields to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReducePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMaterialName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ImageB entity, long rowId) {
        // Writes the new row id into the entity so it can be updated or found by key later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ImageB entity) {
        // Null entity yields a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ImageB entity) {
        // Requires a non-null entity; true once an id is present.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "imgB" to-many relationship of Materials. */
    public List<ImageB> _queryMaterials_ImgB(String materialName) {
        // The synchronized block ensures only one thread builds and caches the query; eq(null)
        // reserves parameter 0 for the material name.
        synchronized (this) {
            if (materials_ImgBQuery == null) {
                QueryBuilder<ImageB> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MaterialName.eq(null));
                materials_ImgBQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own query copy, so setting the parameter is not shared across
        // threads.
        Query<ImageB> query = materials_ImgBQuery.forCurrentThread();
        query.setParameter(0, materialName);
        // Returns every matching row, or an empty list when none match.
        return query.list();
    }
}
