/*
 * This is a full-screen error dialog for mission actions. Before it is shown, setErrorType picks
 * which of the first four children of the error-type wrapper stays visible, and setBackground can
 * paint a blurred, darkened screenshot behind it. The content panel plays an enter animation when
 * the views are created. Dismissing, whether by the confirm button or any caller, plays an exit
 * animation first, and only when it ends is the dialog removed and the IInfoErrorPromptListener
 * notified.
 */
package com.elnenor.missionhall.missionInfo.dialog_info;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.missionhall.R;
import com.elnenor.missionhall.utils.newBlurUtil.BlurFactor;
import com.elnenor.missionhall.utils.newBlurUtil.NewBlurHelper;

public class InfoErrorPrompt extends Dialog {
    /**
     * These are error codes for setErrorType. Each maps to one child index in initView, except
     * ERROR_RECEIVE_MISSION_OTHER, which has no branch there.
     */
    public static final int ERROR_RECEIVE_MISSION_REPEAT = 1;
    public static final int ERROR_RECEIVE_MISSION_MATERIAL_COMPLETED = 2;
    public static final int ERROR_RECEIVE_MISSION_OTHER = 3;
    public static final int ERROR_MISSION_NOT_EXIST = 4;
    public static final int ERROR_MISSION_NOT_SUPPORT_VERSION = 5;

    private RelativeLayout mrlErrorTypeWapper;
    private LinearLayout mLLRoot;
    private LinearLayout mLLWContent;
    private Animation mAnimEnter;
    private Animation mAnimExit;
    /**
     * Read once in initView, so it must be set before the first show; later changes do not update
     * the layout.
     */
    private int errorType;

    public InfoErrorPrompt(Context context) {
        this(context, -1);
    }

    public InfoErrorPrompt(Context context, int themeResId) {
        // The theme is always Theme_AppCompat_Dialog_CustomDialog; themeResId is not passed on.
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);
    }

    private void initView() {
        mrlErrorTypeWapper = findViewById(R.id.rl_wrapper_error_type_info);
        // NOT_EXIST maps to child 0, REPEAT to 1, MATERIAL_COMPLETED to 2 and NOT_SUPPORT_VERSION
        // to 3, so type 4 shows child 0 and hides the rest. For type 3, 0 or any other value, no
        // branch matches and every child keeps its layout visibility.
        for (int i = 0; i < mrlErrorTypeWapper.getChildCount(); i++) {
            View mChild = mrlErrorTypeWapper.getChildAt(i);
            if (errorType == ERROR_MISSION_NOT_EXIST) {
                if (i == 0) {
                    mChild.setVisibility(View.VISIBLE);
                } else {
                    mChild.setVisibility(View.GONE);
                }
            }

            if (errorType == ERROR_RECEIVE_MISSION_REPEAT) {
                if (i == 1) {
                    mChild.setVisibility(View.VISIBLE);
                } else {
                    mChild.setVisibility(View.GONE);
                }
            }

            if (errorType == ERROR_RECEIVE_MISSION_MATERIAL_COMPLETED) {
                if (i == 2) {
                    mChild.setVisibility(View.VISIBLE);
                } else {
                    mChild.setVisibility(View.GONE);
                }
            }

            if (errorType == ERROR_MISSION_NOT_SUPPORT_VERSION) {
                if (i == 3) {
                    mChild.setVisibility(View.VISIBLE);
                } else {
                    mChild.setVisibility(View.GONE);
                }
            }
        }
        mLLRoot = findViewById(R.id.ll_root);
        mLLWContent = findViewById(R.id.linearlayout_missionpop);
        TextView mTvConfirm = findViewById(R.id.tv_confirm_info_error_prompt);
        mAnimEnter = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        mAnimExit = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Clearing first drops any earlier animation before the enter animation is attached and
        // started on the content panel.
        mLLWContent.clearAnimation();
        mLLWContent.setAnimation(mAnimEnter);
        mAnimEnter.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_error_prompt_info);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full-screen window, so that mLLRoot, which gets the blurred background, covers the whole
        // screen.
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        initView();
    }

    /**
     * Uses radius 80 and sampling 20 with a translucent black overlay, falling back to that colour
     * if no bitmap comes back. mLLRoot must already exist, so call this after onCreate.
     */
    public InfoErrorPrompt setBackground(@NonNull View view, @Nullable Context context) {
        BlurFactor factor = new BlurFactor();
        factor.radius = 80;
        factor.sampling = 20;
        factor.color = 0x4D000000;
        Bitmap decorview = NewBlurHelper.takeScreenShot(view);

        setPanelBackground(NewBlurHelper.blur(decorview, context, factor));
        return this;
    }

    private void setPanelBackground(Bitmap bitmap) {
        if (bitmap != null) {
            mLLRoot.setBackgroundDrawable(new BitmapDrawable(this.getContext().getResources(), bitmap));
        } else {
            mLLRoot.setBackgroundColor(0x4D000000);
        }
    }

    @Override
    public void dismiss() {
        // Uses mLLWContent and the exit animation from initView, so it needs onCreate to have run.
        mLLWContent.clearAnimation();
        mLLWContent.setAnimation(mAnimExit);
        mAnimExit.start();
        mAnimExit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real window removal waits for the exit animation to end, and the listener
                // hears about it only afterwards.
                InfoErrorPrompt.super.dismiss();
                if (iInfoErrorPromptListener != null) {
                    iInfoErrorPromptListener.onDismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void setErrorType(int type) {
        this.errorType = type;
    }

    /**
     * Optional; it is told after the window is actually dismissed, not at the moment dismiss() is
     * called.
     */
    private IInfoErrorPromptListener iInfoErrorPromptListener;

    public void setiInfoErrorPromptListener(IInfoErrorPromptListener iInfoErrorPromptListener) {
        this.iInfoErrorPromptListener = iInfoErrorPromptListener;
    }

    public interface IInfoErrorPromptListener {
        void onDismiss();
    }
}
