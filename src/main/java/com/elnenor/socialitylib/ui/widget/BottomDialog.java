/*
 * A bottom sheet overlay that fills the container it is shown in, dims the backdrop and slides a
 * stack of titles, custom views and buttons up from the bottom, with a cancel row. show() attaches
 * this view to the given container and runs a fade and a slide together; dismiss() runs them in
 * reverse. The showing flag is shared by show(), dismiss() and the slide's end listener, which
 * detaches the view only if no show() came in during the slide-out. Tapping the backdrop or the
 * cancel row dismisses.
 */
package com.elnenor.socialitylib.ui.widget;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.callback.ViewActionCallBack;
import com.elnenor.socialitylib.util.ViewUtils;

public class BottomDialog extends RelativeLayout
{
	private LayoutInflater inflater;
	
	private Context context;
	private ViewGroup parentView = null;
	private RelativeLayout mainContainer, pageView;
	private LinearLayout btnContainer ;
	private TextView cancelButton;
	private android.widget.RelativeLayout.LayoutParams pageLayoutParams;
	/**
	 * Cleared by dismiss() at once, not when the animation ends, so a show() during the slide-out
	 * is allowed through.
	 */
	private boolean showing = false;
	ViewActionCallBack dismissListener;

	public BottomDialog(Context context)
	{
		super(context);

		this.context = context;
		inflater = LayoutInflater.from(context);

		initView();
	}

	private void initView()
	{
		// Inflated without a parent; addView below supplies MATCH_PARENT params so the page covers
		// the whole host.
		pageView = (RelativeLayout)inflater.inflate(R.layout.bottom_dialog_page, null);
		pageView.setBackgroundColor(Color.TRANSPARENT); //先初始化颜色为透明
		pageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		btnContainer = (LinearLayout)pageView.findViewById(R.id.bottom_dialog_custom_btn_container);
		mainContainer = (RelativeLayout)pageView.findViewById(R.id.bottom_dialog_main_container);
		cancelButton = (TextView)pageView.findViewById(R.id.bottom_dialog__cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		//默认填充整个父窗口
		pageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(pageView, pageLayoutParams);
	}
	
	public void setBottomBtnText(String text){
		// A null or empty text falls back to the default cancel label.
		cancelButton.setText(TextUtils.isEmpty(text) ? "取消" : text.toString());
	}

	public void addButton(String text, boolean isImportantButton, View.OnClickListener listener)
	{
		addButton(text, isImportantButton, false, listener);
	}

	public void addButton(String btnText, boolean isImportantButton, boolean isSelectButton, View.OnClickListener listener)
	{
		// A null or empty label adds nothing.
		if ( btnContainer == null || TextUtils.isEmpty(btnText) )
			return;
		TextView btn = new TextView(context);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		if ( isImportantButton ) {
			btn.setTextColor(context.getResources().getColorStateList(R.color.popup_red_text_selector));
		}else if(isSelectButton){
			btn.getPaint().setFakeBoldText(true);
			btn.setTextColor(context.getResources().getColorStateList(R.color.social_app_main_color));
		}else{
			btn.setTextColor(context.getResources().getColorStateList(R.color.popup_black_text_selector));
		}
		btn.setGravity(Gravity.CENTER);
		btn.setText(btnText);
		btn.setBackgroundResource(R.drawable.popup_item_bgk_selector);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewUtils.scalePixel(110));
		// Every row but the first gets a one-pixel top margin, leaving a thin gap between stacked
		// rows.
		if (btnContainer.getChildCount() > 0)
			lp.topMargin = 1;
		// Appended at the end, so buttons appear in call order, below any titles or custom views.
		btnContainer.addView(btn, btnContainer.getChildCount(), lp);
		btn.setOnClickListener(listener);
	}
	
	public void setTitle(String title){
		// With these defaults the text is 14 dip, since addTitle subtracts one, and the height is
		// scalePixel(110).
		addTitle(title, 15, 110);
	}

	public void addTitle(String title, int fontSize, int height)
	{
		if ( btnContainer == null || TextUtils.isEmpty(title))
			return;
		TextView tv = new TextView(context);
		tv.setLineSpacing(ViewUtils.scalePixel(10), 1);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize - 1);
		tv.setTextColor(0xff343434);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(ViewUtils.scalePixel(28), 0, ViewUtils.scalePixel(28), 0);
		tv.setText(title);
		tv.setBackgroundColor(0xffffffff);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewUtils.scalePixel(height));
		if (btnContainer.getChildCount() > 0)
			lp.topMargin = 1;
		// Inserted at index 0, so each new title sits above everything added before it.
		btnContainer.addView(tv, 0, lp);
		// Setting a listener, even null, makes the view clickable, so taps on the title don't fall
		// through to the backdrop's dismiss handler.
		tv.setOnClickListener(null);
	}
	
	public void addCustomView(View customView){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (btnContainer.getChildCount() > 0)
			lp.topMargin = 1;
		btnContainer.addView(customView, 0, lp);
		// Makes the view consume taps so they don't reach the backdrop's dismiss handler.
		customView.setClickable(true);
	}
	
	public void dismiss(){
		showing = false;
		fadeBackground(false);
		slideAnimation(false);
		// The listener runs at once, before the slide-out finishes and before the view is
		// detached.
		if (dismissListener != null)
			dismissListener.onClose();
	}

	public void show(ViewGroup container)
	{
		if(showing){
			return;
		}
		showing = true;
		parentView = container;
		// Skips re-adding when the view is still attached, as when show() is called during a
		// slide-out.
		if (getParent() != parentView)
			parentView.addView(this);
		fadeBackground(true);
		slideAnimation(true);
	}
	
	private void slideAnimation(final boolean show){
		TranslateAnimation ta ;
		if(show){
			// Starts half a screen height below its resting place; for a 1920 px screen that is
			// 960 px down, moving up linearly over 300 ms.
			ta = new TranslateAnimation(0, 0, ViewUtils.getScreenHeight()/2, 0 );
		}else{
			ta = new TranslateAnimation(0, 0, 0, ViewUtils.getScreenHeight()/2 );
		}
		ta.setDuration(300);
		// Keeps the sheet at its final offset after a slide-out until the view is removed.
		ta.setFillAfter(true);
		ta.setInterpolator(new LinearInterpolator());
		mainContainer.startAnimation(ta);
		ta.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Detaches only after a hide with no show() since; otherwise a show() arrived
				// mid-slide-out and the view stays attached.
				if(!show && !showing){
					parentView.removeView(BottomDialog.this);
					showing = false;
				}else{
					showing = true;
				}
			}
		});
	}
	
	private void fadeBackground(boolean show)
	{
		ObjectAnimator ao ;
		if(show){
			 // Animates setBackgroundColor from transparent to black at alpha 0x80, about half
			 // opacity, matching the slide's 300 ms.
			 ao = ObjectAnimator.ofInt(pageView, "backgroundColor", 0x00000000,0x80000000);
		}else{
			 ao = ObjectAnimator.ofInt(pageView, "backgroundColor", 0x80000000,0x00000000);
		}
		ao.setDuration(300);
		// Interpolates each ARGB channel separately; plain int interpolation of the packed value
		// would pass through unrelated colors.
		ao.setEvaluator(new ArgbEvaluator());
		ao.start();
	}
	
	public boolean isShowing()
	{
		return showing;
	}
	
	public void setOnDialogDismissListener(ViewActionCallBack listener)
	{
		dismissListener = listener;
	}
}
