/*
 * Reacts to the system download-complete broadcast by unregistering itself, dropping the finished
 * id from ApkDownloader's URL-to-id map and starting validation of the file. Notification clicks
 * and the downloads page reach this receiver but do nothing.
 */
package com.elnenor.admasterlibs.install;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ApkDownloadReceiver extends BroadcastReceiver
{
    private static final String TAG = "ApkDownloadReceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent != null)
        {

            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equalsIgnoreCase(intent.getAction())) //下载完成时触发事件
            {
                // ApkDownloader.download registers a fresh receiver before each enqueue, so each
                // one detaches on the first completion it sees.
                context.unregisterReceiver(this);

                //获取广播传值
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                // A missing extra yields -1, which matches no stored id and finds no download row.
                ApkDownloader.getInstance().removeDownloadId(downloadId);
                ApkDownloader.getInstance().installDownloaded(context, downloadId);

            }  else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equalsIgnoreCase(intent.getAction()))
            {
                // 点击通知到这里

            }
            // 点击"查看已下载"页面到这里
            else if (DownloadManager.ACTION_VIEW_DOWNLOADS.equalsIgnoreCase(intent.getAction()))
            {

            }
        }
    }
}
