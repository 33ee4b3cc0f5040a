package com.elnenor.artcamera.utils.upData;

import android.content.Context;
import android.content.Intent;

/** Starts the update service, which asks the update server whether a newer version exists. */
public class UpdateChecker {
    public static void check(Context context) {
        context.startService(new Intent(context, UpdateService.class));
    }
}
