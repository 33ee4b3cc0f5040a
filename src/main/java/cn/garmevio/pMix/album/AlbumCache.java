/*
 * Keeps one process-wide set of photo albums, filled by a background scan through MediaScanner and
 * read through synchronized getters. loadAlbums builds fresh collections on a pool thread and
 * swaps them in under the instance lock, so a reader sees either the previous set or the new one.
 * clear sets all three fields back to null, and until a load finishes every getter also returns
 * null.
 */
package cn.garmevio.pMix.album;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.media.MediaScanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumCache {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile AlbumCache instance;

    /** 相册名列表，首位是All Photos */
    private List<String> albumNames;
    /** 所有相册 */
    private HashMap<String, List<String>> albumMap;
    /** 所有图片 */
    private List<String> allPhotos;

    private AlbumCache() {
    }

    /**
     * 获取单例
     */
    public static AlbumCache getInstance() {
        if (instance == null) {
            synchronized (AlbumCache.class) {
                if (instance == null) {
                    instance = new AlbumCache();
                }
            }
        }

        return instance;
    }

    /**
     * 加载相册
     */
    public void loadAlbums(final LoadCallback callback) {
        CoreApplication.getInstance().threadPool.execute(() -> {
            HashMap<String, List<String>> albumMap = new HashMap<>();
            ArrayList<String> albumNames = new ArrayList<>();
            MediaScanner.getInstance().scanPhotos(CoreApplication.getInstance(), albumMap, albumNames);

            synchronized (AlbumCache.this) {
                AlbumCache.this.albumMap = albumMap;
                AlbumCache.this.albumNames = albumNames;
                // Stays null when the scan added no images, because MediaScanner only creates the
                // ALL_PHOTOS entry when it keeps its first image.
                allPhotos = albumMap.get(MediaScanner.ALL_PHOTOS);
            }
            // The callback runs on the pool thread after the swap, so it can read the new lists
            // through the getters.
            if (callback != null) {
                callback.onLoaded();
            }
        });
    }

    /** 获取相册名列表 */
    public synchronized List<String> getAlbumNames() {
        return albumNames;
    }

    public synchronized HashMap<String, List<String>> getAlbumMap() {
        return albumMap;
    }

    /** 清楚数据 */
    public synchronized void clear() {
        allPhotos = null;
        albumMap = null;
        albumNames = null;
    }

    /** 获取所有图片 */
    public synchronized List<String> getAllPhotos() {
        return allPhotos;
    }

    public interface LoadCallback {
        /**
         * 加载结束
         */
        void onLoaded();
    }
}
