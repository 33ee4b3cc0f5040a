package com.elnenor.socialitylib.aliyun.model;

/** One file of an upload task: its local path, its kind (1 image, 2 video, 3 raw video cover) and, once uploaded, its url. */
public class UploadFile {
    public String path;
    public int type;
    public String url;
}
