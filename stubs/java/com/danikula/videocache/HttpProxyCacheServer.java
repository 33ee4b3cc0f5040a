/*
 * Stand-in for danikula AndroidVideoCache's HttpProxyCacheServer (not served by Maven Central).
 * It proxies nothing: a video already downloaded into the cache folder is played from there, any
 * other URL is played directly; listeners hear of a cached file at once.
 */
package com.danikula.videocache;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final List<CacheListener> listeners = new ArrayList<>();

    public HttpProxyCacheServer(Context context, File cacheRoot) {
        this.cacheRoot = cacheRoot;
    }

    public static class Builder {
        private final Context context;
        private File cacheDirectory;

        public Builder(Context context) {
            this.context = context;
            this.cacheDirectory = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File dir) {
            cacheDirectory = dir;
            return this;
        }

        public HttpProxyCacheServer build() { return new HttpProxyCacheServer(context, cacheDirectory); }
    }

    private File cached(String url) { return new File(cacheRoot, Integer.toHexString(url.hashCode())); }

    public String getProxyUrl(String url) {
        File f = cached(url);
        return f.exists() ? f.getAbsolutePath() : url;
    }

    public boolean isCached(String url) { return cached(url).exists(); }

    public void registerCacheListener(CacheListener listener, String url) {
        listeners.add(listener);
        if (isCached(url)) listener.onCacheAvailable(cached(url), url, 100);
    }

    public void unregisterCacheListener(CacheListener listener, String url) { listeners.remove(listener); }

    public void shutdown() { listeners.clear(); }
}
