/*
 * Maps Materials objects to and from the SQLite table MATERIALS for greenDAO. Properties gives
 * each column's ordinal and name, and createTable and dropTable manage the schema. Both bindValues
 * methods write an entity into statement slots 1 to 17 in column order, and the readEntity and
 * readKey methods read those columns back from a cursor starting at a given offset. The primary
 * key is the NAME text column (ordinal 9), so getKey, hasKey, readKey and updateKeyAfterInsert all
 * go through the name, not the SQLite row ID. _queryMaterialBundle_Materialses lazily builds one
 * shared query that filters on MATERIAL_ID.
 */
package com.elnenor.artcamera.bean.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elnenor.artcamera.bean.beanMaterials.Materials;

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
public class MaterialsDao extends AbstractDao<Materials, String> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "MATERIALS";

    /**
     * 属性名到数据库字段名，DAO只供给映射关系。 此类是静态的，所以你可以通过MaterialsDao.Properties.PropertyName来引用（列）名，安全地查询。
     */
    public static class Properties {
        /**
         * Ordinals 0 to 16 must match the column order in createTable, the cursor offsets in both
         * readEntity methods, and the bind indexes (ordinal plus one) in both bindValues methods.
         * Only Name has true as its fourth argument, which marks it as the primary key.
         */
        public final static Property MaterialId = new Property(0, long.class, "MaterialId", false, "MATERIAL_ID");
        public final static Property ExplBtn = new Property(1, String.class, "explBtn", false, "EXPL_BTN");
        public final static Property ExplBtnPath = new Property(2, String.class, "explBtnPath", false, "EXPL_BTN_PATH");
        public final static Property ExplBtn2 = new Property(3, String.class, "explBtn2", false, "EXPL_BTN2");
        public final static Property ExplBtn2Patn = new Property(4, String.class, "explBtn2Patn", false, "EXPL_BTN2_PATN");
        public final static Property IsExchange = new Property(5, boolean.class, "isExchange", false, "IS_EXCHANGE");
        public final static Property No_rotate_zoom = new Property(6, boolean.class, "no_rotate_zoom", false, "NO_ROTATE_ZOOM");
        public final static Property Ico = new Property(7, String.class, "ico", false, "ICO");
        public final static Property Id = new Property(8, String.class, "id", false, "ID");
        public final static Property Name = new Property(9, String.class, "name", true, "NAME");
        public final static Property Pos = new Property(10, String.class, "pos", false, "POS");
        public final static Property PreImage = new Property(11, String.class, "preImage", false, "PRE_IMAGE");
        public final static Property PreImagePath = new Property(12, String.class, "preImagePath", false, "PRE_IMAGE_PATH");
        public final static Property Share = new Property(13, String.class, "share", false, "SHARE");
        public final static Property Tj_code_enter = new Property(14, String.class, "tj_code_enter", false, "TJ_CODE_ENTER");
        public final static Property Tj_code_save = new Property(15, String.class, "tj_code_save", false, "TJ_CODE_SAVE");
        public final static Property Tj_code_share = new Property(16, String.class, "tj_code_share", false, "TJ_CODE_SHARE");
    }

    /**
     * Stays null until the first call to _queryMaterialBundle_Materialses builds it, and is then
     * reused for every later call.
     */
    private Query<Materials> materialBundle_MaterialsesQuery;
    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity passes null to the entity.
     */
    private DaoSession daoSession;

    public MaterialsDao(DaoConfig config) {
        super(config);
    }

    /**
     * Keeps the session so that attachEntity can hand it to each entity this DAO attaches.
     */
    public MaterialsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * 将游标当前行的数据读入已有实体。
     */
    @Override
    public void readEntity(Cursor cursor, Materials entity, int offset) {
        // Reads each column at offset plus its ordinal, so the same code works when this entity's
        // columns start partway into a wider cursor row. MATERIAL_ID is NOT NULL and read
        // directly, while each TEXT column goes through isNull so that SQL NULL becomes a Java
        // null.
        entity.setMaterialId(cursor.getLong(offset + 0));
        entity.setExplBtn(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExplBtnPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExplBtn2(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExplBtn2Patn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Booleans are stored as INTEGER; any nonzero value reads as true, so both 1 and 2 give
        // true and only 0 gives false.
        entity.setIsExchange(cursor.getShort(offset + 5) != 0);
        entity.setNo_rotate_zoom(cursor.getShort(offset + 6) != 0);
        entity.setIco(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPos(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPreImage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPreImagePath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setShare(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTj_code_enter(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTj_code_save(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTj_code_share(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    /**
     * Drops的基础数据库表
     *
     * @param db        database
     * @param ifExists
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the statement is DROP TABLE IF EXISTS "MATERIALS"; with false,
        // dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATERIALS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Materials entity) {
        // Statements are reused, so clearing first matters: a null field then leaves its slot
        // unbound, which SQLite stores as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();
        // Bind indexes are 1-based and equal ordinal plus one, so MATERIAL_ID (ordinal 0) goes to
        // slot 1 and NAME (ordinal 9) goes to slot 10.
        stmt.bindLong(1, entity.getMaterialId());

        String explBtn = entity.getExplBtn();
        if (explBtn != null) {
            stmt.bindString(2, explBtn);
        }

        String explBtnPath = entity.getExplBtnPath();
        if (explBtnPath != null) {
            stmt.bindString(3, explBtnPath);
        }

        String explBtn2 = entity.getExplBtn2();
        if (explBtn2 != null) {
            stmt.bindString(4, explBtn2);
        }

        String explBtn2Patn = entity.getExplBtn2Patn();
        if (explBtn2Patn != null) {
            stmt.bindString(5, explBtn2Patn);
        }
        // Booleans are written as 1 or 0, matching the != 0 test used when they are read back.
        stmt.bindLong(6, entity.getIsExchange() ? 1L : 0L);
        stmt.bindLong(7, entity.getNo_rotate_zoom() ? 1L : 0L);

        String ico = entity.getIco();
        if (ico != null) {
            stmt.bindString(8, ico);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(9, id);
        }

        // NAME is the primary key and is declared NOT NULL, so an entity with a null name leaves
        // slot 10 unbound and SQLite rejects the row.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(10, name);
        }

        String pos = entity.getPos();
        if (pos != null) {
            stmt.bindString(11, pos);
        }

        String preImage = entity.getPreImage();
        if (preImage != null) {
            stmt.bindString(12, preImage);
        }

        String preImagePath = entity.getPreImagePath();
        if (preImagePath != null) {
            stmt.bindString(13, preImagePath);
        }

        String share = entity.getShare();
        if (share != null) {
            stmt.bindString(14, share);
        }

        String tj_code_enter = entity.getTj_code_enter();
        if (tj_code_enter != null) {
            stmt.bindString(15, tj_code_enter);
        }

        String tj_code_save = entity.getTj_code_save();
        if (tj_code_save != null) {
            stmt.bindString(16, tj_code_save);
        }

        String tj_code_share = entity.getTj_code_share();
        if (tj_code_share != null) {
            stmt.bindString(17, tj_code_share);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Materials entity) {
        // Binds the same slots in the same order as the DatabaseStatement version above; any
        // column change must be made in both methods.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMaterialId());

        String explBtn = entity.getExplBtn();
        if (explBtn != null) {
            stmt.bindString(2, explBtn);
        }

        String explBtnPath = entity.getExplBtnPath();
        if (explBtnPath != null) {
            stmt.bindString(3, explBtnPath);
        }

        String explBtn2 = entity.getExplBtn2();
        if (explBtn2 != null) {
            stmt.bindString(4, explBtn2);
        }

        String explBtn2Patn = entity.getExplBtn2Patn();
        if (explBtn2Patn != null) {
            stmt.bindString(5, explBtn2Patn);
        }
        stmt.bindLong(6, entity.getIsExchange() ? 1L : 0L);
        stmt.bindLong(7, entity.getNo_rotate_zoom() ? 1L : 0L);

        String ico = entity.getIco();
        if (ico != null) {
            stmt.bindString(8, ico);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(9, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(10, name);
        }

        String pos = entity.getPos();
        if (pos != null) {
            stmt.bindString(11, pos);
        }

        String preImage = entity.getPreImage();
        if (preImage != null) {
            stmt.bindString(12, preImage);
        }

        String preImagePath = entity.getPreImagePath();
        if (preImagePath != null) {
            stmt.bindString(13, preImagePath);
        }

        String share = entity.getShare();
        if (share != null) {
            stmt.bindString(14, share);
        }

        String tj_code_enter = entity.getTj_code_enter();
        if (tj_code_enter != null) {
            stmt.bindString(15, tj_code_enter);
        }

        String tj_code_save = entity.getTj_code_save();
        if (tj_code_save != null) {
            stmt.bindString(16, tj_code_save);
        }

        String tj_code_share = entity.getTj_code_share();
        if (tj_code_share != null) {
            stmt.bindString(17, tj_code_share);
        }
    }

    @Override
    protected final void attachEntity(Materials entity) {
        // Runs the base bookkeeping first, then gives the entity the session from the field (null
        // if the DAO was built without one).
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Offset plus 9 is the NAME column, so this must change if Name's ordinal changes.
        return cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Materials readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column ordinals 0 to 16 in order, using the same NULL
        // and boolean handling as the readEntity that fills an existing object.
        Materials entity = new Materials( //
                cursor.getLong(offset + 0), // materialId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // explBtn
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // explBtnPath
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // explBtn2
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // explBtn2Patn
                cursor.getShort(offset + 5) != 0, // isExchange
                cursor.getShort(offset + 6) != 0, // no_rotate_zoom
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ico
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // id
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // name
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // pos
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // preImage
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // preImagePath
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // share
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // tj_code_enter
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // tj_code_save
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // tj_code_share
        );
        return entity;
    }

    @Override
    protected final String updateKeyAfterInsert(Materials entity, long rowId) {
        // 主键为name，所以行ID不使用。
        return entity.getName();
    }


    @Override
    public String getKey(Materials entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getName();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Materials entity) {
        // Unlike getKey, this reads the entity's name directly, so it expects a non-null entity;
        // the result is true only when the name is set.
        return entity.getName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * 内部使用对于关系查询解决N + 1查询问题。
     */
    public List<Materials> _queryMaterialBundle_Materialses(long MaterialId) {
        // Locking on the DAO ensures the shared query is built only once, even when two threads
        // make their first call at the same time.
        synchronized (this) {
            if (materialBundle_MaterialsesQuery == null) {
                QueryBuilder<Materials> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the WHERE clause; the real value is set on
                // every call below.
                queryBuilder.where(Properties.MaterialId.eq(null));
                materialBundle_MaterialsesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // does not disturb other threads using the shared query.
        Query<Materials> query = materialBundle_MaterialsesQuery.forCurrentThread();
        // Fills the single placeholder; for example, passing 5 lists every row whose MATERIAL_ID
        // is 5.
        query.setParameter(0, MaterialId);
        return query.list();
    }

    /**
     * 创建此类的基础数据库表：如果表不存在。
     *
     * @param db
     * @param ifNotExists
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, ifNotExists true produces CREATE TABLE IF NOT EXISTS "MATERIALS" (...),
        // which does nothing if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The long field and both booleans become INTEGER NOT NULL, the other fields are nullable
        // TEXT, and NAME is TEXT PRIMARY KEY NOT NULL. The column order here must match the
        // Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"MATERIALS\" (" + //
                "\"MATERIAL_ID\" INTEGER NOT NULL ," + // 0: materialId
                "\"EXPL_BTN\" TEXT," + // 1: explBtn
                "\"EXPL_BTN_PATH\" TEXT," + // 2: explBtnPath
                "\"EXPL_BTN2\" TEXT," + // 3: explBtn2
                "\"EXPL_BTN2_PATN\" TEXT," + // 4: explBtn2Patn
                "\"IS_EXCHANGE\" INTEGER NOT NULL ," + // 5: isExchange
                "\"NO_ROTATE_ZOOM\" INTEGER NOT NULL ," + // 6: no_rotate_zoom
                "\"ICO\" TEXT," + // 7: ico
                "\"ID\" TEXT," + // 8: id
                "\"NAME\" TEXT PRIMARY KEY NOT NULL ," + // 9: name
                "\"POS\" TEXT," + // 10: pos
                "\"PRE_IMAGE\" TEXT," + // 11: preImage
                "\"PRE_IMAGE_PATH\" TEXT," + // 12: preImagePath
                "\"SHARE\" TEXT," + // 13: share
                "\"TJ_CODE_ENTER\" TEXT," + // 14: tj_code_enter
                "\"TJ_CODE_SAVE\" TEXT," + // 15: tj_code_save
                "\"TJ_CODE_SHARE\" TEXT);"); // 16: tj_code_share
    }

}
