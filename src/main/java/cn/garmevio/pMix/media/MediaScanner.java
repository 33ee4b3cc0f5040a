/*
 * Reads JPEG and PNG entries from the media store's external image table, newest modification
 * first, and groups their file paths into albums named after each file's parent folder. The caller
 * passes in a map and a name list, which scanPhotos fills. Each kept path is added to the
 * ALL_PHOTOS list and to its folder's list, and a name is appended to albumNames the first time
 * its key appears.
 */
package cn.garmevio.pMix.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaScanner {

    public static final String ALL_PHOTOS = "All Photos";

    private static volatile MediaScanner instance;

    private MediaScanner() {
    }

    public static MediaScanner getInstance() {
        if (instance == null) {
            synchronized (MediaScanner.class) {
                if (instance == null) {
                    instance = new MediaScanner();
                }
            }
        }

        return instance;
    }

    /**
     * 扫描媒体库
     */
    @SuppressWarnings("ConstantConditions")
    public void scanPhotos(Context context, HashMap<String, List<String>> albumMap, List<String> albumNames) {
        // A null argument returns at once and leaves the caller's collections as they were passed
        // in.
        if (context == null) return;
        if (albumMap == null) return;
        if (albumNames == null) return;

        //获取所有图片集合
        Uri tableUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String thumbnailPathLikeStr = null;
        ContentResolver contentResolver = context.getContentResolver();
        // When the URI string contains a percent sign, the path is cut from "external/" up to, but
        // not including, "/ACTUAL". The URI is then rebuilt with that path and the MediaStore
        // authority; otherwise the table URI is used as is.
        if (tableUri.toString().contains("%")) {
            String initPath = tableUri.getPath();
            int start = initPath.indexOf("external/");
            int end = initPath.indexOf("/ACTUAL");
            thumbnailPathLikeStr = initPath.substring(start, end);
            Uri.Builder builder = tableUri.buildUpon();
            builder.path(thumbnailPathLikeStr);
            builder.authority(MediaStore.AUTHORITY);
            tableUri = builder.build();
        }
        final Cursor cursor = contentResolver.query(
                tableUri, null,
                "mime_type=? or mime_type=?",
                new String[]{"image/jpeg", "image/png"}, "date_modified desc"
        );
        // 扫描图片
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // A row is skipped when its path is empty, the file no longer exists on disk, or it
            // has no named parent folder, so every kept path belongs to an album.
            if (TextUtils.isEmpty(imagePath)) continue;

            File imageFile = new File(imagePath);
            if (!imageFile.exists()) continue;

            File parentFile = imageFile.getParentFile();
            if (parentFile == null) continue;

            String parentName = parentFile.getName();
            if (TextUtils.isEmpty(parentName)) continue;

            // 映照到所有图片中
            if (!albumMap.containsKey(ALL_PHOTOS)) {
                albumNames.add(ALL_PHOTOS);

                List<String> imagePaths = new ArrayList<>();
                imagePaths.add(imagePath);
                albumMap.put(ALL_PHOTOS, imagePaths);
            } else {
                albumMap.get(ALL_PHOTOS).add(imagePath);
            }

            // Paths within each list follow the query's date_modified descending order. For
            // example, two files in DCIM/Camera give "Camera" one name entry and a list of two
            // paths.
            if (!albumMap.containsKey(parentName)) {
                albumNames.add(parentName);

                List<String> imagePaths = new ArrayList<>();
                imagePaths.add(imagePath);
                albumMap.put(parentName, imagePaths);
            } else {
                albumMap.get(parentName).add(imagePath);
            }
        }
        cursor.close();
    }
}
