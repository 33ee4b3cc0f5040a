/*
 * Declares a service that refuses binding, since onBind returns null, and overrides nothing else.
 */
package com.elnenor.artcamera.utils.upData;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class UpDataApkService extends Service
{
    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }


}
