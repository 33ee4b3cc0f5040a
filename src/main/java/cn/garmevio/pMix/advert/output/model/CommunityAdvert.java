/*
 * Holds one community advert record as plain mutable fields, each with a getter and a setter. It
 * adds title and describe to the usual position, time, resource, click and monitor values.
 * AdvertManager.getCommunityAdverts returns a list of these from CommunityAdvertManager. Nothing
 * is validated or parsed, so every reference field is null and id is 0 until set.
 */
package cn.garmevio.pMix.advert.output.model;

import java.util.Arrays;

public class CommunityAdvert {

    private int id;
    /**
     * A String kept apart from the int id; nothing links the two.
     */
    private String advertId;
    private String advertPos;
    /**
     * Times stay unparsed text, so an endTime earlier than beginTime is accepted.
     */
    private String beginTime;
    private String endTime;
    /**
     * Stored as text, so values such as 0.5 and 50 are both kept unchanged.
     */
    private String probability;
    private String type;
    /**
     * The setter stores the caller's array and the getter returns it as is, so edits through
     * either show in this object.
     */
    private String[] resourcePaths;
    private String clickUrl;
    private String cover;
    /**
     * Free text with no length or emptiness check.
     */
    private String title;
    private String describe;
    private String showMonitor;
    private String clickMonitor;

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

    public String getDescribe() {
        return describe;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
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

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // Lists every field for logging, the resource paths expanded element by element by
        // Arrays.toString.
        return "CommunityAdvert{" +
                "id=" + id +
                ", advertId='" + advertId + '\'' +
                ", advertPos='" + advertPos + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", probability='" + probability + '\'' +
                ", type='" + type + '\'' +
                ", resourcePaths=" + Arrays.toString(resourcePaths) +
                ", clickUrl='" + clickUrl + '\'' +
                ", cover='" + cover + '\'' +
                ", title='" + title + '\'' +
                ", describe='" + describe + '\'' +
                ", showMonitor='" + showMonitor + '\'' +
                ", clickMonitor='" + clickMonitor + '\'' +
                '}';
    }

    public String getAdvertId() {
        return advertId;
    }

    public void setAdvertPos(String advertPos) {
        this.advertPos = advertPos;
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

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }

    public void setShowMonitor(String showMonitor) {
        this.showMonitor = showMonitor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShowMonitor() {
        return showMonitor;
    }

    public void setAdvertId(String advertId) {
        this.advertId = advertId;
    }

    public void setResourcePaths(String[] resourcePaths) {
        this.resourcePaths = resourcePaths;
    }
}
