/*
 * Shows the result of a mix, saves it to storage and offers sharing. A caller passes bitmaps and
 * info through launch(), which parks them in static fields. Shortly after onResume a 320 ms enter
 * animation slides the last toolbar away, raises the share bar and shrinks the preview. When that
 * animation ends, a worker thread saves the bitmap. The main-thread handler then reports the save
 * and fades in a toast, which also unlocks the buttons. finish() replays the animation backwards
 * and only then closes the page, and onDestroy waits for the save thread before recycling the
 * bitmaps.
 */
package cn.garmevio.pMix.mix.output;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dialog.TipDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.main.config.PathConfig;
import cn.garmevio.pMix.material.data.entity.MaterialInfo;
import cn.garmevio.pMix.mix.MixInfo;
import cn.garmevio.pMix.share.core.ShareManager;
import cn.garmevio.pMix.stats.tracker.AnalyticsTracker;

import com.elnenor.frame.PageTracker;
import com.elnenor.frame.activity.BaseActivity;
import com.elnenor.frame.log.LogUtils;

import toast.ToastHelper;

import util.BitmapUtils;
import util.SavedFileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_save)
    ImageView mIvSave;
    @BindView(R.id.iv_lasttool_save)
    ImageView mIvLastTool;
    @BindView(R.id.iv_share1_save)
    ImageView mIvShare1;
    @BindView(R.id.iv_share2_save)
    ImageView mIvShare2;
    @BindView(R.id.iv_share3_save)
    ImageView mIvShare3;
    @BindView(R.id.iv_share4_save)
    ImageView mIvShare4;
    @BindView(R.id.iv_share5_save)
    ImageView mIvShare5;
    @BindView(R.id.rl_share_edit)
    RelativeLayout mRlShare;
    @BindView(R.id.rl_titlebar_save)
    RelativeLayout rlTitlebarEdit;
    @BindView(R.id.iv_titlehome_save)
    ImageView ivTitlehomeSave;
    @BindView(R.id.iv_titleback_save)
    ImageView ivTitlebackSave;
    @BindView(R.id.iv_titlesave_save)
    ImageView ivTitlesaveEdit;
    @BindView(R.id.iv_background_share)
    ImageView ivBackgroundShare;

    @BindView(R.id.tv_toast_save)
    TextView tvToastSave;
    @BindView(R.id.iv_loading_save)
    ImageView ivLoadingSave;

    /**
     * Static so launch() can hand these to the new instance without an Intent; each bitmap is
     * recycled by the next launch() or by onDestroy().
     */
    private static Bitmap saveBitmap;
    private static Bitmap lastToolBitmap;
    private static Bitmap backgroundBitmap;
    private static MixInfo mixInfo;
    private static MaterialInfo materialInfo;
    /**
     * Source of the ids and settings sent by reportSave() and reportShare().
     */
    private static OutputInfo outputInfo;

    /**
     * Pixel sizes read from dimension resources in initDimens() and used as the end points of the
     * enter animation.
     */
    private float lastToolOffset;
    private float shareOffset;
    private float saveTopMargin;
    private float saveTopStep;
    private float saveSize;
    private ValueAnimator enterAnimator;
    /**
     * Direction of the shared enterAnimator: true plays forward on entry, false replays it
     * backwards and closes the page at its end.
     */
    private boolean animateIn;
    private ValueAnimator toastAnimator;
    /**
     * Set once the enter animation has started, so later onResume() calls, such as returning from
     * the full-screen viewer, do not replay it.
     */
    private boolean hasStarted;
    /**
     * Set when the toast animation starts, which happens only after the image is saved; onClick()
     * ignores taps until then.
     */
    private boolean toastShown;
    private Thread saveThread;
    /**
     * Written by the worker thread in SaveImageTask and read on the main thread; null or empty
     * means nothing is saved yet.
     */
    private String savedPath;
    //长图缩略图绝对路径
    private String longSharePath = PathConfig.BASE_DIR
            + File.separator + "shareLong160.jpg";
    //短图缩略图绝对路径
    private static final String shareIconPath = PathConfig.BASE_DIR
            + File.separator + "shareIcon160.png";
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * save thread run on the main thread.
     */
    private Handler handler = new Handler();
    private PageTracker statsTracker;

    {
        //保存和分享页面
        statsTracker = new PageTracker("P320_B01_M02_P03_L1");
    }

    /**
     * Returns true and opens the page only when all three new bitmaps are available. The
     * previously held bitmaps are recycled first either way, so a failed launch still drops them.
     * materialInfo must be non-null because its save stat id is counted before anything is stored.
     */
    public static boolean launch(Activity activity, Bitmap saveBitmap, Bitmap lastToolBitmap, Bitmap backgroundBitmap,
                                 MixInfo mixInfo, MaterialInfo materialInfo, OutputInfo outputInfo) {
        boolean start = false;
        BitmapUtils.recycle(SaveActivity.saveBitmap);
        BitmapUtils.recycle(SaveActivity.lastToolBitmap);
        BitmapUtils.recycle(SaveActivity.backgroundBitmap);
        if (BitmapUtils.isAvailable(saveBitmap) && BitmapUtils.isAvailable(lastToolBitmap) && BitmapUtils.isAvailable(backgroundBitmap)) {
            AnalyticsTracker.getInstance().countEvent(R.integer.保存与分享_保存与分享);
            AnalyticsTracker.getInstance().countMaterialEvent(materialInfo.getSaveStatId());
            SaveActivity.saveBitmap = saveBitmap;
            SaveActivity.lastToolBitmap = lastToolBitmap;
            SaveActivity.backgroundBitmap = backgroundBitmap;
            SaveActivity.mixInfo = mixInfo;
            SaveActivity.materialInfo = materialInfo;
            SaveActivity.outputInfo = outputInfo;
            Intent intent = new Intent(activity, SaveActivity.class);
            activity.startActivity(intent);
            // No system transition; the page's own enter animation takes its place.
            activity.overridePendingTransition(0, 0);
            start = true;
        }
        return start;
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_save);
        ButterKnife.bind(this);
        // Order matters: initDimens() sets the offsets the animators use, and initAnimators()
        // builds enterAnimator before onResume() tries to start it.
        initDimens();
        initAnimators();
        initListeners();
    }

    private void initDimens() {
        lastToolOffset = getResources().getDimension(R.dimen.xx_708);
        shareOffset = getResources().getDimension(R.dimen.xx_500);
        saveTopMargin = getResources().getDimension(R.dimen.xx_132);
        saveTopStep = getResources().getDimension(R.dimen.xx_90);
        saveSize = getResources().getDimension(R.dimen.xx_1080);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlShare.getLayoutParams();
        // Starts the share bar hidden below the bottom edge, matching the animation's value 0,
        // where its margin is -shareOffset.
        params.bottomMargin = (int) -shareOffset;
        mRlShare.setLayoutParams(params);
    }

    private void initAnimators() {
        mIvSave.setImageBitmap(saveBitmap);
        mIvLastTool.setImageBitmap(lastToolBitmap);
        ivBackgroundShare.setImageBitmap(backgroundBitmap);

        enterAnimator = ValueAnimator.ofFloat(0, 1);
        enterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Reversing the fraction lets one animator serve both entry and exit; when
                // animateIn is false the views move from their end state back to the start.
                value = animateIn ? value : 1f - value;
                // 最后一项工具条
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvLastTool.getLayoutParams();
                // Moves only in the first half: at value 0.25 the margin is -0.5·lastToolOffset,
                // and from 0.5 on it stays at -lastToolOffset, fully hidden.
                params.bottomMargin = (int) -(lastToolOffset * 2f * (value > 0.5f ? 0.5f : value));
                mIvLastTool.setLayoutParams(params);
                // 分享工具条
                params = (RelativeLayout.LayoutParams) mRlShare.getLayoutParams();
                // Moves only in the second half: below 0.5 the margin stays at -shareOffset; at
                // 0.75 it is -0.5·shareOffset and at 1 it is 0, fully shown.
                params.bottomMargin = (int) -(shareOffset * 2f * (value < 0.5f ? 0.5f : 1f - value));
                mRlShare.setLayoutParams(params);
                // 缩略图
                params = (RelativeLayout.LayoutParams) mIvSave.getLayoutParams();
                // The preview drops by saveTopStep and loses saveTopStep on each side, so at value
                // 1 it is a square of saveSize - 2·saveTopStep.
                params.topMargin = (int) (saveTopMargin + saveTopStep * value);
                params.width = (int) (saveSize - saveTopStep * value * 2);
                params.height = (int) (saveSize - saveTopStep * value * 2);
                mIvSave.setLayoutParams(params);
                //titlebar
                float alphaValue = 1f - value * 2f;
                alphaValue = alphaValue < 0 ? 0 : alphaValue;
                ivTitlesaveEdit.setAlpha(alphaValue);
                float alphaValueHome = value * 2f - 1f;
                alphaValueHome = alphaValueHome < 0 ? 0 : alphaValueHome;
                ivTitlehomeSave.setAlpha(alphaValueHome);
            }
        });
        enterAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When reversing, the real close happens here, through super to skip this class's
                // finish() override, which would start the reverse animation again.
                if (!animateIn) {
                    SaveActivity.super.finish();
                    SaveActivity.this.overridePendingTransition(0, 0);
                } else {
                    // Saving starts only after the forward animation ends, with the spinner
                    // running while the worker thread writes the file.
                    ivLoadingSave.setImageResource(R.drawable.loading_anim_60fps);
                    ((AnimationDrawable) ivLoadingSave.getDrawable()).start();
                    startSaveTask();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        enterAnimator.setDuration(320);
        // Values run from 0 to 2200 over 1640 ms; alpha rises to 1 by value 320, holds, then falls
        // from 1320 and reaches 0 at 1640.
        toastAnimator = ValueAnimator.ofFloat(0, 2200);
        toastAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (value < 320) {
                    tvToastSave.setAlpha(value / 320);
                }
                if (value > 1320) {
                    tvToastSave.setAlpha(1 - (value - 1320) / 320);
                }
            }
        });
        toastAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                toastShown = true;
                ((AnimationDrawable) ivLoadingSave.getDrawable()).stop();
                // Hiding the spinner as the toast appears marks the end of saving.
                ivLoadingSave.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        toastAnimator.setDuration(1640);
    }

    private void initListeners() {
        mIvShare1.setOnClickListener(this);
        mIvShare2.setOnClickListener(this);
        mIvShare3.setOnClickListener(this);
        mIvShare4.setOnClickListener(this);
        mIvShare5.setOnClickListener(this);
        ivTitlebackSave.setOnClickListener(this);
        ivTitlehomeSave.setOnClickListener(this);
        mIvSave.setOnClickListener(this);

        // Handles share results from CircleSdk: the message text picks a success or cancel toast,
        // then the code picks a dialog or toast, with codes 0 and 1 adding nothing. The listener
        // is cleared again in onDestroy().
        com.taotie.cn.circlesdk.CircleSdk.setOnCallBackListener(new com.taotie.cn.circlesdk.CircleSdk.OnCallBackListener() {
            @Override
            public void onCallBack(int code, String msg) {
                LogUtils.debug("fuck:save", "code: " + code);
                LogUtils.debug("fuck:save", "msg: " + msg);
                if (msg.equals("分享成功")) {
                    ToastHelper.show(SaveActivity.this, "分享成功");
                } else if (msg.equals("取消分享")) {
                    ToastHelper.show(SaveActivity.this, "分享取消");
                }
                switch (code) {
                    case 1:
                    case 0:
                        break;
                    // 10001 shows a tip that the target app is not installed, 10000 toasts that it
                    // is being opened, and any other code shows an unknown-error dialog.
                    case 10001:
                        TipDialog dialog = new TipDialog(SaveActivity.this);
                        dialog.setTip("尚未安装在一起APP");
                        dialog.show();
                        break;
                    case 10000:
                        ToastHelper.show(SaveActivity.this, "正在跳转在一起");
                        break;
                    default:
                        TipDialog dialog1 = new TipDialog(SaveActivity.this);
                        dialog1.setTip("未知错误");
                        dialog1.show();
                        break;
                }
            }
        });
    }

    /**
     * Only sets the direction and restarts the shared animator; finish() cancels both animators
     * before calling this for the reverse run.
     */
    private void runEnterAnimation(boolean in) {
        animateIn = in;
        enterAnimator.start();
    }

    /**
     * Kept in saveThread so onDestroy() can join it before recycling saveBitmap.
     */
    public void startSaveTask() {
        saveThread = new Thread(new SaveImageTask());
        saveThread.start();
    }

    /**
     * Sends one save event with the mix settings from outputInfo; on a JSONException the trace is
     * printed and no event is sent.
     */
    private void reportSave() {
        try {
            JSONObject json = new JSONObject();
            json.put("series_id", outputInfo.seriesId);
            json.put("front_material_id", outputInfo.frontMaterialId);
            json.put("back_material_id", outputInfo.backMaterialId);
            json.put("blend", outputInfo.blend);
            json.put("filter", outputInfo.filter);
            json.put("intensity", outputInfo.intensity);
            json.put("mask", outputInfo.mask);
            json.put("alpha", outputInfo.alpha);
            AnalyticsTracker.getInstance().sendEvent("save", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one share event tagged with this page and the channel label passed by onClick().
     */
    private void reportShare(String channel) {
        try {
            JSONObject json = new JSONObject();
            json.put("page_type", "保存页");
            json.put("channel", channel);
            json.put("front_material_id", outputInfo.frontMaterialId);
            json.put("back_material_id", outputInfo.backMaterialId);
            AnalyticsTracker.getInstance().sendEvent("share", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        statsTracker.onPageResume();
        // Starts the enter animation 100 ms after resume, only once; hasStarted prevents replays,
        // and the null check skips the start if the animators were never built.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (enterAnimator != null && !hasStarted) {
                    hasStarted = true;
                    runEnterAnimation(true);
                }
            }
        }, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        statsTracker.onPagePause();
        statsTracker.onPageLeave();
    }

    @Override
    public void finish() {
        AnalyticsTracker.getInstance().countEvent(R.integer.保存与分享_返回编辑页面);
        toastAnimator.cancel();
        enterAnimator.cancel();
        ((AnimationDrawable) ivLoadingSave.getDrawable()).stop();
        runEnterAnimation(false);
    }

    @Override
    protected void onDestroy() {
        // Blocks until the save finishes so the worker never reads a recycled saveBitmap; an
        // interrupt is re-flagged on this thread.
        if (saveThread != null) {
            try {
                saveThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        BitmapUtils.recycle(saveBitmap);
        BitmapUtils.recycle(lastToolBitmap);
        BitmapUtils.recycle(backgroundBitmap);
        mixInfo = null;
        materialInfo = null;
        com.taotie.cn.circlesdk.CircleSdk.setOnCallBackListener(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Every button, back and home included, is ignored until the image is saved and the toast
        // has started.
        if (TextUtils.isEmpty(savedPath) || !toastShown) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_save:
                // Tapping the preview opens the saved file full screen.
                ShowActivity.launch(this, savedPath);
                break;
            case R.id.iv_share1_save:
                // Each share button counts two stats, shares the saved file through ShareManager
                // with its own channel key, then reports its channel label.
                AnalyticsTracker.getInstance().countEvent(R.integer.保存与分享_分享到在一起);
                AnalyticsTracker.getInstance().countMaterialEvent(materialInfo.getShareStatId());
                LogUtils.debug("fuck", "circle: " + mixInfo.toString());
                ShareManager.getInstance().shareToCircle(this, savedPath, "来自图片合成器的分享", mixInfo);
                reportShare("在一起");
                break;
            case R.id.iv_share2_save:
                AnalyticsTracker.getInstance().countEvent(R.integer.保存与分享_分享到朋友圈);
                AnalyticsTracker.getInstance().countMaterialEvent(materialInfo.getShareStatId());
                ShareManager.getInstance().share(this, savedPath, false, true, "", "", "", "WE_CHAT_MOMENT", null);
                reportShare("朋友圈");
                break;
            case R.id.iv_share3_save:
                AnalyticsTracker.getInstance().countEvent(R.integer.保存与分享_分享到微信好友);
                AnalyticsTracker.getInstance().countMaterialEvent(materialInfo.getShareStatId());
                ShareManager.getInstance().share(this, savedPath, false, true, "", "", "", "WECHAT", null);
                reportShare("微信");
                break;
            case R.id.iv_share4_save:
                AnalyticsTracker.getInstance().countEvent(R.integer.保存与分享_分享到新浪微博);
                AnalyticsTracker.getInstance().countMaterialEvent(materialInfo.getShareStatId());
                ShareManager.getInstance().share(this, savedPath, false, true, "#图片合成器#", "", "", "WEIBO", null);
                reportShare("微博");
                break;
            case R.id.iv_share5_save:
                AnalyticsTracker.getInstance().countEvent(R.integer.保存与分享_分享到QQ空间);
                AnalyticsTracker.getInstance().countMaterialEvent(materialInfo.getShareStatId());
                ShareManager.getInstance().share(this, savedPath, false, true, "", "", "", "QZONE", null);
                reportShare("QQ空间");
                break;
            case R.id.iv_titleback_save:
                // Goes through the overridden finish(), so the reverse animation plays.
                finish();
                break;
            case R.id.iv_titlehome_save:
                AnalyticsTracker.getInstance().countEvent(R.integer.保存与分享_返回首页);
                // Home also closes the mix page and calls super.finish() directly, so no reverse
                // animation plays.
                MixActivity.finishInstance();
                super.finish();
                break;
        }
    }

    /**
     * Runs on saveThread. It writes saveBitmap to storage and records the path, then posts back to
     * the main thread to report the save and start the toast that unlocks the buttons.
     */
    class SaveImageTask implements Runnable {

        @Override
        public void run() {
            savedPath = BitmapUtils.saveBitmap(SaveActivity.this, saveBitmap);
            SavedFileUtils.onFileSaved(savedPath);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reportSave();
                    toastAnimator.start();
                }
            });
        }
    }
}
