/*
 * Queues permission requests from activities and runs them one at a time. Each request becomes an
 * HZPermissionData added to mData, and RequestPermissions() takes the head only when nothing is
 * pending. It refreshes the grant states and then either posts OnResult to the main thread or
 * marks the batch pending and asks the callback to show a tip dialog, whose Ok starts the system
 * request. The host must forward its onRequestPermissionsResult here. That call finds the pending
 * batch by request code and clears mPending, chooses between a settings tip, OnResult or asking
 * again, and then starts the next queued batch. All queue work is synchronized on this object and
 * shares mData and mPending.
 */
package com.elnenor.hzbeautycommonlib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class HZPermissionFactory {
    public static final int STATE_NONE = 88;//结果中没有该权限时返回的状态

    /**
     * Marks the batch as an app-start request, which changes the rules applied to its result
     * below.
     */
    public void StartAppRequestPermissions(@NonNull Activity activity, boolean firstRUn, String[] must_arr, String[] option_arr, @NonNull IHZPermission cb){
        RequestPermissions(activity, true, firstRUn, must_arr, option_arr, cb);
    }
    /**
     * Every permission is optional here, and the batch is neither an app-start nor a first-run
     * request.
     */
    public void RequestPermissions(@NonNull Activity activity, String[] permissions, @NonNull IHZPermission cb){
        RequestPermissions(activity, false, false, null, permissions, cb);
    }
    /**
     * A batch with no non-null names is dropped without any callback.
     */
    protected synchronized void RequestPermissions(@NonNull Activity activity, boolean startApp, boolean firstRun, String[] must_arr, String[] option_arr, @NonNull IHZPermission cb){
        HZPermissionData hzPermissionData = new HZPermissionData(activity, startApp, firstRun, must_arr, option_arr, cb);
        if(hzPermissionData.permissions.size() > 0) {
            this.mData.add(hzPermissionData);
            this.RequestPermissions();
        }
    }

    /**
     * Bound to the main looper, so results decided without asking are delivered on the main thread
     * whatever thread called in.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected ArrayList<HZPermissionData> mData = new ArrayList<HZPermissionData>();
    /**
     * At most one batch waits for a system result; null means the queue is free to start the next.
     */
    private HZPermissionData mPending;

    public synchronized void RequestPermissions(){
        // While a batch is pending this does nothing; the result handler calls it again after
        // clearing mPending.
        if(this.mPending == null && this.mData.size() > 0){
                final HZPermissionData data = this.mData.remove(0);
                data.DoCheck();

                if(data.CheckOk()){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            data.cb.OnResult(data.activity, data.GetPermissionArr(), data.GetStateArr());
                        }
                    });
                }else{
                    // On a later app start, missing optional permissions are not asked for again
                    // as long as all required ones are granted.
                    if(data.startApp && !data.firstRun && data.CheckMust()){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                data.cb.OnResult(data.activity, data.GetPermissionArr(), data.GetStateArr());
                            }
                        });
                    }else{
                        // Put back into mData because onRequestPermissionsResult looks for the
                        // matching batch only in that list.
                        this.mData.add(data);//必须前面
                        this.mPending = data;
                        // Only permissions not yet granted are shown and requested.
                        final String[] ps = data.GetRequestPermissionArr();
                        data.cb.ShowPermissionTipDialog(data.activity, ps, new IHZPermission.IOk() {
                            @Override
                            public void Ok() {
                                // The callback must call Ok for the queue to move on, because
                                // mPending is cleared only by a matching result.
                                ActivityCompat.requestPermissions(data.activity, ps, data.REQUEST_CODE);
                            }
                        });
                    }
                }
        }
    }
    /**
     * Both choices report the current states through OnResult; Ok then also opens this app's
     * system settings page.
     */
    protected void ShowSettingTipDialog(final HZPermissionData data, String[] permissions){
        data.cb.ShowSettingTipDialog(data.activity, permissions, new IHZPermission.ICancelOk() {
            @Override
            public void Cancel() {
                data.cb.OnResult(data.activity, data.GetPermissionArr(), data.GetStateArr());
            }

            @Override
            public void Ok() {
                Cancel();

                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a URI of the form package:<application package name>, which the app
                // details settings screen expects.
                intent.setData(Uri.fromParts("package", data.activity.getApplicationContext().getPackageName(), null));
                data.activity.startActivity(intent);
            }
        });
    }

    /**
     * A batch is matched by request code. After the matching batch is removed, the loop breaks, so
     * the shifted indices are never read.
     */
    public synchronized void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                   @NonNull int[] grantResults){
        for(int i = 0, size = this.mData.size(); i < size; i++){
            HZPermissionData data = this.mData.get(i);
            if(data.onRequestPermissionsResult(requestCode, permissions, grantResults)){
                this.mData.remove(i);
                this.mPending = null;

                // App start with every required permission granted: a first run shows the settings
                // tip for any permission still denied without a rationale, and other runs report
                // at once. If a required one is still denied, the settings tip is shown when the
                // system stopped offering its rationale; otherwise the batch is put back at the
                // head and asked again.
                if(data.startApp){
                    if(data.CheckMust()){
                        if(data.firstRun){
                            final String[] ps = data.GetDisablePermissionArr(false, true);
                            if(ps.length > 0){
                                ShowSettingTipDialog(data, ps);
                            }else{
                                data.cb.OnResult(data.activity, data.GetPermissionArr(), data.GetStateArr());
                            }
                        }else{
                            data.cb.OnResult(data.activity, data.GetPermissionArr(), data.GetStateArr());
                        }
                    }else{
                        String[] ps = data.GetDisablePermissionArr(true, false);//必选
                        if(ps.length > 0){
                            ShowSettingTipDialog(data, ps);
                        }else{
                            this.mData.add(0, data);//必须前面
                            // This re-asks immediately and sets mPending again, so the call at the
                            // end of the block is then a no-op.
                            RequestPermissions();
                        }
                    }
                }else{
                    // For other requests, any denied permission that had no rationale before or
                    // after asking leads to the settings tip instead of a direct result.
                    final String[] ps = data.GetDisablePermissionArr(false, true);
                    if(ps.length > 0){
                        ShowSettingTipDialog(data, ps);
                    }else{
                        data.cb.OnResult(data.activity, data.GetPermissionArr(), data.GetStateArr());
                    }
                }

                RequestPermissions();
                break;
            }
        }
    }
    /**
     * Uses the first matching name. Example: permissions {CAMERA, RECORD_AUDIO} with results {0,
     * -1} gives -1 for RECORD_AUDIO and STATE_NONE for a name absent from the array.
     */
    public static int GetState(@NonNull String[] permissions,
                                                        @NonNull int[] grantResults, @NonNull String permission){
        int index = -1;
        for(int i = 0,size = permissions.length; i< size; i++){
            if(permissions[i].equals(permission)){
                index = i;
                break;
            }
        }
        return index > -1 ? grantResults[index] : STATE_NONE;
    }

    /**
     * Every target must be present and granted; a missing target counts as not granted, and an
     * empty target array returns true.
     */
    public static boolean CheckState(@NonNull String[] permissions,
                                     @NonNull int[] grantResults, @NonNull String[] targets){
        for(String target : targets) {
            if(GetState(permissions, grantResults, target) != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }
    /**
     * Reads the live grant status rather than a request result, and an empty array returns true.
     */
    public static boolean CheckState(@NonNull Context context, @NonNull String[] permissions) {
        for (String permission : permissions) {
            if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }
}
