/*
 * Handles the ACTION_UPZIP_DONE broadcast by passing its id extra to TemplateManager.addId; any
 * other action is ignored.
 */
package cn.garmevio.pMix.material.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.garmevio.pMix.material_center.output.assist.TemplateManager;

/**
 * Description：   解压结束后的广播接收器
 */
public class MaterialUnzipReceiver extends BroadcastReceiver {

    /**
     * Senders must use exactly this action string for onReceive to act.
     */
    public static final String ACTION_UPZIP_DONE = "cn.garmevio.pMix.material.receiver.action_upzip_done";
    public static final String MODULE_TAG = "rwdt";
    public static final String MATERIAL_CENTER = "material_center";
    public static final String KEY_ID = "id";
    public static final String KEY_CHANNEL = "channel";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action must be non-null; a missing id extra is passed on as null.
        if (intent.getAction().equals(ACTION_UPZIP_DONE)) {
            String id = intent.getStringExtra(KEY_ID);
            intent.getStringExtra(KEY_CHANNEL);
            TemplateManager.getInstance().addId(id);
        }
    }
}
