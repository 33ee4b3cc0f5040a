/*
 * Fetches a file given by URL. An .apk link goes to the system DownloadManager when its download
 * UI activity is present; anything else opens in a browser. startDownload enqueues the request,
 * stores its id in a static field and registers a completion receiver on the application context.
 * When a download finishes, the receiver calls checkDownloadStatus, which looks up the stored id
 * and, on success, passes the local file URI to installApk to launch the package installer. Only
 * the most recently enqueued download is tracked.
 */
package frame.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.elnenor.frame.util.AppUtil;
import frame.toast.ToastUtils;

import java.io.File;

/**
 * 下载工具类
 */
public class DownloadUtil {

    /**
     * 下载
     *
     * @param context  上下文
     * @param title    标题
     * @param url      路径
     * @param fileName 文件名
     */
    public static void download(Context context, String title, String url, String fileName) {
        boolean has = hasDownloadManager(context);
        // The suffix test is case-sensitive, so a URL ending in ".APK", or with a query string
        // after ".apk", goes to the browser.
        if (has && url != null && url.endsWith(".apk")) {
            startDownload(context, title, url, fileName);
        } else {
            openInBrowser(context, url);
        }
    }


    /**
     * 判断手机是否有downloadmanager
     */
    public static boolean hasDownloadManager(Context context) {
        boolean has;
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Presence is judged by resolving the system downloads UI activity as a launcher
            // entry; any exception counts as absent.
            ComponentName componentName = new ComponentName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
            intent.setComponent(componentName);
            has = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        } catch (Exception e) {
            has = false;
        }
        return has;
    }

    /**
     * Id of the last enqueued download. Each startDownload overwrites it, so an earlier download
     * that completes later is checked under the newer id.
     */
    private static long downloadId;
    //下载广播监听
    private static BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus(context);
        }
    };

    /**
     * 在系统下载器当中下载
     */
    private static void startDownload(Context context, String title, String url, String fileName) {
        Log.d("DownloadUtil", "downloadAPK: url = " + url);
        try {
            DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
            //漫游网络是否可用
            req.setAllowedOverRoaming(true);
            //通知栏
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            //设置apk名称
            req.setTitle(title);
            //设置描述
            req.setDescription("downloading..");
            //在系统下载界面中可见
            req.setVisibleInDownloadsUi(true);
            //设置apk下载目录
            req.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName)));

            //进行下载
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadId = downloadManager.enqueue(req);

            //监听下载完成
            Context appContext = context.getApplicationContext();
            // Unregistering first keeps one registration across repeated downloads. The
            // IllegalArgumentException thrown when the receiver was not yet registered is expected
            // and ignored.
            try {
                appContext.unregisterReceiver(downloadReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            // Registered on the application context so it outlives the calling activity; it stays
            // registered after the download completes.
            appContext.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } catch (Exception e) {
            Log.e("DownloadUtil", "downloadAPK: e = " + url);
        }
    }

    public static void installApk(Context context, String filePath) {
        if (filePath.startsWith("file://")) {
            filePath = Uri.parse(filePath).getPath();
        }
        if (!filePath.endsWith(".apk")) {
            return;
        }
        Log.d("DownloadUtil", "install: filePath = " + filePath);
        File file = new File(filePath);
        // Requires an existing, non-empty regular file; otherwise nothing is launched and only a
        // log line is written.
        if (file.exists() && file.isFile() && file.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(context, "cn.garmevio.pMix.fileprovider1", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);

        } else {
            Log.d("DownloadUtil", "install: file.exists = false ");
        }
    }

    /**
     * 在浏览器当中打开
     */
    public static void openInBrowser(Context context, String url) {
        // When AppUtil.hasBrowserApp returns false, only a toast is shown.
        if (AppUtil.hasBrowserApp(context)) {
            Uri u = Uri.parse(url);
            context.startActivity(new Intent(Intent.ACTION_VIEW, u));
        } else {
            ToastUtils.show(context, "手机还没有安装浏览器");
        }
    }

    /**
     * 检查下载的状态 status
     */
    private static void checkDownloadStatus(Context context) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        if (manager != null) {
            Cursor cursor = manager.query(query);
            if (cursor == null) {
                return;
            }
            try {
                // An empty cursor means there is no record for the id, and nothing happens.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                            Log.d("DownloadUtil", "checkStatus: 下载暂停");
                            break;
                        case DownloadManager.STATUS_PENDING:
                            Log.d("DownloadUtil", "checkStatus: 下载延迟");
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            Log.d("DownloadUtil", "checkStatus: 正在下载");
                            break;
                        // Only success and failure act; the other states are only logged.
                        case DownloadManager.STATUS_SUCCESSFUL:
                            Log.d("DownloadUtil", "checkStatus: 下载完成");
                            String localUrl = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            installApk(context, localUrl);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            Log.d("DownloadUtil", "checkStatus: 下载失败");
                            ToastUtils.show(context, "下载失败");
                            break;
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

}
