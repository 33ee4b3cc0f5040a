package cn.garmevio.pMix.material.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.record.material.MaterialRecorder;
import cn.garmevio.pMix.resource.data.MaterialStore;
import cn.garmevio.pMix.resource.manager.ResourceManager;
import cn.garmevio.pMix.resource.unzip.UnzipManager;

import frame.util.ToastUtils;

public class DownloadMaterialReceiver extends BroadcastReceiver {
    public static final String ACTION_REQ_UNZIP = "cn.garmevio.pMix.material.receiver.action_req_upzip";
    public static final String EXTRA_CHANNEL = "channel";
    public static final String EXTRA_ZIP_PATH = "zip_path";
    public static final String EXTRA_ID = "id";
    public static final String CHANNEL_MATERIAL_CENTER = "material_center";
    public static final String EXTRA_MISSION = "mission";

    private void handleUnzipRequest(Intent intent) {
        final String id = intent.getStringExtra(EXTRA_ID);
        final String channel = intent.getStringExtra(EXTRA_CHANNEL);
        final String zipPath = intent.getStringExtra(EXTRA_ZIP_PATH);
        CoreApplication.getInstance().executor.execute(() -> {
            try {
                UnzipManager.getInstance().unzip(zipPath);
            } catch (Exception e) {
                CoreApplication.getInstance().handler.post(() -> ToastUtils.show(CoreApplication.getInstance(), "文件解析异常！"));
                return;
            }
            CoreApplication.getInstance().handler.post(() -> {
                Intent intent1 = new Intent();
                intent1.setAction("cn.garmevio.pMix.material.receiver.action_upzip_done");
                intent1.putExtra(EXTRA_ID, id);
                CoreApplication.getInstance().sendBroadcast(intent1);
                ResourceManager.getInstance().refresh();
            });
            if (TextUtils.equals(channel, CHANNEL_MATERIAL_CENTER)) {
                if (hasMaterial(id)) {
                    MaterialRecorder.getInstance().recordUpdate(id);
                } else {
                    MaterialRecorder.getInstance().recordNew(id);
                }
            }
        });
    }

    private boolean hasMaterial(String id) {
        return MaterialStore.getInstance().find(id) != null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TextUtils.isEmpty(intent.getAction())) {
            handleUnzipRequest(intent);
        }
    }
}
