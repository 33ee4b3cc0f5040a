/*
 * Stand-in for the analytics SDK's action request (its internals are not in the tree): who did
 * the action, how often.
 */
package app.tracking.support;

import android.content.Context;

import com.jalsavan.analytics.android.DeviceUtil;

public class ActionRequest {
    public final String actionName;
    public final String count;
    public final String uid;
    public final String uact;
    public final String imei;
    public final String androidId;

    public ActionRequest(String actionName, String count, String uid, String uact, String imei, String androidId) {
        this.actionName = actionName;
        this.count = count;
        this.uid = uid;
        this.uact = uact;
        this.imei = imei;
        this.androidId = androidId;
    }

    /** The ids of this device, with the app as the action's source. */
    public ActionRequest(String actionName, String count, Context context) {
        this(actionName, count, DeviceUtil.getUid(), DeviceUtil.getInfo(context, 1), DeviceUtil.getImei(context),
                DeviceUtil.getAndroidId(context));
    }
}
