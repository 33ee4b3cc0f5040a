/*
 * Holds one advertisement record as plain data: its name, picture, links, probability, timing
 * values, video values, an integer ad type, a path and a debug flag. An instance is filled either
 * all at once by the thirteen-argument constructor or field by field through setters after the
 * empty constructor. No method parses or checks anything, so values that look numeric or like
 * times stay raw strings, and callers must convert them.
 */
package com.elnenor.artcamera.bean.beanMaterials;

public class AdvertDB {

    private String name;
    private String picture;
    private String tj_url;
    private String click_url;
    /**
     * Kept as a String, so a malformed probability is not caught here; it only fails where a
     * caller converts it to a number.
     */
    private String probability;
    /**
     * show_time, begin_time and end_time have no enforced format, and nothing checks that
     * begin_time comes before end_time.
     */
    private String show_time;
    private String begin_time;
    private String end_time;
    private String video_url;
    private String video_play_times;
    /**
     * The only int field; it is 0 when the object comes from the empty constructor.
     */
    private int ad_type;
    private String path;
    /**
     * False unless set, both through the empty constructor and as the Java default.
     */
    private boolean isDebug;

    /**
     * Arguments follow the field order. Most of them are adjacent Strings, so two swapped
     * arguments still compile and are simply stored in the wrong fields.
     */
    public AdvertDB(String name, String picture, String tj_url, String click_url, String probability, String show_time, String begin_time, String end_time,
                    String video_url, String video_play_times, int ad_type, String path, boolean isDebug) {
        this.name = name;
        this.picture = picture;
        this.tj_url = tj_url;
        this.click_url = click_url;
        this.probability = probability;
        this.show_time = show_time;
        this.begin_time = begin_time;
        this.end_time = end_time;
        this.video_url = video_url;
        this.video_play_times = video_play_times;
        this.ad_type = ad_type;
        this.path = path;
        this.isDebug = isDebug;
    }

    /**
     * Leaves every String field null, ad_type 0 and isDebug false.
     */
    public AdvertDB() {
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getTj_url() {
        return tj_url;
    }

    public void setTj_url(String tj_url) {
        this.tj_url = tj_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getProbability() {
        return probability;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }

    public String getShow_time() {
        return show_time;
    }

    public void setShow_time(String show_time) {
        this.show_time = show_time;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_play_times() {
        return video_play_times;
    }

    public void setVideo_play_times(String video_play_times) {
        this.video_play_times = video_play_times;
    }

    public int getAd_type() {
        return ad_type;
    }

    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Uses a get prefix on the isDebug field name rather than a plain isDebug() accessor, matching
     * the setter setIsDebug.
     */
    public boolean getIsDebug() {
        return this.isDebug;
    }

    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }


}
