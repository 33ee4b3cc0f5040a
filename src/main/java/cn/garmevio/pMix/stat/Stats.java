/*
 * Static entry point that routes app events to an EventTracker and URL pings to an HttpPinger.
 * init must run first, since until then every method does nothing, and after an init with a null
 * context only pings work.
 */
package cn.garmevio.pMix.stat;

import android.content.Context;

import cn.garmevio.pMix.stat.tracker.EventTracker;

public class Stats {

    private static Context appContext;

    private static EventTracker tracker;
    private static HttpPinger pinger;

    /**
     * 传入Application对象，进行设置初始化
     */
    public static void init(Context context) {
        appContext = context;
        if (appContext != null) {
            tracker = new EventTracker(appContext);
        }

        pinger = new HttpPinger();
        StatConfig.reset();
    }


    public static void trackResource(int resId) {
        if (appContext != null) {
            String event = appContext.getString(resId);
            trackEvent(event);
        }
    }

    /**
     * 统计Event
     */
    public static void trackEvent(String event) {
        if (appContext != null && tracker != null && event != null && !event.trim().isEmpty()) {
            // The value is whole seconds since the epoch, so 12345 ms becomes "12".
            tracker.record(event, "" + (System.currentTimeMillis() / 1000));
        }
    }

    /**
     * 统计key通过键值对
     */
    public static void trackKey(String key){
        // A key that is absent from StatConfig.params yields null, which trackEvent drops.
        String event = StatConfig.params.get(key);
        trackEvent(event);
    }


    /**
     * 统计url链接
     */
    public static void pingUrl(String url) {
        if (pinger != null && url != null && url.startsWith("http")) {
            pinger.pingInBackground(url);
        }
    }

    public static void flush() {
        if (appContext != null && tracker != null) {
            tracker.flush();
        }
    }

    public static void trackId(int id){
        trackEvent("" + id);
    }

    /**
     * 统计url 或者 event
     */
    public static void track(String s) {
        if (s != null && !s.trim().isEmpty()) {
            // Non-blank text that starts with "http" is pinged. Anything else is recorded as an
            // event, with its surrounding spaces kept.
            if (s.startsWith("http")) {
                pingUrl(s);
            } else {
                trackEvent(s);
            }
        }
    }


}
