package com.elnenor.socialitylib.mqttchat;

import com.elnenor.socialitylib.mediautil.MediaInfoUtil;

/** One queued compression: its id, input video, way of compressing and, once started, its task. */
public class CompressJob {
    public final long id;
    public final String videoPath;
    public final boolean useHardware;
    public MediaInfoUtil.CompressTask task;

    public CompressJob(long id, String videoPath, boolean useHardware) {
        this.id = id;
        this.videoPath = videoPath;
        this.useHardware = useHardware;
    }
}
