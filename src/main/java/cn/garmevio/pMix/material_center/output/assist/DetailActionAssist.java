/*
 * Drives the bottom action button on the material detail screen. The button shows one of three
 * labels, and a click does different work depending on which label is showing. init must run
 * first: it stores the activity and channel, reads the top limit, registers two unzip broadcast
 * receivers, creates the download and unlock dialogs, then builds the fade animator and binds the
 * callbacks. setDownData feeds an article to both dialogs, picks the label and fades the button
 * in. onParseDone switches to the use label when that article's unzip finishes, and release
 * unregisters the receivers and drops the activity.
 */
package cn.garmevio.pMix.material_center.output.assist;

import android.animation.ValueAnimator;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.cache.SettingCache;
import cn.garmevio.pMix.material.receiver.MaterialUnzipReceiver;
import cn.garmevio.pMix.material_center.output.MaterialCenterDetailsActivity;
import cn.garmevio.pMix.material_center.output.bean.ArticleInfoBean;
import cn.garmevio.pMix.material_center.view.MaterialDownloadDialog;
import cn.garmevio.pMix.material_center.view.UnlockDialog;
import cn.garmevio.pMix.mix.output.enumerate.MixChannel;
import cn.garmevio.pMix.receiver.UnzipReceiver;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.NetworkUtils;

import frame.dialog.ConfirmDialog;
import frame.dialog.MessageDialog;
import frame.toast.ToastUtils;
import frame.view.alpha.AlphaRelativeLayout;
import frame.view.alpha.AlphaTextView;

import java.util.ArrayList;

public class DetailActionAssist {

    private static final String TAG = "DetailActionAssist";
    private MaterialCenterDetailsActivity activity;
    private AlphaRelativeLayout detailLayout;
    private ConfirmDialog wifiDialog;
    private MessageDialog networkDialog;
    private ValueAnimator fadeAnimator;
    private AlphaTextView actionText;
    private UnzipReceiver upzipReceiver;
    private MaterialUnzipReceiver upzipDoneReceiver;
    /**
     * These labels also act as state: onClick compares the button's current text against them, so
     * they must match exactly what setDownData and onShared write.
     */
    private final String downloadLabel = "立即下载";
    private final String unlockLabel = "解锁素材";
    private final String useLabel = "立即使用";
    private MaterialDownloadDialog downloadDialog;
    private MixChannel channel;
    private ArticleInfoBean.DataBean.RetDataBean.ListBean article;
    private UnlockDialog unlockDialog;

    /**
     * If there is no network, shows a failure dialog and stops. On a non-Wifi network, asks for
     * confirmation first. On Wifi, opens the download dialog directly. Both prompt dialogs are
     * created once and reused, and downloadDialog must already exist from init.
     */
    private void startDownload() {
        if (!NetworkUtils.isNetworkAvailable(CoreApplication.getInstance())) {
            if (networkDialog == null) {
                networkDialog = new MessageDialog(activity);
            }
            networkDialog.setMessage("请检查你的网络是否可用");
            networkDialog.setTitle("下载失败");
            networkDialog.show();

            return;
        }
        if (!NetworkUtils.isWifi(CoreApplication.getInstance())) {
            if (wifiDialog == null) {
                wifiDialog = new ConfirmDialog(activity);
            }
            wifiDialog.setMessage("当前为非Wifi环境，是否继续下载");
            wifiDialog.setTitle("提示");
            wifiDialog.show();
            wifiDialog.setListener(index -> {
                // Only the right button goes on to the download dialog; any other index does
                // nothing.
                if (index == ConfirmDialog.BUTTON_RIGHT) {
                    downloadDialog.show();
                }
            });
        } else {
            downloadDialog.show();
        }
    }

    /**
     * Returns SettingCache's isPlayLocked flag for the id. unlockMaterial sets that flag to true
     * after a share, so true here means the share unlock has happened.
     */
    private boolean isMaterialUnlocked(String id) {
        return SettingCache.getInstance().isPlayLocked(id);
    }

    private void initFadeAnimator() {
        // Runs from 0 to 1 over 175 ms and writes each value to the container's alpha; setDownData
        // zeroes the alpha before starting it.
        fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeAnimator.setDuration(175L);
        fadeAnimator.addUpdateListener(animation -> {
            float currentValue = (float) animation.getAnimatedValue();
            detailLayout.setAlpha(currentValue);
        });
    }

    /**
     * Pixel size of the xx_384 dimension, read in init; setBottomY applies no bottom margin until
     * bottomY passes it.
     */
    private int topLimit;

