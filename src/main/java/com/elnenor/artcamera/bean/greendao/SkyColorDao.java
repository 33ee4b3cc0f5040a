/*
 * Maps SkyColor objects to and from the three-column SQLite table SKY_COLOR for greenDAO, using
 * the same pattern as MaterialsDao. The bindValues methods write the three text fields into slots
 * 1 to 3, and the readEntity and readKey methods read them back from a cursor offset. COLOR_NAME
 * is the primary key, so key handling goes through getColorName. _queryMaterials_SkyColor lazily
 * builds one shared query that lists the rows whose MATERIAL_NAME equals a given name.
 */
package com.elnenor.artcamera.bean.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elnenor.artcamera.bean.beanMaterials.SkyColor;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 对于每个值类型，数据库中有DAO，Java对象和SQLite的表。
 */
public class SkyColorDao extends AbstractDao<SkyColor, String> {

    public static final String TABLENAME = "SKY_COLOR";

    /**
     * 属性名到数据库字段名，DAO只供给映射关系。 此类是静态的，所以你可以通过SkyColorDao.Properties.PropertyName来引用（列）名，安全地查询。
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 must match the createTable column order, the cursor offsets and the bind
         * indexes (ordinal plus one); only ColorName is marked as the key.
         */
        public final static Property ColorName = new Property(0, String.class, "colorName", true, "COLOR_NAME");
        public final static Property ColorNum = new Property(1, String.class, "colorNum", false, "COLOR_NUM");
        public final static Property MaterialName = new Property(2, String.class, "materialName", false, "MATERIAL_NAME");
    }

    /**
     * Null until the first call to _queryMaterials_SkyColor, then reused for every later call.
     */
    private Query<SkyColor> materials_SkyColorQuery;

    public SkyColorDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session is passed only to the base class; this DAO keeps no session field and does not
     * override attachEntity.
     */
    public SkyColorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建此类的基础数据库表：如果表不存在。
     *
     * @param db
     * @param ifNotExists
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, ifNotExists true produces CREATE TABLE IF NOT EXISTS "SKY_COLOR" (...) with
        // three TEXT columns, of which only COLOR_NAME is NOT NULL.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SKY_COLOR\" (" + //
                "\"COLOR_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: colorName
                "\"COLOR_NUM\" TEXT," + // 1: colorNum
                "\"MATERIAL_NAME\" TEXT);"); // 2: materialName
    }

    /**
     * Drops的基础数据库表
     *
     * @param db        database
     * @param ifExists
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SKY_COLOR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SkyColor entity) {
        // Clearing first means a null field leaves its slot unbound (stored as NULL) instead of
        // keeping the value bound for the previous entity.
        stmt.clearBindings();

        // A null colorName leaves slot 1 unbound, and SQLite rejects the row because of the NOT
        // NULL primary key.
        String colorName = entity.getColorName();
        if (colorName != null) {
            stmt.bindString(1, colorName);
        }

        String colorNum = entity.getColorNum();
        if (colorNum != null) {
            stmt.bindString(2, colorNum);
        }

        String materialName = entity.getMaterialName();
        if (materialName != null) {
            stmt.bindString(3, materialName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SkyColor entity) {
        // Binds the same three slots in the same order as the DatabaseStatement version above;
        // both methods must change together.
        stmt.clearBindings();

        String colorName = entity.getColorName();
        if (colorName != null) {
            stmt.bindString(1, colorName);
        }

        String colorNum = entity.getColorNum();
        if (colorNum != null) {
            stmt.bindString(2, colorNum);
        }

        String materialName = entity.getMaterialName();
        if (materialName != null) {
            stmt.bindString(3, materialName);
        }
    }


    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the COLOR_NAME column at offset plus 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public SkyColor readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column ordinals 0 to 2, and each SQL NULL becomes a
        // Java null.
        SkyColor entity = new SkyColor( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // colorName
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // colorNum
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // materialName
        );
        return entity;
    }

    /**
     * @inheritdoc
     */

    @Override
    public void readEntity(Cursor cursor, SkyColor entity, int offset) {
        // Overwrites all three fields of the existing object, setting a field to null wherever its
        // column is NULL.
        entity.setColorName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setColorNum(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMaterialName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(SkyColor entity, long rowId) {
        // 主键为colorName，所以行ID不使用。
        return entity.getColorName();
    }


    @Override
    public String getKey(SkyColor entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getColorName();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SkyColor entity) {
        // Reads the colour name directly, so the entity must not be null.
        return entity.getColorName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * 内部使用对于关系查询解决N + 1查询问题。
     */
    public List<SkyColor> _queryMaterials_SkyColor(String materialName) {
        // Locking on the DAO ensures the shared query is built once, even when first calls overlap
        // on several threads.
        synchronized (this) {
            if (materials_SkyColorQuery == null) {
                QueryBuilder<SkyColor> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the material name is set on each call.
                queryBuilder.where(Properties.MaterialName.eq(null));
                materials_SkyColorQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy of the query, so the setParameter call below does not
        // affect other threads.
        Query<SkyColor> query = materials_SkyColorQuery.forCurrentThread();
        query.setParameter(0, materialName);
        return query.list();
    }

}
