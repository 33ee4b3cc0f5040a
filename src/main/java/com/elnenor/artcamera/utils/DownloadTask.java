/*
 * Shows a short toast when loading fails.
 */
package com.elnenor.artcamera.utils;

import android.content.Context;
import android.widget.Toast;

/** Notices of the recommended-app download. */
public class DownloadTask {
    public static void showLoadFailed(Context context) {
        Toast.makeText(context, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
    }
}
