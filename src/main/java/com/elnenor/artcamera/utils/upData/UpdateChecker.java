package com.elnenor.artcamera.utils.upData;

import android.content.Context;

import cn.garmevio.pMix.UpdateAPK;

/**
 * Starts the update service with the app's version; it asks the update server whether a newer
 * version exists, and UpdateAPK receives its answers and offers the download and the install.
 */
public class UpdateChecker {
    public static void check(Context context) {
        UpdateAPK.onCreate(context, UpdateService.class);
    }
}
