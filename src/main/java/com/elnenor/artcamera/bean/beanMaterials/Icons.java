/*
 * Describes one icon entry, with optional advertisement data held in public fields, and sorts
 * entries by pos in descending order. The advertisement fields are read and written directly,
 * while the icon fields are private behind getters and setters. toString reports only pos,
 * add_time, content, canDelete, isGetFromAsset and path. It leaves out isFree, zipPath, id,
 * isDebug and every advertisement field.
 */
package com.elnenor.artcamera.bean.beanMaterials;

import android.support.annotation.NonNull;

/***
 * icons实体类
 */
public class Icons implements Comparable<Icons> {

    /**
     * Starts false under both constructors, so an entry counts as an advertisement only after a
     * caller sets this field and fills the advertisement fields below.
     */
    public boolean isAdvertisement = false;
    public String advertisementImageUrl;
    public String advertisementJumpUrl;
    public String advertisementTongJiUrl;
    public String advertisementName;
    public String advertisementIconUrl;

    /**
     * compareTo orders entries by this value, and no other field is consulted.
     */
    private long pos;               //唯一位置
    private long add_time;          //入库时间
    private String content;         //icons名称
    private boolean canDelete;      //是否可以删除
    private boolean isGetFromAsset; //是否从asset路径取出来
    private String path;
    /**
     * A String rather than a boolean; no conversion or check happens in this class.
     */
    private String isFree;
    private String zipPath;
    private String id;
    private boolean isDebug;

    public Icons() {
    }

    /**
     * Sets only the icon fields; isAdvertisement stays false and the advertisement strings stay
     * null.
     */
    public Icons(long pos, long add_time, String content, boolean canDelete, boolean isGetFromAsset, String path, String isFree, String zipPath, String id, boolean isDebug) {
        this.pos = pos;
        this.add_time = add_time;
        this.content = content;
        this.canDelete = canDelete;
        this.isGetFromAsset = isGetFromAsset;
        this.path = path;
        this.isFree = isFree;
        this.zipPath = zipPath;
        this.id = id;
        this.isDebug = isDebug;
    }

    public long getPos() {
        return pos;
    }

    public void setPos(long pos) {
        this.pos = pos;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns -1 when this pos is larger, so sorting puts the highest pos first: pos values 5, 2,
     * 9 sort to 9, 5, 2. Equal pos gives 0, and a stable sort such as Collections.sort then keeps
     * those entries in their existing order. Comparing with > and == avoids the overflow that
     * casting a long difference to int could cause. o must be non-null, as annotated, because the
     * field access on a null argument throws.
     */
    @Override
    public int compareTo(@NonNull Icons o) {
        if (this.pos > o.pos) {
            return -1;
        } else if (this.pos == o.pos) {
            return 0;
        } else
            return 1;

    }

    public boolean getIsGetFromAsset() {
        return isGetFromAsset;
    }

    public void setIsGetFromAsset(boolean isGetFromAsset) {
        this.isGetFromAsset = isGetFromAsset;
    }

    @Override
    public String toString() {
        // Strings content and path are wrapped in single quotes, and a null value prints as null.
        return "Icons{" +
                "pos=" + pos +
                ", add_time=" + add_time +
                ", content='" + content + '\'' +
                ", canDelete=" + canDelete +
                ", isGetFromAsset=" + isGetFromAsset +
                ", path='" + path + '\'' +
                '}';
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    /**
     * Keeps the get prefix on the isDebug name, matching setIsDebug.
     */
    public boolean getIsDebug() {
        return this.isDebug;
    }

    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }
}
