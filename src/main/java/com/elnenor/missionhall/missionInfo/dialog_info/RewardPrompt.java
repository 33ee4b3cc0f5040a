/*
 * Shows a full-screen reward dialog telling the user the cash and points gained. It plays an enter
 * animation when it opens and an exit animation before it closes. Views are looked up in onCreate,
 * so setReward and setPanelBackground need the dialog to be created first. setBackground blurs a
 * screenshot of a given view into the panel background. Opening the dialog and tapping its confirm
 * button each post a statistics event.
 */
package com.elnenor.missionhall.missionInfo.dialog_info;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.missionhall.R;
import com.elnenor.missionhall.utils.newBlurUtil.BlurFactor;
import com.elnenor.missionhall.utils.newBlurUtil.NewBlurHelper;
import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.SensorsStatistics;

/**
 * 奖励提示信息
 */
public class RewardPrompt extends Dialog {
    private LinearLayout mLLRoot;
    private LinearLayout mLLWContent;
    private Animation mAnimEnter, mAnimExit;
    /**
     * Filled or hidden by setReward; both are null until initView has run.
     */
    private TextView mTvCash, mTvScore;

    public RewardPrompt(Context context) {
        this(context, -1);
    }

    public RewardPrompt(Context context, int themeResId) {
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);
    }

    /**
     * Runs from onCreate after setContentView, because findViewById only finds views from the
     * inflated layout. It wires the confirm button, plays the enter animation on the content, and
     * posts a page-view event.
     */
    private void initView() {
        mLLRoot = (LinearLayout) findViewById(R.id.ll_root);
        mLLWContent = (LinearLayout) findViewById(R.id.ll_wrapper_content);
        TextView textView_confirm_MissionInfo = (TextView) findViewById(R.id.textView_confirm_MissionInfo);
        mTvCash = (TextView) findViewById(R.id.textView_cash_MissionInfo);
        mTvScore = (TextView) findViewById(R.id.textView_score_MissionInfo);

        //加载动画
        mAnimEnter = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        mAnimExit = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);
        //设置点击事件
        textView_confirm_MissionInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P10_L111_F00");
                // Goes through the overridden dismiss, so the exit animation plays before the
                // dialog closes.
                RewardPrompt.this.dismiss();
            }
        });
        //入场动画
        mLLWContent.clearAnimation();
        mLLWContent.setAnimation(mAnimEnter);
        mAnimEnter.start();

        SensorsStatistics.postSensorsAppViewScreenStatistics("P320_B01_M85_P10_L111");//页面浏览统计
    }

    @Override
    public void dismiss() {
        //动画结束后消失
        mLLWContent.clearAnimation();
        mLLWContent.setAnimation(mAnimExit);
        mAnimExit.start();
        mAnimExit.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RewardPrompt.super.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reward_prompt_info);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        initView();
    }

    /**
     * Blurs mainView's screenshot with radius 80, sampling 20 and the same black tint at alpha 77,
     * then hands the result to setPanelBackground. The blur is drawn on the root layout, not on
     * the window.
     */
    public RewardPrompt setBackground(@NonNull View mainView, @Nullable Context context) {
        BlurFactor factor = new BlurFactor();
        factor.radius = 80;
        factor.sampling = 20;
        factor.color = Color.argb(77, 0, 0, 0);
        setPanelBackground(NewBlurHelper.blur(NewBlurHelper.takeScreenShot(mainView), context, factor));
        return this;
    }

    /**
     * A null bitmap, for example when blurring fails, falls back to plain semi-transparent black.
     */
    public void setPanelBackground(Bitmap bitmap) {
        if (bitmap != null)
            mLLRoot.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
        else
            mLLRoot.setBackgroundColor(Color.argb(77, 0,0, 0));
    }

    /**
     * Shows a line only for a positive amount. For example, cash 5 with score 0 shows "现金+5元" and
     * hides the score line; cash 0 with score 0 hides both lines. Lines are only ever hidden here,
     * never made visible again.
     */
    public void setReward(int cash, int score) {
        if (cash > 0) {
            if (score > 0) {
                mTvCash.setText("现金+" + cash + "元");
                mTvScore.setText("积分+" + score +"分");
            }else if(score <=0 ){
                mTvCash.setText("现金+" + cash + "元");
                mTvScore.setVisibility(View.GONE);
            }
        }else if(cash <= 0){
            if (score > 0) {
                mTvCash.setVisibility(View.GONE);
                mTvScore.setText("积分+" + score +"分");
            }else{
                mTvCash.setVisibility(View.GONE);
                mTvScore.setVisibility(View.GONE);
            }
        }
    }

}
