/*
 * Runs the one-time material initialization on an IntentService worker thread. It posts the
 * removal of one named play type to the main thread, then copies every asset under "bundle" to the
 * temp directory and imports each copy. After that it flags the play types whose names appear in
 * preselectedNames as base items and gives those in orderedNames descending add times. Progress is
 * held in static fields shared with whatever screen registers through setProgressCallback.
 * finishInit always runs last to set 100 and mark the store initialized, even when an earlier step
 * threw.
 */
package cn.garmevio.pMix.material.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.AssetManager;

import androidx.annotation.Nullable;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.material.MaterialBundleLoader;
import cn.garmevio.pMix.i.material.MaterialStore;
import cn.garmevio.pMix.play.PlayManager;
import cn.garmevio.pMix.play.listener.ProgressListener;
import cn.garmevio.pMix.play.model.PlayType;
import cn.garmevio.pMix.i.playdb.PlayTypeHelper;

import com.elnenor.frame.storage.StorageManager;
import com.elnenor.frame.util.FileUtils;
import com.elnenor.frame.util.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class MaterialService extends IntentService {
    /**
     * Static so a screen can register before or while the service runs without holding a service
     * instance; only one listener is kept at a time.
     */
    private static ProgressListener progressCallback;
    /**
     * Percentage from 0 to 100, also static, so a late registrant immediately receives the current
     * value.
     */
    private static int progress;
    private String[] preselectedNames = {"样片展示", "经典合成", "新潮势力", "叠字流层"};
    private boolean hasError;
    /**
     * Listed from highest to lowest add time; orderItems gives the first matched name the largest
     * value.
     */
    private String[] orderedNames = {
            "经典合成",
            "炫酷纹身",
            "幻视迷虹",
            "遮罩象限",
            "超级英雄",
            "新潮势力",
            "叠字流层"
    };

    public MaterialService() {
        super("MaterialService");

    }

    /**
     * Progress is reset to 0 and then advanced once per asset file. A failed copy of one file is
     * logged and skipped without stopping the loop.
     */
    private void copyBundleAssets() throws Exception {
        AssetManager assets = CoreApplication.getInstance().getAssets();
        String[] fileStrs = assets.list("bundle");
        LogUtils.debug("MaterialService", "dealResource: fileStrs = " + Arrays.toString(fileStrs));
        // With an empty bundle folder, total is 0, the loop never runs, and only finishInit
        // reports progress.
        int total = fileStrs.length;
        progress = 0;
        for (int i = 0; i < total; i++) {
            String fileName = fileStrs[i];
            LogUtils.debug("MaterialService", "dealResource: fileName = " + fileName);

            InputStream stream = assets.open("bundle/" + fileName);
            if (FileUtils.copyToFile(StorageManager.tempDir + File.separator + fileName, stream)) {
                final String unZipPath = StorageManager.tempDir + File.separator + fileName;
                LogUtils.debug("MaterialService", "dealJsonData: 复制完成");
                // The bundle is imported from the copied temp path, not read directly from the
                // assets.
                MaterialBundleLoader.getInstance().importBundle(unZipPath);
            } else {
                hasError = true;
                LogUtils.error("MaterialService", "unZipFiles:  复制失败");
            }

            // Example with total 4: after i = 0 the expression gives 25, then 50, 75, and 100.
            progress = (int) ((i + 1) * 1.0f / total * 100);
            LogUtils.debug("MaterialService", "dealResource: initProgress = " + progress);

            // The last file returns before notifying, so listeners see 25, 50, 75 in the example;
            // finishInit then delivers 100 after the later steps finish.
            if (i == total - 1) {
                return;
            }
            if (progressCallback != null) {
                progressCallback.onProgress(progress);
            }
        }
    }

    /**
     * The lookup runs on the worker thread, but deletion is posted to the main handler. It
     * therefore runs asynchronously and may happen after the copy or ordering steps.
     */
    private void selectDefaultItem() {
        PlayType playType = PlayTypeHelper.getInstance().findByName("炫酷纹身");
        // 在主线程中执行
        CoreApplication.getInstance().mainHandler.post(() -> {
            if (playType != null) {
                PlayManager.getInstance().deletePlayType(playType);
            }
        });
    }

    private void finishInit() {
        LogUtils.debug("MaterialService", "materialInitComplete: ");
        progress = 100;
        MaterialStore.getInstance().setInitialized(true);
        if (progressCallback != null) {
            progressCallback.onProgress(progress);
        }
    }

    /**
     * Each play type is saved at most once, because the inner loop breaks on the first matching
     * name.
     */
    private void markPreselected() {
        List<PlayType> all = PlayTypeHelper.getInstance().getAll();
        for (PlayType item : all) {
            for (String s : preselectedNames) {
                if (s.equals(item.getName())) {
                    item.setBase(true);
                    PlayTypeHelper.getInstance().save(item);
                    break;
                }
            }
        }
    }

    /**
     * Example: the 7 names start at length 7, so the first found gets add time 7 and the next
     * found gets 6. A name with no stored play type does not use up a value, so the found names
     * receive consecutive descending times.
     */
    private void orderItems() {
        int length = orderedNames.length;
        List<PlayType> all = PlayTypeHelper.getInstance().getAll();
        for (String v : orderedNames) {
            for (PlayType playType : all) {
                if (v.equals(playType.getName())) {
                    playType.setAddTime(1l * length);
                    PlayTypeHelper.getInstance().save(playType);
                    length--;
                    break;
                }
            }
        }
    }

    /**
     * The steps run in sequence. An exception stops the remaining steps, but finishInit still
     * marks the store initialized.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        LogUtils.debug("MaterialService", "initDefalutChoseImageView: ");
        try {
            selectDefaultItem();
            copyBundleAssets();
            markPreselected();
            orderItems();
        } catch (Exception e) {
            hasError = true;
            LogUtils.debug("MaterialService", "run: e = " + e);
        }

        finishInit();
    }

    /**
     * The callback gets the current progress before it is stored, so it must be non-null;
     * replacing an earlier callback drops it.
     */
    public static void setProgressCallback(ProgressListener callback) {
        callback.onProgress(progress);
        progressCallback = callback;
    }

    public static void clearProgressCallback() {
        progressCallback = null;
    }
}
