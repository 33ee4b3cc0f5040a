/*
 * Holds one advert's data as plain fields, with a getter and setter for each field and a toString
 * for logging. Every value except ad_type is kept as text, including probability, the times and
 * play counts, so nothing in the class parses, checks or converts them and callers read the raw
 * strings. Fields start null, and ad_type starts at 0, until a setter is called; no setter rejects
 * null or empty input.
 */
package com.elnenor.artcamera.bean;

public class Advert
{
    private String picture;
    private String tj_url;
    private String click_url;
    /**
     * probability, show_time, begin_time and end_time are Strings, so any numeric or time meaning
     * is applied by whoever reads them, and a value that cannot be parsed is accepted here without
     * error.
     */
    private String probability;
    private String show_time;
    private String begin_time;
    private String end_time;
    private String video_url;
    private String video_play_times;
    /**
     * The only numeric field; an instance whose type was never set reports 0.
     */
    private int ad_type;

    public int getAd_type()
    {
        return ad_type;
    }

    public void setAd_type(int ad_type)
    {
        this.ad_type = ad_type;
    }

    public String getPicture()
    {
        return picture;
    }

    public void setPicture(String picture)
    {
        this.picture = picture;
    }

    public String getTj_url()
    {
        return tj_url;
    }

    public void setTj_url(String tj_url)
    {
        this.tj_url = tj_url;
    }

    public String getClick_url()
    {
        return click_url;
    }

    public void setClick_url(String click_url)
    {
        this.click_url = click_url;
    }

    public String getProbability()
    {
        return probability;
    }

    public void setProbability(String probability)
    {
        this.probability = probability;
    }

    public String getShow_time()
    {
        return show_time;
    }

    public void setShow_time(String show_time)
    {
        this.show_time = show_time;
    }

    public String getBegin_time()
    {
        return begin_time;
    }

    public void setBegin_time(String begin_time)
    {
        this.begin_time = begin_time;
    }

    public String getEnd_time()
    {
        return end_time;
    }

    public void setEnd_time(String end_time)
    {
        this.end_time = end_time;
    }

    public String getVideo_url()
    {
        return video_url;
    }

    public void setVideo_url(String video_url)
    {
        this.video_url = video_url;
    }

    public String getVideo_play_times()
    {
        return video_play_times;
    }

    public void setVideo_play_times(String video_play_times)
    {
        this.video_play_times = video_play_times;
    }

    @Override
    public String toString()
    {
        // Builds a single-line dump in which every string field is wrapped in single quotes, so a
        // null field shows as 'null' and an empty one as '', while ad_type is printed bare.
        return "Advert{" +
                "picture='" + picture + '\'' +
                ", tj_url='" + tj_url + '\'' +
                ", click_url='" + click_url + '\'' +
                ", probability='" + probability + '\'' +
                ", show_time='" + show_time + '\'' +
                ", begin_time='" + begin_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", video_url='" + video_url + '\'' +
                ", video_play_times='" + video_play_times + '\'' +
                ", ad_type=" + ad_type +
                '}';
    }
}
