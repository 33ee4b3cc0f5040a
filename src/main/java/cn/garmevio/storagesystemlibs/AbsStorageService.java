/*
 * Base service that takes start and cancel commands through the int "type" extra of start intents.
 * File downloads run through FileDownloader, and thumbnail downloads run through one
 * ResourceDownloader shared across the process. Live tasks are tracked in two lists, and outcomes
 * are reported by broadcast on a package-specific action. onCreate must run before any command,
 * because it sets localAction, the directory paths and the shared downloader that the task classes
 * use. Subclasses supply the per-task callback through getCallback and may replace the file
 * downloader through newFileDownloader.
 */
package cn.garmevio.storagesystemlibs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.tianutils.AppUtils;

import java.io.File;
import java.util.ArrayList;

public abstract class AbsStorageService extends Service{
    /**
     * Each code is a distinct single bit and is compared by equality in switch statements, so the
     * codes act as separate ids, not combinable flags.
     */
    public static final int TYPE_START_FILE_TASK = 1 << 8;
    public static final int TYPE_PROGRESS = 1 << 9;
    public static final int TYPE_FILE_DONE = 1 << 10;
    public static final int TYPE_FILE_FAILED = 1 << 11;
    public static final int TYPE_TASK_INVALID = 1 << 12;
    public static final int TYPE_START_THUMB_TASK = 1 << 16;
    public static final int TYPE_PROGRESS_UPDATE = 1 << 17;
    public static final int TYPE_FILE_ERROR = 1 << 18;
    public static final int TYPE_THUMB_DONE = 1 << 19;
    public static final int TYPE_THUMB_INVALID = 1 << 20;
    public static final int TYPE_CANCEL_FILE_TASK = 1 << 21;
    public static final int TYPE_CANCEL_THUMB_TASK = 1 << 22;
    /**
     * This fixed action is used only by sendMsgBroadcast. The other senders use the per-package
     * localAction.
     */
    public static final String ACTION_STORAGE_MSG2 = "cn.garmevio.storagesystem2016.MSG2";

    /**
     * These are static and written in onCreate, so they are null until the first service instance
     * is created and are shared by every instance.
     */
    public static String localAction;
    protected static String cacheDirPath;
    protected static String tempDirPath;
    /**
     * It is created once per process; the null check in onCreate keeps the same instance when the
     * service is recreated.
     */
    protected static ResourceDownloader resourceDownloader;

    /**
     * Tasks add themselves to these lists in their constructors, and onStartCommand removes them
     * on cancel.
     */
    protected ArrayList<FileTask> fileTasks = new ArrayList<>();
    protected ArrayList<ThumbTask> thumbTasks = new ArrayList<>();

    protected class FileTask {
        public FileDownloader downloader;
        public final ServiceStruct struct;
        public final StorageCallback callback;

        /**
         * A task is valid only when both url and path are set. An invalid task broadcasts
         * TYPE_TASK_INVALID, is never listed, and keeps a null downloader.
         */
        public FileTask(Context context, final ServiceStruct struct, StorageCallback callback) {
            this.struct = struct;
            this.callback = callback;
            if(this.struct.url != null && this.struct.path != null) {
                downloader = newFileDownloader(context, this.struct, new FileDownloadListener(this, AbsStorageService.this), callback);
                fileTasks.add(this);
            }
            else {
                sendResultBroadcast(TYPE_TASK_INVALID, this.struct);
            }
        }

        public void cancel() {
            // Only listed tasks reach this method through onStartCommand, and listed tasks always
            // have a downloader.
            downloader.cancel();
        }
    }

    protected class ThumbTask {
        public final ServiceStruct struct;
        public final StorageCallback callback;
        public int taskId;

        public ThumbTask(ServiceStruct struct, StorageCallback callback) {
            this.struct = struct;
            this.callback = callback;
            // Without a thumbnail URL the task broadcasts TYPE_THUMB_INVALID and is never listed,
            // so its taskId stays 0.
            if(this.struct.thumbUrl != null) {
                BaseRes res = new StorageRes();
                res.m_type = 4;
                res.url_thumb = this.struct.thumbUrl;
                res.m_id = this.struct.acid;
                // The returned id is kept so that cancel can pass it back to the same shared
                // downloader.
                taskId = resourceDownloader.download(res, false, new ThumbDownloadCallback(this, AbsStorageService.this));
                thumbTasks.add(this);
            }
            else {
                sendResultBroadcast(TYPE_THUMB_INVALID, this.struct);
            }
        }

