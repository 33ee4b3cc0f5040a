/*
 * Unpacks a downloaded material zip when it gets the "下载完成" action. Image and video entries are
 * renamed as they are extracted into RESOURCE_DIR. After a successful unzip it deletes the zip,
 * processes the extracted top folder, and stores the material record through MaterialDbWriter. It
 * then broadcasts an unzip-completed action with the id and zip path. onDestroy runs once the
 * queue is empty and notifies AdManager's listener, if one is set.
 */
package com.elnenor.artcamera.resOprate;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.elnenor.artcamera.config.AppConstants;
import com.elnenor.artcamera.manager.AdManager;
import com.elnenor.frame.util.FileUtils;
import com.elnenor.artcamera.utils.Logger;
import com.elnenor.artcamera.utils.ZipUtils;

import java.io.File;
import java.util.zip.ZipEntry;

/**
 * 负责资源的解压和数据库操作
 */
public class MaterialUnzipService extends IntentService {
    /**
     * The fields hold values for the intent being handled and are overwritten by each new intent.
     */
    private String zipPath;
    ZipEntry zipEntry;
    private String materialName;

    public MaterialUnzipService() {
        super("com.elnenor.artcamera.resOprate.MaterialUnzipService");
    }

    public static final String logTag = MaterialUnzipService.class.getSimpleName();
    private String materialId;

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent.getAction().equals("下载完成")) {
            zipPath = intent.getStringExtra("zip_path");
            materialId = intent.getStringExtra("id");
            materialName = intent.getStringExtra("name");
            // Json names pass through unchanged; jpg and png become img and mp4 becomes video, so
            // "neon/a.png" maps to "neon/a.img". Any other name maps to null.
            zipEntry = ZipUtils.unzip(zipPath, AppConstants.RESOURCE_DIR, true, new ZipUtils.FileNameMapper() {
                @Override
                public String map(String inFileName) {
                    String outFileName = null;
                    if (!inFileName.endsWith("json")) {
                        if (inFileName.endsWith("jpg")) {
                            outFileName = inFileName.replace("jpg", "img");
                        } else if (inFileName.endsWith("png")) {
                            outFileName = inFileName.replace("png", "img");
                        } else if (inFileName.endsWith("mp4")) {
                            outFileName = inFileName.replace("mp4", "video");
                        }
                    } else {
                        outFileName = inFileName;
                    }
                    return outFileName;
                }
            });

            if (zipEntry != null) {
                Logger.log(logTag, "unZipFiles: 解压成功" + zipEntry.getName());
                // The top folder is the first path segment of the returned entry's name, so
                // "neon/ico1.img" gives "neon".
                String folder = zipEntry.getName().split("/")[0];
                // The zip is deleted before the writer call, so the writer and the broadcast get
                // only the path string.
                FileUtils.deleteFile(zipPath);
                // 处理解压后的资源文件夹并写入数据库
                ResourceFolderManager.getInstance().with(this).handleMaterial(AppConstants.RESOURCE_DIR + File.separator + folder);
                MaterialDbWriter.getInstance().with(this).zipPath(zipPath).id(materialId).name(materialName).folder(folder).json(null).storeMaterial();
            } else {
                Logger.log(logTag, "unZipFiles: 解压失败");
            }
            // The broadcast is sent for each handled intent, even after a failed unzip.
            Intent completed = new Intent();
            completed.setAction("cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity.action_unzip_completed");
            completed.putExtra("id", materialId);
            completed.putExtra("zip_path", zipPath);
            sendBroadcast(completed);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(logTag, "onDestroy: 数据单独解压完成");

        // The listener is notified only if one has been set.
        if (AdManager.getInstance().listener != null) {
            AdManager.getInstance().listener.onChanged(true);
        }
    }
}
