/*
 * Lets the app take part in each step PermissionHelper performs: request and showRationale pass a
 * callback the app calls to continue, and onResult receives the final names and grant codes.
 */
package cn.garmevio.framework2.permission;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface PermissionCallback {
    void request(@NonNull Activity activity, @NonNull String[] names, @NonNull RequestCallback callback);
    void showRationale(@NonNull Activity activity, @NonNull String[] names, @NonNull RationaleCallback callback);
    void onResult(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults);

    interface RequestCallback {
        void request();
    }

    interface RationaleCallback extends RequestCallback{
        void proceed();
    }
}
