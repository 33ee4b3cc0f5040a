/*
 * Runs uploads and downloads requested by start intents and reports their state as broadcasts
 * limited to this package. onCreate fills the static action name and directories and builds the
 * shared resource manager that download tasks need. onStartCommand reads the int "type" extra. It
 * then builds an UploadTask or a ResourceDownloadTask from the parcelable "str" extra, or cancels
 * the listed task whose struct id equals the "acid" extra. Each task adds itself to its list only
 * when its input is valid and removes itself once a result arrives. Uploads go through
 * AliyunStorage via createAliyunStorage; downloads go through the resource manager.
 */
package cn.garmevio.storagesystemlibs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.Resource;
import cn.garmevio.resource.ResourceLoader;
import cn.garmevio.tianutils.AppUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 上传下载服务，根据Intent中的type启动或取消任务，结果通过广播发出。
 */
public abstract class StorageService extends Service
{
    /**
     * Event codes are single bits, upload at 9 to 12 and download at 17 to 20, so they never clash
     * with the action codes at bits 8, 16, 21 and 22.
     */
    public static final int EVENT_UPLOAD_PROGRESS = 1 << 9;
    public static final int EVENT_UPLOAD_SUCCESS = 1 << 10;
    public static final int EVENT_UPLOAD_FAILED = 1 << 11;
    public static final int EVENT_UPLOAD_INVALID = 1 << 12;

    public static final String BROADCAST_ACTION = "cn.garmevio.storagesystem2016.MSG2";

    public static final int EVENT_DOWNLOAD_PROGRESS = 1 << 17;
    public static final int EVENT_DOWNLOAD_SUCCESS = 1 << 18;
    public static final int EVENT_DOWNLOAD_FAILED = 1 << 19;
    public static final int EVENT_DOWNLOAD_INVALID = 1 << 20;

    public static final int ACTION_START_UPLOAD = 1 << 8;
    public static final int ACTION_START_DOWNLOAD = 1 << 16;

    public static final int ACTION_CANCEL_UPLOAD = 1 << 21;
    public static final int ACTION_CANCEL_DOWNLOAD = 1 << 22;

    /**
     * Set in onCreate to the package name plus a fixed suffix; sendProgress, sendSuccess and
     * sendFailure use it, so it is null until a service instance has been created.
     */
    public static String messageAction;

    protected static String tempDir;

    protected static String rootDir;

    /**
     * Static and built only once, in onCreate; ResourceDownloadTask calls it directly.
     */
    protected static StorageResManager resourceManager;

    /**
     * Running tasks. Valid task constructors add them; result callbacks or cancel commands remove
     * them.
     */
    protected ArrayList<UploadTask> uploadTasks = new ArrayList<>();

    protected ArrayList<ResourceDownloadTask> downloadTasks = new ArrayList<>();

    /**
     * Called once per start command, and the result is handed to the new task.
     */
    public abstract StorageConfig getConfig();

    //this api will download url_thumb if necessary
    protected class ResourceDownloadTask
    {
        public int resourceTaskId;
        public final StorageConfig config;
        public final ServiceStruct struct;

        /**
         * Queues the download at once. With a null url it only sends EVENT_DOWNLOAD_INVALID and is
         * never listed, so it cannot be cancelled.
         */
        public ResourceDownloadTask(final ServiceStruct struct, StorageConfig config)
        {
            this.struct = struct;
            this.config = config;
            if (this.struct.url != null)
            {
                StorageRes res = new StorageRes();
                res.m_type = 4;
                res.url_thumb = this.struct.url;
                res.m_id = this.struct.id;
                resourceTaskId = resourceManager.loadQueued(res, false, new ResourceLoader.LoadListener()
                {
                    @Override
                    public void onLoadProgress(int id, Resource res, int progress)
                    {
                        sendProgress(EVENT_DOWNLOAD_PROGRESS, struct, progress);
                    }

                    @Override
                    public void onLoadSuccess(int id, Resource res)
                    {
                        // On success the struct's path becomes the downloaded file's location
                        // before the broadcast.
                        struct.path = ((BaseRes)res).m_thumb.toString();
                        sendSuccess(EVENT_DOWNLOAD_SUCCESS, struct);
                        downloadTasks.remove(ResourceDownloadTask.this);
                    }

                    @Override
                    public void onLoadFailed(int id, Resource res)
                    {
                        // sendSuccess and sendFailure build identical broadcasts, so the event
                        // type alone tells receivers this download failed.
                        sendSuccess(EVENT_DOWNLOAD_FAILED, struct);
                        downloadTasks.remove(ResourceDownloadTask.this);
                    }
                });
                downloadTasks.add(this);
            }
            else
            {
                //if no remote path
                //invalid
                sendFailure(EVENT_DOWNLOAD_INVALID, struct);
            }
        }

        /**
         * Uses the id returned by loadQueued; the cancel command removes the task from
         * downloadTasks itself.
         */
        public void cancel()
        {
            resourceManager.cancelTask(resourceTaskId);
        }
    }

    protected class UploadTask
    {
        public final StorageConfig config;
        public AliyunStorage storage;
        public final ServiceStruct struct;

