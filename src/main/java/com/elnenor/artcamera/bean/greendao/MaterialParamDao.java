/*
 * Maps MaterialParam entities to the MATERIAL_PARAM table, which has no primary key, so the DAO's
 * key type is Void. The table holds eight columns: A, B, BLEND, ID, EFFECT, INVER, MATERIAL_NAME
 * and MATERIAL_ID. ID is an ordinary text column, not a key. The bindValues overloads write an
 * entity into a statement by ordinal, and readEntity reads it back from a cursor. All key hooks
 * return null, and hasKey throws. A cached query returns the rows for one material name.
 */
package com.elnenor.artcamera.bean.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elnenor.artcamera.bean.beanMaterials.MaterialParam;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "MATERIAL_PARAM", written in greenDAO's generated style from the entity MaterialParam.
 */
public class MaterialParamDao extends AbstractDao<MaterialParam, Void> {

    public static final String TABLENAME = "MATERIAL_PARAM";

    /**
     * Every property has the primary-key flag false, including Id, so greenDAO has no key column
     * to load or update by. Ordinals 0 to 7 fix bind indexes 1 to 8 and cursor offsets 0 to 7.
     */
    public static class Properties {
        public final static Property A = new Property(0, String.class, "a", false, "A");
        public final static Property B = new Property(1, String.class, "b", false, "B");
        public final static Property Blend = new Property(2, String.class, "blend", false, "BLEND");
        public final static Property Id = new Property(3, String.class, "id", false, "ID");
        public final static Property Effect = new Property(4, String.class, "effect", false, "EFFECT");
        public final static Property Inver = new Property(5, int.class, "inver", false, "INVER");
        public final static Property MaterialName = new Property(6, String.class, "materialName", false, "MATERIAL_NAME");
        public final static Property MaterialId = new Property(7, String.class, "materialId", false, "MATERIAL_ID");
    }

    /**
     * Cached by _queryMaterials_Param on first use and reused afterwards.
     */
    private Query<MaterialParam> materials_ParamQuery;

    public MaterialParamDao(DaoConfig config) {
        super(config);
    }

    public MaterialParamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * INVER is the only NOT NULL column, which matches its primitive int property; all other
     * columns may be NULL. No _id column is declared, so rows are identified only by SQLite's own
     * rowid.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MATERIAL_PARAM\" (" + //
                "\"A\" TEXT," + //
                "\"B\" TEXT," + //
                "\"BLEND\" TEXT," + //
                "\"ID\" TEXT," + //
                "\"EFFECT\" TEXT," + //
                "\"INVER\" INTEGER NOT NULL," + //
                "\"MATERIAL_NAME\" TEXT," + //
                "\"MATERIAL_ID\" TEXT);");
    }

    /**
     * Drops the table; without IF EXISTS a missing table is an SQLite error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATERIAL_PARAM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MaterialParam entity) {
        // Clearing first stops the previous entity's values from staying on a reused statement.
        // Null strings are left unbound and stored as NULL.
        stmt.clearBindings();
        String a = entity.getA();
        if (a != null) {
            stmt.bindString(1, a);
        }
        String b = entity.getB();
        if (b != null) {
            stmt.bindString(2, b);
        }
        String blend = entity.getBlend();
        if (blend != null) {
            stmt.bindString(3, blend);
        }
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(4, id);
        }
        String effect = entity.getEffect();
        if (effect != null) {
            stmt.bindString(5, effect);
        }
        // INVER is bound unconditionally because getInver returns a primitive, so it can never be
        // NULL and satisfies the NOT NULL constraint.
        stmt.bindLong(6, entity.getInver());
        String materialName = entity.getMaterialName();
        if (materialName != null) {
            stmt.bindString(7, materialName);
        }
        String materialId = entity.getMaterialId();
        if (materialId != null) {
            stmt.bindString(8, materialId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MaterialParam entity) {
        // Same binding as the DatabaseStatement overload; index 6 must stay INVER in both.
        stmt.clearBindings();
        String a = entity.getA();
        if (a != null) {
            stmt.bindString(1, a);
        }
        String b = entity.getB();
        if (b != null) {
            stmt.bindString(2, b);
        }
        String blend = entity.getBlend();
        if (blend != null) {
            stmt.bindString(3, blend);
        }
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(4, id);
        }
        String effect = entity.getEffect();
        if (effect != null) {
            stmt.bindString(5, effect);
        }
        stmt.bindLong(6, entity.getInver());
        String materialName = entity.getMaterialName();
        if (materialName != null) {
            stmt.bindString(7, materialName);
        }
        String materialId = entity.getMaterialId();
        if (materialId != null) {
            stmt.bindString(8, materialId);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so the key is always null whatever the cursor holds.
        return null;
    }

    @Override
    public MaterialParam readEntity(Cursor cursor, int offset) {
        // Reads eight columns from offset; with offset 0, ID comes from column 3 and MATERIAL_ID
        // from column 7. INVER is read with getInt without a null check, which the NOT NULL column
        // allows.
        MaterialParam entity = new MaterialParam();
        entity.setA(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setB(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBlend(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEffect(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInver(cursor.getInt(offset + 5));
        entity.setMaterialName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMaterialId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MaterialParam entity, int offset) {
        // Refills an existing entity in place, resetting string fields to null where their columns
        // are NULL.
        entity.setA(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setB(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBlend(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEffect(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInver(cursor.getInt(offset + 5));
        entity.setMaterialName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMaterialId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Void updateKeyAfterInsert(MaterialParam entity, long rowId) {
        // The row id is not stored anywhere, so inserted entities cannot be looked up by key.
        return null;
    }

    @Override
    public Void getKey(MaterialParam entity) {
        // Always null, so loading, updating or deleting by key cannot address a single row.
        return null;
    }

    @Override
    public boolean hasKey(MaterialParam entity) {
        // Throws for every entity, so any AbstractDao path that calls hasKey fails with
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao run updates on these entities.
        return true;
    }

    /** Internal query to resolve the "param" to-many relationship of Materials. */
    public List<MaterialParam> _queryMaterials_Param(String materialName) {
        // Locking the DAO means only one thread builds the query. eq(null) reserves parameter 0,
        // which is filled with the material name on each call.
        synchronized (this) {
            if (materials_ParamQuery == null) {
                QueryBuilder<MaterialParam> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MaterialName.eq(null));
                materials_ParamQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query, so the parameter set next is not
        // shared with other threads.
        Query<MaterialParam> query = materials_ParamQuery.forCurrentThread();
        query.setParameter(0, materialName);
        // Loads all rows for the material, or an empty list when there are none.
        return query.list();
    }
}
