/*
 * Last page of the welcome guide, with a start button. A tap proceeds at once when the material
 * store is initialized. Otherwise it shows a frame animation and registers a MaterialService
 * progress callback, which updates a percentage label on the main thread and proceeds at 100.
 * Proceeding clears the guide flag, tries third-party routing when the app was opened by a third
 * party, and otherwise opens MainActivity.
 */
package cn.garmevio.pMix.welcome.output.fragment;

import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.i.material.MaterialStore;
import cn.garmevio.pMix.material.service.MaterialService;
import cn.garmevio.pMix.main.output.activity.MainActivity;
import cn.garmevio.pMix.art.config.LaunchPrefs;
import cn.garmevio.pMix.welcome.output.ThirdChannelRouter;

import com.elnenor.frame.activity.FrameActivity;
import com.elnenor.frame.fragment.FrameFragment;
import com.elnenor.frame.util.LogUtils;
import com.bumptech.glide.Glide;

public class GuideVp3Fragment extends FrameFragment {

    // ========== 控件绑定 ==========
    @BindView(R.id.iv_page_img)
    ImageView ivPageImg;
    @BindView(R.id.btn_start)
    ImageView btnStart;
    @BindView(R.id.iv_wait)
    TextView ivWait;
    @BindView(R.id.rl_load_anim)
    RelativeLayout rlLoadAnim;
    @BindView(R.id.iv_load_img)
    ImageView ivLoadImg;
    @BindView(R.id.tv_progress)
    TextView tvProgress;


    /**
     * 等待文字的位移动画
     */
    private void startWaitTextAnimation() {
        ivWait.setVisibility(View.VISIBLE);
        LogUtils.log("GuideVp3Fragment", "waitTextAnimator: ");
        int translationY = (int) getResources().getDimension(R.dimen.xx_150);
        // Keyframes move the label down the full distance, back up to 2/3 of it, then to 13/15,
        // 14/15 and the full distance again over 1000 ms. With a distance of 300 px the values are
        // 0, 300, 200, 260, 280 and 300.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, translationY, translationY * 2 / 3, translationY * 13 / 15, translationY * 14 / 15, translationY);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            LogUtils.log("GuideVp3Fragment", "waitTextAnimator:value = " + value);
            ivWait.setTranslationY(value);
        });
        valueAnimator.start();
    }

    @Override
    protected void createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.welcome_fragement_guide_vp3, container, false);
        setRootView(view);
        ButterKnife.bind(this, view);
        // Listeners are attached after ButterKnife.bind, since btnStart is null until then.
        initListener();
    }

    public void loadImage(@IdRes int res) {
        Glide.with(getContext()).load(res).into(ivPageImg);
    }

    /**
     * The guide flag is cleared first, so it stays cleared even when third-party routing takes
     * over. A true result from routeThirdChannel means navigation was handled and MainActivity is
     * not opened. A detached fragment has no activity, so nothing opens.
     */
    private void jumpToMain() {
        LaunchPrefs.getInstance().setShowGuide(false);

        if (LaunchPrefs.getInstance().isOpenByThird()) {
            String route = LaunchPrefs.getInstance().getThirdOpenParams();
            if (ThirdChannelRouter.routeThirdChannel(getActivity(), route)) return;
        }
        if (getActivity() != null)
            ((FrameActivity) getActivity()).openActivity(MainActivity.class, true);
    }

    private void initListener() {
        btnStart.setOnClickListener(v -> {
            boolean isMaterialInit = MaterialStore.getInstance().isInitialized();
            LogUtils.log("GuideActivity", "initListener: isMaterialInit = " + isMaterialInit);
            if (isMaterialInit) {
                jumpToMain();
            } else {
                // Each progress value is posted to the app's main handler before it touches
                // tvProgress, and only a value of exactly 100 leads on to jumpToMain.
                MaterialService.setProgressCallback(progress -> CoreApplication.getInstance().mainHandler.post(() -> {
                    LogUtils.log("GuideActivity", "onClick: onInitProgress progress = " + progress);
                    tvProgress.setText("初始化加载：" + progress + "%");

                    if (progress == 100) {
                        jumpToMain();
                    }
                }));

                // Shows the loading panel and starts its frame animation while initialization
                // runs.
                updateLoadAnim(true);
            }

        });
    }



    /**
     * 更新加载动画
     * @param show 是否显示加载动画
     */
    private void updateLoadAnim(boolean show) {
        // Both branches cast the image's drawable to AnimationDrawable, so ivLoadImg must hold one
        // or the cast throws. true starts the frames and false stops them.
        if (show) {
            rlLoadAnim.setVisibility(View.VISIBLE);
            AnimationDrawable ad = ((AnimationDrawable) ivLoadImg.getDrawable());
            ad.start();
        } else {
            rlLoadAnim.setVisibility(View.VISIBLE);
            AnimationDrawable ad = ((AnimationDrawable) ivLoadImg.getDrawable());
            ad.stop();
        }
    }

}
