/*
 * Builds a rounded avatar tile from four stacked children: a centered add icon, a full-size
 * rounded image above it, a centered loading icon and a video badge in the top right corner. Views
 * added later draw over earlier ones, so the add icon shows only where the avatar image leaves the
 * tile uncovered. Callers fill the image and toggle the badge through the getters, while
 * startLoading and stopLoading drive a rotation on the loading icon.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.ViewUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class AvatarItem extends RelativeLayout {
    private RoundedImageView avatarView;
    private ImageView videoIcon;
    private ImageView progressView;

    public AvatarItem(Context context) {
        this(context, null);
    }

    public AvatarItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        setBackgroundResource(R.drawable.shape_avatar_round_bg);
        ImageView addView = new ImageView(getContext());
        addView.setImageResource(R.drawable.completion_add_avatar);
        LayoutParams addLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which switches the rule on.
        addLayoutParams.addRule(CENTER_IN_PARENT, -1);
        addView(addView, addLayoutParams);

        avatarView = new RoundedImageView(getContext());
        // FIT_XY stretches the picture to fill the tile, ignoring its aspect ratio.
        avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
        avatarView.setCornerRadius(ViewUtils.toCornerRadius(16));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT, -1);
        addView(avatarView, layoutParams);

        progressView = new ImageView(getContext());
        // INVISIBLE keeps the icon in the layout while hidden, so showing it later does not
        // relayout its siblings.
        progressView.setVisibility(View.INVISIBLE);
        LayoutParams progressLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressLayoutParams.addRule(CENTER_IN_PARENT, -1);
        progressView.setImageResource(R.drawable.album_loading_icon);
        addView(progressView, progressLayoutParams);

        videoIcon = new ImageView(getContext());
        // Hidden until a caller shows it through getVideoImageView.
        videoIcon.setVisibility(GONE);
        videoIcon.setImageResource(R.drawable.completion_video_icon);
        LayoutParams videoIconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        videoIconLayoutParams.addRule(ALIGN_PARENT_RIGHT, -1);
        videoIconLayoutParams.addRule(ALIGN_PARENT_TOP, -1);
        addView(videoIcon, videoIconLayoutParams);
    }

    public RoundedImageView getImageView() {
        return avatarView;
    }

    public ImageView getVideoImageView() {
        return videoIcon;
    }

    public ImageView getProgressImageView() {
        return progressView;
    }

    public void startLoading() {
        progressView.setVisibility(View.VISIBLE);
        // Each call starts a fresh rotation, replacing any animation already running on the icon.
        RotateAnimation animation = ViewUtils.getRotateAnimation();
        progressView.startAnimation(animation);
    }

    public void stopLoading() {
        // Returns early when no animation is attached, for example before any startLoading.
        if (progressView.getAnimation() == null) {
            return;
        }
        // Cancels, rewinds and then detaches the rotation; the animation is read before
        // clearAnimation drops it, and the icon's visibility is not changed here.
        progressView.getAnimation().cancel();
        progressView.getAnimation().reset();
        progressView.clearAnimation();
    }
}
