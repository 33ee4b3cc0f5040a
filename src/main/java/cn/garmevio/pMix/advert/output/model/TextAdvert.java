/*
 * Holds one text advert record as plain mutable fields, each with a getter and a setter, and no
 * logic beyond toString. It has the same fields as BannerAdvert but no shared type with it, so one
 * cannot be passed where the other is expected. AdvertManager.getTextAdverts returns a list of
 * these read from BannerAdvertManager. Nothing is checked or parsed, so references stay null and
 * the ints 0 until set.
 */
package cn.garmevio.pMix.advert.output.model;

import java.util.Arrays;

public class TextAdvert {

    /**
     * No constructor runs, so id reads 0 until setId.
     */
    private int id;
    private String name;
    private String advertPos;
    /**
     * Plain text; nothing parses it or checks it against endTime.
     */
    private String beginTime;
    private String endTime;
    /**
     * Not parsed, so 0.5 and 50 are both stored as written.
     */
    private String probability;
    /**
     * An int whose default 0 is indistinguishable from an explicit 0.
     */
    private int sortOrder;
    private String type;
    /**
     * The same array object flows in through the setter and out through the getter, so outside
     * edits show here.
     */
    private String[] resourcePaths;
    private String clickUrl;
    private String cover;
    private String text;
    private String showMonitor;
    private String clickMonitor;

    public void setId(int id) {
        this.id = id;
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

    public String getName() {
        return name;
    }

    public String getProbability() {
        return probability;
    }

    public String[] getResourcePaths() {
        return resourcePaths;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // Lists every field for logging, resourcePaths through Arrays.toString, which prints null
        // when unset.
        return "TextAdvert{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", advertPos='" + advertPos + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", probability='" + probability + '\'' +
                ", sortOrder=" + sortOrder +
                ", type='" + type + '\'' +
                ", resourcePaths=" + Arrays.toString(resourcePaths) +
                ", clickUrl='" + clickUrl + '\'' +
                ", cover='" + cover + '\'' +
                ", text='" + text + '\'' +
                ", showMonitor='" + showMonitor + '\'' +
                ", clickMonitor='" + clickMonitor + '\'' +
                '}';
    }

    public String getAdvertPos() {
        return advertPos;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }

    public void setShowMonitor(String showMonitor) {
        this.showMonitor = showMonitor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getShowMonitor() {
        return showMonitor;
    }

    public void setAdvertPos(String advertPos) {
        this.advertPos = advertPos;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setResourcePaths(String[] resourcePaths) {
        this.resourcePaths = resourcePaths;
    }
}
