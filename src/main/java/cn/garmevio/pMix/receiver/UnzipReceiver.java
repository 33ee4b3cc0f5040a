/*
 * Handles a broadcast that asks to import a material zip bundle. onReceive hands any intent with a
 * non-empty action to unzipMaterial, which reads the id, channel and zip path extras and runs the
 * import on the application's thread pool. On failure a toast is posted to the main thread and
 * nothing else happens. On success the main thread sends a done broadcast carrying the id and
 * calls PlayManager.notifyDone, while the worker thread, for the material-centre channel, asks
 * IntegrationNetManager for a recommended-play or new-play download depending on whether a
 * recommendation row exists for that id.
 */
package cn.garmevio.pMix.receiver;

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

/**
 * 解压包对应的广播接收器
 */
public class UnzipReceiver extends BroadcastReceiver {
    /**
     * 请求解压的action
     */
    public static final String ACTION_REQ_UNZIP = "cn.garmevio.pMix.material.receiver.action_req_upzip";
    /**
     * 数据传递
     */
    public static final String EXTRA_ID = "id", EXTRA_ZIP_PATH = "zip_path", EXTRA_CHANNEL = "channel";
    /**
     * "channel"的value取值
     */
    public static final String CHANNEL_MATERIAL_CENTER = "material_center", CHANNEL_MISSION = "mission";

    /**
     * 解压素材包
     */
    private void unzipMaterial(final Intent intent) {
        // Extras are read before the hand-off so the runnable captures final values; a missing
        // extra is null.
        final String id = intent.getStringExtra(EXTRA_ID);
        final String channel = intent.getStringExtra(EXTRA_CHANNEL);
        final String zipPath = intent.getStringExtra(EXTRA_ZIP_PATH);
        CoreApplication.getInstance().threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Any Exception from the import aborts the rest of this runnable.
                try {
                    //解压
                    MaterialBundleLoader.getInstance().importBundle(zipPath);
                } catch (Exception e) {
                    // Toasts must be shown from the main thread, so the message is posted to the
                    // main handler.
                    CoreApplication.getInstance().mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(CoreApplication.getInstance(), "\u6587\u4ef6\u89e3\u6790\u5f02\u5e38\uff01");
                        }
                    });
                    // Skips the done broadcast, the listener notification and the download request
                    // for a failed import.
                    return;
                }
                // Posted rather than run here, so the download request below may run before the
                // done broadcast and notifyDone.
                CoreApplication.getInstance().mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent backIntent = new Intent();
                        backIntent.setAction("cn.garmevio.pMix.material.receiver.action_upzip_done");
                        // The reply key "id" matches EXTRA_ID, so listeners read it with the same
                        // key the request used.
                        backIntent.putExtra("id", id);
                        CoreApplication.getInstance().sendBroadcast(backIntent);
                        //解压完后通知刷新
                        PlayManager.getInstance().notifyDone();
                    }
                });
                // TextUtils.equals is null-safe: a null or mission channel makes no download
                // request.
                if (TextUtils.equals(channel, CHANNEL_MATERIAL_CENTER)) {
                    // A recommendation row for this material id selects the recommended-play
                    // request; otherwise the new-play request is made.
                    if (hasRecommendPlay(id)) {
                        // 推荐位存在
                        IntegrationNetManager.getInstance().requestRecommendPlayDownload(id);
                    } else {
                        // 推荐位不存在
                        IntegrationNetManager.getInstance().requestNewPlayDownload(id);
                    }
                }

            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only emptiness of the action is checked, not equality with ACTION_REQ_UNZIP, so any
        // non-empty action delivered to this receiver starts an import.
        if (!TextUtils.isEmpty(intent.getAction())) {
            unzipMaterial(intent);
        }
    }

    /**
     * 根据materialId 查找是否已经有安装的资源为推荐位资源
     */
    private boolean hasRecommendPlay(String materialId) {
        // True when the recommendation table has a row whose material id equals the bundle id.
        return RecommendPlayHelper.getInstance().findByMaterialId(materialId) != null;
    }
}
