package com.elnenor.artcamera.stats;

import android.content.Context;

import com.baidu.mobstat.StatService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Statistics of the older copy: events are the R.integer codes of the screens and buttons (their
 * values are the event ids) or the tj codes of a material, handed to the statistics service;
 * reportStatistics requests an ad's counting link.
 */
public class AppInitializer {
    private static Context context;
    private static boolean started;

    public static void init(Context cxt) {
        context = cxt.getApplicationContext();
    }

    public static void start() {
        started = context != null;
    }

    public static void trackEvent(int resId) {
        if (started) {
            trackCode(String.valueOf(context.getResources().getInteger(resId)));
        }
    }

    public static void recordEvent(int resId) {
        trackEvent(resId);
    }

    public static void trackPage(int resId) {
        trackEvent(resId);
    }

    public static void trackCode(String code) {
        if (started && code != null) {
            StatService.onEvent(context, code, code);
        }
    }

    public static void reportStatistics(final String url) {
        if (url == null || url.isEmpty()) return;
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
