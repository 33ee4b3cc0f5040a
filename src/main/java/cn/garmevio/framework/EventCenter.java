/*
 * Holds one static list of listeners. dispatchEvent calls each listener in turn on the calling
 * thread. sendEvent posts that call to the main thread and creates the main-thread handler on
 * first use.
 */
package cn.garmevio.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide events by number: dispatchEvent tells every listener at once on the calling thread,
 * sendEvent posts the event to the main thread.
 */
public class EventCenter {

    public interface EventListener {
        void onEvent(int eventId, Object[] params);
    }

    private static final List<EventListener> listeners = new ArrayList<>();
    private static Handler handler;

    public static synchronized void addListener(EventListener listener) {
        // Null and already-added listeners are ignored, so each listener hears an event once.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public static synchronized void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public static void dispatchEvent(int eventId, Object[] params) {
        EventListener[] copy;
        synchronized (EventCenter.class) {
            // The list is copied under the lock, so listeners may add or remove listeners during
            // dispatch without disturbing the loop.
            copy = listeners.toArray(new EventListener[0]);
        }
        for (EventListener listener : copy) listener.onEvent(eventId, params);
    }

    public static void sendEvent(final int eventId, final Object[] params) {
        synchronized (EventCenter.class) {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
        }
        handler.post(() -> dispatchEvent(eventId, params));
    }

    public static void sendEvent(int eventId) {
        sendEvent(eventId, new Object[0]);
    }
}
