/*
 * Relays a finished material download to MaterialUnzipService: on any broadcast with a non-empty
 * action, it copies the material's extras into a new service intent and starts the service. Extras
 * present on the broadcast are logged one by one, but the forwarded values are read again from the
 * broadcast, not from those locals.
 */
package com.elnenor.artcamera.BroadcastReciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.elnenor.artcamera.resOprate.MaterialUnzipService;

public class DownloadedMaterialReceiver extends BroadcastReceiver {
    private static final String TAG = DownloadedMaterialReceiver.class.getSimpleName();
    private String actionDownloadSuccess = "cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity.action_download_success";
    private boolean downloadFlag = false;
    private Handler handler;

    public DownloadedMaterialReceiver(Handler handler){
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context,  Intent intent) {
        // Any non-empty action passes; a null or empty action skips the whole relay.
        if (!TextUtils.isEmpty(intent.getAction())) {
            // Each block below logs an extra only when the broadcast carries it, so a missing
            // extra produces no log line.
            boolean isDownloadedStr;
            if (intent.hasExtra("is_downloaded")) {
                isDownloadedStr = intent.getBooleanExtra("is_downloaded", false);
                Log.i(TAG, "onReceive:    isDownloadedStr" + isDownloadedStr);
            }

            boolean unlocked;
            if (intent.hasExtra("is_unlocked")) {
                unlocked = intent.getBooleanExtra("is_unlocked", false);
                Log.i(TAG, "onReceive:   is_unlocked" + unlocked);
            }

            String id;
            if (intent.hasExtra("id")) {
                id = intent.getStringExtra("id");
                Log.i(TAG, "onReceive:    id  " + id);
            }
            long add_time;
            if (intent.hasExtra("add_time")) {
                add_time = intent.getLongExtra("add_time", 0);
                Log.i(TAG, "onReceive:   add_time" + add_time);
            }
            String zip_path;
            if (intent.hasExtra("zip_path")) {
                zip_path = intent.getStringExtra("zip_path");
                Log.i(TAG, "onReceive:     zip_path" + zip_path);
            }
            String thumb_url;
            if (intent.hasExtra("thumb_url")) {
                thumb_url = intent.getStringExtra("thumb_url");
                Log.i(TAG, "onReceive:    thumb_url" + thumb_url);
            }
            String name;
            if (intent.hasExtra("name")) {
                name = intent.getStringExtra("name");
                Log.i(TAG, "onReceive:   name" + name);
            }
            String material_type;
            if (intent.hasExtra("material_type")) {
                material_type = intent.getStringExtra("material_type");
                Log.i(TAG, "onReceive:   material_type" + material_type);
            }

            // Extras missing from the broadcast are forwarded as defaults: null for strings, false
            // for the two flags and 0 for add_time.
            Intent intent1=new Intent(context,MaterialUnzipService.class);
            // A fixed action label is set on the service intent, alongside the copied extras.
            intent1.setAction("下载完成");
            intent1.putExtra("material_type",intent.getStringExtra("material_type"));
            intent1.putExtra("name",intent.getStringExtra("name"));

            intent1.putExtra("thumb_url",intent.getStringExtra("thumb_url"));
            intent1.putExtra("zip_path",intent.getStringExtra("zip_path"));
            // For example, a broadcast without add_time starts the service with add_time 0.
            intent1.putExtra("add_time",intent.getLongExtra("add_time",0));
            intent1.putExtra("id",intent.getStringExtra("id"));
            intent1.putExtra("is_unlocked",intent.getBooleanExtra("is_unlocked",false));
            intent1.putExtra("is_downloaded",intent.getBooleanExtra("is_downloaded",false));
            // The unzip work is handed to the service rather than done inside onReceive.
            context.startService(intent1);
        }
    }
}
