/*
 * Holds one image advert record as plain mutable fields, each with a getter and a setter, and no
 * behaviour beyond toString. Besides the show and click monitor values common to the other advert
 * models, it carries a second pair, pageShowMonitor and pageClickMonitor, kept as separate fields
 * so the two pairs can differ. AdvertManager.getIconAdverts returns a list of these from
 * IconAdvertManager. Nothing is validated, so every reference field is null and the two ints are 0
 * until set.
 */
package cn.garmevio.pMix.advert.output.model;

import java.util.Arrays;

/**
 * 图片广告-界面展示
 */
public class IconAdvert {

    private int id;
    /**
     * A String identifier beside the int id; nothing keeps the two consistent.
     */
    private String advertId;
    private String advertPos;
    /**
     * Stored unparsed, so the class accepts an endTime earlier than beginTime.
     */
    private String beginTime;
    private String endTime;
    private String probability;
    /**
     * An int, so an unset order reads as 0 and compares equal to an explicit 0.
     */
    private int sortOrder;
    private String type;

    /**
     * The setter keeps the caller's array and the getter returns it directly, so any edit to it
     * shows in this object.
     */
    private String[] resourcePaths;
    private String clickUrl;
    private String cover;
    private String title;
    /**
     * Held apart from cover and resourcePaths; each image source is set on its own, and none falls
     * back to another.
     */
    private String imgUrl;
    private String showMonitor;
    /**
     * A plain string like the page-level pair below; setting one pair leaves the other untouched.
     */
    private String clickMonitor;

    private String pageShowMonitor;//界面显示上报
    private String pageClickMonitor;//界面点击上报

    public void setId(int id) {
        this.id = id;
    }

    public String getAdvertPos() {
        return advertPos;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getClickMonitor() {
        return clickMonitor;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getCover() {
        return cover;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setPageShowMonitor(String pageShowMonitor) {
        this.pageShowMonitor = pageShowMonitor;
    }

    public void setPageClickMonitor(String pageClickMonitor) {
        this.pageClickMonitor = pageClickMonitor;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }

    public String getProbability() {
        return probability;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShowMonitor() {
        return showMonitor;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // Lists every field for logging, both monitor pairs included, with the paths printed by
        // Arrays.toString.
        return "IconAdvert{" +
                "id=" + id +
                ", advertId='" + advertId + '\'' +
                ", advertPos='" + advertPos + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", probability='" + probability + '\'' +
                ", sortOrder=" + sortOrder +
                ", type='" + type + '\'' +
                ", resourcePaths=" + Arrays.toString(resourcePaths) +
                ", clickUrl='" + clickUrl + '\'' +
                ", cover='" + cover + '\'' +
                ", title='" + title + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", showMonitor='" + showMonitor + '\'' +
                ", clickMonitor='" + clickMonitor + '\'' +
                ", pageShowMonitor='" + pageShowMonitor + '\'' +
                ", pageClickMonitor='" + pageClickMonitor + '\'' +
                '}';
    }

    public String getAdvertId() {
        return advertId;
    }

    public void setAdvertPos(String advertPos) {
        this.advertPos = advertPos;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setClickMonitor(String clickMonitor) {
        this.clickMonitor = clickMonitor;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setShowMonitor(String showMonitor) {
        this.showMonitor = showMonitor;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPageClickMonitor() {
        return pageClickMonitor;
    }

    public String getPageShowMonitor() {
        return pageShowMonitor;
    }

    public String[] getResourcePaths() {
        return resourcePaths;
    }

    public void setAdvertId(String advertId) {
        this.advertId = advertId;
    }

    public void setResourcePaths(String[] resourcePaths) {
        this.resourcePaths = resourcePaths;
    }
}
