/*
 * Checks a remote endpoint for a newer app build, downloads the package and hands it to the system
 * installer, talking to the app's UI only through broadcasts. onCreate picks a storage folder,
 * registers UpdateReceiver and, after a one-second delay, runs UpdateCheckTask on a worker thread.
 * checkUpdate parses the reply and fills downloadDir, apkPath and downloadUrl, which DownloadTask
 * and installApk later read. UI commands arrive at UpdateReceiver and drive the download, install
 * or exit, while the worker threads report back by posting numbered messages to handler on the
 * main thread. The state field, together with checked and exitRequested, is shared between those
 * threads and decides which prompt is resent when the UI reports it is alive again.
 */
package com.elnenor.artcamera.utils.upData;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;

import androidx.core.content.FileProvider;

import com.elnenor.artcamera.ui.Activities.MainActivity;
import com.elnenor.artcamera.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateService extends Service {

    /**
     * Appended to downloadDir, so each version's package sits in its own folder named after the
     * version string.
     */
    private final String apkFileName = "/pMix.apk";
    private UpdateReceiver receiver;
    private Intent mainIntent = null;
    private PendingIntent pendingIntent = null;
    private String apkPath = null;
    private String updateUrl;
    private String downloadUrl = "";
    /**
     * Set when the UI broadcasts app_exit and cleared by app_live or a new start command; while it
     * is set, finished work stops the service instead of prompting.
     */
    private volatile boolean exitRequested = false;
    /**
     * Written by the check thread and read by the receiver on the main thread, hence volatile; it
     * becomes true once checkUpdate has returned.
     */
    private volatile boolean checked = false;
    private boolean hasUpdate = false;
    private String updateInfo = "";
    private String dataDir = null;
    private String downloadDir = null;
    private String newVersion = null;
    private String appVersion = "";
    /**
     * Download phase: 5 means nothing downloaded or a failed attempt, 3 a download in progress,
     * and 4 a package fully saved; app_live uses it to choose which prompt to resend.
     */
    private volatile int state = 5;

    public UpdateService() {
    }

    public void onCreate() {
        super.onCreate();
        checked = false;
        updateUrl = "https://update.example/livephoto/sb/phone/update.php";

        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.garmevio.pMix.UpdateService");
        // From Android 13 the receiver is registered as not exported; earlier versions instead
        // require senders to hold the named permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, "cn.garmevio.pMix.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // From Android 7 in the app's own files, handed to the installer by FileProvider; older installers open only file:// on the card.
            String cachePath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getFilesDir() : Environment.getExternalStorageDirectory()).getPath() + "/PhotoMix/appdata/update";
            File file = new File(cachePath);
            if (!file.exists()) {
                boolean b = file.mkdirs();
                if (true == b) {
                    dataDir = cachePath;
                }
            } else {
                dataDir = cachePath;
            }
        }
        // Without a usable folder there is nowhere to save the package, so the service stops
        // before any network work.
        if (dataDir == null) {
            exitService();
        } else {
            // The one-second delay on the main thread gives onStartCommand time to store
            // appVersion, which UpdateCheckTask puts into the query string.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    new Thread(new UpdateCheckTask()).start();
                }
            }, 1000);
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        int result;

        // Each start counts as the UI being present again, so an earlier app_exit request is
        // dropped.
        exitRequested = false;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                appVersion = bundle.getString("app_ver");
                if (appVersion == null) {
                    appVersion = "";
                }
            }
        }

        result = super.onStartCommand(intent, flags, startId);

        return result;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
        // Unregistering can throw if registration never happened; the error is ignored so
        // destruction always reaches killProcess, which ends the process hosting this service.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        super.onDestroy();
        Process.killProcess(Process.myPid());
    }

    private void exitService() {
        stopSelf();
    }

    /**
     * Asks the UI to offer the update, passing the info text and the version that checkUpdate
     * parsed.
     */
    private void sendQueryUpdate() {
        Intent broadcast = new Intent();
        broadcast.setAction("cn.garmevio.pMix.MainActivity");
        broadcast.putExtra("cmd", "query_update");
        broadcast.putExtra("info", updateInfo);
        broadcast.putExtra("ver", newVersion);
        sendBroadcast(broadcast);
    }

    private void sendQueryInstall() {
        Intent broadcast = new Intent();
        broadcast.setAction("cn.garmevio.pMix.MainActivity");
        broadcast.putExtra("cmd", "query_install");
        sendBroadcast(broadcast);
    }

    private void sendUpdateFail() {
        Intent broadcast = new Intent();
        broadcast.setAction("cn.garmevio.pMix.MainActivity");
        broadcast.putExtra("cmd", "update_fail");
        sendBroadcast(broadcast);
    }

    private void sendUpdateNo() {
        Intent broadcast = new Intent();
        broadcast.setAction("cn.garmevio.pMix.MainActivity");
        broadcast.putExtra("cmd", "update_no");
        sendBroadcast(broadcast);
    }


    /**
     * The PendingIntent built here is replaced in handler case 0 once the package is saved; state
     * is reset to 5 before the worker moves it to 3.
     */
    private void startDownload() {
        mainIntent = new Intent(this, MainActivity.class);
        pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);
        state = 5;
        new Thread(new DownloadTask()).start();
    }

    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("cmd");
            // Commands are matched by substring in this order, so app_exit must be tested before
            // the plain exit branch, and any command containing download takes precedence over the
            // rest.
            if (command.indexOf("download") != -1) {
                startDownload();
            } else if (command.indexOf("install") != -1) {
                // Installs from apkPath, which only checkUpdate sets, and then stops the service.
                installApk(apkPath);
                exitService();
            } else if (command.indexOf("app_exit") != -1) {
                exitRequested = true;
            } else if (command.indexOf("app_live") != -1) {
                // When the UI returns, the pending prompt is resent: an install prompt if a
                // package is already saved; otherwise the update prompt once the check is done and
                // no download is running, or a stop if there is no update.
                exitRequested = false;
                if (state == 4) {
                    sendQueryInstall();
                } else {
                    if (checked == true && state != 3) {
                        if (hasUpdate) {
                            sendQueryUpdate();
                        } else {
                            exitService();
                        }
                    }
                }
            } else if (command.indexOf("exit") != -1) {
                // Stopping goes through handler message 2, so it runs on the main thread like the
                // other exits.
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Streams source into pMix.tmp inside downloadDir and renames it to dst only when it is
     * complete, returning the byte count or -1. Complete means received equals Content-Length,
     * e.g. 2,000,000 of 2,000,000 bytes; when the server sends no length (size -1), any non-empty
     * body counts. A 404 throws the message that DownloadTask turns into a UI text, and other
     * failures propagate after the finally block closes the connection and streams.
     */
    public long downloadFile(String source, File dst) throws Exception {
        long result = -1;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        boolean isReady = false;
        int received = 0;
        try {
            int size;
            URL url = new URL(source);

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", "PacificHttpClient");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            size = conn.getContentLength();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("can't connect server");
            }
            is = conn.getInputStream();

            String tmpStr = downloadDir + "/pMix.tmp";
            File tmp = new File(tmpStr);
            fos = new FileOutputStream(tmp, false);
            byte[] content = new byte[4096];
            int count = -1;
            int progress = 0;
            while ((count = is.read(content)) > 0) {
                fos.write(content, 0, count);
                received += count;
                progress = received * 100 / size;
                if (progress % 5 == 0) {
                }
            }
            fos.close();
            if (size < 0 ? received > 0 : received == size) {
                tmp.renameTo(dst);
                isReady = true;
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
            if (isReady == true) {
                result = received;
            }
        }
        return result;
    }

    /**
     * Fetches the update descriptor and returns {status, info, empty}. The status stays no unless
     * the reply's ver value, read as a long, exceeds curVer, and becomes fail on a non-200 reply
     * or an IOException. As side effects it sets newVersion, downloadDir, apkPath and downloadUrl,
     * which the download and install paths depend on. Example: ver 201501010000 against
     * 201411071427 gives yes and a downloadDir of dataDir/201501010000.
     */
    public String[] checkUpdate(String url_str, String curVer) {
        String can_update[] = {"no", "", ""};
        URL url = null;
        try {
            url = new URL(url_str);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (url != null) {
            HttpURLConnection conn = null;
            BufferedReader br = null;
            try {
                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    // The reply is decoded as GBK, and each line gets a newline appended, which is
                    // why every tag value passes through trimNewlines.
                    InputStreamReader isr = new InputStreamReader(is, "GBK");
                    br = new BufferedReader(isr);
                    StringBuffer sb = new StringBuffer();
                    String tmp;
                    while ((tmp = br.readLine()) != null) {
                        sb.append(tmp).append("\n");
                    }
                    br.close();
                    isr.close();
                    is.close();

                    String updateInfo = sb.toString();
                    if (sb != null) {
                        // Only the first occurrence of each tag is used, and a value is taken only
                        // when both its opening and closing tags are present.
                        int start = updateInfo.indexOf("<ver>");
                        int end = updateInfo.indexOf("</ver>");
                        if (start != -1 && end != -1) {
                            String newVer = updateInfo.substring(start + "<ver>".length(), end);
                            newVer = trimNewlines(newVer);
                            newVersion = newVer;
                            downloadDir = dataDir + "/" + newVer;
                            apkPath = downloadDir + apkFileName;
                            long _newVer = Long.parseLong(newVer);
                            long _curVer = Long.parseLong(curVer);
                            if (_newVer > _curVer) {
                                can_update[0] = "yes";
                            }
                        }

                        start = updateInfo.indexOf("<url>");
                        end = updateInfo.indexOf("</url>");
                        if (start != -1 && end != -1) {
                            downloadUrl = updateInfo.substring(start + "<url>".length(), end);
                            downloadUrl = trimNewlines(downloadUrl);
                        }

                        start = updateInfo.indexOf("<info>");
                        end = updateInfo.indexOf("</info>");
                        if (start != -1 && end != -1) {
                            can_update[1] = updateInfo.substring(start + "<info>".length(), end);
                            can_update[1] = trimNewlines(can_update[1]);
                        }

                        Logger.log(can_update[0]);
                        Logger.log(can_update[1]);
                        Logger.log(downloadUrl);
                    }
                } else {
                    can_update[0] = "fail";
                }
            } catch (IOException e) {
                Logger.log(e.getMessage());
                can_update[0] = "fail";
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return can_update;
    }

    // Strips a leading and a trailing line break from the value.
    private String trimNewlines(String s) {
        // Example: \r\n1.0\r\n (length 7) moves start to 2 and end from 7 to 5, giving 1.0. The
        // trailing check runs only for strings longer than three characters, so \n5\n becomes 5
        // followed by its newline.
        String result = s;

        if (s != null && s.length() != 0) {
            int start = 0;
            int last = s.length() - 1;
            int end = last + 1;

            if (s.charAt(0) == '\r' || s.charAt(0) == '\n') {
                start += 1;
            }
            if (last > 0 && s.charAt(1) == '\n') {
                if (s.charAt(0) == '\r') {
                    start += 1;
                }
            }
            if (last > 2) {
                if (s.charAt(last) == '\n') {
                    end -= 1;
                }
                if (s.charAt(last - 1) == '\r') {
                    end -= 1;
                }
            }
            // end starts at last + 1, so this substring also runs when nothing was trimmed, and it
            // then returns an equal string.
            if (start != 0 || end != last) {
                result = s.substring(start, end);
            }
        }
        return result;
    }

    /**
     * Builds the query from the OS version, CPU ABI and appVersion, then reports the result. A
     * newer version prompts install if the package file already exists, or update otherwise, and
     * returns with the service still running to await UI commands. Every other outcome, including
     * an update found while exitRequested is set, ends in message 2 and stops the service.
     */
    class UpdateCheckTask implements Runnable {
        public void run() {
            String param = "";
            param += "os_ver=" + android.os.Build.VERSION.RELEASE;
            param += "&update_ver=201411071427";
            param += "&cpu=" + android.os.Build.CPU_ABI;
            param += "&client_ver=" + appVersion;
            // A random value is added so each request URL differs; updateUrl is extended in place,
            // and this runs once per service instance because onCreate posts a single check.
            updateUrl += "?" + param + "&random=" + Math.random();
            Logger.log(updateUrl);
            checked = false;
            String[] updateInfo = checkUpdate(updateUrl, "201411071427");
            checked = true;
            if (updateInfo[0] == "yes") {
                hasUpdate = true;
                UpdateService.this.updateInfo = updateInfo[1];
                File file = new File(downloadDir + apkFileName);
                if (!exitRequested) {
                    if (file.exists()) {
                        sendQueryInstall();
                    } else {
                        sendQueryUpdate();
                    }
                    return;
                }
            } else if (updateInfo[0].equals("fail")) {
                sendUpdateFail();
            } else {
                sendUpdateNo();
            }
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    /**
     * The message is taken at construction with what 1 (failure) by default and switched to 0 only
     * when downloadFile reports a positive size, so any exception or incomplete file reaches
     * handler as a download failure.
     */
    class DownloadTask implements Runnable {
        Message message = handler.obtainMessage();
        public void run() {
            message.what = 1;
            try {
                File dir = new File(downloadDir);
                if (!dir.exists()) {
                    boolean b = dir.mkdirs();
                    if (true == b) {
                    }
                }

                File apkFile = new File(apkPath);
                if (apkFile != null) {
                    // A random query suffix makes each download request URL distinct.
                    downloadUrl += "?" + Math.random();
                    state = 3;
                    long size = downloadFile(downloadUrl, apkFile);
                    if (size > 0) {
                        state = 4;
                        message.what = 0;
                    } else {
                        state = 5;
                    }
                }
            } catch (Exception e) {
                String err = e.getMessage();
                if (err != null) {
                    // Only these two exception messages get a specific text attached in obj; other
                    // errors leave obj null, and handler falls back to the generic text.
                    if (err.equals("No space left on device")) {
                        message.obj = "存储卡空间不足!";
                    } else if (err.equals("can't connect server")) {
                        message.obj = "连接服务器失败!";
                    }
                }
            }
            handler.sendMessage(message);
        }
    }

    /**
     * Created during service construction on the main thread, it is where the worker threads'
     * results become UI broadcasts or a stop: 0 means download done, 1 download failed, and 2
     * exit.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A FileProvider content URI is used from Android 7 on and a file URI before
                    // that; the installer intent is kept in pendingIntent, and the UI is asked to
                    // confirm unless it has left.
                    Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(UpdateService.this, "cn.garmevio.pMix.fileprovider1", new File(apkPath)) : Uri.fromFile(new File(apkPath));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    pendingIntent = PendingIntent.getActivity(
                            UpdateService.this, 0, intent, 0);
                    if (exitRequested) {
                        exitService();
                    } else {
                        sendQueryInstall();
                    }
                    break;
                case 1:
                    String err = (String) msg.obj;
                    if (err != null && err.length() > 0) {
                        // The prefix is joined with the text from DownloadTask, or used alone when
                        // none was set.
                        err = "更新下载失败," + err;
                    } else {
                        err = "更新下载失败.";
                    }
                    Intent broadcast = new Intent();
                    broadcast.setAction("cn.garmevio.pMix.MainActivity");
                    broadcast.putExtra("cmd", "download_fail");
                    broadcast.putExtra("info", err);
                    sendBroadcast(broadcast);
                    exitService();
                    break;
                case 2:
                    exitService();
                    break;
                default:
                    exitService();
                    break;
            }
        }
    };

    private void installApk(String path) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context,
        // and the read grant lets the installer open the FileProvider URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "cn.garmevio.pMix.fileprovider1", new File(path)) : Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