    private void bindListeners() {
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is routed by the displayed text; a text matching none of the labels
                // does nothing.
                String label = actionText.getText().toString();
                if (label.equals(downloadLabel)) {
                    startDownload();
                } else if (label.equals(useLabel)) {
                    StatisticsManager.getInstance().recordEvent("P320_B02_M03_P04_L1_F01");
                    // Opening the editor needs both a registered listener and an article id;
                    // without them the click only records the statistics event.
                    if (editListener != null && article.getArt_id() != null) {
                        LogUtils.debug(TAG, "onOpenEidt: " + article.getArt_id());
                        editListener.openEdit(article.getArt_id());
                    }
                } else if (label.equals(unlockLabel)) {
                    unlockDialog.show();
                }
            }
        });
        unlockDialog.setCallback(new UnlockDialog.UnlockCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onShared(String artId) {
                // Marks the id unlocked and switches to the download label, so the next click
                // starts the download flow instead of reopening the unlock dialog.
                unlockMaterial(artId);
                actionText.setText(downloadLabel);
            }
        });
    }

    /**
     * Unregisters any earlier receivers before registering new ones, so a repeated init does not
     * leave duplicate registrations. One receiver listens for the request-unzip action and the
     * other for the unzip-done action.
     */
    private void initViews() {
        if (upzipReceiver != null) {
            activity.unregisterReceiver(upzipReceiver);
            upzipReceiver = null;
        }
        upzipReceiver = new UnzipReceiver();
        IntentFilter unzipFilter = new IntentFilter();
        unzipFilter.addAction("cn.garmevio.pMix.material.receiver.action_req_upzip");
        activity.registerReceiver(upzipReceiver, unzipFilter);
        if (upzipDoneReceiver != null) {
            activity.unregisterReceiver(upzipDoneReceiver);
            upzipDoneReceiver = null;
        }
        upzipDoneReceiver = new MaterialUnzipReceiver();
        IntentFilter unzipDoneFilter = new IntentFilter();
        unzipDoneFilter.addAction("cn.garmevio.pMix.material.receiver.action_upzip_done");
        activity.registerReceiver(upzipDoneReceiver, unzipDoneFilter);
        downloadDialog = new MaterialDownloadDialog(activity);
        unlockDialog = new UnlockDialog(activity);
        detailLayout = activity.findViewById(R.id.rl_action_detail_material);

        actionText = activity.findViewById(R.id.tv_action_detail_material);
    }

    private OpenEditListener editListener;


    public void setOpenEditListener(OpenEditListener editListener) {
        this.editListener = editListener;
    }

    public void setBottomY(int bottomY) {
        // Example: with topLimit 384 and bottomY 500 the margin is 116. Any bottomY at or below
        // 384 gives 0.
        int marginBottom = bottomY <= topLimit ? 0 : bottomY - topLimit;
        LogUtils.debug(TAG, "setBottomY: " + marginBottom);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detailLayout.getLayoutParams();
        params.bottomMargin = marginBottom;
        detailLayout.setLayoutParams(params);
    }

    /**
     * Order matters: topLimit must be set before setBottomY is used, and initViews creates the
     * dialogs and views that bindListeners attaches to.
     */
    public void init(MaterialCenterDetailsActivity activity, MixChannel channel) {
        this.activity = activity;
        this.channel = channel;
        topLimit = (int) activity.getResources().getDimension(R.dimen.xx_384);
        initViews();
        initFadeAnimator();
        bindListeners();
    }


    private void unlockMaterial(String artId) {
        SettingCache.getInstance().setPlayLocked(artId, true);
    }

    public interface OpenEditListener {
        void openEdit(String artId);
    }

    /**
     * Dismisses only dialogs that exist and are showing, so it also works before init or after
     * release has nulled the download dialog.
     */
    public void dismissDialogs() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        if (unlockDialog != null && unlockDialog.isShowing()) {
            unlockDialog.dismiss();
        }
    }

    /**
     * Requires init. The label becomes use if the id is in TemplateManager's list. Otherwise, a
     * share_weixin unlock type shows download once the flag is set and unlock before that, and any
     * other type shows download. If the list is null, the previous text stays.
     */
    public void setDownData(ArticleInfoBean.DataBean.RetDataBean.ListBean bean) {
        LogUtils.debug(TAG, "setDownData: ");
        article = bean;
        String url = bean.getMaterialURL();
        String artId = bean.getArt_id();
        String name = bean.getName();
        downloadDialog.setData(artId, name, url, channel);
        unlockDialog.setItem(bean);

        // Alpha goes to 0 before the view becomes visible, so the fade starts from invisible
        // instead of flashing at full opacity.
        detailLayout.setAlpha(0f);
        detailLayout.setVisibility(View.VISIBLE);
        final ArrayList<String> downloaded = TemplateManager.getInstance().getIds();
        if (downloaded != null) {
            if (downloaded.contains(artId)) {
                actionText.setText(useLabel);
            } else {
                if (bean.getUnlock_type().equals("share_weixin")) {
                    if (isMaterialUnlocked(artId))
                        actionText.setText(downloadLabel);
                    else actionText.setText(unlockLabel);
                } else actionText.setText(downloadLabel);
            }
        }


        fadeAnimator.start();
    }

    public void onParseDone(String artId) {
        // Reacts only when the id matches the current article. Any other id, or no article yet,
        // shows a parse-error toast.
        if (article != null && artId.equals(article.getArt_id())) {

            downloadDialog.resetUnzipped();
            downloadDialog.dismiss();

            actionText.setText(useLabel);
        } else
            ToastUtils.show(activity, "解析错误");
    }

    /**
     * After this the assist must not be used again, because startDownload and the dialogs need the
     * activity that is nulled here.
     */
    public void release() {
        if (fadeAnimator != null)
            fadeAnimator.cancel();
        activity.unregisterReceiver(upzipReceiver);
        activity.unregisterReceiver(upzipDoneReceiver);
        if (networkDialog != null)
            networkDialog.dismissDialog();
        if (wifiDialog != null)
            wifiDialog.dismissDialog();
        activity = null;
        if (downloadDialog != null)
            downloadDialog.releaseContext();
        downloadDialog = null;
    }
}
