package com.elnenor.socialitylib.aliyun.model;

/** One file of an upload task: its local path and its kind (1 = image). */
public class UploadFile {
    public String path;
    public int type;
}
