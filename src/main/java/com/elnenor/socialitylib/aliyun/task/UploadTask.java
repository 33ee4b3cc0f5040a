package com.elnenor.socialitylib.aliyun.task;

import com.elnenor.socialitylib.aliyun.model.UploadFile;

import java.util.List;

/** The files to upload, with the picture's width and height and what they are for ("avatar", "media"). */
public class UploadTask {
    public List<UploadFile> files;
    public int width;
    public int height;
    public String uploadType;
}
