/*
 * Wraps MediaRecorder for one recording at a time: start opens a new recorder and begins a
 * once-a-second tick on the main thread, stop ends it and judges the length, cancel and release
 * drop it without a length check. The tick reads the loudest amplitude since the last read and
 * turns it into decibels.
 */
package com.elnenor.socialitylib.audiorecord;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

/**
 * Records the microphone to an AAC file, reporting the elapsed seconds and the volume every
 * second. A recording shorter than 3 seconds is reported as short and not kept.
 */
public class AudioRecorder {
    private static final int MIN_SECONDS = 3;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private RecorderListener listener;
    /**
     * Wall-clock millis of the recorder's start; the tick's seconds and stop's length both count
     * from it.
     */
    private long startTime;

    public static abstract class RecorderListener {
        public void onRecordShort() { }
        public void onRecordFinished() { }
        public void onRecordCancelled() { }
        public void onVolume(int db) { }
        public void onTime(int seconds) { }
        public void onRecordError() { }
    }

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) return;
            int amplitude = 0;
            try {
                amplitude = recorder.getMaxAmplitude();
            } catch (RuntimeException ignored) {
            }
            if (listener != null) {
                // 20·log10 of the amplitude: 1000 gives 60, the 16-bit top 32767 gives about 90;
                // 0, no sound or no reading, gives 0 instead of minus infinity.
                listener.onVolume(amplitude > 0 ? (int) (20 * Math.log10(amplitude)) : 0);
                listener.onTime((int) ((System.currentTimeMillis() - startTime) / 1000));
            }
            handler.postDelayed(this, 1000);
        }
    };

    public void setListener(RecorderListener listener) { this.listener = listener; }

    public void start(String path) {
        // Any earlier recorder and tick are dropped first, so only one recording runs.
        release();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            handler.postDelayed(ticker, 1000);
        } catch (Exception e) {
            release();
            if (listener != null) listener.onRecordError();
        }
    }

    public void stop() {
        if (recorder == null) return;
        handler.removeCallbacks(ticker);
        // Whole seconds, taken before stopping: 2.9 s counts as 2 and is reported short.
        long seconds = (System.currentTimeMillis() - startTime) / 1000;
        try {
            // MediaRecorder.stop throws when no audio was captured; the recorder is released
            // anyway.
            recorder.stop();
        } catch (RuntimeException ignored) {
        }
        recorder.release();
        recorder = null;
        if (listener == null) return;
        if (seconds < MIN_SECONDS) listener.onRecordShort();
        else listener.onRecordFinished();
    }

    public void cancel() {
        release();
        if (listener != null) listener.onRecordCancelled();
    }

    public void release() {
        // Does nothing beyond removing the tick when no recorder is open, so it may be called more
        // than once.
        handler.removeCallbacks(ticker);
        if (recorder != null) {
            try {
                recorder.release();
            } catch (RuntimeException ignored) {
            }
            recorder = null;
        }
    }
}
