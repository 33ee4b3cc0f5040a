/*
 * Queues video compression jobs and runs them one at a time on a background thread, reporting
 * progress and results through an AIDL callback. Jobs arrive either as start intents or through
 * the binder's startCompress, which records the callback and feeds the same onStartCommand path.
 * Each job is checked up front to choose hardware or software compression. pendingTasks is the
 * queue shared by the calling thread and the compression listeners, and its head is the job being
 * compressed. The compressing flag gates startNextTask, so a new worker thread starts only after
 * success, error or cancelling the head job clears it.
 */
package com.elnenor.socialitylib.mqttchat;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.elnenor.common.AppContext;
import com.elnenor.media.AVInfo;
import com.elnenor.socialitylib.ICompressCallback;
import com.elnenor.socialitylib.IVideoCompService;
import com.elnenor.socialitylib.mediautil.MediaInfoUtil;
import com.elnenor.socialitylib.util.PreferenceUtil;

import java.io.File;
import java.util.ArrayList;

public class VideoCompService extends Service {

    public static final String ACTION_VIDEO_COMP = "video_comp";
    public static final String EXTRA_VIDEO_PATH = "video_path";
    public static final String EXTRA_RESOLUTION_SIZE = "resolution_size";
    public static final String EXTRA_BITRATE = "bitreat";
    public static final String EXTRA_ID = "id";
    public static final String ACTION_VIDEO_COMP_CANCEL = "video_comp_cancel";

    /**
     * A file whose duration divided by 1000 exceeds this value is sent to software compression.
     */
    private final int maxDurationSeconds = 30;

    /**
     * Index 0 is the running job. Entries are removed on success, error or cancel, and all
     * listener callbacks act on whichever job is at the head.
     */
    private ArrayList<CompressJob> pendingTasks = new ArrayList<>();
    /**
     * Set by startNextTask under the queue lock. Cleared by notifySuccess, by notifyError, and by
     * cancelling the head job.
     */
    boolean compressing = false;

    /**
     * Only one callback is kept. Each startCompress or setCallback replaces it, so the results of
     * all queued jobs go to the most recent client.
     */
    private ICompressCallback remoteCallback;

    private Binder binder = new IVideoCompService.Stub() {
        @Override
        public void startCompress(long id, String videoPath, ICompressCallback callback) throws
                RemoteException {
            remoteCallback = callback;
            // Calls onStartCommand directly with flags and startId of 0 and only the path and id
            // extras, so binder requests share the queueing logic of intent starts.
            onStartCommand(new Intent(ACTION_VIDEO_COMP).putExtra(EXTRA_VIDEO_PATH, videoPath).putExtra(EXTRA_ID, id), 0, 0);
        }

        @Override
        public void setCallback(ICompressCallback callback) throws RemoteException {
            remoteCallback = callback;
        }
    };

