/*
 * Writes one picture to savePath. A Bitmap is compressed as JPEG at full quality; a String is
 * copied byte for byte, from a local file if one exists at that path, else from the web address.
 * On success the media scanner is told of the file and onSaved runs; on any exception the file is
 * removed and onFailed runs instead.
 */
package com.elnenor.socialitylib.ui.widget.photoview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves a browser picture (a Bitmap, a local path or a web address) to a file and adds it to the
 * gallery. Run it on a worker thread; the callback is told from there.
 */
public class ImageSaver implements Runnable {
    public interface SaveCallback {
        void onSaved();

        void onFailed();
    }

    private final Context context;
    private final Object source;
    private final String savePath;
    private final SaveCallback callback;

    public ImageSaver(Context context, Object source, String savePath, SaveCallback callback) {
        this.context = context;
        this.source = source;
        this.savePath = savePath;
        this.callback = callback;
    }

    @Override
    public void run() {
        File file = new File(savePath);
        try (OutputStream out = new FileOutputStream(file)) {
            if (source instanceof Bitmap) {
                ((Bitmap) source).compress(Bitmap.CompressFormat.JPEG, 100, out);
            } else {
                // A source that is neither a Bitmap nor a String fails this cast and takes the
                // failure path.
                String path = (String) source;
                try (InputStream in = new File(path).exists() ? new FileInputStream(path) : new URL(path).openStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            // Removes the partly written file before failure is reported.
            file.delete();
            callback.onFailed();
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        callback.onSaved();
    }
}
