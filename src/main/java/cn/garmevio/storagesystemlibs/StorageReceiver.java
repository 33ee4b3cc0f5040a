/*
 * Turns each broadcast from StorageService into one StorageListener call, choosing the method by
 * the int "type" extra and passing the parcelable "str" extra as the struct.
 */
package cn.garmevio.storagesystemlibs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class StorageReceiver extends BroadcastReceiver implements StorageListener
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A missing type defaults to 0, which matches no case, so such broadcasts are dropped;
        // upload and download events of one kind share a callback and differ only in type.
        int type = intent.getIntExtra("type", 0);
        switch (type)
        {
            case StorageService.EVENT_DOWNLOAD_PROGRESS:
            case StorageService.EVENT_UPLOAD_PROGRESS:
                // A missing progress extra reads as 0.
                onProgress(type, intent.<ServiceStruct>getParcelableExtra("str"), intent.getIntExtra("progress", 0));
                break;
            case StorageService.EVENT_DOWNLOAD_FAILED:
            case StorageService.EVENT_UPLOAD_FAILED:
                onFailure(type, intent.<ServiceStruct>getParcelableExtra("str"));
                break;
            case StorageService.EVENT_DOWNLOAD_SUCCESS:
            case StorageService.EVENT_UPLOAD_SUCCESS:
                onSuccess(type, intent.<ServiceStruct>getParcelableExtra("str"));
                break;
            case StorageService.EVENT_UPLOAD_INVALID:
            case StorageService.EVENT_DOWNLOAD_INVALID:
                onError(type, intent.<ServiceStruct>getParcelableExtra("str"));
                break;
        }
    }



}
