/*
 * Stores the bundle JSON from the "json" extra through MaterialDbWriter.storeBundle. Once the
 * queue is empty, it deletes bundle.json from RESOURCE_DIR.
 */
package com.elnenor.artcamera.resOprate;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.elnenor.artcamera.config.AppConstants;
import com.elnenor.frame.util.FileUtils;
import com.elnenor.artcamera.utils.Logger;

import java.io.File;

/**
 * 数据库存储
 */

public class RseStoreDBService extends IntentService {

    public RseStoreDBService() {
        super("com.elnenor.artcamera.resOprate.RseStoreDBService");
    }

    public static final String logTag = RseStoreDBService.class.getSimpleName();

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            Logger.log(logTag, "onHandleIntent: ");
            // DataMigrationService always starts this service and passes a null extra when it
            // migrated nothing.
            String json = intent.getStringExtra("json");
            MaterialDbWriter.getInstance().with(this).json(json).name(null).storeBundle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(logTag, "onDestroy: 数据库创建完成");
        // The delete happens in onDestroy, after every queued intent has been stored.
        File file = new File(AppConstants.RESOURCE_DIR + "/bundle.json");
        if (file.exists()) {
            FileUtils.deleteFile(AppConstants.RESOURCE_DIR + "/bundle.json");
        }
    }
}
