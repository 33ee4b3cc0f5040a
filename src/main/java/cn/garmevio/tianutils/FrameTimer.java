/*
 * Runs a counted chain of delayed callbacks on the main looper: start posts the first tick after
 * interval ms, and each tick raises frame and posts the next until frames is reached. stop cancels
 * any pending tick.
 */
package cn.garmevio.tianutils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onFrame(1..frames) on the main thread, one frame every interval milliseconds, then stops.
 */
public class FrameTimer {

    public interface FrameListener {
        void onFrame(int frame);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int interval;
    private final int frames;
    private final FrameListener listener;
    private int frame;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            frame++;
            if (listener != null) listener.onFrame(frame);
            // E.g. interval 100 and frames 3 give onFrame(1), (2) and (3) at about 100, 200 and
            // 300 ms, then the timer stops.
            if (frame < frames) {
                handler.postDelayed(this, interval);
            } else {
                running = false;
            }
        }
    };

    public FrameTimer(int interval, int frames, FrameListener listener) {
        this.interval = interval;
        this.frames = frames;
        this.listener = listener;
    }

    public void start() {
        // Clears any pending tick first, so calling start twice restarts the count instead of
        // running two chains.
        stop();
        frame = 0;
        // frames 0 or below: nothing is posted and onFrame never runs.
        running = frames > 0;
        if (running) handler.postDelayed(tick, interval);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
