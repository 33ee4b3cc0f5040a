/*
 * Receives broadcasts whose action equals the unzip-done string that DownloadMaterialReceiver
 * sends after a successful import, and passes the id to TemplateManager. No other action has any
 * effect here.
 */
package cn.garmevio.pMix.material_center.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.garmevio.pMix.material_center.output.assist.TemplateManager;

public class UnzipCompletedReceiver extends BroadcastReceiver {

    public static final String ACTION_UNZIP_DONE = "cn.garmevio.pMix.material.receiver.action_upzip_done";
    public static final String CHANNEL_MATERIAL_CENTER = "material_center";
    public static final String CHANNEL_RWDT = "rwdt";
    public static final String EXTRA_CHANNEL = "channel";
    public static final String EXTRA_ID = "id";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION_UNZIP_DONE)) {
            String id = intent.getStringExtra(EXTRA_ID);
            intent.getStringExtra(EXTRA_CHANNEL);
            // The id is passed as read, so it is null when the intent carries no id extra.
            TemplateManager.getInstance().addId(id);
        }
    }
}