        /**
         * Both path and userId are required; otherwise only EVENT_UPLOAD_INVALID is sent and the
         * task is not listed. AliyunStorage begins uploading in its constructor, so the transfer
         * is already running when the task is added.
         */
        public UploadTask(Context context, ServiceStruct struct, StorageConfig config)
        {
            this.struct = struct;
            this.config = config;
            if (struct.path != null && struct.userId != null)
            {
                storage = createAliyunStorage(context, struct, new AliyunStorage.TransferListener()
                {
                    @Override
                    public void onProgress(int progress, int max, TransferInfo info)
                    {
                        // Converts bytes to a percentage; for example, progress 512 of max 2048
                        // gives 25.
                        sendProgress(EVENT_UPLOAD_PROGRESS, struct, (int)(progress / (float)max * 100));
                    }

                    @Override
                    public void onSuccess(TransferInfo info)
                    {
                        sendSuccess(EVENT_UPLOAD_SUCCESS, struct);
                        removeTask();
                    }

                    @Override
                    public void onFinished(TransferInfo info)
                    {
                        // onFinished arrives only when no usable token came back, so it is
                        // reported as an upload failure.
                        onFailure(info);
                    }

                    @Override
                    public void onFailure(TransferInfo info)
                    {
                        sendSuccess(EVENT_UPLOAD_FAILED, struct);
                        removeTask();
                    }

                    public void removeTask()
                    {
                        uploadTasks.remove(UploadTask.this);
                    }
                }, config);
                uploadTasks.add(this);
            }
            else
            {
                sendFailure(EVENT_UPLOAD_INVALID, this.struct);
            }
        }

        public void cancel()
        {
            // Only tasks built through the valid branch are listed, and that branch assigns
            // storage.
            storage.cancel();
        }
    }

    /**
     * Subclasses can override this to change how each upload's AliyunStorage is built.
     */
    protected AliyunStorage createAliyunStorage(Context context, TransferInfo info, AliyunStorage.TransferListener listener, StorageConfig config)
    {
        return new AliyunStorage(context, info, listener, config);
    }



    /**
     * setPackage limits delivery to this app; receivers read the type, str and progress extras.
     */
    protected void sendProgress(int type, ServiceStruct struct, int progress)
    {
        Intent intent = new Intent(messageAction);
        intent.putExtra("type", type);
        intent.putExtra("str", struct);
        intent.putExtra("progress", progress);
        intent.setPackage(getPackageName());
        this.sendBroadcast(intent);
    }

    protected String getRootDir()
    {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".POCO" + File.separator + getApplicationContext().getPackageName();
    }

    protected String getTempDir()
    {
        // The temp directory is a "temp" subfolder of the root directory.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".POCO" + File.separator + getApplicationContext().getPackageName() + File.separator + "temp";
    }

    @Override
    public void onCreate()
    {
        // Static fields are reassigned on every onCreate. The resource manager is built after
        // tempDir is set because its constructor reads it.
        messageAction = getApplicationContext().getPackageName() + ".MYMSG2";
        rootDir = getRootDir();
        tempDir = getTempDir();
        AppUtils.makeFolder(rootDir);
        AppUtils.makeFolder(tempDir);
        if(resourceManager == null) resourceManager = new StorageResManager(getApplicationContext());
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            // A missing type reads as 0 and matches no case, so only the super call runs.
            int cmd = intent.getIntExtra("type", 0);
            switch (cmd)
            {
                case ACTION_START_UPLOAD:
                    ServiceStruct struct = intent.getParcelableExtra("str");
                    // The task is not kept here; a valid one adds itself to uploadTasks.
                    new UploadTask(getApplicationContext(), struct, getConfig());
                    break;
                case ACTION_START_DOWNLOAD:
                    struct = intent.getParcelableExtra("str");
                    new ResourceDownloadTask(struct, getConfig());
                    break;
                case ACTION_CANCEL_DOWNLOAD:
                    // A missing acid reads as 0 and so matches a struct whose id is 0. Only the
                    // first match is cancelled and removed, and the break right after remove keeps
                    // the loop from indexing past the shrunk list.
                    int taskId = intent.getIntExtra("acid", 0);
                    int count = downloadTasks.size();
                    for(int i = 0; i < count; ++i)
                    {
                        ResourceDownloadTask task = downloadTasks.get(i);
                        if (task.struct.id == taskId)
                        {
                            task.cancel();
                            downloadTasks.remove(i);
                            break;
                        }
                    }
                    break;
                case ACTION_CANCEL_UPLOAD:
                    // Same first-match search as for downloads, over uploadTasks.
                    taskId = intent.getIntExtra("acid", 0);
                    count = uploadTasks.size();
                    for(int i = 0; i < count; ++i)
                    {
                        UploadTask task = uploadTasks.get(i);
                        if (task.struct.id == taskId)
                        {
                            task.cancel();
                            uploadTasks.remove(i);
                            break;
                        }
                    }
                    break;

            }
        }


        return super.onStartCommand(intent, flags, startId);
    }

    // 使用固定的广播action，而不是messageAction
    protected void sendError(int type, ServiceStruct struct)
    {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("type", type);
        intent.putExtra("str", struct);
        intent.setPackage(getPackageName());
        this.sendBroadcast(intent);
    }

    protected void sendSuccess(int type, ServiceStruct struct)
    {
        Intent intent = new Intent(messageAction);
        intent.putExtra("type", type);
        intent.putExtra("str", struct);
        intent.setPackage(getPackageName());
        this.sendBroadcast(intent);
    }

    protected void sendFailure(int type, ServiceStruct struct)
    {
        Intent intent = new Intent(messageAction);
        intent.putExtra("type", type);
        intent.putExtra("str", struct);
        intent.setPackage(getPackageName());
        this.sendBroadcast(intent);
    }


}
