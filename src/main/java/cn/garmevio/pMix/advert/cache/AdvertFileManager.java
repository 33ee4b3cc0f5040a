/*
 * Keeps the folders for downloaded boot and icon advert files, plus a stored flag for whether
 * adverts are fetched online. The single instance is built lazily by double-checked locking, and
 * building it creates both folders, so a caller that goes through getInstance first finds them
 * present. The flag lives in StorageManager under one key and reads as false until it is set.
 */
package cn.garmevio.pMix.advert.cache;

import com.elnenor.frame.storage.StorageManager;
import com.elnenor.frame.util.FileUtils;

import java.io.File;

public class AdvertFileManager {
    private static AdvertFileManager instance;

    public final static String bootAdvertDir = StorageManager.contentDir + File.separator + "BootAdvert";
    public final static String iconAdvertDir = StorageManager.contentDir + File.separator + "IconAdvert";

    private static final String advertOnNetKey = "is_get_advert_on_net";

    public static AdvertFileManager getInstance() {
        if (instance == null) {
            synchronized (AdvertFileManager.class) {
                if (instance == null) {
                    instance = new AdvertFileManager();
                }
            }
        }
        return instance;
    }

    private AdvertFileManager() {
        makeDirs();
    }

    private void makeDirs() {
        FileUtils.mkdirs(bootAdvertDir);
        FileUtils.mkdirs(iconAdvertDir);
    }

    public  void setAdvertOnNet(boolean isOnNet){
        StorageManager.getInstance().putValue(advertOnNetKey,isOnNet);
    }

    public Boolean getAdvertOnNet(){
        return (Boolean)StorageManager.getInstance().getValue(advertOnNetKey,false);
    }
}
