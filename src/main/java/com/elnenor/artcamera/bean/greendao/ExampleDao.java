/*
 * Maps Example entities to the EXAMPLE table, whose _id is an autoincrement row id filled in by
 * SQLite. bindValues writes the fields into 1-based statement slots and readEntity copies the
 * 0-based cursor columns back, both following the column order in Properties and createTable. The
 * DAO also answers the lookup from a material to its examples by matching MATERIAL_NAME, building
 * that query once and reusing it.
 */
package com.elnenor.artcamera.bean.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elnenor.artcamera.bean.beanMaterials.Example;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "EXAMPLE", written in greenDAO's generated style from the entity Example.
 */
public class ExampleDao extends AbstractDao<Example, Long> {

    public static final String TABLENAME = "EXAMPLE";

    public static class Properties {
        /**
         * Id maps to the _id column and is the only key property; the other four columns are plain
         * nullable text.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property Text = new Property(2, String.class, "text", false, "TEXT");
        public final static Property Desc = new Property(3, String.class, "desc", false, "DESC");
        public final static Property MaterialName = new Property(4, String.class, "materialName", false, "MATERIAL_NAME");
    }

    /**
     * Built on the first call to _queryMaterials_Expl and reused afterwards; access is guarded by
     * synchronizing on this DAO.
     */
    private Query<Example> materials_ExplQuery;

    public ExampleDao(DaoConfig config) {
        super(config);
    }

    public ExampleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With INTEGER PRIMARY KEY AUTOINCREMENT, SQLite picks the next id when none is bound and
        // never reuses the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"EXAMPLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + //
                "\"PATH\" TEXT," + //
                "\"TEXT\" TEXT," + //
                "\"DESC\" TEXT," + //
                "\"MATERIAL_NAME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXAMPLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Example entity) {
        // Clearing first matters because the statement is reused: a null id is left unbound, which
        // becomes NULL and lets SQLite assign the key, instead of repeating the previous entity's
        // id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }
        String materialName = entity.getMaterialName();
        if (materialName != null) {
            stmt.bindString(5, materialName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Example entity) {
        // Same mapping on Android's SQLiteStatement; keep both versions identical.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }
        String materialName = entity.getMaterialName();
        if (materialName != null) {
            stmt.bindString(5, materialName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is column 0; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Example readEntity(Cursor cursor, int offset) {
        // Builds a new Example from one row; every column is nullable, so each read is guarded by
        // isNull.
        Example entity = new Example();
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMaterialName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Example entity, int offset) {
        // Fills an existing Example in place with the same mapping as the new-instance version.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMaterialName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(Example entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity, e.g. inserting an Example with a
        // null id into a table whose largest id ever used is 4 sets its id to 5 and returns 5 as
        // the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Example entity) {
        // Returns null for a null entity, and also for an entity not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Example entity) {
        // Expects a non-null entity; false before the first insert, while id is still null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "expl" to-many relationship of Materials. */
    public List<Example> _queryMaterials_Expl(String materialName) {
        // The first call builds the query with a placeholder for MATERIAL_NAME; eq(null) only
        // reserves parameter 0, which every call then sets to materialName.
        synchronized (this) {
            if (materials_ExplQuery == null) {
                QueryBuilder<Example> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MaterialName.eq(null));
                materials_ExplQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy of the cached query for this thread, so setting its
        // parameter does not disturb calls running on other threads.
        Query<Example> query = materials_ExplQuery.forCurrentThread();
        query.setParameter(0, materialName);
        // Returns the examples whose MATERIAL_NAME equals the argument, e.g. every row with
        // MATERIAL_NAME sky for materialName sky; no match gives an empty list.
        return query.list();
    }
}
