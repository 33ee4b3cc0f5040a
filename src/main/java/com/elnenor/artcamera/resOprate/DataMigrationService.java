/*
 * Moves material files from the old resource folder to the current one, then rebuilds the icon
 * table from the moved bundle.json. Each model in the bundle gets one Icons row. Its image points
 * at a bundled asset icon when the model's img name matches one, and otherwise at ico1.img in the
 * model's migrated folder. onDestroy then starts RseStoreDBService with the bundle text kept in
 * bundleJson. That service is started even when nothing was migrated, in which case bundleJson is
 * still null.
 */
package com.elnenor.artcamera.resOprate;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.elnenor.artcamera.ArtCameraApplication;
import com.elnenor.artcamera.config.AppConstants;
import com.elnenor.artcamera.bean.MaterialBundle;
import com.elnenor.artcamera.bean.beanMaterials.Icons;
import com.elnenor.artcamera.bean.greendao.DaoSession;
import com.elnenor.artcamera.utils.DatabaseManager;
import com.elnenor.frame.util.FileUtils;
import com.elnenor.artcamera.utils.Logger;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 数据迁移逻辑 利用IntentService一个工作线程实现迁移逻辑
 */
public class DataMigrationService extends IntentService {

    public DataMigrationService() {
        super("com.elnenor.artcamera.resOprate.DataMigrationService");
    }

    public static final String logTag = DataMigrationService.class.getSimpleName();
    /**
     * Shared between onHandleIntent and onDestroy; it stays null unless a migration reached the
     * bundle.json read.
     */
    public String bundleJson;

    /**
     * 用于异步执行后台任务
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            File dir = new File(AppConstants.OLD_RESOURCE_DIR);
            // Migration runs only when the old folder exists and has at least one entry.
            if (dir.exists() && dir.list().length != 0) {
                boolean moveSuccess = FileUtils.moveFiles(AppConstants.OLD_RESOURCE_DIR, AppConstants.RESOURCE_DIR);
                if (moveSuccess) {
                    //移动成功之后删除之前的缓存文件
                    Logger.log(logTag, "onHandleIntent:  数据迁移成功");
                    // The old root is removed only after a successful move; on failure the method
                    // returns and the old files stay.
                    FileUtils.deleteFile(AppConstants.OLD_ROOT_DIR);
                } else {
                    Logger.log(logTag, "onHandleIntent:  数据迁移失败");
                    return;
                }

                //数据迁移成功，解析bundle.json文件
                ResourceFolderManager.getInstance().with(this).handleResources(AppConstants.RESOURCE_DIR);
                bundleJson = FileUtils.readFile(AppConstants.RESOURCE_DIR + File.separator + "bundle.json");
                MaterialBundle bundle = new Gson().fromJson(bundleJson, MaterialBundle.class);
                List<MaterialBundle.ModelsBean.ModelBean> universalBeanList = bundle.getModels().getModel();
                DaoSession daoSession = ArtCameraApplication.getDaoSession();
                for (int i = 0; i < universalBeanList.size(); i++) {
                    // Icons are read again for each model, so the first constructor argument, row
                    // count plus one, grows as rows are added: with 5 rows the next model gets 6.
                    List<Icons> icons = DatabaseManager.getInstance().with(this).getIcons();
                    MaterialBundle.ModelsBean.ModelBean model = universalBeanList.get(i);
                    try {
                        //遍历手机assets目录下面的资源文件，区分是否原生的应用原始自带的还是下载下来之后的
                        String icon[] = this.getAssets().list("icon");

                        // Each model is compared with every asset icon, and the loop stops at the
                        // first match.
                        for (int j = 0; j < icon.length; j++) {
                            //修正部分素材名称
                            String name = model.getName();
                            // These name corrections apply only to the asset-matched row; the
                            // fallback row below uses model.getName() as it is.
                            if (name.equals("TAttoo")) {
                                name = "Tattoo";
                            } else if (name.equals("3D几何线条")) {
                                name = "几何线体";
                            } else if (name.equals("异城穿梭")) {
                                name = "异域穿梭";
                            } else if (name.equals("梦想旅行")) {
                                name = "空想旅行";
                            }
                            //如果资源数据 img字段和带后缀的icon数据相同就插入数据库中
                            if (universalBeanList.get(i).getImg().replace(".img", ".png").equalsIgnoreCase(icon[j])) {
                                // For img "neon.img" the compared name is "neon.png", matched
                                // case-insensitively against asset file names; the stored path
                                // becomes "icon/" plus the asset name.
                                Icons icon_mod = new Icons(icons.size() + 1,
                                        Long.parseLong(model.getAddTime()),
                                        name,
                                        true,
                                        false,
                                        "icon/" + icon[j], model.getIap(), "null", model.getId(), false);
                                daoSession.getIconsDao().insertOrReplace(icon_mod);
                                break;
                            }

                            // Reached only when the last asset icon did not match. For img
                            // "neon.img" the path is RESOURCE_DIR/neon/ico1.img. An empty asset
                            // list inserts no row for the model.
                            if (j == icon.length - 1) {
                                Icons icons_mod = new Icons(icons.size() + 1, Long.parseLong(model.getAddTime()), model.getName(),
                                        true, false,
                                        AppConstants.RESOURCE_DIR + File.separator +
                                                universalBeanList.get(i).getImg().substring(0, universalBeanList.get(i).getImg().indexOf(".")) + File.separator + "ico1.img", model.getIap(), "null", model.getId(), false);
                                daoSession.getIconsDao().insertOrReplace(icons_mod);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Logger.log(logTag, "onHandleIntent:  无数据可迁移");
            }
        }
    }

    /**
     * Runs once the intent queue is empty, so the database service starts after the icon rows are
     * written.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //数据迁移之后启动服务写入数据库
        Intent intent = new Intent(this, RseStoreDBService.class);
        intent.setAction("开始数据库操作");
        intent.putExtra("json", bundleJson);
        startService(intent);
    }
}
