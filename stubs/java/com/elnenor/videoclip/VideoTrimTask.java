/*
 * Stand-in for the video library's com.elnenor.videoclip.VideoTrimTask (native trimming, not in
 * the tree): the "trim" copies the whole input file to the output path and reports progress.
 */
package com.elnenor.videoclip;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoTrimTask implements Runnable {
    public interface TrimListener {
        void onStart();

        void onProgress(int progress);

        void onFinish(String outFilePath);

        void onFail();
    }

    private final String input;
    private final String output;
    private final TrimListener listener;
    private volatile boolean cancelled;

    private VideoTrimTask(String input, String output, TrimListener listener) {
        this.input = input;
        this.output = output;
        this.listener = listener;
    }

    public static class TrimBuilder {
        private String input, output;
        private TrimListener listener;

        public TrimBuilder(Context context) { }

        public TrimBuilder setInputPath(String path) { input = path; return this; }

        public TrimBuilder setOutputPath(String path) { output = path; return this; }

        public TrimBuilder setRange(long startMs, long endMs) { return this; }

        public TrimBuilder setListener(TrimListener l) { listener = l; return this; }

        public VideoTrimTask build() { return new VideoTrimTask(input, output, listener); }
    }

    public void cancel() { cancelled = true; }

    @Override
    public void run() {
        if (listener != null) listener.onStart();
        try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0 && !cancelled; ) out.write(buf, 0, n);
        } catch (Exception e) {
            if (listener != null) listener.onFail();
            return;
        }
        if (cancelled) return;
        if (listener != null) {
            listener.onProgress(100);
            listener.onFinish(output);
        }
    }
}
