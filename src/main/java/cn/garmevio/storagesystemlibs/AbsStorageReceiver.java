/*
 * Routes storage-service broadcasts to the four StorageListener callbacks by the int "type" extra.
 * Two type codes share each callback. Each callback receives the type so that it can tell the pair
 * apart. A missing type, which defaults to 0, or any unlisted code does nothing.
 */
package cn.garmevio.storagesystemlibs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class AbsStorageReceiver extends BroadcastReceiver implements StorageListener {
    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", 0);

        switch (type) {
            case AbsStorageService.TYPE_PROGRESS:
            case AbsStorageService.TYPE_PROGRESS_UPDATE: {
                ServiceStruct struct = intent.getParcelableExtra("str");
                // A missing progress extra arrives as 0.
                int progress = intent.getIntExtra("progress", 0);
                onProgress(type, struct, progress);
                break;
            }
            // TYPE_FILE_ERROR reaches onComplete together with TYPE_FILE_DONE, not onFail or
            // onError.
            case AbsStorageService.TYPE_FILE_DONE:
            case AbsStorageService.TYPE_FILE_ERROR: {
                ServiceStruct struct = intent.getParcelableExtra("str");
                onComplete(type, struct);
                break;
            }
            // TYPE_THUMB_DONE reaches onFail together with TYPE_FILE_FAILED.
            case AbsStorageService.TYPE_FILE_FAILED:
            case AbsStorageService.TYPE_THUMB_DONE: {
                ServiceStruct struct = intent.getParcelableExtra("str");
                onFail(type, struct);
                break;
            }
            case AbsStorageService.TYPE_TASK_INVALID:
            case AbsStorageService.TYPE_THUMB_INVALID: {
                ServiceStruct struct = intent.getParcelableExtra("str");
                onError(type, struct);
                break;
            }
        }
    }
}
