/*
 * Downloads one URL into the material directory with FileDownloader and reports progress,
 * completion and failure to a single DownloadCallback. The file name is taken from the URL's last
 * path segment and appended to SettingCache.MATERIAL_DIR. The callback is read each time an event
 * fires, so setListener works whether it is called before or after startDownload. The id of the
 * last task started is kept, so cancel pauses that task.
 */
package cn.garmevio.pMix.net2;

import cn.garmevio.pMix.cache.SettingCache;

import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.StringUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

public class DownloadAssist {
    private static final String LOG_TAG = "DownAssist";

    private int taskId;
    private DownloadCallback listener;
    /**
     * onProgress receives the downloaded fraction, and onSuccess receives the same path the task
     * was told to write to.
     */
    public interface DownloadCallback {
        void onSuccess(String filepath);
        void onProgress(float per);
        void onFailure();
    }
    public void startDownload(String url) {
        // An empty URL starts nothing and fires no callback, and taskId keeps its previous value.
        if (StringUtils.isNotEmpty(url)) {
            // The leading slash is kept, so ".../a/b.zip" gives "/b.zip", and that is why it is
            // joined to MATERIAL_DIR with no separator. A URL with no slash gives index -1, and
            // substring throws.
            String fileName = url.substring(url.lastIndexOf("/"));
            LogUtils.log(LOG_TAG, "fileName: " + fileName);
            // start() returns the task id, which is kept so that cancel can pause this task.
            taskId = FileDownloader.getImpl()
                    .create(url)
                    .setPath(SettingCache.MATERIAL_DIR + fileName)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // Nothing is reported unless totalBytes is positive, so no infinite
                            // fraction is sent; for example, 512 of 2048 bytes reports 0.25.
                            if (listener != null && totalBytes > 0) {
                                listener.onProgress(soFarBytes * 1.0f / totalBytes);
                            }
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            if (listener != null) {
                                listener.onSuccess(SettingCache.MATERIAL_DIR + fileName);
                            }
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }

                        @Override
                        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void blockComplete(BaseDownloadTask task) {
                        }

                        @Override
                        protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                        }
                    })
                    .start();
        }
    }

    public void cancel() {
        // Pauses the most recently started task; if startDownload never ran, taskId is still 0.
        FileDownloader.getImpl().pause(taskId);
    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }
}
