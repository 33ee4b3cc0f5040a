/*
 * Downloads a list of URLs into one directory through a single OkHttpClient held by a lazily
 * created singleton. Each item's local name is the last path segment of its URL. If that file
 * already exists, the item is reported at once on the caller's thread. Otherwise an asynchronous
 * request is enqueued and its body is streamed to disk on OkHttp's callback thread, with progress
 * reports. Every finished item is appended to one list shared by all requests of the call, and
 * onSuccess receives that same growing list after each addition, under a lock on the list.
 */
package cn.garmevio.pMix.account.tools;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载工具类：支持多个文件下载；可获取文件下载进度；可注册下载后回调
 */
public class DownloadUtil {
    /**
     * One client serves every download, so all requests share its connection pool and dispatcher.
     */
    private final OkHttpClient httpClient;

    private DownloadUtil() {
        httpClient = new OkHttpClient();
    }

    //holder
    private static class InstanceHolder {
        /**
         * The holder class is loaded and the instance built on the first getInstance call; class
         * initialization runs once, so only one instance is built.
         */
        private static DownloadUtil instance = new DownloadUtil();
    }

    //通过静态内部类的方式创建单例, 只有在使用到时才会加载
    public static DownloadUtil getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * @param items    要下载的文件列表
     * @param dir      保存到本地的目录
     * @param callback 下载回调
     */
    public void download(final List<DownLoadItem> items, final String dir, final DownloadCallback callback) {
        // Shared by every request of this call and passed to onSuccess by reference, so a list a
        // receiver kept keeps growing as later items finish.
        final List<DownLoadItem> callbackItemList = new ArrayList<>();
        for (final DownLoadItem item : items) {
            final String target = dir + File.separator + getFileName(item.downLoadUrl);
            File file = new File(target);
            // An existing file counts as done: it is not downloaded again, and no onProgress or
            // onFinish is sent for it.
            if (file.isFile() && file.exists()) {
                item.localFilePath = target;
                synchronized (callbackItemList) {
                    callbackItemList.add(item);
                    callback.onSuccess(callbackItemList);
                }
                continue;
            }
            final Request request = new Request.Builder().url(item.downLoadUrl).build();
            Call call = httpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // onFail carries no arguments, so the failed item is not identified to the
                    // callback.
                    callback.onFail();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    // 储存下载文件的路径
                    String savePath = dir + File.separator + getFileName(item.downLoadUrl);
                    try {
                        is = response.body().byteStream();
                        // A non-success status throws here before the file is opened, so the catch
                        // sends onFail and deletes nothing.
                        if (!response.isSuccessful())
                            throw new IOException("HTTP " + response.code());
                        long total = response.body().contentLength();
                        File file = new File(savePath);
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Progress is a percentage of contentLength; e.g. total 4096 after the
                            // first 2048-byte chunk gives (int)(0.5 * 100) = 50.
                            int progress = (int) (sum * 1.0f / total * 100);
                            callback.onProgress(progress);
                        }
                        fos.flush();
                        // For each downloaded item, onFinish comes before onSuccess.
                        callback.onFinish();
                        item.localFilePath = savePath;
                        synchronized (callbackItemList) {
                            callbackItemList.add(item);
                            callback.onSuccess(callbackItemList);
                        }
                    } catch (Exception e) {
                        // fos is non-null only once the file was created, so the partly written
                        // file is removed before onFail is sent.
                        if (fos != null)
                            new File(savePath).delete();
                        callback.onFail();
                    } finally {
                        // Close errors are ignored, and each stream is closed in its own try so
                        // one failing close does not skip the other.
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            });
        }
    }

    public interface DownloadCallback {
        void onSuccess(List<DownLoadItem> items);

        void onProgress(int progress);

        void onFail();

        void onFinish();
    }

    /**
     * localFilePath is filled in only once the item is on disk; object is not read here.
     */
    public static class DownLoadItem implements Serializable {
        public String downLoadUrl;
        public String localFilePath;
        public Object object;
    }

    @NonNull
    private String getFileName(String pathandName) {
        return pathandName.substring(pathandName.lastIndexOf("/") + 1);
    }
}
