/*
 * Sorts the device into a memory tier once, in the singleton constructor, and maps that tier to a
 * maximum output image size. getInstance creates the instance lazily with double-checked locking
 * on a volatile field. Support detection is passed straight to DeviceUtils.
 */
package cn.garmevio.pMix.mix.task;

import com.elnenor.frame.storage.StorageManager;
import com.elnenor.frame.util.DeviceUtils;
import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.SystemUtils;

public class HardwareConfigTask {

    public static volatile HardwareConfigTask instance;

    private MemLevel memLevel = MemLevel.MID;

    private HardwareConfigTask() {
        // Total memory is divided by 1024 before it is compared with the 1 and 2 thresholds; for
        // example, a reading of 1536 gives 1.5, which falls into MID.
        float memory = SystemUtils.getTotalMemory() * 1.0f / 1024;
        LogUtils.log("HardwareConfigTask", "memory: " + memory);
        if (memory < 1) {
            memLevel = MemLevel.LOW;
        } else if (memory < 2) {
            memLevel = MemLevel.MID;
        } else {
            memLevel = MemLevel.HIGH;
        }
        LogUtils.log("HardwareConfigTask", "memLevel: " + memLevel);
    }

    public static HardwareConfigTask getInstance() {
        if (instance == null) {
            // Locks on StorageManager.class; the inner null check stops a thread that waited on
            // the lock from building a second instance.
            synchronized (StorageManager.class) {
                if (instance == null) {
                    instance = new HardwareConfigTask();
                }
            }
        }
        return instance;
    }

    enum MemLevel {
        HIGH,// 内存2G以上
        MID,// 内存1-2G
        LOW//内存1G以下
    }


    //根据内存 返回 输出图片尺寸
    public int getMaxSize() {
        // HIGH returns 1080 and MID returns 720; LOW reaches the default branch and returns 480.
        switch (memLevel) {
            case HIGH:
                return 1080;
            case MID:
                return 720;
            default:
                return 480;
        }
    }


    public boolean isSupported() {
        return  DeviceUtils.isSupported();
    }

    public MemLevel getMemLevel() {
        return memLevel;
    }
}
