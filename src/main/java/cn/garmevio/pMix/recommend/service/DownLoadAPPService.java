/*
 * Downloads an APK named by the start intent into the public Downloads folder on a background
 * thread and reports each stage through one status-bar notification. onStartCommand reads the url
 * and appName extras, derives the file name, recreates an empty file, builds the "preparing"
 * notification and starts DownloadTask. DownloadTask runs downloadApk, which streams the response
 * into downloadFile and reposts a "downloading" notification about every ten percent. It then
 * sends handler message 0 on success, or 1 on zero bytes or any exception. The handler swaps in a
 * tap-to-install or failure notification and stops the service. Every notify call uses id 101, so
 * each stage replaces the one before.
 */
package cn.garmevio.pMix.recommend.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.content.FileProvider;

import cn.garmevio.pMix.R;

import com.elnenor.frame.util.LogUtils;

import frame.toast.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadAPPService extends Service {
    // 通知栏
    private NotificationManager notificationManager = null;
    /**
     * Last notification built; overwritten by the preparing, progress, success and failure stages
     * in turn before being posted.
     */
    private Notification notification = null;
    private String appName = null;
    // 下载路径
    private String downloadUrl;
    // apk保存完整路径
    private File downloadFile;
    private String fileName = null;
    /**
     * Wraps an empty Intent, so tapping the preparing notification opens nothing in particular.
     */
    private PendingIntent contentIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both extras must be present; otherwise no toast, no file and no download thread.
        if (intent != null && intent.hasExtra("url") && intent.hasExtra("appName")) {
            ToastUtils.show(getApplicationContext(), "开始下载...");
            downloadUrl = intent.getStringExtra("url");
            appName = intent.getStringExtra("appName");
            if (downloadUrl != null) {
                fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
                // Names longer than 50 characters keep only their first 50, so anything after
                // that, including an extension, is dropped.
                if (fileName.length() > 50) {
                    fileName = fileName.substring(0, 50);
                }
                // sdcard目录下的download文件夹
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                downloadFile = new File(file, fileName);
                // An existing file of the same name is removed so the download starts from an
                // empty file; two URLs ending in the same name share one path.
                if (downloadFile.exists()) {
                    downloadFile.delete();
                }
                // A failure here is only printed; downloadApk still opens the same path for
                // writing later.
                try {
                    downloadFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Intent intent1 = new Intent();
                contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent1, 0);
                // notificationManager must be set before the download thread starts, since
                // downloadApk posts progress through it.
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Only builds the notification into the field; the next line posts it.
                showPreparingNotification();
                notificationManager.notify(101, notification);
                // The network transfer runs on its own thread; results come back through handler
                // messages.
                new Thread(new DownloadTask()).start();
            }
            return super.onStartCommand(intent, 0, 0);
        }
        return super.onStartCommand(intent, 0, 0);
    }

    /**
     * Created as a field when the service is constructed, so messages are handled on the service's
     * main thread, where notifications and toasts are shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PendingIntent contentIntent1;
            switch (msg.what) {
                case 0:
                    // Success: the notification opens the installer for the saved file.
                    PendingIntent installIntent = createInstallIntent(getApplicationContext(), downloadFile.getPath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        notification = new Notification.Builder(DownLoadAPPService.this)
                                .setAutoCancel(true).setContentTitle(appName).
                                        setContentText("下载完成,点击安装").
                                        setContentIntent(installIntent).
                                        setSmallIcon(R.mipmap.ic_launcher).
                                        setWhen(System.currentTimeMillis()).build();
                    } else {
                        // Below Jelly Bean the notification is built with getNotification, marked
                        // ongoing, and opens the blank contentIntent rather than installIntent.
                        notification = new Notification.Builder(DownLoadAPPService.this)
                                .setAutoCancel(true).setContentTitle(appName).
                                        setContentText("下载完成,点击安装").
                                        setContentIntent(contentIntent).
                                        setSmallIcon(R.mipmap.ic_launcher).
                                        setWhen(System.currentTimeMillis()).
                                        setOngoing(true).getNotification();
                    }
                    notificationManager.notify(101, notification);
                    // The service stops right after posting; the notification stays until tapped,
                    // since auto-cancel is set.
                    stopSelf();
                    break;
                // Failure: covers a 404, any exception and a zero-byte download alike, all
                // reported with the same network-failure text.
                case 1:
                    Intent intent1 = new Intent();
                    contentIntent1 = PendingIntent.getActivity(DownLoadAPPService.this,
                            10, intent1, 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        notification = new Notification.Builder(DownLoadAPPService.this)
                                .setAutoCancel(true).setContentTitle(appName)
                                .setContentText("网络连接不正常，下载失败！")
                                .setContentIntent(contentIntent1)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setWhen(System.currentTimeMillis()).build();
                        ToastUtils.show(getApplicationContext(), "当前为无网络连接状态");
                    } else {
                        Notification.Builder builder = new Notification.Builder(DownLoadAPPService.this)
                                .setAutoCancel(true).setContentTitle(appName)
                                .setContentText("网络连接不正常，下载失败！")
                                .setContentIntent(contentIntent1)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setWhen(System.currentTimeMillis()).setOngoing(true);
                        notification = builder.getNotification();
                        ToastUtils.show(getApplicationContext(), "当前为无网络连接状态");
                    }
                    notificationManager.notify(101, notification);
                    stopSelf();
                    break;
                // Any other message code just stops the service.
                default:
                    stopSelf();
                    break;
            }
        }
    };


    /**
     * Builds a PendingIntent that opens the package installer for filePath.
     */
    public PendingIntent createInstallIntent(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //授权提升
            // The authority must match a FileProvider declared by the app, and the file must lie
            // under that provider's configured paths, or getUriForFile throws
            // IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(context, "cn.garmevio.pMix.fileprovider1", new File(filePath));
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            // Before N a plain file URI is used, with NEW_TASK so the installer can start from a
            // non-activity context.
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return PendingIntent.getActivity(this, 0, intent, 0);
    }

    /**
     * Streams the URL's body into downloadFile and returns the number of bytes written; a 404 or
     * any I/O error propagates as an exception.
     */
    @SuppressLint("WorldReadableFiles")
    public long downloadApk(String downloadUrl) throws Exception {
        int totalsize;
        int downBytes;
        long currentSize = 0;
        int downPrecent = 0;
        HttpURLConnection con = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            URL url = new URL(downloadUrl);
            con = (HttpURLConnection) url.openConnection();
            // Gives up after 10 s to connect or 20 s without data on a read.
            con.setConnectTimeout(10 * 1000);
            con.setReadTimeout(20 * 1000);
            // The server's Content-Length; -1 when the response doesn't state one.
            totalsize = con.getContentLength();
            // Only 404 is checked here; for other error codes of 400 and above, getInputStream
            // itself throws an IOException.
            if (con.getResponseCode() == 404) {
                throw new Exception("fail!");
            }
            in = con.getInputStream();
            try {
                // If the file can't be opened, out stays null, and the first write throws a
                // NullPointerException that DownloadTask reports as a failure.
                out = new FileOutputStream(downloadFile);
            } catch (Exception e) {
                LogUtils.error("DownLoadAPPService", "downloadUpdateFile: e = " + e);
            }
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            while ((downBytes = in.read(buffer)) > 0) {
                out.write(buffer, 0, downBytes);
                currentSize += downBytes;
                // Posts on the first chunk, then only once the percentage passes the last step by
                // more than ten. For a 1000-byte body: first chunk, step 10; at 210 bytes, 21 - 10
                // > 10, step 20; the next post comes above 30 percent.
                if (downPrecent == 0 || (int) (100L * currentSize / totalsize) - 10 > downPrecent) {
                    downPrecent += 10;
                    // 通知栏更新下载进度
                    Intent intent1 = new Intent();
                    PendingIntent contentIntent1 = PendingIntent
                            .getActivity(getApplicationContext(), 0, intent1, 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        notification = new Notification.Builder(this)
                                .setAutoCancel(true).setContentTitle(appName)
                                .setContentText("正在下载")
                                .setContentIntent(contentIntent1)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setWhen(System.currentTimeMillis()).build();
                    } else {
                        notification = new Notification.Builder(this)
                                .setAutoCancel(true).setContentTitle(appName)
                                .setContentText("正在下载")
                                .setContentIntent(contentIntent1)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setWhen(System.currentTimeMillis()).setOngoing(true)
                                .getNotification();
                    }
                    // Same id 101, so the progress notice replaces the preparing or previous
                    // progress notice.
                    notificationManager.notify(101, notification);
                }
            }
        } finally {
            // Runs on success and failure alike, disconnecting and closing both streams; a close
            // error here propagates like any other exception.
            if (con != null) {
                con.disconnect();
            }
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
        return currentSize;
    }

    /**
     * Reads appName and contentIntent, so it must be called after onStartCommand sets them.
     */
    private void showPreparingNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification.Builder(this)
                    .setAutoCancel(true).setContentTitle(appName).
                            setContentText("准备下载").
                            setContentIntent(contentIntent).
                            setSmallIcon(R.mipmap.ic_launcher).
                            setWhen(System.currentTimeMillis()).build();
        } else {
            notification = new Notification.Builder(this)
                    .setAutoCancel(true).setContentTitle(appName).
                            setContentText("准备下载").
                            setContentIntent(contentIntent).
                            setSmallIcon(R.mipmap.ic_launcher).
                            setWhen(System.currentTimeMillis()).
                            setOngoing(true).getNotification();
        }
    }

    /**
     * Runs the download off the main thread and turns its outcome into message 0 or 1 for the
     * handler.
     */
    private class DownloadTask implements Runnable {
        @Override
        public void run() {
            // obtainMessage ties the message to handler; what starts at 0 and is changed only on
            // failure.
            Message message = handler.obtainMessage();
            message.what = 0;
            try {
                long downloadSize = downloadApk(downloadUrl);
                // Size in whole kilobytes, only for the debug log.
                String filesize = downloadSize / 1024 + "";
                LogUtils.debug("dev", filesize);
                // A download that wrote no bytes counts as a failure even though no exception was
                // thrown.
                if (downloadSize > 0) {
                    handler.sendMessage(message);
                } else {
                    message.what = 1;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                // Any exception from downloadApk, including a 404, ends up as the failure message.
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    }
}
