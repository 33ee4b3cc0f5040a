package com.elnenor.artcamera.bean.beanMaterials;

import com.elnenor.artcamera.bean.greendao.DaoSession;
import com.elnenor.artcamera.bean.greendao.ExampleDao;
import com.elnenor.artcamera.bean.greendao.ImageADao;
import com.elnenor.artcamera.bean.greendao.ImageBDao;
import com.elnenor.artcamera.bean.greendao.MaterialParamDao;
import com.elnenor.artcamera.bean.greendao.MaterialsDao;
import com.elnenor.artcamera.bean.greendao.SkyColorDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * materials类，存放基本数据参数
 * 1. long MaterialId
 * 2. String explBtn            说明按钮图标
 * 3. String ico                素材 Icon 的 url
 * 4. String id                 该素材 id 字段
 * 5. String name               素材本地化文件夹名字，用以关联该素材的各项数据
 * 6. String pos                位置
 * 7. String preImage           预览图
 * 8. String share              分享
 * 9. String tj_code_enter      进入的tj判断index
 * 10.String tj_code_save       保存的tj判断index
 * 11.String tj_code_share      分享的tj判断index
 */
public class Materials {
    private long MaterialId;

    private String explBtn;

    private String explBtnPath;

    private String explBtn2;

    private String explBtn2Patn;

    private boolean isExchange;

    private boolean no_rotate_zoom;

    private String ico;

    private String id;

    private String name;

    private String pos;

    private String preImage;

    private String preImagePath;

    private String share;

    private String tj_code_enter;

    private String tj_code_save;

    private String tj_code_share;

    /**
     * No constructor fills these relation lists. Each stays null until its getter queries the DAO,
     * and the matching reset sets it back to null.
     */
    private List<MaterialParam> param;

    private List<Example> expl;

    private List<ImageA> imgA;

    private List<ImageB> imgB;

    private List<SkyColor> skyColor;


    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient MaterialsDao myDao;

    /**
     * This constructor attaches no DaoSession. delete, refresh, update and the uncached relation
     * getters throw DaoException until __setDaoSession is given a session.
     */
    public Materials(long MaterialId, String explBtn, String explBtnPath, String explBtn2, String explBtn2Patn, boolean isExchange,
                     boolean no_rotate_zoom, String ico, String id, String name, String pos, String preImage,
                     String preImagePath, String share, String tj_code_enter, String tj_code_save, String tj_code_share) {
        this.MaterialId = MaterialId;
        this.explBtn = explBtn;
        this.explBtnPath = explBtnPath;
        this.explBtn2 = explBtn2;
        this.explBtn2Patn = explBtn2Patn;
        this.isExchange = isExchange;
        this.no_rotate_zoom = no_rotate_zoom;
        this.ico = ico;
        this.id = id;
        this.name = name;
        this.pos = pos;
        this.preImage = preImage;
        this.preImagePath = preImagePath;
        this.share = share;
        this.tj_code_enter = tj_code_enter;
        this.tj_code_save = tj_code_save;
        this.tj_code_share = tj_code_share;
    }

    public Materials() {
    }

    public long getMaterialId() {
        return MaterialId;
    }

    /**
     * The field name starts with a capital letter, so it differs from the parameter and needs no
     * "this." qualifier.
     */
    public void setMaterialId(long materialId) {
        MaterialId = materialId;
    }

    public String getExplBtn() {
        return explBtn;
    }

    public void setExplBtn(String explBtn) {
        this.explBtn = explBtn;
    }

    public String getExplBtn2() {
        return explBtn2;
    }

