/*
 * Shows a full-screen dialog for one mission's material. After the fade-in it requests the article
 * list for the series and mission ids, takes the first item's name and URL, and downloads it,
 * broadcasting an unzip request on success. An item with unlock type share_weixin downloads only
 * when SettingCache.isPlayLocked returns true for the series id; otherwise the UnlockListener
 * receives the item. While the dialog is shown it listens for TemplateManager id changes, and a
 * change marks that MixActivity should open and then dismisses the dialog. After every fade-out
 * the window is removed, the views are reset, MixActivity may be started, and the activity
 * reference and MaterialNetManager are released.
 */
package cn.garmevio.pMix.material_center.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.material_center.output.assist.TemplateManager;
import cn.garmevio.pMix.material_center.output.bean.ArticleInfoBean;
import cn.garmevio.pMix.mix.output.activity.MixActivity;
import cn.garmevio.pMix.mix.output.enumerate.MixChannel;
import cn.garmevio.pMix.mix.view.CustomProgressBar;
import cn.garmevio.pMix.cache.SettingCache;
import cn.garmevio.pMix.net2.DownloadAssist;
import cn.garmevio.pMix.net2.MaterialNetManager;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.ScreenUtils;

import frame.view.alpha.AlphaTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>素材下载弹窗
 */
public class MissionDownloadDialog extends Dialog implements TemplateManager.IdsChangeListener {

    /**
     * Receives the first list item when it needs a share unlock that is not yet recorded. No
     * download starts in that case, though startDownload() can be called later because the URL is
     * already stored.
     */
    public interface UnlockListener {
        void onUnlockRequired(ArticleInfoBean.DataBean.RetDataBean.ListBean info);
    }

    private static final String TAG = "DownLoadDialog";
    protected Activity activity;
    private View rootView;
    private RelativeLayout container;
    private CustomProgressBar progressBar;
    private ValueAnimator animator;
    private String seriesId;
    private String missionId;
    private MixChannel channel;

    private TextView statusText, nameText, errorText;
    private AlphaTextView cancelText;

    private UnlockListener listener;
    private String materialUrl;
    private DownloadAssist downloader;
    private ImageView blurBackground;

    /**
     * Set only by onIdsChanged() and read when the fade-out ends.
     */
    private boolean shouldOpenMix;
    private View bgView;
    private String filePath;


    /**
     * The ids and channel given here are the only ones the dialog ever uses.
     */
    public MissionDownloadDialog(Activity activity, String seriesId, String missionId, MixChannel channel) {
        super(activity, R.style.FullDialogTheme);
        this.activity = activity;
        this.channel = channel;
        this.seriesId = seriesId;
        this.missionId = missionId;
        init(activity);
    }

    @Override
    public void dismiss() {
        // Called by the cancel button and by onIdsChanged(). It stops the download and unregisters
        // from TemplateManager before the fade-out, and the end of that fade-out removes the
        // window.
        downloader.cancel();
        TemplateManager.getInstance().removeIdListener(this);
        animateDialog(false);
    }

    @Override
    public void show() {
        super.show();
        // The bar stays transparent until an article with at least one item arrives, and the id
        // listener stays registered until dismiss().
        progressBar.setAlpha(0);
        TemplateManager.getInstance().addIdListener(this);
        animateDialog(true);
    }

