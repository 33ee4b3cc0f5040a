/*
 * Holds one permission request: a unique request code, the two flow flags, the callback, and a
 * list of PermissionItem entries built from the required names first, then the optional ones.
 * PermissionHelper refreshes the items from the live system state before asking, and onResult
 * overwrites them with the system's answer. The query methods then derive name and result arrays
 * from those same items, in the same order, which keeps the arrays index-aligned.
 */
package cn.garmevio.framework2.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionRequest {
    /**
     * Codes start at 888 and rise by one per request; the synchronized taker keeps two requests
     * from getting the same code.
     */
    private static int nextRequestCode = 888;
    private static synchronized int takeRequestCode() {
        return nextRequestCode++;
    }

    public Activity activity;
    public boolean rationaleFlow; // 是否采用解释流程
    public boolean settingsFlow; // 是否弹出二级设置
    public PermissionCallback callback;

    public final int requestCode;
    /**
     * True from construction until a matching result arrives in onResult.
     */
    public boolean waiting; // 是否处于等到回调的状态

    /**
     * Required names come first, then optional ones; every array returned below follows this
     * order.
     */
    public ArrayList<PermissionItem> items; // 待处理的权限

    public PermissionRequest(@NonNull Activity activity, boolean rationaleFlow, boolean settingsFlow, String[] requiredNames, String[] optionalNames, @NonNull PermissionCallback callback) {
        this.requestCode = takeRequestCode();
        this.waiting = true;

        this.items = new ArrayList<PermissionItem>();

        this.activity = activity;
        this.rationaleFlow = rationaleFlow;
        this.settingsFlow = settingsFlow;

        // A name given in both lists stays required because required names are added first; null
        // names are skipped.
        if (requiredNames != null) {
            for (String name : requiredNames) {
                if (name != null && !PermissionRequest.containsItem(items, name)) {
                    items.add(new PermissionItem(name, true));
                }
            }
        }
        if (optionalNames != null) {
            for (String name : optionalNames) {
                if (name != null && !PermissionRequest.containsItem(items, name)) {
                    items.add(new PermissionItem(name, false));
                }
            }
        }
        this.callback = callback;
    }

    /**
     * 更新权限状态
     */
    public void refreshStatus() {
        for (PermissionItem item : items) {
            // Both values are read for every item, granted or not; rationale is used by namesToAsk
            // only when checkRationale is set.
            item.result = ContextCompat.checkSelfPermission(activity, item.name);
            item.rationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, item.name);
        }
    }

    /**
     * 所有权限名字
     */
    public String[] permissionNames() {
        return namesOf(items);
    }

    /**
     * 未授权的权限名字
     */
    public String[] deniedNames() {
        // Keeps item order; for example, items A granted and B denied give {B}.
        ArrayList<PermissionItem> result = new ArrayList<PermissionItem>(10);
        for (PermissionItem item : items) {
            if (item.result != PackageManager.PERMISSION_GRANTED) {
                result.add(item);
            }
        }

        return namesOf(result);
    }

    /**
     * 所有授权结果
     */
    public int[] grantResults() {
        // Index-aligned with permissionNames, since both walk items in order.
        int[] results = new int[items.size()];
        int i = 0;
        for (PermissionItem item : items) {
            results[i++] = item.result;
        }
        return results;
    }

    /**
     * 是否所有权限都已授权
     */
    public boolean allGranted() {
        for (PermissionItem item : items) {
            if (item.result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否所有必须权限都已授权
     */
    public boolean requiredGranted() {
        for (PermissionItem item : items) {
            // Optional items are ignored, so a request with no required items returns true.
            if (item.required && item.result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 选取未取得权限名字
     */
    public String[] namesToAsk(boolean requiredOnly, boolean checkRationale) {
        // For example, with required A and optional B both denied and all flags false, (true,
        // false) gives {A} and (false, true) gives {A, B}.
        ArrayList<PermissionItem> result = new ArrayList<PermissionItem>(10);
        for (PermissionItem item : items) {
            if (requiredOnly && !item.required) { continue; }

            if (item.result == PackageManager.PERMISSION_GRANTED) {
                continue;
            }

            // 已被系统拒绝，且原因提示已被过，无需处理
            if (checkRationale && item.rationale || item.rationaleAfterRequest) { continue; }

            // Reached only for denied items where neither (checkRationale and rationale) nor
            // rationaleAfterRequest holds; rationaleAfterRequest excludes an item whatever
            // checkRationale is.
            result.add(item);
        }

        return namesOf(result);
    }

    /**
     * 处理权限结果
     */
    public boolean onResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For a different request code it returns false and changes nothing, so the helper keeps
        // searching.
        if (requestCode == this.requestCode) {
            waiting = false;

            int i = 0;
            // permissions and grantResults are read at the same index, so they must be aligned;
            // names not found in items are skipped but still advance i.
            for (String name : permissions) {
                PermissionItem item = findItem(items, name);
                if (item != null) {
                    item.result = grantResults[i];
                    // Read after the system answer, so it reflects the state after this request.
                    item.rationaleAfterRequest = ActivityCompat.shouldShowRequestPermissionRationale(activity, item.name);
                }
                i++;
            }
            return true;
        }

        return false;
    }

    /**
     * 取权限名字
     */
    public static String[] namesOf(ArrayList<PermissionItem> list) {
        // A null list gives null rather than an empty array.
        String[] names = null;
        if (list != null) {
            names = new String[list.size()];
            int i = 0;
            for (PermissionItem item : list) {
                names[i++] = item.name;
            }
        }
        return names;
    }

    public static boolean containsItem(ArrayList<PermissionItem> items, String name) {
        return findItem(items, name) != null;
    }

    public static PermissionItem findItem(ArrayList<PermissionItem> items, String name) {
        if (name != null) {
            for (PermissionItem item : items) {
                // Compares with equals, so matching is exact and case-sensitive.
                if (item.name.equals(name)) {
                    return item;
                }
            }
        }

        return null;
    }

    public static class PermissionItem {
        public String name;
        public boolean required;
        /**
         * -1 equals PackageManager.PERMISSION_DENIED, so an item counts as denied until
         * refreshStatus or onResult sets it.
         */
        public int result = -1;
        public boolean rationale;
        public boolean rationaleAfterRequest; // 请求结果返回后是否仍需显示解释

        public PermissionItem() {

        }

        public PermissionItem(String name, boolean required) {
            this.name = name;
            this.required = required;
        }
    }
}
