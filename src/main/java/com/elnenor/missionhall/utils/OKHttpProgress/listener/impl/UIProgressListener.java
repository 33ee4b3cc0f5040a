/*
 * Turns progress reports from the transfer thread into messages for ProgressHandler, which calls
 * the onUI methods back. Each report yields an update. The first report also sends a start before
 * its update, and a done report also sends a finish after it, all queued in that order on the one
 * handler.
 */
package com.elnenor.missionhall.utils.OKHttpProgress.listener.impl;

import android.os.Message;

import com.elnenor.missionhall.utils.OKHttpProgress.listener.ProgressListener;
import com.elnenor.missionhall.utils.OKHttpProgress.listener.impl.handler.ProgressHandler;
import com.elnenor.missionhall.utils.OKHttpProgress.listener.impl.model.ProgressModel;

/**
 * A ProgressListener whose callbacks run on the main thread: the first step also calls
 * onUIStart, and the last (done) also calls onUIFinish.
 */
public abstract class UIProgressListener implements ProgressListener {
    /**
     * isFirst is never reset, so a listener reused for a second transfer sends no second start.
     */
    private boolean isFirst = false;

    private final ProgressHandler mHandler = new ProgressHandler(this) {
        @Override
        public void progress(UIProgressListener listener, long currentBytes, long contentLength, boolean done) {
            listener.onUIProgress(currentBytes, contentLength, done);
        }

        @Override
        public void start(UIProgressListener listener, long currentBytes, long contentLength, boolean done) {
            listener.onUIStart(currentBytes, contentLength, done);
        }

        @Override
        public void finish(UIProgressListener listener, long currentBytes, long contentLength, boolean done) {
            listener.onUIFinish(currentBytes, contentLength, done);
        }
    };

    @Override
    public void onProgress(long bytesWrite, long contentLength, boolean done) {
        if (!isFirst) {
            isFirst = true;
            send(ProgressHandler.START, bytesWrite, contentLength, done);
        }
        // A transfer that is done on its first report sends START, UPDATE and FINISH in that
        // order.
        send(ProgressHandler.UPDATE, bytesWrite, contentLength, done);
        if (done) {
            send(ProgressHandler.FINISH, bytesWrite, contentLength, done);
        }
    }

    private void send(int what, long bytes, long length, boolean done) {
        // Each message carries a new ProgressModel, so later reports cannot change values that are
        // already queued.
        Message.obtain(mHandler, what, new ProgressModel(bytes, length, done)).sendToTarget();
    }

    public abstract void onUIProgress(long currentBytes, long contentLength, boolean done);

    /**
     * onUIStart and onUIFinish are empty by default; only onUIProgress must be written.
     */
    public void onUIStart(long currentBytes, long contentLength, boolean done) {
    }

    public void onUIFinish(long currentBytes, long contentLength, boolean done) {
    }
}
