package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;

/**
 * "media_data": [{
 * "media_id": "10",
 * "user_id": "1",
 * "type": "1",
 * "photo_url": "这里图片url",
 * "sort_order": "1",
 * "status": "1",
 * "raw_photo_url":"这里图片url"
 * "local_photo_url":"这里图片 url"
 * "add_time": "0",
 * "height": "1000",
 * "width": "1000",
 * "fake_url": ""
 * "gif_url":"这里图片 url"
 * "ratio_h": "2.66",
 * "ratio_w": "1",
 * "video_url": "这里视频url",
 * "cover_url":"这里图片url"，
 * "raw_cover_url":"这里图片url"，
 * "mime_type":"video/mp4",
 * "video_size":"11256424",
 * "video_width":"480",
 * "video_height":"352",
 * "duration":"30",
 * }
 */

public class MediaData implements Serializable {
    /**
     * Serializable because MineInfo.media_images holds these. Fields absent from the JSON keep
     * their defaults: null strings, 0 numbers.
     */
    public int media_id;
    public String photo_url;
    public String local_photo_url;
    //将原图片一并返回,数据不变，只是多了个字段 "raw_photo_url":""
    public String raw_photo_url;
    public String gif_url;
    public String fake_url;
    public String sort_order;
    public String add_time;
    /**
     * width and height are ints though the sample sends them quoted.
     */
    public int width;
    public int height;
    /**
     * Example: ratio_w 1 with ratio_h 2.66 means the height is 2.66 times the width.
     */
    public float ratio_w;//服务器返回的宽高比例（图片、视频都有）
    public float ratio_h;//服务器返回的宽高比例（图片、视频都有）
    public String video_url;
    public int type;
    public int recognition_status;
    //0·成功 1·失败 2·等待中
    public int uploadState;
}
