/*
 * Carries one progress step between threads; all three fields are final and set once in the
 * constructor, so a step cannot change after it is queued.
 */
package com.elnenor.missionhall.utils.OKHttpProgress.listener.impl.model;

/**
 * One progress step, carried from the transfer thread to the main thread.
 */
public class ProgressModel {
    private final long currentBytes;
    private final long contentLength;
    private final boolean done;

    public ProgressModel(long currentBytes, long contentLength, boolean done) {
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.done = done;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getContentLength() {
        return contentLength;
    }

    public boolean isDone() {
        return done;
    }
}
