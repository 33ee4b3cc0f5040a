/*
 * Writes transition bitmaps into a cache directory on external storage on a background thread,
 * then records the saved path under its key through McSpYszx. Source images are keyed by the hash
 * code of the material id, and destination images by their network URL. A key that already has a
 * recorded value is not written again.
 */
package cn.garmevio.materialcenter.toolbox.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import cn.garmevio.materialcenter.MaterialCenterConst;
import cn.garmevio.materialcenter.util.McSpYszx;
import cn.garmevio.materialcenter.util.McUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 转场相关
 */

public class TransitionCacheHelper {
    /**
     * A cached pool reuses an idle thread or creates a new one, so callers do not wait for the
     * disk write.
     */
    private static ExecutorService sExecutorService = Executors.newCachedThreadPool();

    /**
     * 缓存转场动画的src图
     * @param context context
     * @param bitmap src
     * @param materialId 素材id, 其hashCode作为key
     */
    public static void cacheTransitionSrcBitmap(Context context, Bitmap bitmap, String materialId){
        // The key is the decimal hash code, so the file name is a number, possibly negative, and
        // not the raw id.
        cacheTransitionBitmap(context, bitmap, String.valueOf(materialId.hashCode()));
    }

    public static void cacheTransitionDestBitmap(Context context, Bitmap resource, String netUrl) {
        cacheTransitionBitmap(context, resource, netUrl);
    }

    public static void cacheTransitionBitmap(final Context context, final Bitmap bitmap, final String key) {
        sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                String path = Environment.getExternalStorageDirectory() + MaterialCenterConst.TRANSITION_CACHE_PATH;
                File file = new File(path);
                // A path that exists as a plain file is treated as missing, so mkdirs is tried; if
                // that fails, nothing is saved.
                boolean exists = file.exists() && !file.isFile();
                boolean mkdirsSuccess = exists || file.mkdirs();
                if(mkdirsSuccess){
                    String saveFile = path + File.separator + key;
                    String result  = McSpYszx.get(context, key, "");
                    // Writes only when no path is stored for the key yet. The path is recorded
                    // only after saveBitmap reports success, so a failed write leaves the key
                    // unset and a later call retries.
                    if(TextUtils.isEmpty(result) && McUtils.saveBitmap(bitmap, saveFile, false)){
                        McSpYszx.put(context, key, saveFile);
                    }
                }
            }
        });
    }

}
