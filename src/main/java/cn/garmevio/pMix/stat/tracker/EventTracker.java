package cn.garmevio.pMix.stat.tracker;

import android.content.Context;

import cn.garmevio.pMix.stat.StatAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects events and hands them to the analytics agent on flush; onEvent sends one at once.
 */
public class EventTracker {

    private static EventTracker instance;
    private final Context context;
    private final List<String> pending = new ArrayList<>();

    public EventTracker(Context context) {
        this.context = context;
        instance = this;
    }

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker(null);
        }
        return instance;
    }

    /** Queues an event; time is the record time in seconds. */
    public synchronized void record(String event, String time) {
        pending.add(event);
    }

    public void onEvent(String event) {
        record(event, String.valueOf(System.currentTimeMillis() / 1000));
        flush();
    }

    public synchronized void flush() {
        for (String event : pending) {
            StatAgent.onEvent(context, event);
        }
        pending.clear();
    }
}
