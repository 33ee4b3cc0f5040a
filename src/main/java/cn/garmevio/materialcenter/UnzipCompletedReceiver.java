/*
 * Handles a broadcast carrying a material id. It records that material as not needing unlock in
 * the shared configuration list, then relays the id in a local broadcast for listeners inside the
 * app.
 */
package cn.garmevio.materialcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UnzipCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String materialId = intent.getStringExtra("id");
        // A missing or empty id does nothing. An id already in the list is appended again, not
        // deduplicated.
        if (!TextUtils.isEmpty(materialId)) {
            List<AppMaterialInfo> appMaterialInfos = MaterialCenterConfiguration.getInstance().getAppMaterialInfos();
            if (null == appMaterialInfos) {
                // A newly made list only reaches the configuration through the set call below.
                appMaterialInfos = new ArrayList<>();
            }
            appMaterialInfos.add(new AppMaterialInfo(materialId));
            MaterialCenterConfiguration.getInstance().setAppMaterialInfos(appMaterialInfos);

            Intent i = new Intent("cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity.action_unzip_completed_internal");
            i.putExtra("id", materialId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        }
    }
}
