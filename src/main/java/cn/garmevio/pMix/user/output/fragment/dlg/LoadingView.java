/*
 * A full-size overlay that blocks touches and shows a centred spinning icon while something loads.
 * Every constructor ends in initView, either directly or by chaining to the three-argument one, so
 * the child views exist before show or hide can be called. show starts the animation and then
 * makes the overlay visible; hide stops the animation and removes the overlay from layout.
 */
package cn.garmevio.pMix.user.output.fragment.dlg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.pMix.R;

public class LoadingView extends FrameLayout{


    private FrameLayout container;
    private ImageView loadingIcon;

    public LoadingView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }




    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView();
    }

    public void hide() {
        loadingIcon.clearAnimation();
        setVisibility(View.GONE);
    }

    /**
     * Builds a container that fills this view, with the icon centred inside it. The overlay then
     * starts hidden, so nothing appears until show is called.
     */
    public void initView() {
        // Clickable so that taps on the overlay are consumed here instead of reaching the views
        // beneath it.
        setClickable(true);


        container = new FrameLayout(getContext());
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(container, containerParams);

        loadingIcon = new ImageView(getContext());
        loadingIcon.setImageResource(R.drawable.gray_loading_icon);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER;
        container.addView(loadingIcon, iconParams);

        setVisibility(View.GONE);
    }



    public void show() {

        // A fresh animation is loaded on each call, so repeated shows restart the spin.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_vlog_list_loading);
        loadingIcon.startAnimation(animation);
        setVisibility(View.VISIBLE);
    }

}
