/*
 * Lists the device's images and videos through the MediaStore content provider and groups them
 * into folders by the directory part of each file path. loadAlbums and loadMedia both run a full
 * query through all, which merges the image and video results and orders them newest first.
 * Folders come from that merged list, not from MediaStore's bucket column. One shared instance
 * holds the media type and the "all" flag, set beforehand, and an optional observer that register
 * and unregister pair up.
 */
package cn.garmevio.albumlibs;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cn.garmevio.albumlibs.model.Album;
import cn.garmevio.albumlibs.model.Media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the gallery from MediaStore: its folders (with an "all" folder first) and the images
 * and/or videos of a folder, newest first. Media type 0 both, 1 images, 2 videos.
 */
public class AlbumLoader {
    private static AlbumLoader instance;
    private final Context context;
    private int mediaType;
    private boolean showAll = true;
    private ContentObserver observer;
    /**
     * Each item's DATE_ADDED seconds, filled by query only for the length of one all call so the
     * merged list can be sorted; keyed by object identity.
     */
    private final Map<Media, Long> dates = new IdentityHashMap<>();

    /**
     * Keeping the application context lets the shared instance outlive any Activity passed in.
     */
    private AlbumLoader(Context context) { this.context = context.getApplicationContext(); }

    public static synchronized AlbumLoader getInstance(Context context) {
        if (instance == null) instance = new AlbumLoader(context);
        return instance;
    }

    public void setMediaType(int type) { mediaType = type; }

    public void setShowAll(boolean showAll) { this.showAll = showAll; }

    private List<Media> query(Uri uri, int type, String bucketId) {
        List<Media> list = new ArrayList<>();
        String[] cols = type == Media.TYPE_VIDEO
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.MediaColumns.DATE_ADDED};
        String where = bucketId == null ? null : MediaStore.Images.ImageColumns.BUCKET_ID + "=?";
        ContentResolver cr = context.getContentResolver();
        // Column indexes follow cols: 0 id, 1 path, 3 date added, 4 duration for videos only. A
        // failing query returns whatever rows were read before the exception.
        try (Cursor c = cr.query(uri, cols, where, bucketId == null ? null : new String[]{bucketId}, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                Media m = new Media(c.getString(1), type, type == Media.TYPE_VIDEO ? c.getLong(4) : 0);
                m.id = c.getLong(0);
                dates.put(m, c.getLong(3));
                list.add(m);
            }
        } catch (RuntimeException ignored) {
        }
        return list;
    }

    private synchronized List<Media> all(String bucketId) {
        List<Media> list = new ArrayList<>();
        dates.clear();
        if (mediaType != 2) list.addAll(query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Media.TYPE_IMAGE, bucketId));
        if (mediaType != 1) list.addAll(query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Media.TYPE_VIDEO, bucketId));
        // Only a merged list needs sorting, since each query already comes back newest first;
        // comparing b before a gives descending dates.
        if (mediaType != 1 && mediaType != 2) Collections.sort(list, (a, b) -> Long.compare(dates.get(b), dates.get(a)));
        dates.clear();
        return list;
    }

    public List<Album> loadAlbums() {
        ArrayList<Album> albums = new ArrayList<>();
        List<Media> media = all(null);
        if (showAll) albums.add(new Album(Album.ALBUM_ID_ALL, media.isEmpty() ? null : media.get(0).path, "所有照片", media.size()));
        Map<String, List<Media>> buckets = new LinkedHashMap<>();
        for (Media m : media) {
            // A path with no '/' falls into the "" folder, because max(0, -1) is 0.
            String dir = m.path == null ? "" : m.path.substring(0, Math.max(0, m.path.lastIndexOf('/')));
            List<Media> b = buckets.get(dir);
            if (b == null) buckets.put(dir, b = new ArrayList<>());
            b.add(m);
        }
        // LinkedHashMap keeps folders in the order of their newest item, so each cover, get(0), is
        // that folder's most recent item.
        for (Map.Entry<String, List<Media>> e : buckets.entrySet()) {
            String name = e.getKey().substring(e.getKey().lastIndexOf('/') + 1);
            albums.add(new Album(e.getKey(), e.getValue().get(0).path, name, e.getValue().size()));
        }
        return albums;
    }

    /** The media of a folder from loadAlbums ("all" for every folder). */
    public List<Media> loadMedia(Album album) {
        List<Media> list = all(null);
        if (album.isAll()) return list;
        List<Media> inFolder = new ArrayList<>();
        for (Media m : list) {
            // Only direct children match: for id /sdcard/DCIM, /sdcard/DCIM/a.jpg passes, while
            // /sdcard/DCIM/Camera/b.jpg has another '/' after the prefix and is left out.
            if (m.path != null && m.path.startsWith(album.getId() + "/") && m.path.indexOf('/', album.getId().length() + 1) < 0) inFolder.add(m);
        }
        return inFolder;
    }

    public void register(ContentObserver observer) {
        this.observer = observer;
        context.getContentResolver().registerContentObserver(MediaStore.Files.getContentUri("external"), true, observer);
    }

    public void unregister() {
        if (observer != null) context.getContentResolver().unregisterContentObserver(observer);
        observer = null;
    }

    public void release() { unregister(); }
}
