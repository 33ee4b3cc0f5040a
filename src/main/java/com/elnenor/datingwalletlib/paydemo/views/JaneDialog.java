/*
 * Shows an overlay dialog over a blurred snapshot of the screen, built from a layout whose root is
 * a ViewGroup. That root's first child is the background RelativeLayout, and a content area inside
 * it is found by id. The Builder supplies context, layout ids and the container, and the
 * constructor inflates immediately. showDialog captures a bitmap from an Activity's decor view, a
 * Fragment's view or a given Bitmap. It blurs the bitmap into the background, attaches the view to
 * the container, fades the background in and slides the content down from above. Tapping the
 * background while showing calls dismiss, which fades and slides the content out, then detaches
 * the view once the slide ends.
 */
package com.elnenor.datingwalletlib.paydemo.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.commit451.nativestackblur.NativeStackBlur;
import com.elnenor.missionhall.utils.common.ImageUtils;

public class JaneDialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Layout inflated with no parent; its root must be a ViewGroup whose child 0 is a
     * RelativeLayout.
     */
    int dialogResId;
    /**
     * Id looked up inside the inflated layout to find the content area that slides in and out.
     */
    int rectResId;
    /**
     * Parent that showDialog attaches the dialog to; it is not null-checked, so it must be set
     * before showing.
     */
    private ViewGroup containor;
    private LayoutInflater mInflater;
    private View mDialog;
    private ViewGroup rectLayout; // 对话框区域
    private RelativeLayout mDialogBg;
    private JandDialogAnimationListener mJandDialogAnimationListener;

    /**
     * Set true in showDialog and false at the start of dismiss; the exit animation's end callback
     * reads it so that a show during the exit slide keeps the view attached.
     */
    private boolean isShowing;

    private JaneDialogDismissListener mJaneDialogDismissListener;

    public void setOnJaneDialogDismissListener(JaneDialogDismissListener listener) {
        this.mJaneDialogDismissListener = listener;
    }

    public void setJandDialogAnimationListener(JandDialogAnimationListener listener) {
        this.mJandDialogAnimationListener = listener;
    }

    public boolean isShowing() {
        return isShowing;
    }


    /**
     * Values are copied into the dialog once at build, so changing the builder afterwards does not
     * affect a built dialog.
     */
    public static class Builder {
        Context mContext;
        int dialogResId;
        int rectResId;
        ViewGroup containor;

        public Builder() {

        }

        public Builder context(Context context) {
            this.mContext = context;
            return this;
        }

        public Builder resId(int id) {
            this.dialogResId = id;
            return this;
        }

        public Builder rectResId(int id) {
            this.rectResId = id;
            return this;
        }

        public Builder containor(ViewGroup containor) {
            this.containor = containor;
            return this;
        }

        public JaneDialog build() {
            return new JaneDialog(this);
        }
    }

    public JaneDialog() {
        // Passes a builder with every field at its default: null context and container, ids zero.
        this(new Builder());
    }

    JaneDialog(Builder builder) {
        this.mInflater = LayoutInflater.from(builder.mContext);
        this.dialogResId = builder.dialogResId;
        this.rectResId = builder.rectResId;
        this.containor = builder.containor;
        this.mContext = builder.mContext;
        // Inflation happens here, so context and layout ids must already be valid when build is
        // called.
        initDialog();
    }

    public RelativeLayout getDialogBg() {
        return mDialogBg;
    }

    private View initDialog() {
        mDialog = mInflater.inflate(dialogResId, null);
        // Index 0 is cast directly, so a root whose first child is not a RelativeLayout throws
        // ClassCastException here.
        mDialogBg = (RelativeLayout) ((ViewGroup) mDialog).getChildAt(0);
        rectLayout = (ViewGroup) mDialog.findViewById(rectResId);
        // The root gets the empty onClick below, which makes it clickable, so taps on it are
        // consumed instead of reaching views under the overlay.
        mDialog.setOnClickListener(this);
        mDialogBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded so that taps during the exit animation do not restart dismiss.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        return mDialog;
    }

    public View getDialog() {
        return mDialog;
    }

    public ViewGroup getRectLayout() {
        return rectLayout;
    }

    public void showDialog(Activity activity) {
        View contentView = activity.getWindow().getDecorView();
        contentView.setDrawingCacheEnabled(true);
        showDialog(contentView.getDrawingCache());
    }

    public void showDialog(Fragment fragment) {
        View contentView = fragment.getView();
        // A fragment without a view shows nothing, and isShowing stays false.
        if (contentView != null) {
            contentView.setDrawingCacheEnabled(true);
            showDialog(contentView.getDrawingCache());
        }
    }

    public void showDialog(Bitmap bitmap) {
        // 模糊截图并叠加半透明遮罩作为背景
        Bitmap blurScreenBitmap = NativeStackBlur.process(bitmap, 100);
        Bitmap finalBgBitmap = ImageUtils.toConformBitmap(blurScreenBitmap, "#4D000000");
        // The blurred, masked bitmap becomes the background of the RelativeLayout that fades in;
        // the root itself is made transparent below.
        mDialogBg.setBackgroundDrawable(new BitmapDrawable(finalBgBitmap));
        isShowing = true;

        // A view that already has a parent cannot be added again, so any current attachment, for
        // example one left from an unfinished exit slide, is removed first.
        if (mDialog.getParent() != null && ((ViewGroup) mDialog.getParent()).indexOfChild(mDialog) != -1) {
            ((ViewGroup) mDialog.getParent()).removeView(mDialog);
        }
        containor.addView(mDialog);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        mDialogBg.setAnimation(alphaAnimation);
        // Y runs from -1.0 to 0.0 of the parent's height, so in a 1920 px tall parent the content
        // starts at -1920 px and slides down to rest.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        translateAnimation.setDuration(300);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(300);
        // 拦截点击
        rectLayout.setOnClickListener(this);
        // Drops any exit slide still attached from dismiss so the entry animation replaces it;
        // isShowing is already true, so that slide's end callback will not detach the view.
        rectLayout.clearAnimation();
        rectLayout.setAnimation(animationSet);
        mDialog.setBackgroundColor(Color.TRANSPARENT);
        animationSet.start();
    }

    public void dismiss() {
        // The dismiss listener fires before any animation runs, not when the view is gone.
        if (mJaneDialogDismissListener != null) {
            mJaneDialogDismissListener.onJaneDialogDismiss();
        }
        isShowing = false;

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        mDialogBg.setAnimation(alphaAnimation);

        // Y runs from 0.0 to 1.0 of the parent's height, so the content slides from rest down by
        // one full parent height.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        rectLayout.clearAnimation();
        rectLayout.setAnimation(translateAnimation);

        // The listener is on the slide only; the fade has the same 300 ms duration, so both finish
        // together.
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (mJandDialogAnimationListener != null) {
                    mJandDialogAnimationListener.start();
                }
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                // Detaches only if no showDialog came in during the slide, keeping a re-shown
                // dialog in place.
                if (!isShowing && mDialog.getParent() != null
                        && ((ViewGroup) mDialog.getParent()).indexOfChild(mDialog) != -1) {
                    ((ViewGroup) mDialog.getParent()).removeView(mDialog);
                }
                if (mJandDialogAnimationListener != null) {
                    mJandDialogAnimationListener.end();
                }
            }

            @Override
            public void onAnimationRepeat(Animation anim) {

            }
        });
    }

    /**
     * Clears only the animation listener; the dismiss listener stays set.
     */
    public void removeAnimationListener() {
        this.mJandDialogAnimationListener = null;
    }

    /**
     * Empty on purpose: it is assigned to the root and the content area so their clicks are
     * consumed and do not fall through to the background's dismiss.
     */
    @Override
    public void onClick(View v) {

    }

    public interface JaneDialogDismissListener {
        void onJaneDialogDismiss();
    }

    public interface JandDialogAnimationListener {
        void start();

        void end();
    }
}