    private void initWindow() {
        downloader = new DownloadAssist();
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(layoutParams);
        }

    }

    /**
     * Runs at the end of every fade-out, after any MixActivity start that needs the activity; the
     * field is null from then on.
     */
    public void releaseActivity() {
        MaterialNetManager.getInstance().reset();
        activity = null;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Unlike the automatic path in fetchArticle(), this has no unlock check; materialUrl is null
     * until fetchArticle() has loaded a non-empty list.
     */
    public void startDownload() {
        downloader.startDownload(materialUrl);
    }

    private void showError(String msg) {
        // The message goes only to the log. The user sees the layout's fixed error text, and the
        // button, now labelled 确认, still dismisses.
        LogUtils.log(TAG, msg);
        errorText.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.INVISIBLE);
        nameText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        cancelText.setText("确认");
    }

    @Override
    public void onIdsChanged(String idsList) {
        // The id list passed in is not read; any change triggers the open-and-close path.
        shouldOpenMix = true;
        dismiss();
    }

    private void init(Activity activity) {
        this.activity = activity;
        initWindow();
        initViews();
        bindListeners();
    }

    private boolean isUnlocked(String unlock_id) {
        // Returns SettingCache.isPlayLocked for the given id; fetchArticle() starts the download
        // when this is true.
        return SettingCache.getInstance().isPlayLocked(unlock_id);
    }

    private void animateDialog(boolean show) {
        // With a 2000 px screen and a 400 px container this is 1200, so the value runs from -1200
        // to 0 on show and from 0 to 1200 on hide; 600 into a hide gives alpha 0.5.
        int parentHeight = (ScreenUtils.getScreenHeight(getContext()) + container.getHeight()) / 2;
        // A show call made while an animation is running is dropped; a hide call replaces it.
        if (animator != null && animator.isRunning()) {
            if (show) {
                return;
            }
            animator.removeAllListeners();
            animator.cancel();
        }
        int from = show ? -parentHeight : 0;
        int to = show ? 0 : parentHeight;
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());


        // 随动画进度淡入淡出
        animator.addUpdateListener(animation -> {
            int value = (Integer) animation.getAnimatedValue();
            float alpha = 1 - Math.abs(value * 1f / (to - from));
            rootView.setAlpha(alpha);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (show) {
                    // The article request starts only after the fade-in; dismissing during the
                    // fade-in removes this listener, so no request is made.
                    fetchArticle();
                } else {
                    // The order matters: Dialog's own dismiss removes the window, the views return
                    // to the downloading layout, MixActivity starts with no transition if ids
                    // changed, and only then is the activity reference dropped.
                    MissionDownloadDialog.super.dismiss();
                    showDownloadingState();
                    if (shouldOpenMix && seriesId != null) {
                        MixActivity.start(activity, seriesId, channel, 0);
                        activity.overridePendingTransition(0, 0);
                    }
                    releaseActivity();
                }
            }
        });
        animator.start();
    }

    public void setListener(UnlockListener listener) {
        this.listener = listener;
    }

    private void bindListeners() {
        downloader.setListener(new DownloadAssist.DownloadCallback() {

            @Override
            public void onSuccess(String zipPath) {
                // Reports statistics, stores the path for getFilePath(), fills the bar and
                // broadcasts the unzip request tagged with the mission channel.
                reportDownloadStat();
                statusText.setText("正在解压");
                filePath = zipPath;
                progressBar.setProgress(1.0f);
                Intent intent = new Intent();
                intent.setAction("cn.garmevio.pMix.material.receiver.action_req_upzip");
                intent.putExtra("id", seriesId);
                intent.putExtra("zip_path", zipPath);
                intent.putExtra("channel", "mission");
                CoreApplication.getInstance().sendBroadcast(intent);
            }

            @Override
            public void onProgress(float progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onFailure() {
                showError("下载出错");
            }
        });


        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void initViews() {
        setContentView(rootView = LayoutInflater.from(activity).inflate(R.layout.mc_dialog_download, null));
        statusText = (TextView) findViewById(R.id.tv_dialog_download);
        nameText = (TextView) findViewById(R.id.tv_name_dialog_download);
        errorText = (TextView) findViewById(R.id.tv_title_error_dialog_download);
        progressBar = (CustomProgressBar) findViewById(R.id.cpb_dialog_download);
        container = (RelativeLayout) findViewById(R.id.ll_dialog_download);
        blurBackground = (ImageView) findViewById(R.id.iv_blur_background);
        cancelText = (AlphaTextView) findViewById(R.id.atv_cancel_dialog_download);
        bgView = findViewById(R.id.view_bg);
    }

    private void showDownloadingState() {
        errorText.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        cancelText.setText("取消");
    }

    private void fetchArticle() {
        statusText.setText("正在获取");
        MaterialNetManager.getInstance().requestArticle(seriesId, missionId, new MaterialNetManager.ArticleCallback() {
            @Override
            public void onArticleLoaded(ArticleInfoBean bean) {
                // Only the first item of this list is ever used.
                List<ArticleInfoBean.DataBean.RetDataBean.ListBean> data = bean.getData().getRet_data().getList();
                // An empty list shows the error layout and logs 数据为空.
                if (data.size() > 0) {
                    statusText.setText("正在下载");
                    progressBar.setAlpha(1);
                    nameText.setText("「" + data.get(0).getName() + "」");
                    materialUrl = data.get(0).getMaterialURL();
                    LogUtils.log(TAG, "downLoadUrl:" + materialUrl);
                    // 需分享解锁的素材，未解锁时交给监听处理
                    if (data.get(0).getUnlock_type().equals("share_weixin")) {
                        if (isUnlocked(seriesId)) {
                            downloader.startDownload(materialUrl);
                        } else {
                            // Without a listener, a locked item is neither downloaded nor passed
                            // on, and the dialog keeps showing 正在下载.
                            if (listener != null) {
                                listener.onUnlockRequired(data.get(0));
                            }
                        }
                    } else {
                        downloader.startDownload(materialUrl);
                    }
                } else {
                    showError("数据为空");
                }
            }

            @Override
            public void onError(String s) {
                // The text s from the callback is not used; the log gets connect Failed.
                showError("connect Failed");
            }
        });
    }

    /**
     * Sends material_download with the series id and the channel value, or 未知 for a null channel;
     * a JSONException is printed and does not stop the unzip broadcast.
     */
    private void reportDownloadStat() {
        try {
            JSONObject object = new JSONObject();
            object.put("series_id", seriesId);
            object.put("download_channel", channel == null ? "未知" : channel.getValue());
            StatisticsManager.getInstance().onJsonEvent("material_download", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
