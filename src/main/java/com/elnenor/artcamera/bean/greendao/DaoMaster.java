/*
 * Ties material.db's eight tables together: it creates or drops every table in one place,
 * registers one DaoConfig per DAO, and hands those configs to each new DaoSession. A new entity
 * must be added to createAllTables, dropAllTables, the constructor and DaoSession, or the session
 * will not find its config.
 */
package com.elnenor.artcamera.bean.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Master of material.db (schema version 1): creates the tables and opens sessions, in greenDAO's generated style. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the base master and to the open helper, which compares it with the version
     * stored in the database file to decide whether to create or upgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        IconsDao.createTable(db, ifNotExists);
        AdvertDBDao.createTable(db, ifNotExists);
        ExampleDao.createTable(db, ifNotExists);
        ImageADao.createTable(db, ifNotExists);
        ImageBDao.createTable(db, ifNotExists);
        MaterialParamDao.createTable(db, ifNotExists);
        MaterialsDao.createTable(db, ifNotExists);
        SkyColorDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        IconsDao.dropTable(db, ifExists);
        AdvertDBDao.dropTable(db, ifExists);
        ExampleDao.dropTable(db, ifExists);
        ImageADao.dropTable(db, ifExists);
        ImageBDao.dropTable(db, ifExists);
        MaterialParamDao.dropTable(db, ifExists);
        MaterialsDao.dropTable(db, ifExists);
        SkyColorDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps Android's SQLiteDatabase in greenDAO's StandardDatabase so the rest of the code
        // works against the Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registerDaoClass call that follows builds a DaoConfig for that DAO into
        // daoConfigMap, which both newSession methods pass on.
        super(db, SCHEMA_VERSION);
        registerDaoClass(IconsDao.class);
        registerDaoClass(AdvertDBDao.class);
        registerDaoClass(ExampleDao.class);
        registerDaoClass(ImageADao.class);
        registerDaoClass(ImageBDao.class);
        registerDaoClass(MaterialParamDao.class);
        registerDaoClass(MaterialsDao.class);
        registerDaoClass(SkyColorDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same key twice within one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on first open. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false because onCreate runs only when the database file is new, so no table
            // exists yet.
            createAllTables(db, false);
        }
    }
}
