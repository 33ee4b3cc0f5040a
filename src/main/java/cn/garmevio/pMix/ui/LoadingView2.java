/*
 * Swaps a text label for a spinning image while work runs. startLoading hides the text and rotates
 * the image; stopLoading clears the rotation, hides the image and shows the text again.
 */
package cn.garmevio.pMix.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.pMix.R;

public class LoadingView2 {


    private Context context;
    private ViewGroup container;
    private ImageView imageView;
    private TextView textView;

    public LoadingView2(Context context, ViewGroup container, TextView textView, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
        this.textView = textView;
        this.container = container;
        this.imageView.setOnClickListener(v -> {
            // 保证无论如何loading界面也会拦截点击事件
        });
    }

    /**
     * Only the container and the label change state; the image keeps its click listener either
     * way.
     */
    public void setControlsEnabled(boolean enable) {
        container.setEnabled(enable);
        textView.setEnabled(enable);
    }

    public void stopLoading() {
        imageView.clearAnimation();
        imageView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
    }

    public void startLoading() {
        textView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
        // 使用ImageView显示动画
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation speed constant, with no easing at the start or
        // end of each turn.
        anim.setInterpolator(lin);
        imageView.startAnimation(anim);
    }
}
