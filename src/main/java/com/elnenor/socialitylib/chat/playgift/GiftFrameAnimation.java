/*
 * Decides how a downloaded gift plays and draws the frame gifts. play first checks with
 * GiftPlayManager that the gift's folder holds the files of the given URL. It then hands a Lottie
 * gift straight to the type listener, or it reads a frame gift's settings, reports them, and
 * starts a thread that draws each frame on the surface. The play listener's start and end calls
 * come from that thread, not the main thread. stop, or a newer play, ends a running thread at its
 * next frame.
 */
package com.elnenor.socialitylib.chat.playgift;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;

/**
 * Plays a downloaded gift. A Lottie gift (data.json) is handed to the listener; a frame gift
 * (numbered images and config.json with sound, duration in seconds and background colour) is drawn
 * frame by frame on the surface at the frame interval.
 */
public class GiftFrameAnimation {
    private final SurfaceView surface;
    private final int frameInterval;
    private OnPlayListener playListener;
    private OnGiftTypeExistsListener typeListener;
    private volatile boolean stopped;
    private volatile Object playToken;

    public interface OnPlayListener {
        void onPlayStart();

        void onPlayEnd();
    }

    public interface OnGiftTypeExistsListener {
        void onLoadFailed();

        void onFrameGift(String sound, int durationMills, String backgroundColor);

        void onLottieGift(String gift, File imagePath, File jsonFile);
    }

    public static class Builder {
        private final SurfaceView surface;
        private int frameInterval = 50;

        public Builder(SurfaceView surface) { this.surface = surface; }

        public Builder setCacheCount(int count) { return this; }

        public Builder setFrameInterval(int millis) {
            frameInterval = millis;
            return this;
        }

        public Builder setDecodeThreadCount(int count) { return this; }

        public GiftFrameAnimation build() { return new GiftFrameAnimation(surface, frameInterval); }
    }

    private GiftFrameAnimation(SurfaceView surface, int frameInterval) {
        this.surface = surface;
        this.frameInterval = frameInterval;
        // The surface is drawn above the window with a translucent format, so the cleared parts of
        // each frame show what lies beneath.
        surface.setZOrderOnTop(true);
        surface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public void setOnPlayListener(OnPlayListener l) { playListener = l; }

    public void setmOnGiftTypeExistsListener(OnGiftTypeExistsListener l) { typeListener = l; }

    public void play(final String giftId, final String giftUrl) {
        stopped = false;
        final File dir = GiftPlayManager.giftDir(giftId);
        if (!GiftPlayManager.isGiftReady(giftId, giftUrl)) {
            if (typeListener != null) typeListener.onLoadFailed();
            return;
        }
        File json = new File(dir, "data.json");
        if (json.exists()) {
            if (typeListener != null) typeListener.onLottieGift(giftId, new File(dir, "images"), json);
            return;
        }
        final File[] frames = dir.listFiles((d, name) -> name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".webp"));
        if (frames == null || frames.length == 0) {
            if (typeListener != null) typeListener.onLoadFailed();
            return;
        }
        // Sorting File objects orders them by path name, and that order is the draw order.
        Arrays.sort(frames);
        String sound = null;
        // Fallback length in seconds, at least 1: 40 frames at 50 ms give 2, while 10 frames give
        // 500 / 1000 = 0, which is raised to 1.
        int duration = Math.max(1, frames.length * frameInterval / 1000);
        String background = "#00000000";
        // Any failure, such as a missing config.json, keeps the fallbacks for whatever was not
        // read yet, and keys absent from a readable config keep them too.
        try {
            JSONObject config = new JSONObject(new String(java.nio.file.Files.readAllBytes(new File(dir, "config.json").toPath()), "UTF-8"));
            if (config.has("sound")) sound = new File(dir, config.getString("sound")).getAbsolutePath();
            duration = config.optInt("duration", duration);
            background = config.optString("background", background);
        } catch (Exception ignored) {
        }
        if (typeListener != null) typeListener.onFrameGift(sound, duration, background);
        // A newer frame thread replaces this one; the replaced one leaves onPlayEnd to it.
        final Object token = new Object();
        playToken = token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (playListener != null) playListener.onPlayStart();
                SurfaceHolder holder = surface.getHolder();
                for (File frame : frames) {
                    // Checked before each frame, so stop or a newer play takes effect within one
                    // frame interval.
                    if (stopped || playToken != token) break;
                    Bitmap b = BitmapFactory.decodeFile(frame.getAbsolutePath());
                    // A frame that fails to decode, or a surface that gives no canvas, is skipped,
                    // but the interval is still waited.
                    Canvas canvas = b == null ? null : holder.lockCanvas();
                    if (canvas != null) {
                        canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
                        // Clearing first stops the transparent parts of a frame from showing the
                        // previous frame, and the null source rectangle stretches the whole bitmap
                        // over the surface.
                        canvas.drawBitmap(b, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                        holder.unlockCanvasAndPost(canvas);
                    }
                    try {
                        Thread.sleep(frameInterval);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                // Only the thread that still owns the token reports the end, so a replaced thread
                // stays silent and the newer one reports instead. stop does not clear the token,
                // so a stopped thread still reports.
                if (playListener != null && playToken == token) playListener.onPlayEnd();
            }
        }).start();
    }

    public void stop() { stopped = true; }
}
