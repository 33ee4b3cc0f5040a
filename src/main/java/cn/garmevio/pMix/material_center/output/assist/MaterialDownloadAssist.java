/*
 * Process-wide singleton that starts a mission download from any activity. showDownloadDialog
 * stops with a failure message when offline. Otherwise it builds a MissionDownloadDialog for the
 * group and URL and shows it directly on Wifi, or after the right button of a confirmation on
 * other networks. When that dialog reports an item needing unlock, a new UnlockDialog opens.
 * Sharing marks the id unlocked and resumes the download, while cancelling dismisses the download
 * dialog.
 */
package cn.garmevio.pMix.material_center.output.assist;

import androidx.appcompat.app.AppCompatActivity;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.cache.SettingCache;
import cn.garmevio.pMix.material_center.output.bean.ArticleInfoBean;
import cn.garmevio.pMix.material_center.view.MissionDownloadDialog;
import cn.garmevio.pMix.material_center.view.UnlockDialog;
import cn.garmevio.pMix.mix.output.enumerate.MixChannel;

import com.elnenor.frame.util.NetworkUtils;

import frame.dialog.ConfirmDialog;
import frame.dialog.MessageDialog;

public class MaterialDownloadAssist {

    private static MaterialDownloadAssist instance;

    private MaterialDownloadAssist() {
    }

    /**
     * Creates the instance on the first call, checking null again inside the class lock.
     */
    public static MaterialDownloadAssist getInstance() {
        if (instance == null) {
            synchronized (MaterialDownloadAssist.class) {
                if (instance == null)
                    instance = new MaterialDownloadAssist();
            }
        }
        return instance;
    }

    public void showDownloadDialog(AppCompatActivity activity, String groupId, String url, MixChannel channel) {
        if (!NetworkUtils.isNetworkAvailable(CoreApplication.getInstance())) {
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setMessage("请检查你的网络是否可用");
            dialog.setTitle("下载失败");
            dialog.show();
            return;
        }
        // A one-element array lets the anonymous callbacks reach and clear the dialog reference,
        // since captured locals must be effectively final.
        MissionDownloadDialog[] dialogHolder = new MissionDownloadDialog[1];
        dialogHolder[0] = new MissionDownloadDialog(activity, groupId, url, channel);
        dialogHolder[0].setListener(new MissionDownloadDialog.UnlockListener() {
            @Override
            public void onUnlockRequired(ArticleInfoBean.DataBean.RetDataBean.ListBean bean) {
                UnlockDialog unlockDialog = new UnlockDialog(activity);
                unlockDialog.setItem(bean);
                unlockDialog.setCallback(new UnlockDialog.UnlockCallback() {
                    @Override
                    public void onCancel() {
                        // Cancelling the unlock also closes the download dialog and clears the
                        // holder.
                        dialogHolder[0].dismiss();
                        dialogHolder[0] = null;
                    }

                    @Override
                    public void onShared(String artId) {
                        // Sets the same isPlayLocked flag that DetailActionAssist reads as
                        // unlocked, then resumes the same download dialog.
                        SettingCache.getInstance().setPlayLocked(artId, true);
                        dialogHolder[0].startDownload();
                    }
                });
                unlockDialog.show();
            }
        });
        if (!NetworkUtils.isWifi(CoreApplication.getInstance())) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessage("当前为非Wifi环境，是否继续下载");
            dialog.setTitle("提示");
            dialog.setListener(index -> {
                if (index == ConfirmDialog.BUTTON_RIGHT) {
                    dialogHolder[0].show();
                }
            });
            dialog.show();

        } else {
            dialogHolder[0].show();
        }
    }

}
