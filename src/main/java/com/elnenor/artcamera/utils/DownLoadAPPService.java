/*
 * Downloads an APK from the URL in the start intent into the public Downloads directory and
 * reports progress through notification id 101. onStartCommand reads the "url" and "appName"
 * extras, derives the file name, posts a preparing notification and starts a worker thread running
 * DownloadRunnable. That thread calls downloadApk, which streams the response into apkFile and
 * reposts the notification roughly every ten percent. The outcome goes back as a Message to
 * handler: 0 posts a tap-to-install notification, 1 a failure notification and toast, and every
 * case stops the service. The apkFile, appName, notification and notificationManager fields are
 * shared, so onStartCommand must set them before the thread starts.
 */
package com.elnenor.artcamera.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.elnenor.artcamera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadAPPService extends Service {
    private DownloadTask downloadTask;
    private String downloadUrl;
    private NotificationManager notificationManager = null;
    private Notification notification = null;
    private String appName = null;
    private String apkFileName = null;
    private File apkFile;
    private String tag = null;
    private PendingIntent pendingIntent;
    /**
     * The handler is created with the service, so its messages run on that thread rather than the
     * download thread; msg.what carries the outcome and each branch ends with stopSelf.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PendingIntent contentIntent;
            switch (msg.what) {
                //下载成功
                case 0:
                    //点击通知安装应用
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // When the file is missing, the intent keeps no data or type, yet the
                    // completion notification is still posted.
                    if (apkFile.exists()) {
                        //7.0起file://不能交给别的应用,安装器经FileProvider读取
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // From API 24 the installer gets a FileProvider content URI with a read
                        // grant; older versions get a plain file URI, and the MIME type marks it
                        // as a package to install.
                        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(DownLoadAPPService.this, "cn.garmevio.pMix.fileprovider1", apkFile) : Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        contentIntent = PendingIntent.getActivity(DownLoadAPPService.this, 0, intent, 0);
                    } else {
                        contentIntent = PendingIntent.getActivity(DownLoadAPPService.this, 0, intent, 0);
                    }
                    // Builder.build() exists from API 16; older versions use getNotification() and
                    // also mark the notification ongoing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        notification = new Notification.Builder(DownLoadAPPService.this).setAutoCancel(true)
                                .setContentTitle(appName).setContentText("下载完成,点击安装").setContentIntent(contentIntent)
                                .setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis()).build();
                    } else {
                        notification = new Notification.Builder(DownLoadAPPService.this).setAutoCancel(true)
                                .setContentTitle(appName).setContentText("下载完成,点击安装").setContentIntent(contentIntent)
                                .setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis()).setOngoing(true)
                                .getNotification();
                    }
                    // Reusing id 101 replaces the preparing or progress notification instead of
                    // adding a second one.
                    notificationManager.notify(101, notification);

                    //停止服务
                    stopSelf();
                    break;
                case 1:
                    Intent intent1 = new Intent();
                    // Request code 10 keeps this PendingIntent distinct from the code-0 ones made
                    // elsewhere for the same empty intent.
                    contentIntent = PendingIntent.getActivity(DownLoadAPPService.this, 10, intent1, 0);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        notification = new Notification.Builder(DownLoadAPPService.this)
                                .setAutoCancel(true)
                                .setContentTitle(appName)
                                .setContentText("网络连接不正常，下载失败！")
                                .setContentIntent(contentIntent)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setWhen(System.currentTimeMillis()).build();
                        Toast.makeText(getApplicationContext(), "当前为无网络连接状态", Toast.LENGTH_SHORT).show();
                    } else {
                        Notification.Builder builder = new Notification.Builder(DownLoadAPPService.this)
                                .setAutoCancel(true)
                                .setContentTitle(appName)
                                .setContentText("网络连接不正常，下载失败！")
                                .setContentIntent(contentIntent)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setWhen(System.currentTimeMillis())
                                .setOngoing(true);
                        notification = builder.getNotification();
                        Toast.makeText(getApplicationContext(), "当前为无网络连接状态", Toast.LENGTH_SHORT).show();
                    }
                    notificationManager.notify(101, notification);

                    //停止服务
                    stopSelf();
                    break;

                // Any other what value stops the service without posting a notification.
                default:
                    //停止服务
                    stopSelf();
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloadTask = new DownloadTask();
        // A null intent or a missing extra skips the download entirely, so no notification is
        // shown and no thread starts.
        if ((intent != null) && (intent.hasExtra("url")) && (intent.hasExtra("appName"))) {
            downloadUrl = intent.getStringExtra("url");
            //读取应用名称
            appName = intent.getStringExtra("appName");
            //如果请求连接不为空时
            if (downloadUrl != null) {
                //设置下载文件名称
                apkFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
                //拼接下载文件路径
                File filePaht = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                apkFile = new File(filePaht, apkFileName);
                Intent intent1 = new Intent();
                // pendingIntent is read by showPreparingNotification, so it must be assigned
                // before that call.
                pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent1, 0);
                //显示准备下载的通知
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                showPreparingNotification();
                notificationManager.notify(101, notification);
                Thread thread = new Thread(new DownloadRunnable());
                thread.start();
            }
        }
        // The base implementation returns a sticky start mode, so a restart may arrive with a null
        // intent, which the guard above ignores.
        return super.onStartCommand(intent, 0, 0);
    }

    private class DownloadRunnable implements Runnable {
        /**
         * Obtained when the runnable is constructed; this single message is sent exactly once on
         * every path through run.
         */
        Message message = handler.obtainMessage();

        @Override
        public void run() {
            // Success is the default; only a non-positive byte count or an exception changes it to
            // 1.
            message.what = 0;
            try {
                long file = downloadApk(downloadUrl);
                // Logs the size in KiB with integer division, e.g. 5,000,000 bytes logs 4882.
                Log.i("cai", file / 1024 + "");
                // An empty body of zero bytes counts as a failure.
                if (file > 0) {
                    handler.sendMessage(message);
                } else {
                    message.what = 1;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.what = 1;
                //通知下载失败
                handler.sendMessage(message);
            }
        }
    }

    @SuppressLint("WorldReadableFiles")
    public long downloadApk(String url) throws Exception {
        URL u = null;
        long totalSize = 0;
        int updateCount = 0;
        InputStream input = null;
        FileOutputStream buffer = null;
        HttpURLConnection http = null;
        try {
            u = new URL(url);
            http = (HttpURLConnection) u.openConnection();
            //设置连接超时时间是10000ms
            http.setConnectTimeout(10000);
            //设置读取超时时间是20000ms，连接已经建立之后。
            http.setReadTimeout(20000);
            // The reported Content-Length is the denominator of the progress percentage below.
            int fileLength = http.getContentLength();
            // 服务器返回的响应码
            int code = http.getResponseCode();
            // Throwing before the file is opened leaves any existing apkFile untouched for a 404.
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
                //下载失败
            }
            input = http.getInputStream();
            buffer = new FileOutputStream(apkFile);
            // 每次读取4096字节，写入一次
            byte[] byt = new byte[4096];
            int offset = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((offset = input.read(byt)) > 0) {
                // 每次写入到buffer里面
                buffer.write(byt, 0, offset);
                // 累加每次读取的大小
                totalSize += offset;
                // 每下载10%更新一次通知
                if (updateCount == 0 || (int) (totalSize * 100 / fileLength) - 10 > updateCount) {
                    // The first chunk always triggers and sets updateCount to 10; afterwards
                    // percent minus 10 must exceed it, e.g. at 21% (11 > 10) it becomes 20, then
                    // the next update comes at 31%.
                    updateCount += 10;
                    Intent intent = new Intent();
                    // Same request code 0 and empty intent as in onStartCommand.
                    PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        notification = new Notification.Builder(this).setAutoCancel(true)
                                .setContentTitle(appName).setContentText("正在下载").setContentIntent(contentIntent)
                                .setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis()).build();
                    } else {
                        notification = new Notification.Builder(this).setAutoCancel(true)
                                .setContentTitle(appName).setContentText("正在下载").setContentIntent(contentIntent)
                                .setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis()).setOngoing(true)
                                .getNotification();
                    }
                    // 更新通知栏
                    notificationManager.notify(101, notification);
                }
            }
        } finally {
            // Runs whether the copy finished or threw, releasing the connection and both streams.
            if (http != null) {
                http.disconnect();
            }
            if (input != null) {
                input.close();
            }
            if (buffer != null) {
                buffer.close();
            }
        }
        // Counts bytes actually read, not the Content-Length.
        return totalSize;
    }

    /**
     * 创建准备下载的Notification.
     */
    private void showPreparingNotification() {
        // Fills the shared notification field without posting it; the caller notifies, and appName
        // and pendingIntent must already be set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification.Builder(this).setAutoCancel(true)
                    .setContentTitle(appName).setContentText("准备下载").setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis()).build();
        } else {
            notification = new Notification.Builder(this).setAutoCancel(true)
                    .setContentTitle(appName).setContentText("准备下载").setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis()).setOngoing(true)
                    .getNotification();
        }
    }
}