    public VideoCompService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        Log.v("sertag", "userid--->" + PreferenceUtil.getUserId(this));
        // Only whether the token is empty is logged. Any token value appears as a mask.
        Log.v("sertag", "accesstoken--->" + (TextUtils.isEmpty(PreferenceUtil.getAccessToken(this)) ? "empty" : "***"));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which a START_STICKY restart can deliver, and an intent without an action
        // are both ignored.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if (ACTION_VIDEO_COMP.equals(intent.getAction())) {
                String videoPath = intent.getStringExtra(EXTRA_VIDEO_PATH);
                // Hardware is kept only if the path is non-empty, the file exists, its metadata
                // can be read, and its duration is within maxDurationSeconds. Failing any check
                // selects software.
                boolean useHardware = true;
                AVInfo avInfo = null;
                if (TextUtils.isEmpty(videoPath)) {
                    useHardware = false;
                } else {
                    File file = new File(videoPath);
                    if (!file.exists()) {
                        useHardware = false;
                    } else {
                        avInfo = MediaInfoUtil.getAVInfo(videoPath, false);
                        if (null != avInfo) {
                            if (avInfo.videoDuration / 1000 > maxDurationSeconds) {
                                useHardware = false;
                            }
                        } else {
                            useHardware = false;
                        }
                    }
                }
                // A missing id reads as 0. A job whose id is already queued is not added again, so
                // repeated starts for one id queue it only once.
                long id = intent.getLongExtra(EXTRA_ID, 0);
                boolean added = false;
                synchronized (pendingTasks) {
                    for (CompressJob job : pendingTasks) {
                        if (id == job.id) {
                            added = true;
                            break;
                        }
                    }
                }
                if (!added) {
                    synchronized (pendingTasks) {
                        pendingTasks.add(new CompressJob(id, videoPath, useHardware));
                    }
                    startNextTask();
                }
            } else if (ACTION_VIDEO_COMP_CANCEL.equals(intent.getAction())) {
                // A missing id reads as -1, which is ignored. A matched job is removed and its
                // running task is cancelled. If it was the head job, the busy flag is then reset
                // so the next job can start.
                long cancelId = intent.getLongExtra(EXTRA_ID, -1);
                if (cancelId != -1) {
                    synchronized (pendingTasks) {
                        for (CompressJob job : pendingTasks) {
                            if (cancelId == job.id) {
                                boolean wasHead = job == pendingTasks.get(0);
                                pendingTasks.remove(job);
                                if (null != job.task) {
                                    job.task.cancel();
                                }
                                if (wasHead) {
                                    compressing = false;
                                    startNextTask();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        super.onStartCommand(intent,flags,startId);
        // START_STICKY asks the system to recreate the service if it is killed, which is why a
        // null intent must be tolerated above.
        return Service.START_STICKY;
    }

    private void startNextTask() {
        // At most one compression runs at a time. Compressing is set here before the runnable
        // starts, and success, error and cancel clear it.
        synchronized (pendingTasks) {
            if (!compressing && pendingTasks.size() > 0) {
                compressing = true;
                new Thread(compressRunnable).start();
            }
        }
    }

    private Runnable compressRunnable = new Runnable() {
        @Override
        public void run() {
            compressing = true;
            MediaInfoUtil.CompressTask task;
            // The head is read but not removed. The job stays queued until notifySuccess or
            // notifyError removes it.
            if (pendingTasks.get(0).useHardware) {
                task = MediaInfoUtil.compressByHardware(pendingTasks.get(0).videoPath, new MediaInfoUtil.CompressListener() {
                    @Override
                    public void onSuccess(String videoPath, boolean needSoftComp) {
                        // Hardware results always report needSoftComp as false, whatever the
                        // listener passed.
                        notifySuccess(videoPath, false);
                    }

                    @Override
                    public void onProgress(int progress, int maxProgress) {
                        notifyProgress(progress, maxProgress);
                    }

                    @Override
                    public void onError() {
                        notifyError();
                    }
                });
            } else {
                task = MediaInfoUtil.compressBySoftware(VideoCompService.this, pendingTasks.get(0).videoPath, new MediaInfoUtil.CompressListener() {
                    @Override
                    public void onSuccess(String videoPath, boolean needSoftComp) {
                        // When the listener reports needSoftComp false, the output is probed
                        // again. It is still flagged soft if metadata can't be read or the video
                        // bit rate exceeds 3072 * 1024 = 3,145,728. For example, a bit rate of
                        // 4,000,000 yields isSoft true.
                        boolean isSoft = true;
                        if (!needSoftComp) {
                            AVInfo avInfo = MediaInfoUtil.getAVInfo(videoPath, true);
                            isSoft = null == avInfo || avInfo.videoBitRate > 3072 * 1024;
                        }
                        notifySuccess(videoPath, isSoft);
                    }

                    @Override
                    public void onProgress(int progress, int maxProgress) {
                        notifyProgress(progress, maxProgress);
                    }

                    @Override
                    public void onError() {
                        notifyError();
                    }
                });
            }
            // Stored after the compress call returns, so a cancel intent can call cancel on the
            // running task.
            pendingTasks.get(0).task = task;
        }
    };

    private void notifySuccess(String path, boolean needSoftComp) {
        // Does nothing on an empty queue. Otherwise it reports result code 1 with the output path
        // for the head job's id, then dequeues it.
        if (pendingTasks.size() > 0) {
            if (null != remoteCallback) {
                try {
                    remoteCallback.onResult(pendingTasks.get(0).id, 1, path, needSoftComp);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            Log.v("servicecomp", "onSuccess" + "--->" + (needSoftComp ? "hard" : "soft"));
            synchronized (pendingTasks) {
                pendingTasks.remove(0);
            }
            // The flag must be cleared before startNextTask, or the next queued job would never
            // start.
            compressing = false;
            startNextTask();
        }
    }

    private void notifyProgress(int progress, int maxProgress) {
        if (pendingTasks.size() > 0) {
            Intent progressIntent = new Intent();
            sendBroadcast(progressIntent);
        }

        try {
            if (null != remoteCallback && pendingTasks.size() > 0) {
                // Progress is tagged with the head job's id, so the client can tell which queued
                // video it belongs to.
                remoteCallback.onProgress(pendingTasks.get(0).id, progress, maxProgress);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void notifyError() {
        Log.v("servicecomp", "onError");
        if (null != remoteCallback) {
            try {
                // Failure is reported with code 0, the job's original input path and needSoftComp
                // true, before the head is removed and the next job is started.
                remoteCallback.onResult(pendingTasks.get(0).id, 0, pendingTasks.get(0).videoPath, true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        synchronized (pendingTasks) {
            pendingTasks.remove(0);
        }
        compressing = false;
        startNextTask();
    }
}
