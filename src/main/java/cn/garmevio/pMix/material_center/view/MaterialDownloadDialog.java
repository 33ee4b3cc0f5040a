/*
 * Shows a full-screen dialog that fades in, downloads one material archive from a URL while a
 * progress bar fills, and on success broadcasts a request to unzip it. show() starts the fade-in,
 * and the download begins only when that fade-in ends. dismiss() cancels the downloader and fades
 * out; when the fade-out ends the window is removed and the views go back to the progress layout.
 * setData() must supply the URL, series id and name before show(). After a successful download the
 * unzipped flag makes later shows skip the download until resetUnzipped() is called.
 */
package cn.garmevio.pMix.material_center.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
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
import cn.garmevio.pMix.data.model.InfoHolder;
import cn.garmevio.pMix.mix.output.enumerate.MixChannel;
import cn.garmevio.pMix.mix.view.CustomProgressBar;
import cn.garmevio.pMix.net2.DownloadAssist;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.ScreenUtils;

import frame.view.alpha.AlphaTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>素材下载弹窗
 */
public class MaterialDownloadDialog extends Dialog {
    private static final String TAG = "DownLoadDialog";
    protected Context context;
    private View rootView;
    private RelativeLayout container;
    private CustomProgressBar progressBar;
    InfoHolder infoHolder;
    private String seriesId;
    private MixChannel channel;
    private ValueAnimator animator;

    private TextView statusText, nameText, errorText;
    private AlphaTextView cancelText;
    private View bgView;

    private DialogListener listener;
    private String materialUrl;
    private String filePath;
    private DownloadAssist downloader;
    private ImageView blurBackground;
    /**
     * Set to true only at the end of onSuccess; while it is true, startDownload leaves the
     * downloader alone, so reopening the dialog does not fetch the same archive again.
     */
    private boolean unzipped = false;

    public MaterialDownloadDialog(Context context) {
        super(context, R.style.FullDialogTheme);
        this.context = context;
        init(context);
    }

    private void startDownload() {
        if (!unzipped) {
            statusText.setText("正在下载");
            downloader.startDownload(materialUrl);
        }
    }

    /**
     * Sends a material_download event with the series id and the channel's value, or 未知 when no
     * channel was given; a JSONException is printed and swallowed, so the unzip broadcast that
     * follows still goes out.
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

    @Override
    public void dismiss() {
        // The downloader is cancelled before the fade-out starts, but the window itself is removed
        // only by super.dismiss() once that fade-out ends.
        downloader.cancel();
        animateDialog(false);
    }

    @Override
    public void show() {
        super.show();
        animateDialog(true);
    }

    /**
     * Used on download failure; the cancel button keeps its dismiss action and only its label
     * changes to 确认.
     */
    private void showErrorState() {
        errorText.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.INVISIBLE);
        nameText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        cancelText.setText("确认");
    }

    private void initWindow() {
        // Created here because bindListeners() attaches callbacks to it, and init() calls this
        // method first.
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

    private void bindListeners() {
        downloader.setListener(new DownloadAssist.DownloadCallback() {

            @Override
            public void onSuccess(String zipPath) {
                // The steps run in this order: report statistics, switch the label to 正在解压, keep
                // the path for getFilePath(), fill the bar, ask the receiver to unzip, and only
                // then mark the download as done.
                reportDownloadStat();
                StatisticsManager.getInstance().recordEvent("P320_B02_M03_P04_L11_F01");
                statusText.setText("正在解压");
                filePath = zipPath;
                progressBar.setProgress(1.0f);
                Intent intent = new Intent();
                intent.setAction("cn.garmevio.pMix.material.receiver.action_req_upzip");
                intent.putExtra("id", seriesId);
                intent.putExtra("zip_path", zipPath);
                intent.putExtra("channel", "material_center");
                CoreApplication.getInstance().sendBroadcast(intent);
                unzipped = true;
            }

            @Override
            public void onProgress(float progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onFailure() {
                LogUtils.log(TAG, "error: ");
                // The error layout replaces the progress views until the dialog is dismissed, when
                // showProgressState() restores them.
                showErrorState();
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
        setContentView(rootView = LayoutInflater.from(context).inflate(R.layout.mc_dialog_download, null));
        statusText = (TextView) findViewById(R.id.tv_dialog_download);
        nameText = (TextView) findViewById(R.id.tv_name_dialog_download);
        errorText = (TextView) findViewById(R.id.tv_title_error_dialog_download);
        progressBar = (CustomProgressBar) findViewById(R.id.cpb_dialog_download);
        container = (RelativeLayout) findViewById(R.id.ll_dialog_download);
        blurBackground = (ImageView) findViewById(R.id.iv_blur_background);
        cancelText = (AlphaTextView) findViewById(R.id.atv_cancel_dialog_download);
        bgView = findViewById(R.id.view_bg);
    }

    /**
     * Called after every fade-out, so the next show() starts in the progress layout even if the
     * last session ended in an error.
     */
    private void showProgressState() {
        errorText.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        cancelText.setText("取消");
    }

    public String getFilePath() {
        return filePath;
    }

    public void resetUnzipped() {
        this.unzipped = false;
    }

    /**
     * Must be called after construction, since the views it fills are created by the constructor;
     * a name such as Summer is shown as 「Summer」.
     */
    public void setData(String seriesId, String name, String url, MixChannel channel) {
        this.seriesId = seriesId;
        this.channel = channel;
        this.materialUrl = url;
        nameText.setText("「" + name + "」");
    }

    /**
     * After construction the class no longer reads this field; the animation uses getContext()
     * instead.
     */
    public void releaseContext() {
        this.context = null;
    }

    private void init(Context context) {
        this.context = context;
        initWindow();
        initViews();
        bindListeners();
    }

    private void animateDialog(boolean show) {
        // Only the ratio of the animated value to its full range sets the alpha, so this distance
        // only fixes the range: with a 1920 px screen and a 600 px container it is 1260, giving
        // -1260 to 0 on show and 0 to 1260 on hide.
        int parentHeight = (ScreenUtils.getScreenHeight(getContext()) + container.getHeight()) / 2;
        // A show call made while an animation is running is dropped, not queued; a hide call
        // replaces the running animation so its end action does not run.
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
            // to - from equals parentHeight in both directions. Halfway through a hide the value
            // is 630 of 1260, giving alpha 0.5, and a show ends at value 0 with alpha 1.
            float alpha = 1 - Math.abs(value * 1f / (to - from));
            rootView.setAlpha(alpha);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A hide removes the listeners of a running fade-in, so dismissing during the
                // fade-in means the download never starts.
                if (show) {
                    startDownload();
                } else {
                    // Calls Dialog's own dismiss, since this class's override would only start
                    // another fade-out.
                    MaterialDownloadDialog.super.dismiss();
                    showProgressState();
                }
            }
        });
        animator.start();
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public interface DialogListener {

    }
}
