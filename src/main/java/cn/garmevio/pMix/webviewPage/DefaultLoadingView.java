/*
 * Overlay that shows a centered loading icon on a plain background. show makes it visible and
 * spins the icon. hide fades the whole view out over 300 ms, sets it GONE, then notifies the
 * finish listener. setLoadingStyle switches between a gray icon on white and an album icon on
 * light gray and reapplies at once.
 */
package cn.garmevio.pMix.webviewPage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.util.AppUtils;

public class DefaultLoadingView extends RelativeLayout {
	public final static int STYLE_GRAY = 0;
	public final static int STYLE_ALBUM = 1;
	/**
	 * Values other than the two constants leave the background and icon as they were, since
	 * applyStyle matches neither branch.
	 */
	private int loadingStyle = STYLE_GRAY;

	private ImageView loadingIcon;


	public DefaultLoadingView(Context context) {
		this(context, null);
	}

	public DefaultLoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DefaultLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
		applyStyle();
	}

	private void initView(Context context) {
		loadingIcon = new ImageView(context);
		loadingIcon.setImageResource(R.drawable.gray_loading_icon);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(loadingIcon, layoutParams);
	}

	private void applyStyle() {
		if (loadingStyle == STYLE_GRAY) {
			setBackgroundColor(Color.WHITE);
			loadingIcon.setImageResource(R.drawable.gray_loading_icon);
		} else if (loadingStyle == STYLE_ALBUM) {
			setBackgroundColor(0xFFD7D7D7);
			loadingIcon.setImageResource(R.drawable.album_loading_icon);
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
		// Clearing first restarts the rotation from its beginning on a repeated show.
		loadingIcon.clearAnimation();
		RotateAnimation rotateAnimation = AppUtils.createRotateAnimation();
		loadingIcon.startAnimation(rotateAnimation);
	}

	public void hide() {
		// Made visible first so the fade-out is seen even if the view was hidden; it becomes GONE
		// only when the fade ends.
		setVisibility(View.VISIBLE);
		loadingIcon.clearAnimation();
		clearAnimation();
		AlphaAnimation alphaAnimation = AppUtils.createAlphaAnimation(1.0f, 0.0f, 300);
		startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Runs after the 300 ms fade, so the listener is called with the view already
				// GONE.
				setVisibility(View.GONE);
				if (finishListener != null) {
					finishListener.onFinish();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	public void setLoadingStyle(int loadingStyle) {
		this.loadingStyle = loadingStyle;
		applyStyle();
	}




	/**
	 * Optional; when null the fade still ends with the view GONE.
	 */
	OnFinishListener finishListener;
	public void setOnFinishListener(OnFinishListener finishListener) {
		this.finishListener = finishListener;
	}

	public interface OnFinishListener {
		void onFinish();
	}
}
