/*
 * Hands out one shared HttpProxyCacheServer, built on first use, that caches played videos under
 * CACHE_DIR.
 */
package com.elnenor.socialitylib.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.elnenor.socialitylib.configure.AppConfig;

import java.io.File;

/** The one video cache proxy of the library, caching under AppConfig.videoCacheDir. */
public class VideoCacheHelper {
    public static final String CACHE_DIR = AppConfig.videoCacheDir;
    private static HttpProxyCacheServer proxy;

    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        // Synchronized and built with the application context, so concurrent callers share one
        // proxy that holds no activity.
        if (proxy == null) proxy = new HttpProxyCacheServer.Builder(context.getApplicationContext()).cacheDirectory(new File(CACHE_DIR)).build();
        return proxy;
    }
}
