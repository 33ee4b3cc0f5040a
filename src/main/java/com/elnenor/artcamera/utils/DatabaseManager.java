/*
 * Reads and deletes rows through the DaoSession held by the application. The session is fetched on
 * each call, so no state is kept here. Materials are looked up by id, while their parameters,
 * examples and two image lists are keyed by material name; nameOf turns an id into that name.
 * deleteMaterial removes the name-keyed rows first and then the material row.
 */
package com.elnenor.artcamera.utils;

import android.content.Context;

import com.elnenor.artcamera.ArtCameraApplication;
import com.elnenor.artcamera.bean.beanMaterials.AdvertDB;
import com.elnenor.artcamera.bean.beanMaterials.Example;
import com.elnenor.artcamera.bean.beanMaterials.Icons;
import com.elnenor.artcamera.bean.beanMaterials.ImageA;
import com.elnenor.artcamera.bean.beanMaterials.ImageB;
import com.elnenor.artcamera.bean.beanMaterials.MaterialParam;
import com.elnenor.artcamera.bean.beanMaterials.Materials;
import com.elnenor.artcamera.bean.beanMaterials.SkyColor;
import com.elnenor.artcamera.bean.greendao.AdvertDBDao;
import com.elnenor.artcamera.bean.greendao.DaoSession;
import com.elnenor.artcamera.bean.greendao.ExampleDao;
import com.elnenor.artcamera.bean.greendao.IconsDao;
import com.elnenor.artcamera.bean.greendao.ImageADao;
import com.elnenor.artcamera.bean.greendao.ImageBDao;
import com.elnenor.artcamera.bean.greendao.MaterialParamDao;
import com.elnenor.artcamera.bean.greendao.MaterialsDao;
import com.elnenor.artcamera.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries of material.db. A material is found by its id; its pictures, examples, parameters and
 * sky colours are stored under its name (the folder it was unpacked to).
 */
public class DatabaseManager {
    private static final DatabaseManager instance = new DatabaseManager();

    public static DatabaseManager getInstance() {
        return instance;
    }

    /**
     * Ignores the context; the session comes from the application.
     */
    public DatabaseManager with(Context context) {
        return this;
    }

    private DaoSession session() {
        return ArtCameraApplication.getDaoSession();
    }

    public List<AdvertDB> getAdverts() {
        return session().getAdvertDBDao().loadAll();
    }

    /** The adverts of the current mode (test or release). */
    public List<AdvertDB> getAdvertList() {
        // Keeps only adverts whose IsDebug matches the current AppConfig.debug, so test and
        // release adverts are kept apart.
        return session().getAdvertDBDao().queryBuilder().where(AdvertDBDao.Properties.IsDebug.eq(AppConfig.debug)).list();
    }

    public void deleteAdvert(String name) {
        // Deletes by the advert's key, the name passed in.
        session().getAdvertDBDao().deleteByKey(name);
    }

    public List<Icons> getIcons() {
        return session().getIconsDao().loadAll();
    }

    /**
     * Returns false when no icon has this id, and true after deleting it.
     */
    public boolean deleteIconById(String id) {
        IconsDao dao = session().getIconsDao();
        if (dao.load(id) == null) return false;
        dao.deleteByKey(id);
        return true;
    }

    public List<Materials> getMaterials(String materialId) {
        return session().getMaterialsDao().queryBuilder().where(MaterialsDao.Properties.Id.eq(materialId)).list();
    }

    public List<Materials> queryMaterials(String materialId) {
        return getMaterials(materialId);
    }

    /**
     * If a material has this id its name is returned (id "12" of material "sky" gives "sky"); if
     * none matches, the argument itself is used, so callers may pass a name. With several matches,
     * the first one's name is used.
     */
    private String nameOf(String materialIdOrName) {
        List<Materials> materials = getMaterials(materialIdOrName);
        return materials.isEmpty() ? materialIdOrName : materials.get(0).getName();
    }

    /** Removes a material and all that is stored under its name. */
    public void deleteMaterial(String materialId) {
        // The name is resolved before any delete, because once the material row is gone nameOf
        // could no longer find it.
        String name = nameOf(materialId);
        DaoSession s = session();
        s.getMaterialParamDao().queryBuilder().where(MaterialParamDao.Properties.MaterialName.eq(name)).buildDelete().executeDeleteWithoutDetachingEntities();
        s.getExampleDao().queryBuilder().where(ExampleDao.Properties.MaterialName.eq(name)).buildDelete().executeDeleteWithoutDetachingEntities();
        s.getImageADao().queryBuilder().where(ImageADao.Properties.MaterialName.eq(name)).buildDelete().executeDeleteWithoutDetachingEntities();
        s.getImageBDao().queryBuilder().where(ImageBDao.Properties.MaterialName.eq(name)).buildDelete().executeDeleteWithoutDetachingEntities();
        // The material row itself is matched by the id as given, not by name.
        s.getMaterialsDao().queryBuilder().where(MaterialsDao.Properties.Id.eq(materialId)).buildDelete().executeDeleteWithoutDetachingEntities();
        // These bulk deletes leave cached entities in the session, so the session is cleared to
        // stop later loads from returning deleted rows.
        s.clear();
    }

    public List<MaterialParam> getMaterialParams(String materialIdOrName) {
        return session().getMaterialParamDao().queryBuilder().where(MaterialParamDao.Properties.MaterialName.eq(nameOf(materialIdOrName))).list();
    }

    public List<Example> getExamples(String materialId) {
        return session().getExampleDao().queryBuilder().where(ExampleDao.Properties.MaterialName.eq(nameOf(materialId))).list();
    }

    public List<Example> queryExamples(String materialId) {
        return getExamples(materialId);
    }

    public List<ImageA> getImageAList(String materialId) {
        return session().getImageADao().queryBuilder().where(ImageADao.Properties.MaterialName.eq(nameOf(materialId))).list();
    }

    public List<ImageB> getImageBList(String materialId) {
        return session().getImageBDao().queryBuilder().where(ImageBDao.Properties.MaterialName.eq(nameOf(materialId))).list();
    }

    public List<SkyColor> getSkyColors() {
        // Copies the result into a new list, so the caller can change it freely.
        return new ArrayList<>(session().getSkyColorDao().loadAll());
    }
}
