/*
 * Sets up process-wide state when the app starts: it reads a stored debug flag, configures the
 * material center with it, opens the material database, runs AppInitializer and ShareSDK setup,
 * and prepares storage folders. The debug flag must be read before initMaterialCenter, because the
 * builder reads the debug field. The database session is kept in a static field so receivers and
 * other code can reach it through getDaoSession without a context.
 */
package com.elnenor.artcamera;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.garmevio.materialcenter.MaterialCenterConfiguration;
import cn.sharesdk.framework.ShareSDK;

import com.elnenor.artcamera.config.AppConfig;
import com.elnenor.artcamera.config.AppConstants;
import com.elnenor.artcamera.manager.AdManager;
import com.elnenor.artcamera.bean.greendao.DaoMaster;
import com.elnenor.artcamera.bean.greendao.DaoSession;
import com.elnenor.artcamera.stats.AppInitializer;
import com.elnenor.artcamera.ui.Activities.EditActivity;
import com.elnenor.artcamera.utils.DatabaseHelper;
import com.elnenor.artcamera.utils.Logger;
import com.elnenor.artcamera.utils.PreferenceManager;

import java.io.File;

public class ArtCameraApplication extends Application {
    /**
     * Null until initDatabase runs in onCreate, so callers before that get null.
     */
    private static DaoSession daoSession;

    public static final String TAG = ArtCameraApplication.class.getSimpleName();
    private boolean debug;

    @Override
    public void onCreate() {
        super.onCreate();
        // Only a true result writes canPlayApp as true into the spData preferences; a false result
        // leaves any stored value unchanged.
        AdManager.getInstance().setListener(new AdManager.AdListener() {
            @Override
            public void onResult(boolean b) {
                if (b) {
                    PreferenceManager.getInstance()
                        .with(ArtCameraApplication.this)
                        .open("spData")
                        .putBoolean("canPlayApp", true);
                }
            }
        });
        debug = PreferenceManager.getInstance()
                .with(this)
                .open("spData")
                .getBoolean("SP_DEBUG_FLAG");
        // Copied into the global config so code without access to this object sees the same flag.
        AppConfig.debug = debug;
        initMaterialCenter();
        //初始化日志
        Logger.logEnabled = false;
        initDatabase();

        AppInitializer.init(this);
        AppInitializer.start();
        ShareSDK.initSDK(this);
        initFilePath();
    }

    private void initFilePath() {
        // Storage paths and folders are set only when external storage is mounted; otherwise the
        // AppConstants paths keep whatever values they already hold.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            AppConstants.appFilesPath = getExternalFilesDir(null).getAbsolutePath();
            AppConstants.sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File outputDir = new File(AppConstants.outputDirPath);
            new File(getExternalFilesDir(null), "artPic0").mkdir();
            if (!outputDir.exists()) {
                // mkdir fails when a parent folder is missing, so mkdirs retries by creating the
                // whole chain.
                if (!outputDir.mkdir()) {
                    outputDir.mkdirs();
                }
                Logger.log(TAG, "initFilePath: " + outputDir.exists() + outputDir.getAbsolutePath());
            }
            File tempDir = new File(AppConstants.tempDirPath);
            if (!tempDir.exists()) {
                if (!tempDir.mkdir()) {
                    tempDir.mkdirs();
                }
                Logger.log(TAG, "initFilePath: " + tempDir.exists() + tempDir.getAbsolutePath());
            }

        }
        // Logged whether or not storage was mounted.
        Logger.log(TAG, "initFilePath: " + AppConstants.appFilesPath);
    }

    /**
     * 初始化模板中心
     */
    private void initMaterialCenter() {
        // Registers the material center with fixed scheme, target activity and app identity
        // values; both debug switches mirror the stored SP_DEBUG_FLAG.
        new MaterialCenterConfiguration.Builder(getApplicationContext())
                .setDebug(debug)
            .setDebugData(debug)
            .setSchema("pmix")                //用于第三方app跳转这个app时的scheme
            .setTargetActivityClazz(EditActivity.class)
            .setMaterialCenterAppVer("2.0.0")
            .setAppName4ComeFrom("art_camera_android")//设置自己的app名
            .setAppVer4ComeFrom("1.5.0")//设置自己的app版本
            .setPrjName4ComeFrom("art_camera")//设置自己的事业部名
            .setPkgName4ComeFrom("cn.garmevio.pMix")
            .build();
    }

    /**
     * Opens material.db writable through DatabaseHelper and builds one DaoSession from it, which
     * is reused app-wide.
     */
    private void initDatabase() {
        DatabaseHelper helper = new DatabaseHelper(this, "material.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster master = new DaoMaster(db);
        daoSession = master.newSession();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
