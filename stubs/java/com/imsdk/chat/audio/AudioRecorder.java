/*
 * Stand-in for the IM SDK's voice recorder (com.imsdk, not served by any registry): records the
 * microphone to an AAC file with MediaRecorder and reports volume and time every 100 ms; stops by
 * itself at 60 seconds.
 */
package com.imsdk.chat.audio;

import android.media.MediaRecorder;

import com.yueus.audio.record.OnRecordListener;

public class AudioRecorder {
    private static final int MAX_SECONDS = 60;
    private MediaRecorder recorder;
    private OnRecordListener listener;
    private OnPermissionDeniedListener deniedListener;
    private volatile boolean failed;
    private volatile long startTime;
    private volatile long stopTime;

    public interface OnPermissionDeniedListener {
        void onPermissionDenied();
    }

    public void setOnRecordListener(OnRecordListener l) { listener = l; }

    public void setOnPermissionDeniedListener(OnPermissionDeniedListener l) { deniedListener = l; }

    public boolean isFailed() { return failed; }

    public int getRecordSeconds() {
        if (startTime == 0) return 0;
        long end = stopTime != 0 ? stopTime : System.currentTimeMillis();
        return (int) ((end - startTime) / 1000);
    }

    /** Records until stop or cancel; runs on the caller's (background) thread. */
    public void start(String path) {
        failed = false;
        stopTime = 0;
        try {
            MediaRecorder r = new MediaRecorder();
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(path);
            r.prepare();
            r.start();
            synchronized (this) { recorder = r; }
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            failed = true;
            if (deniedListener != null) deniedListener.onPermissionDenied();
            return;
        }
        while (true) {
            MediaRecorder r;
            synchronized (this) { r = recorder; }
            if (r == null) return;
            float seconds = (System.currentTimeMillis() - startTime) / 1000f;
            if (listener != null) {
                int level = 0;
                try { level = r.getMaxAmplitude() / 2; } catch (RuntimeException ignored) { }
                listener.onVolume(Math.min(level, 16000));
                listener.onRecordTime(seconds);
            }
            if (seconds >= MAX_SECONDS) {
                if (listener != null) listener.onMaxDuration();
                return;
            }
            try { Thread.sleep(100); } catch (InterruptedException e) { return; }
        }
    }

    public synchronized void stop() {
        if (recorder == null) return;
        stopTime = System.currentTimeMillis();
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            failed = true;
        }
        recorder.release();
        recorder = null;
    }

    public synchronized void cancel() {
        stop();
    }
}
