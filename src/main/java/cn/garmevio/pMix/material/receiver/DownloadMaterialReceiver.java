/*
 * Handles a broadcast by importing a material bundle from the zip path in its extras, on the
 * application's thread pool. If the import throws, it shows a toast on the main thread and stops
 * there. If the import succeeds, the main thread sends an action_upzip_done broadcast carrying the
 * id and calls PlayManager.notifyDone. For the material-center channel, it also requests a
 * recommend-play or a new-play download, depending on whether a recommend-play record already
 * exists for the id.
 */
package cn.garmevio.pMix.material.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.i.playdb.RecommendPlayHelper;
import cn.garmevio.pMix.integration.IntegrationNetManager;
import cn.garmevio.pMix.material.MaterialBundleLoader;
import cn.garmevio.pMix.play.PlayManager;

import frame.toast.ToastUtils;

public class DownloadMaterialReceiver extends BroadcastReceiver {
    public static final String ACTION_REQ_UNZIP = "cn.garmevio.pMix.material.receiver.action_req_upzip";
    public static final String EXTRA_CHANNEL = "channel";
    public static final String EXTRA_ZIP_PATH = "zip_path";
    public static final String EXTRA_ID = "id";
    public static final String CHANNEL_MATERIAL_CENTER = "material_center";
    public static final String EXTRA_MISSION = "mission";

    private void handleUnzipRequest(Intent intent) {
        // The extras are read on the receiving thread and captured as finals by the pool task.
        final String id = intent.getStringExtra(EXTRA_ID);
        final String channel = intent.getStringExtra(EXTRA_CHANNEL);
        final String zipPath = intent.getStringExtra(EXTRA_ZIP_PATH);
        CoreApplication.getInstance().threadPool.execute(() -> {
            try {
                MaterialBundleLoader.getInstance().importBundle(zipPath);
            } catch (Exception e) {
                CoreApplication.getInstance().mainHandler.post(() -> ToastUtils.show(CoreApplication.getInstance(), "文件解析异常！"));
                return;
            }
            // The posted block runs later on the main thread. The channel check below runs at once
            // on the pool thread and does not wait for it.
            CoreApplication.getInstance().mainHandler.post(() -> {
                // The done broadcast carries only the id, not the channel.
                Intent intent1 = new Intent();
                intent1.setAction("cn.garmevio.pMix.material.receiver.action_upzip_done");
                intent1.putExtra(EXTRA_ID, id);
                CoreApplication.getInstance().sendBroadcast(intent1);
                PlayManager.getInstance().notifyDone();
            });
            // TextUtils.equals returns false for a null channel, so a missing extra skips both
            // download requests.
            if (TextUtils.equals(channel, CHANNEL_MATERIAL_CENTER)) {
                if (hasMaterial(id)) {
                    IntegrationNetManager.getInstance().requestRecommendPlayDownload(id);
                } else {
                    IntegrationNetManager.getInstance().requestNewPlayDownload(id);
                }
            }
        });
    }

    private boolean hasMaterial(String id) {
        return RecommendPlayHelper.getInstance().findByMaterialId(id) != null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any non-empty action starts an import, not only ACTION_REQ_UNZIP.
        if (!TextUtils.isEmpty(intent.getAction())) {
            handleUnzipRequest(intent);
        }
    }
}
