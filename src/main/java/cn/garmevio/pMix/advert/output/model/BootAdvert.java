/*
 * Holds one boot advert record as plain mutable fields, each with a getter and a setter, and no
 * behaviour beyond toString. Two identifiers sit side by side, the int id and the String advertId,
 * and nothing ties one to the other. Only id and advertType are numeric. Every other value, counts
 * and times included, stays a string whose format the filling code decides, and no setter checks
 * its input.
 */
package cn.garmevio.pMix.advert.output.model;

import java.util.Arrays;

//开机动画
public class BootAdvert {

    /**
     * 0 until setId is called, since there is no constructor.
     */
    private int id;
    private String advertId;
    private String advertPos;
    /**
     * Stored as given; nothing orders beginTime before endTime or parses either one.
     */
    private String beginTime;
    private String endTime;
    private String probability;
    /**
     * The only numeric field besides id, so an unset type reads as 0 rather than null.
     */
    private int advertType;
    /**
     * The setter keeps the caller's array and the getter hands back that same array, so outside
     * changes to it show here.
     */
    private String[] resourcePaths;
    private String clickUrl;
    /**
     * Text, not a number: a value like 3 is stored as a string, and nothing here counts plays.
     */
    private String playTimes;
    private String playType;
    /**
     * Kept as an unparsed string, like the begin and end times.
     */
    private String showTime;
    private String replayBtnIcon;
    private String cover;
    private String showMonitor;
    private String clickMonitor;

    public String getAdvertId() {
        return advertId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public String getPlayType() {
        return playType;
    }

    public String getProbability() {
        return probability;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String[] getResourcePaths() {
        return resourcePaths;
    }

    public String getShowMonitor() {
        return showMonitor;
    }

    public String getShowTime() {
        return showTime;
    }

    @Override
    public String toString() {
        // Lists every field for logging, resourcePaths through Arrays.toString, which prints the
        // elements or null.
        return "BootAdvert{" +
                "id=" + id +
                ", advertId='" + advertId + '\'' +
                ", advertPos='" + advertPos + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", probability='" + probability + '\'' +
                ", advertType=" + advertType +
                ", resourcePaths=" + Arrays.toString(resourcePaths) +
                ", clickUrl='" + clickUrl + '\'' +
                ", playTimes='" + playTimes + '\'' +
                ", playType='" + playType + '\'' +
                ", showTime='" + showTime + '\'' +
                ", replayBtnIcon='" + replayBtnIcon + '\'' +
                ", cover='" + cover + '\'' +
                ", showMonitor='" + showMonitor + '\'' +
                ", clickMonitor='" + clickMonitor + '\'' +
                '}';
    }

    public void setAdvertId(String advertId) {
        this.advertId = advertId;
    }

    public String getAdvertPos() {
        return advertPos;
    }

    public int getAdvertType() {
        return advertType;
    }

    public void setClickMonitor(String clickMonitor) {
        this.clickMonitor = clickMonitor;
    }

    public String getClickMonitor() {
        return clickMonitor;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

    public void setReplayBtnIcon(String replayBtnIcon) {
        this.replayBtnIcon = replayBtnIcon;
    }

    public String getPlayTimes() {
        return playTimes;
    }

    public void setShowMonitor(String showMonitor) {
        this.showMonitor = showMonitor;
    }

    public String getReplayBtnIcon() {
        return replayBtnIcon;
    }

    public void setAdvertType(int advertType) {
        this.advertType = advertType;
    }

    public void setAdvertPos(String advertPos) {
        this.advertPos = advertPos;
    }

    public void setResourcePaths(String[] resourcePaths) {
        this.resourcePaths = resourcePaths;
    }
}
