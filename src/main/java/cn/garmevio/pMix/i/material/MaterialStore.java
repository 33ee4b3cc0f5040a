/*
 * Lazily created singleton that makes sure the material folder exists and keeps one boolean flag
 * in StorageManager under a fixed key. Both path constants are built from
 * StorageManager.contentDir, but only MATERIAL_DIR is created here, once, when getInstance first
 * builds the instance.
 */
package cn.garmevio.pMix.i.material;

import com.elnenor.frame.storage.StorageManager;
import com.elnenor.frame.util.FileUtils;

import java.io.File;

public class MaterialStore {
    private static MaterialStore instance;
    /**
     * 素材存储路径
     */
    public static final String MATERIAL_DIR = StorageManager.contentDir + File.separator + "Material";

    /**
     * 推荐素材路径
     */
    public static final String MATERIAL_RECOMMEND_DIR = StorageManager.contentDir + File.separator + "MaterialRecommend";
    /**
     * The flag lives under this exact key, so a different key string starts out unset and
     * isInitialized reads it as false through the default it passes.
     */
    private static final String INIT_KEY = "is_init_material_1.7.5";

    private MaterialStore() {
        initMaterialDir();
    }

    public static MaterialStore getInstance() {
        if (instance == null) {
            synchronized (MaterialStore.class) {
                if (instance == null) {
                    instance = new MaterialStore();
                }
            }
        }
        return instance;
    }

    private void initMaterialDir() {
        FileUtils.createDir(MATERIAL_DIR);
    }

    public void setInitialized(boolean initialized) {
        StorageManager.getInstance().putValue(INIT_KEY, initialized);
    }

    public boolean isInitialized() {
        return (boolean) StorageManager.getInstance().getValue(INIT_KEY, false);
    }
}
