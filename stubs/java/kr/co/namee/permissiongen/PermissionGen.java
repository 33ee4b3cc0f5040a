/* Stand-in for PermissionGen (permission helper, not served by a registry): only the result
 * hand-on the code calls; nothing is annotated to receive it, so it does nothing. */
package kr.co.namee.permissiongen;

import android.app.Activity;

public class PermissionGen {
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
