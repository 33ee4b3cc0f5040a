package com.elnenor.artcamera.resOprate;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.elnenor.artcamera.config.AppConstants;
import com.elnenor.artcamera.manager.AdManager;
import com.elnenor.artcamera.utils.Logger;
import com.elnenor.artcamera.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * First-start unpacking ("解压开始"): each zip under the assets folder "resource" is copied out and
 * unpacked into the resource folder (pictures renamed to .img), its material written into the
 * database (the bundled list already gave it its icon); then the app is told that it can be used.
 */
public class ResGet extends IntentService {
    public static final String TAG = ResGet.class.getSimpleName();

    public ResGet() {
        super("com.elnenor.artcamera.resOprate.ResGet");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null || !"解压开始".equals(intent.getAction())) return;
        try {
            String[] zips = getAssets().list("resource");
            for (int i = 0; zips != null && i < zips.length; i++) {
                try {
                File zip = new File(getCacheDir(), zips[i]);
                InputStream in = getAssets().open("resource/" + zips[i]);
                com.elnenor.frame.util.FileUtils.writeFile(zip.getPath(), in);
                java.util.zip.ZipEntry entry = ZipUtils.unzip(zip.getPath(), AppConstants.RESOURCE_DIR, true, new ZipUtils.FileNameMapper() {
                    @Override
                    public String map(String name) {
                        // pictures are kept as .img, as the downloaded materials are
                        return name.replace(".png", ".img").replace(".jpg", ".img");
                    }
                });
                zip.delete();
                if (entry != null) {
                    String folder = entry.getName().split("/")[0];
                    ResourceFolderManager.getInstance().with(this).handleMaterial(AppConstants.RESOURCE_DIR + File.separator + folder);
                    MaterialDbWriter.getInstance().with(this).zipPath(null).id(null).name(folder).folder(folder).json(null).storeMaterial();
                }
                } catch (IOException e) {
                    Logger.log(TAG, "onHandleIntent: " + zips[i] + " " + e);
                }
            }
        } catch (IOException e) {
            Logger.log(TAG, "onHandleIntent: " + e);
        }
        AdManager.getInstance().listener.onChanged(true);
    }
}