        public void cancel() {
            resourceDownloader.cancel(taskId);
        }
    }

    protected void sendMsgBroadcast(int type, ServiceStruct struct) {
        Intent intent = new Intent(ACTION_STORAGE_MSG2);
        intent.putExtra("type", type);
        intent.putExtra("str", struct);

        sendBroadcast(intent);
    }

    protected void sendTaskBroadcast(int type, ServiceStruct struct) {
        Intent intent = new Intent(localAction);
        intent.putExtra("type", type);
        intent.putExtra("str", struct);

        sendBroadcast(intent);
    }

    /**
     * AbsStorageReceiver reads this progress extra with a default of 0.
     */
    protected void sendProgressBroadcast(int type, ServiceStruct struct, int progress) {
        Intent intent = new Intent(localAction);
        intent.putExtra("type", type);
        intent.putExtra("str", struct);
        intent.putExtra("progress", progress);

        sendBroadcast(intent);
    }

    /**
     * This builds the same intent as sendTaskBroadcast; the two differ only in name.
     */
    protected void sendResultBroadcast(int type, ServiceStruct struct) {
        Intent intent = new Intent(localAction);
        intent.putExtra("type", type);
        intent.putExtra("str", struct);
        sendBroadcast(intent);
    }

    protected String getBaseDirPath() {
        // The local variable shadows the static field, which onCreate assigns from the return
        // value. The path is the external storage root, then a hidden folder, then the package
        // name.
        String cacheDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".POCO" + File.separator + this.getApplicationContext().getPackageName();
        return cacheDirPath;
    }

    protected String getTempDirPath() {
        // This is the base directory path with a "temp" subfolder appended.
        String tempDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".POCO" + File.separator + this.getApplicationContext().getPackageName() + File.separator + "temp";
        return tempDirPath;
    }

    @Override
    public void onCreate() {
        // The action is derived from the package name, so each app that uses this service
        // broadcasts on its own action.
        localAction = getApplicationContext().getPackageName() + ".MYMSG2";
        cacheDirPath = getBaseDirPath();
        tempDirPath = getTempDirPath();
        AppUtils.makeDirs(cacheDirPath);
        AppUtils.makeDirs(tempDirPath);
        if(resourceDownloader == null) resourceDownloader = new ResourceDownloader(getApplicationContext());
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service without one, and such a call
        // runs no command.
        if(intent != null) {
            int type = intent.getIntExtra("type", 0);

            switch(type) {
                case TYPE_START_FILE_TASK: {
                    ServiceStruct struct = intent.getParcelableExtra("str");
                    // The constructor registers the task itself, so the new object is not stored
                    // here.
                    new FileTask(getApplicationContext(), struct, getCallback());
                    break;
                }
                case TYPE_START_THUMB_TASK: {
                    ServiceStruct struct = intent.getParcelableExtra("str");
                    new ThumbTask(struct, getCallback());
                    break;
                }
                case TYPE_CANCEL_FILE_TASK: {
                    // A missing acid extra reads as 0.
                    int acid = intent.getIntExtra("acid", 0);
                    // The loop stops at the first match, so only one task per acid is cancelled.
                    // Breaking right after remove also keeps the cached len from going past the
                    // shrunk list.
                    for(int i = 0, len = fileTasks.size(); i < len; i++) {
                        FileTask task = fileTasks.get(i);
                        if(task.struct.acid == acid) {
                            task.cancel();
                            fileTasks.remove(i);
                            break;
                        }
                    }
                    break;
                }
                case TYPE_CANCEL_THUMB_TASK: {
                    int acid = intent.getIntExtra("acid", 0);
                    for(int i = 0, len = thumbTasks.size(); i < len; i++) {
                        ThumbTask task = thumbTasks.get(i);
                        if(task.struct.acid == acid) {
                            task.cancel();
                            thumbTasks.remove(i);
                            break;
                        }
                    }
                    break;
                }
            }
        }

        // The return value is whatever the base Service returns, so restart behaviour is the
        // platform default.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Subclasses can override this hook to supply another FileDownloader.
     */
    protected FileDownloader newFileDownloader(Context context, BaseStruct struct, FileDownloader.Listener downloadListener, StorageCallback callback) {
        return new FileDownloader(context, struct, downloadListener, callback);
    }

    /**
     * This is called once for each start command, and each new task keeps the callback returned at
     * that moment.
     */
    public abstract StorageCallback getCallback();
}
