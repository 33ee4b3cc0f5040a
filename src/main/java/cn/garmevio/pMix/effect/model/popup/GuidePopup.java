/*
 * Shows a full-screen guide dialog whose icon is placed relative to an anchor view inside the
 * activity's content view. showAt opens the dialog, stores the anchor, positions the icon, and
 * then watches the content view's layout so that the icon moves again when its bottom edge
 * changes. dismiss removes that watcher at once, but closes the dialog only after a 200 ms fade to
 * transparent.
 */
package cn.garmevio.pMix.effect.model.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.pMix.R;

import com.elnenor.frame.activity.FrameActivity;
import com.elnenor.frame.dialog.BaseDialog;

public class GuidePopup extends BaseDialog {

	private View container;
	private View anchorView;
	private ImageView iconView;
	private int iconWidth;
	private int iconOffsetY;
	/**
	 * Ignores layout passes that leave the container's bottom edge where it was.
	 */
	private View.OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
		if (bottom != oldBottom) {
			updateIconPosition(anchorView);
		}
	};

	public GuidePopup(FrameActivity activity) {
		super(activity);

		container = activity.getContentView();

		setContentView(View.inflate(activity, R.layout.mix_popup_guide, null));

		applyFullScreen();
	}

	private void applyFullScreen() {
		iconView = findViewById(R.id.iv_toast_start_adjust);
		iconWidth = (int) contentView.getResources().getDimension(R.dimen.xx_450);
		iconOffsetY = (int) contentView.getResources().getDimension(R.dimen.xx_180);
		// Taps on the content view start the fading dismiss rather than closing the dialog at
		// once.
		contentView.setOnClickListener(v -> dismiss());
	}

	public void showAt(View anchorView) {
		super.show();
		this.anchorView = anchorView;
		updateIconPosition(anchorView);
		container.addOnLayoutChangeListener(layoutChangeListener);
	}

	@Override
	public void dismiss() {
		init();
		container.removeOnLayoutChangeListener(layoutChangeListener);
	}

	// Fades the content out and closes the dialog when the fade ends
	private void init() {
		ValueAnimator va = ValueAnimator.ofFloat(1.0f, 0);
		va.setDuration(200);
		va.setInterpolator(new LinearInterpolator());
		va.addUpdateListener(animation -> {
			float alpha = (float) animation.getAnimatedValue();
			if (contentView != null) {
				contentView.setAlpha(alpha);
			}
		});
		va.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				dismissDialog();
			}
		});
		va.start();
	}

	// Places the icon horizontally centred over the anchor, iconOffsetY above its top edge
	private void updateIconPosition(View anchorView) {
		if (anchorView == null) {
			return;
		}

		int toolbarWidth = anchorView.getWidth();

		int [] containerLocation = new int[2];
		container.getLocationOnScreen(containerLocation);
		int [] anchorViewLocation = new int[2];
		anchorView.getLocationOnScreen(anchorViewLocation);

		// Both locations are on-screen coordinates, so their difference is the anchor's top
		// relative to the container. For example, an anchor at y=1500 in a container at y=100
		// gives toolbarY=1400, and with iconOffsetY=180 the icon's top margin is 1220.
		int toolbarY = anchorViewLocation[1] - containerLocation[1];
		int marginTop = toolbarY - iconOffsetY;

		// Uses only widths: an anchor 1080 wide and an icon 450 wide give (1080-450)/2=315, and an
		// anchor narrower than the icon gives a negative margin.
		int marginLeft = (toolbarWidth - iconWidth) / 2;

		// The cast requires the icon's parent in the inflated layout to be a LinearLayout; any
		// other parent type throws ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
		params.setMargins(marginLeft, marginTop, 0, 0);
		iconView.setLayoutParams(params);
	}
}
