/*
 * Deletes a downloaded APK file once the system reports that its package has been installed, and
 * then stops listening. A caller registers the receiver for the package-added action and hands it
 * the download record through setPckInfo. On each non-null broadcast, onReceive takes the package
 * name from the intent data and compares it, ignoring case, with the record's package name. On a
 * match it removes the record's file path through ApkDownloader.deletePath.
 */
package com.elnenor.admasterlibs.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class PackageAddedReceiver extends BroadcastReceiver {
    private static final String TAG = "ApkInstallerReceiver";
    static final String ACTION_PACKAGE_ADDED = "android.intent.action.PACKAGE_ADDED";

    /**
     * Held weakly, so if the record is garbage-collected before the broadcast arrives, get()
     * returns null and no file is deleted.
     */
    private WeakReference<ApkDownloader.PckInfo> pckInfoRef;

    /**
     * A null argument is ignored and leaves any earlier record in place.
     */
    void setPckInfo(@Nullable ApkDownloader.PckInfo pckInfo) {
        if (pckInfo != null) {
            this.pckInfoRef = new WeakReference<>(pckInfo);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if(ACTION_PACKAGE_ADDED.equalsIgnoreCase(intent.getAction())){
            try {
                // data string has the form "package:<name>"
                String pckName = Objects.requireNonNull(intent.getDataString()).substring(8);
                Log.i("receive", "pck added :" + pckName);
                if (pckInfoRef != null) {
                    ApkDownloader.PckInfo pckInfo = pckInfoRef.get();
                    if (!TextUtils.isEmpty(pckName) && pckInfo != null && !TextUtils.isEmpty(pckInfo.getPckName()) && pckName.equalsIgnoreCase(pckInfo.getPckName())) {
                        Log.i("receive", "pck delete:" + ApkDownloader.deletePath(pckInfo.pckPath));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after any non-null intent, including one with another action or a failed match, so
        // the receiver handles at most one such broadcast per registration; a null intent returns
        // before this and stays registered.
        context.unregisterReceiver(this);
    }
}
