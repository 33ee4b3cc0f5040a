/*
 * Holds one DAO per entity of material.db for a single session, each built from a private copy of
 * the DaoConfig that DaoMaster registered. Copying the config gives every session its own identity
 * scope, so entities cached in one session are not shared with another. The session also registers
 * each DAO under its entity class, which lets the base session route calls that take an entity to
 * the right DAO, and clear empties all eight caches at once.
 */
package com.elnenor.artcamera.bean.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.elnenor.artcamera.bean.beanMaterials.Icons;
import com.elnenor.artcamera.bean.beanMaterials.AdvertDB;
import com.elnenor.artcamera.bean.beanMaterials.Example;
import com.elnenor.artcamera.bean.beanMaterials.ImageA;
import com.elnenor.artcamera.bean.beanMaterials.ImageB;
import com.elnenor.artcamera.bean.beanMaterials.MaterialParam;
import com.elnenor.artcamera.bean.beanMaterials.Materials;
import com.elnenor.artcamera.bean.beanMaterials.SkyColor;

/** The DAOs of material.db, written in greenDAO's generated style. */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned config copies; clear reaches the identity caches through these.
     */
    private final DaoConfig iconsDaoConfig;
    private final DaoConfig advertDBDaoConfig;
    private final DaoConfig exampleDaoConfig;
    private final DaoConfig imageADaoConfig;
    private final DaoConfig imageBDaoConfig;
    private final DaoConfig materialParamDaoConfig;
    private final DaoConfig materialsDaoConfig;
    private final DaoConfig skyColorDaoConfig;

    /**
     * Built once in the constructor and never replaced, so each getter returns the same DAO for
     * the life of this session.
     */
    private final IconsDao iconsDao;
    private final AdvertDBDao advertDBDao;
    private final ExampleDao exampleDao;
    private final ImageADao imageADao;
    private final ImageBDao imageBDao;
    private final MaterialParamDao materialParamDao;
    private final MaterialsDao materialsDao;
    private final SkyColorDao skyColorDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class that DaoMaster never registered, so the clone call
        // would throw; cloning leaves the shared map untouched while this session sets up its own
        // scope.
        iconsDaoConfig = daoConfigMap.get(IconsDao.class).clone();
        // The type chosen in DaoMaster.newSession decides the cache, e.g.
        // IdentityScopeType.Session gives this session a cache of Icons keyed by their string id.
        iconsDaoConfig.initIdentityScope(type);
        iconsDao = new IconsDao(iconsDaoConfig, this);
        // Maps the entity class to its DAO so AbstractDaoSession methods given an entity can find
        // the DAO for it.
        registerDao(Icons.class, iconsDao);

        advertDBDaoConfig = daoConfigMap.get(AdvertDBDao.class).clone();
        advertDBDaoConfig.initIdentityScope(type);
        advertDBDao = new AdvertDBDao(advertDBDaoConfig, this);
        registerDao(AdvertDB.class, advertDBDao);

        exampleDaoConfig = daoConfigMap.get(ExampleDao.class).clone();
        exampleDaoConfig.initIdentityScope(type);
        exampleDao = new ExampleDao(exampleDaoConfig, this);
        registerDao(Example.class, exampleDao);

        imageADaoConfig = daoConfigMap.get(ImageADao.class).clone();
        imageADaoConfig.initIdentityScope(type);
        imageADao = new ImageADao(imageADaoConfig, this);
        registerDao(ImageA.class, imageADao);

        imageBDaoConfig = daoConfigMap.get(ImageBDao.class).clone();
        imageBDaoConfig.initIdentityScope(type);
        imageBDao = new ImageBDao(imageBDaoConfig, this);
        registerDao(ImageB.class, imageBDao);

        materialParamDaoConfig = daoConfigMap.get(MaterialParamDao.class).clone();
        materialParamDaoConfig.initIdentityScope(type);
        materialParamDao = new MaterialParamDao(materialParamDaoConfig, this);
        registerDao(MaterialParam.class, materialParamDao);

        materialsDaoConfig = daoConfigMap.get(MaterialsDao.class).clone();
        materialsDaoConfig.initIdentityScope(type);
        materialsDao = new MaterialsDao(materialsDaoConfig, this);
        registerDao(Materials.class, materialsDao);

        skyColorDaoConfig = daoConfigMap.get(SkyColorDao.class).clone();
        skyColorDaoConfig.initIdentityScope(type);
        skyColorDao = new SkyColorDao(skyColorDaoConfig, this);
        registerDao(SkyColor.class, skyColorDao);
    }

    public void clear() {
        // Empties every identity cache, so later loads read rows from the database again instead
        // of returning cached instances; the DAOs themselves stay usable.
        iconsDaoConfig.clearIdentityScope();
        advertDBDaoConfig.clearIdentityScope();
        exampleDaoConfig.clearIdentityScope();
        imageADaoConfig.clearIdentityScope();
        imageBDaoConfig.clearIdentityScope();
        materialParamDaoConfig.clearIdentityScope();
        materialsDaoConfig.clearIdentityScope();
        skyColorDaoConfig.clearIdentityScope();
    }

    public IconsDao getIconsDao() {
        return iconsDao;
    }

    public AdvertDBDao getAdvertDBDao() {
        return advertDBDao;
    }

    public ExampleDao getExampleDao() {
        return exampleDao;
    }

    public ImageADao getImageADao() {
        return imageADao;
    }

    public ImageBDao getImageBDao() {
        return imageBDao;
    }

    public MaterialParamDao getMaterialParamDao() {
        return materialParamDao;
    }

    public MaterialsDao getMaterialsDao() {
        return materialsDao;
    }

    public SkyColorDao getSkyColorDao() {
        return skyColorDao;
    }
}
