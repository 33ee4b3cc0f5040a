/*
 * Runs runtime permission requests one at a time through a queue of PermissionRequest objects.
 * enqueue builds a request and starts processNext only when the queue was empty. processNext
 * reports at once through a main-thread Handler when enough is already granted; otherwise it keeps
 * the request queued and lets the callback trigger ActivityCompat.requestPermissions. The host
 * must forward the system result to onPermissionsResult, which matches it by request code, either
 * reports the results or shows a rationale, and then moves on to the next queued request. The
 * methods that touch the queue are synchronized on the helper.
 */
package cn.garmevio.framework2.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionHelper {
    /**
     * It differs from PackageManager's granted (0) and denied (-1) codes, so it cannot be mistaken
     * for either.
     */
    public static final int RESULT_UNKNOWN = 88; // 权限结果未加入到本次请求中

    /**
     * Bound to the main looper; immediate results from processNext are posted through it, so
     * onResult runs on the main thread after the current call returns.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending requests in arrival order; a request waiting for the system answer stays in the list
     * so onPermissionsResult can find it by request code.
     */
    protected ArrayList<PermissionRequest> mRequests = new ArrayList<PermissionRequest>();

    // Public interface ---->
    /**
     * 请求所有权限
     * @param activity app activity
     * @param settingsFlow 是否弹出二级设置
     * @param required 必选权限
     * @param optional 可选权限
     * @param callback 权限结果回调
     */
    public void request(@NonNull Activity activity, boolean settingsFlow, String[] required, String[] optional, @NonNull PermissionCallback callback) {
        // Turns on the rationale flow, so the required names decide whether results are reported
        // or a rationale is shown.
        enqueue(activity, true, settingsFlow, required, optional, callback);
    }

    /**
     * 请求所有权限
     * @param activity app activity
     * @param permissions 权限名
     * @param callback 权限结果回调
     */
    public void request(@NonNull Activity activity, String[] permissions, @NonNull PermissionCallback callback) {
        // Passes every name as optional with both flows off; after the system answer, a rationale
        // is shown only for the denied names that namesToAsk still returns.
        enqueue(activity, false, false, null, permissions, callback);
    }
    // <---- Public interface

    /**
     * 加入等待列队
     */
    protected synchronized void enqueue(@NonNull Activity activity, boolean rationaleFlow, boolean settingsFlow, String[] required, String[] optional, @NonNull PermissionCallback callback) {
        // The constructor drops null and duplicate names, so items can end up empty.
        PermissionRequest req = new PermissionRequest(activity, rationaleFlow, settingsFlow, required, optional, callback);
        // A request with no usable names is discarded, and its callback is never called.
        if (req.items.size() > 0) {
            mRequests.add(req);
            // processNext runs only when no earlier request is waiting, so it takes this one.
            if (mRequests.size() == 1) {
                processNext(); // 立即处理等待列队
            }
        }
    }

    /**
     * 处理等待列队中的下一个请求
     */
    public synchronized void processNext() {
        if (mRequests.size() > 0) {
            // The head is taken out here; it is put back at the end only if the system still has
            // to be asked.
            PermissionRequest req = mRequests.remove(0);

            // Reads the current grant and rationale state, so permissions granted earlier are
            // counted before deciding.
            req.refreshStatus();

            if (req.allGranted()) {
                // 所有权限已经取得
                final PermissionRequest current = req;
                // Posting defers onResult until after this synchronized call has returned.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        current.callback.onResult(current.activity, current.permissionNames(), current.grantResults());
                    }
                });
                // Recursing drains every queued request that is already satisfied within one call.
                processNext();
            } else if (req.rationaleFlow && !req.settingsFlow && req.requiredGranted()) {
                // Reached in the rationale flow without the settings step when every required name
                // is granted; denied optional names are reported as they stand, with no system
                // prompt.
                final PermissionRequest current = req;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 必须权限已授权，直接回调结果
                        current.callback.onResult(current.activity, current.permissionNames(), current.grantResults());
                    }
                });
                processNext();
            } else {
                mRequests.add(req); // 继续等待权限请求完成

                // 尚有权限未取得
                final String[] denied = req.deniedNames();
                // Only names not yet granted are passed on, and nothing is asked until the app
                // calls request() on the supplied callback.
                final PermissionRequest current = req;
                // The requestCode sent to the system is the key that onPermissionsResult later
                // matches.
                current.callback.request(current.activity, denied, new PermissionCallback.RequestCallback() {
                    @Override
                    public void request() {
                        // 向系统请求权限，最后验证权限处理结果
                        ActivityCompat.requestPermissions(current.activity, denied, current.requestCode);
                    }
                });
            }
        }
    }

    /**
     * Hands the denied names to the app; proceed reports the results, while request reports them
     * and then opens the system settings page.
     */
    protected void showRationale(PermissionRequest req, String[] deniedNames) {
        // 再次向用户说明权限用途，或跳转至系统设置
        final PermissionRequest current = req;
        current.callback.showRationale(current.activity, deniedNames, new PermissionCallback.RationaleCallback() {

            @Override
            public void proceed() {
                // 回调权限结果
                current.callback.onResult(current.activity, current.permissionNames(), current.grantResults());
            }

            @Override
            public void request() {
                // 先回调权限结果
                proceed();

                // 跳转至系统设置
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                // A package URI makes the settings screen open on this app's own details page.
                Uri uri = Uri.fromParts("package", current.activity.getApplicationContext().getPackageName(), null);
                intent.setData(uri);

                current.activity.startActivity(intent);
            }
        });
    }

    /**
     * 处理权限请求完成结果
     */
    public synchronized void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A code that matches no queued request is ignored; every branch after a match returns, so
        // the index shift caused by remove is never iterated over.
        for (int i = 0, icount = mRequests.size(); i < icount; i++) {
            PermissionRequest req = mRequests.get(i);
            // A match also writes the system's results and the post-request rationale flags into
            // the request's items.
            if (req.onResult(requestCode, permissions, grantResults)) {
                mRequests.remove(i);

                // 处理权限结果回调
                if (req.rationaleFlow) {
                    // 需要展示权限介绍或弹出二级设置
                    String[] deniedNames;
                    // With every required name granted, the settings flow may still show a
                    // rationale for denied optional names; otherwise the results go straight to
                    // the app.
                    if (req.requiredGranted()) {
                        // 必选权限都取得，检查是否需要弹出二级设置
                        if (req.settingsFlow) {
                            // Denied names whose rationale flag from the refresh and whose
                            // rationaleAfterRequest flag are both false.
                            deniedNames = req.namesToAsk(false, true);
                            if (deniedNames.length > 0) {
                                showRationale(req, deniedNames);
                            } else {
                                req.callback.onResult(req.activity, req.permissionNames(), req.grantResults());
                            }
                        } else {
                            req.callback.onResult(req.activity, req.permissionNames(), req.grantResults());
                        }
                    } else {
                        // 检查强制权限的是否都取得
                        deniedNames = req.namesToAsk(true, false);
                        // Required names that are denied and have rationaleAfterRequest false; if
                        // none remain, every denied required name still wants a rationale, so the
                        // system is asked again.
                        if (deniedNames.length > 0) {
                            showRationale(req, deniedNames);
                        } else {
                            // 重新申请权限
                            mRequests.add(0, req); // 添加到列表的第一条，优先处理
                            // Putting the request back at the head lets processNext refresh it and
                            // ask again; the return avoids the second processNext call below.
                            processNext();
                            return;
                        }
                    }
                } else {
                    // 其它流程
                    String[] deniedNames = req.namesToAsk(false, true);
                    // Outside the rationale flow, any remaining names lead to a rationale;
                    // otherwise the results are reported.
                    if (deniedNames.length > 0) {
                        // 需要展示权限介绍
                        showRationale(req, deniedNames);
                    } else {
                        req.callback.onResult(req.activity, req.permissionNames(), req.grantResults());

                    }
                }

                // Starts the next queued request right away, even while showRationale is still
                // waiting on the app.
                processNext(); // 处理等待列队中的下一个请求

                return;
            }
        }
    }

    /**
     * 权限授权结果
     * @param names 权限名字
     * @param results 权限结果
     * @param name 需要查询的权限
     * @return PackageManager.PERMISSION_GRANTED 表示已授权
     */
    public static int resultFor(@NonNull String[] names, @NonNull int[] results, @NonNull String name) {
        // Finds the first index of name; for example, names {A, B} and name B give i = 1 and
        // return results[1]; a missing name leaves i equal to names.length, which becomes -1.
        int i = 0;
        for (String item : names) {
            if (item.equals(name)) {
                break;
            }
            i++;
        }
        if (i >= names.length) {
            i = -1;
        }

        if (i > -1) {
            return results[i];
        }

        return RESULT_UNKNOWN;
    }

    /**
     * 是否所有权限都已授权
     * @param names 权限名字
     * @param results 权限结果
     * @param filter 权限列表
     * @return true 表示权限都已授权，false 表示可能有权限为加入到权限列表，也可能是未授权
     */
    public static boolean allGranted(@NonNull String[] names, @NonNull int[] results, @NonNull String[] filter) {
        // An empty filter returns true, and a name absent from names yields RESULT_UNKNOWN, which
        // counts as not granted.
        for (String name : filter) {
            int result = PermissionHelper.resultFor(names, results, name);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    public static boolean hasPermissions(@NonNull Context context, @NonNull String[] permissions) {
        for (String name : permissions) {
            // Checks the live state through ContextCompat; an empty array returns true.
            if (ContextCompat.checkSelfPermission(context, name) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
