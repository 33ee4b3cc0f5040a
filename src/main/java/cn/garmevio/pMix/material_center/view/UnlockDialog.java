/*
 * Shows a full-screen dialog that unlocks an item by sharing its image. Confirm passes the fields
 * of the item set by setItem to ShareManager. On completion it records a statistics event, reports
 * the item's art id through the callback and closes at once. Cancel, or any dismiss call, reports
 * onCancel and then fades the content out over 500 ms, so the dialog really closes only when the
 * animator ends. The closing flag makes repeat dismiss calls do nothing until show resets it.
 */
package cn.garmevio.pMix.material_center.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.m.share.ShareManager;
import cn.garmevio.pMix.material_center.output.bean.ArticleInfoBean;
import cn.sharesdk.framework.Platform;

import frame.view.alpha.AlphaTextView;

import java.util.HashMap;

public class UnlockDialog extends Dialog{

	private static final String TAG = "DownLoadDialog";
	private RelativeLayout rootLayout;
	private ImageView imageView;
	private TextView confirmView;
	private AlphaTextView cancelView;
	protected Context context;
	private View contentView;
	private View bgView;
	private ArticleInfoBean.DataBean.RetDataBean.ListBean item;
	private ValueAnimator animator;
	private UnlockCallback callback;
	/**
	 * Set by the first dismiss, so further dismiss calls made during the fade-out neither report
	 * onCancel again nor start another fade; show clears it so the instance can be reused.
	 */
	private boolean closing;

	public UnlockDialog(Context context) {
		super(context, R.style.FullDialogTheme);
		this.context = context;
		init(context);
	}

	@Override
	public void dismiss() {
		if (closing){
			return;
		}
		closing = true;
		if (callback != null){
			callback.onCancel();
		}
		// The dialog stays on screen here; Dialog.dismiss is called from the animator's end
		// listener once alpha reaches 0.
		animateFade(false);
	}

	@Override
	public void show() {
		closing = false;
		// The window is shown first so the content view is attached before its alpha is animated
		// up from 0.
		super.show();
		animateFade(true);
	}

	private void setupWindow() {
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.CENTER);
			// MATCH_PARENT for both sizes, with the full-screen theme given in the constructor,
			// makes the window span the screen with its content centred.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(lp);
		}
	}

	private void bindListeners() {
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a prior setItem there is nothing to share, so the click does nothing.
				if (item == null){
					return;
				}
				ShareManager.getInstance().shareImg(context,item.getShare_img(), true,false, item.getShare_title(),item.getShare_content()
						,item.getShare_url(),"WE_CHAT_MOMENT", new ShareManager.ShareCallbackAdapter() {
							@Override
							public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
								StatisticsManager.getInstance().recordEvent("P320_B02_M03_P04_L11_F02");
								if (callback != null){
									callback.onShared(item.getArt_id());
								}
								// Calls Dialog.dismiss directly, skipping the override, so a
								// successful share neither reports onCancel nor runs the fade-out.
								UnlockDialog.super.dismiss();
							}
						});
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void initViews() {
		contentView = LayoutInflater.from(context).inflate(R.layout.mc_dialog_unlock, null);
		setContentView(contentView);
		confirmView = findViewById(R.id.atv_use_dialog_unlock);
		cancelView = findViewById(R.id.atv_cancel_dialog_unlock);
		bgView = findViewById(R.id.view_bg);
	}

	public void setItem(ArticleInfoBean.DataBean.RetDataBean.ListBean item) {
		this.item = item;
	}

	public void setCallback(UnlockCallback callback) {
		this.callback = callback;
	}

	/**
	 * The share click reads this field, so after this call it hands ShareManager a null context.
	 */
	public void clearContext() {
		context = null;
	}

	/**
	 * Order matters: bindListeners uses confirmView and cancelView, which are non-null only after
	 * initViews has found them.
	 */
	private void init(Context context) {
		this.context = context;
		setupWindow();
		initViews();
		bindListeners();
	}

	private void animateFade(boolean show) {
		// A show call made while a fade is still running is ignored, and a hide call cancels the
		// running fade first, so two fades never run at once.
		if (animator != null && animator.isRunning()){
			if (show){
				return;
			}
			animator.cancel();
		}
		// Runs from 0 to 1 when showing and from 1 to 0 when hiding.
		animator = ValueAnimator.ofFloat(!show ? 1 : 0, show ? 1 : 0);
		animator.setDuration(500);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(animation -> {
			Float value = (Float) animation.getAnimatedValue();
			contentView.setAlpha(value);
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// onAnimationEnd also runs when a hide cancels a running fade-in; that listener
				// captured show as true, so it does not dismiss.
				if (!show) {
					UnlockDialog.super.dismiss();
				}
			}
		});
		animator.start();
	}

	public interface UnlockCallback{
		//当分享解锁
		void onShared(String artId);
		//当点击取消
		void onCancel();
	}

}
