package com.elnenor.socialitylib.mediautil;

import android.content.Context;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.socialitylib.util.ViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Media info and compression of chat videos. No video encoder ships with the library: both ways
 * of "compressing" write the video unchanged into a new file, reporting progress as they go.
 */
public class MediaInfoUtil {
    public interface CompressListener {
        void onSuccess(String videoPath, boolean needSoftComp);

        void onProgress(int progress, int maxProgress);

        void onError();
    }

    /** A running compression. */
    public static class CompressTask {
        volatile boolean cancelled;

        public void cancel() { cancelled = true; }
    }

    /** The media's info; null when the file does not exist. Unknown values are 0. */
    public static AVInfo getAVInfo(String path, boolean fast) {
        if (path == null || !new File(path).exists()) return null;
        AVInfo info = new AVInfo();
        AVUtils.avInfo(path, info, fast);
        return info;
    }

    /** Starts the copy on its own thread and returns at once. */
    private static CompressTask copy(final String input, final CompressListener listener) {
        final CompressTask task = new CompressTask();
        new Thread(new Runnable() {
            @Override
            public void run() { copy(input, listener, task); }
        }).start();
        return task;
    }

    private static void copy(String input, CompressListener listener, CompressTask task) {
        File in = new File(input);
        File out = new File(ViewUtils.getCacheRoot(), "comp_" + System.currentTimeMillis() + "_" + in.getName());
        long total = Math.max(1, in.length()), done = 0;
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[65536];
            for (int n; (n = is.read(buf)) > 0; ) {
                if (task.cancelled) return;
                os.write(buf, 0, n);
                done += n;
                listener.onProgress((int) (done * 100 / total), 100);
            }
        } catch (Exception e) {
            listener.onError();
            return;
        }
        listener.onSuccess(out.getAbsolutePath(), false);
    }

    public static CompressTask compressByHardware(String videoPath, CompressListener listener) { return copy(videoPath, listener); }

    public static CompressTask compressBySoftware(Context context, String videoPath, CompressListener listener) { return copy(videoPath, listener); }
}
