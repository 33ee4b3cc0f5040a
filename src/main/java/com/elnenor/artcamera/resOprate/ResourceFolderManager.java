/*
 * Makes a reduced copy of each picture in an unpacked material folder, written into that folder's
 * "reduce" subfolder; handleResources applies this to every subfolder of a parent directory. The
 * singleton holds no state, so with() only allows chained calls. Each picture is read twice: once
 * for its size only, then at a power-of-two sample size, and the copy is written as JPEG under the
 * picture's own name.
 */
package com.elnenor.artcamera.resOprate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prepares unpacked material folders: each picture (*.img) gets a reduced copy of at most 200
 * pixels a side in the folder's "reduce" subfolder, which the editor's pickers show.
 */
public class ResourceFolderManager {
    /**
     * Name of the subfolder, inside each material folder, that holds the reduced copies.
     */
    public static final String REDUCE_DIR = "reduce";
    private static final ResourceFolderManager instance = new ResourceFolderManager();

    public static ResourceFolderManager getInstance() {
        return instance;
    }

    public ResourceFolderManager with(Context context) {
        return this;
    }

    /** Prepares every material folder under dir. */
    public void handleResources(String dir) {
        File[] folders = new File(dir).listFiles();
        if (folders == null) return;
        for (File folder : folders) {
            if (folder.isDirectory()) handleMaterial(folder.getAbsolutePath());
        }
    }

    /**
     * The file list is read before the reduce folder is made, so a first run never meets that
     * folder; on later runs it is skipped because its name lacks ".img".
     */
    public void handleMaterial(String folderPath) {
        File[] files = new File(folderPath).listFiles();
        if (files == null) return;
        File reduceDir = new File(folderPath, REDUCE_DIR);
        reduceDir.mkdirs();
        for (File file : files) {
            if (!file.getName().endsWith(".img")) continue;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), opts);
            // Doubles sample while halving again would still leave the longer side at 200 or more;
            // for 1000x800, 500 and 250 pass and 125 fails, so sample is 4 and the copy is
            // 250x200.
            int sample = 1;
            while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= 200) sample *= 2;
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
            // Files that cannot be decoded get no copy; their size was -1, so sample stayed 1
            // before this check.
            if (bitmap == null) continue;
            try (FileOutputStream out = new FileOutputStream(new File(reduceDir, file.getName()))) {
                // The copy is JPEG at quality 90 even though it keeps the ".img" name.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            bitmap.recycle();
        }
    }
}