    public void setExplBtn2(String explBtn2) {
        this.explBtn2 = explBtn2;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getPreImage() {
        return preImage;
    }

    public void setPreImage(String preImage) {
        this.preImage = preImage;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getTj_code_enter() {
        return tj_code_enter;
    }

    public void setTj_code_enter(String tj_code_enter) {
        this.tj_code_enter = tj_code_enter;
    }

    public String getTj_code_save() {
        return tj_code_save;
    }

    public void setTj_code_save(String tj_code_save) {
        this.tj_code_save = tj_code_save;
    }

    public String getTj_code_share() {
        return tj_code_share;
    }

    public void setTj_code_share(String tj_code_share) {
        this.tj_code_share = tj_code_share;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Example> getExpl() {
        // The DAO query runs outside the lock, so two threads can both query. Only the first
        // result is stored, the later one is dropped, and every caller returns the stored list.
        if (expl == null) {
            // Copied to a local so the null check and the DAO lookup use the same session, even if
            // __setDaoSession runs in between.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ExampleDao targetDao = daoSession.getExampleDao();
            // Rows are looked up by name, not by MaterialId. Changing name after the list is
            // loaded leaves the old list in place until resetExpl is called.
            List<Example> explNew = targetDao._queryMaterials_Expl(name);
            synchronized (this) {
                if (expl == null) {
                    expl = explNew;
                }
            }
        }
        // Once loaded, the cached list is returned without touching the session, so a later detach
        // does not make this getter throw.
        return expl;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetExpl() {
        // Synchronized on the same monitor as the check-and-set in getExpl, so a reset cannot
        // interleave with that assignment.
        expl = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<ImageA> getImgA() {
        // Same lazy load as getExpl, keyed by name. It throws only while imgA is still null and
        // the entity is detached.
        if (imgA == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ImageADao targetDao = daoSession.getImageADao();
            List<ImageA> imgANew = targetDao._queryMaterials_ImgA(name);
            synchronized (this) {
                if (imgA == null) {
                    imgA = imgANew;
                }
            }
        }
        return imgA;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetImgA() {
        imgA = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<ImageB> getImgB() {
        // Same lazy load as getExpl, keyed by name. It throws only while imgB is still null and
        // the entity is detached.
        if (imgB == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ImageBDao targetDao = daoSession.getImageBDao();
            List<ImageB> imgBNew = targetDao._queryMaterials_ImgB(name);
            synchronized (this) {
                if (imgB == null) {
                    imgB = imgBNew;
                }
            }
        }
        return imgB;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetImgB() {
        imgB = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<MaterialParam> getParam() {
        // Same lazy load as getExpl, keyed by name. Editing the returned list does not write rows;
        // change MaterialParam entities instead.
        if (param == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MaterialParamDao targetDao = daoSession.getMaterialParamDao();
            List<MaterialParam> paramNew = targetDao._queryMaterials_Param(name);
            synchronized (this) {
                if (param == null) {
                    param = paramNew;
                }
            }
        }
        return param;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetParam() {
        param = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession. An entity built with new and never attached fails
        // here with DaoException, not a null pointer.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity. Both fields become null, so the DAO calls and uncached
        // relation getters then throw DaoException.
        myDao = daoSession != null ? daoSession.getMaterialsDao() : null;
    }

    public String getExplBtnPath() {
        return explBtnPath;
    }

    public void setExplBtnPath(String explBtnPath) {
        this.explBtnPath = explBtnPath;
    }

    public String getExplBtn2Patn() {
        return explBtn2Patn;
    }

    public void setExplBtn2Patn(String explBtn2Patn) {
        this.explBtn2Patn = explBtn2Patn;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<SkyColor> getSkyColor() {
        // Same lazy load as getExpl, keyed by name. A changed name is picked up only after
        // resetSkyColor.
        if (skyColor == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SkyColorDao targetDao = daoSession.getSkyColorDao();
            List<SkyColor> skyColorNew = targetDao._queryMaterials_SkyColor(name);
            synchronized (this) {
                if (skyColor == null) {
                    skyColor = skyColorNew;
                }
            }
        }
        return skyColor;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetSkyColor() {
        skyColor = null;
    }

    public String getPreImagePath() {
        return preImagePath;
    }

    public void setPreImagePath(String preImagePath) {
        this.preImagePath = preImagePath;
    }

    public boolean getIsExchange() {
        return this.isExchange;
    }

    public void setIsExchange(boolean isExchange) {
        this.isExchange = isExchange;
    }

    public boolean getNo_rotate_zoom() {
        return this.no_rotate_zoom;
    }

    public void setNo_rotate_zoom(boolean no_rotate_zoom) {
        this.no_rotate_zoom = no_rotate_zoom;
    }
}
