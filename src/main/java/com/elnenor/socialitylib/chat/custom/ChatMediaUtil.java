package com.elnenor.socialitylib.chat.custom;

import android.content.Context;
import android.graphics.Bitmap;

import com.elnenor.socialitylib.configure.AppConfig;
import com.elnenor.socialitylib.mediautil.ThumbnailLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The chat's background worker (one thread, in order) and the thumbnails of sent pictures. */
public class ChatMediaUtil {
    private static final ChatMediaUtil INSTANCE = new ChatMediaUtil();
    private static final int THUMB_SIZE = 320;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ChatMediaUtil getInstance() { return INSTANCE; }

    public void execute(Runnable task) { executor.execute(task); }

    /** The picture to make a thumbnail of. */
    public static class ThumbnailParams {
        public String path;
        public long fileSize;
    }

    public static String getThumbnailPath(ThumbnailParams params) {
        return AppConfig.THUMB_DIR + "/" + Integer.toHexString((params.path + params.fileSize).hashCode()) + "_thumb.jpg";
    }

    /** Scales the picture to at most 320 px and saves it as JPEG under getThumbnailPath; null when it can't be read. */
    public static Bitmap createThumbnail(Context context, ThumbnailParams params) {
        Bitmap thumb = ThumbnailLoader.decodeBitmap(context, params.path, THUMB_SIZE, THUMB_SIZE);
        if (thumb == null) return null;
        File file = new File(getThumbnailPath(params));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (Exception e) {
            return null;
        }
        return thumb;
    }
}
