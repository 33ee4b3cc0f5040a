/*
 * Builds a full-screen intro or help pager that is shown as a popup page. The single-context
 * constructor creates a HelpPager inside a nested layout, and callers then pass drawable ids to
 * setIntorImage or setMainIntorImage, each id becoming one page. When the pager reports it has
 * finished, closeHelpPage clears and detaches it and then runs the listener given to
 * setCompleteListener. In the main-intro variant the final page is a ViewPagerItem whose button
 * pops the popup page through MainActivity. The IPage lifecycle and key hooks return false or do
 * nothing, so this page claims none of those events.
 */
package cn.garmevio.IntroPage;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.HelpPage.HelpPager;
import cn.garmevio.pMix.IPage;
import cn.garmevio.pMix.MainActivity;
import cn.garmevio.pMix.R;
import cn.garmevio.ui.ImageButton;
import cn.garmevio.utils.Utils;

public class IntroPage extends RelativeLayout implements IPage
{
	/**
	 * Builds no pager, as the two-argument constructor doesn't either: only the single-context
	 * constructor calls initialize. The page-adding methods and setPagePositionCallback use the
	 * pager that call creates.
	 */
	public IntroPage(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public IntroPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public IntroPage(Context context)
	{
		super(context);
		initialize(context);
	}
	
	/**
	 * Final page of the main intro: a stretched image with a centered vertical button column
	 * anchored to the bottom, 74 design units up, as scaled by Utils.getRealPixel2.
	 */
	private class ViewPagerItem extends RelativeLayout{
		
		private ImageButton mBtn1;
		private ImageButton mBtn2;
		private ImageView mIntroImg;
		private LinearLayout mBtnlay;
		/**
		 * The two buttons get these ids by hand so the shared listener can tell them apart through
		 * v.getId(). The ids only need to differ from each other, since the listener is attached
		 * to these two buttons alone.
		 */
		private final int ID_BTN_1 = 10;
		private final int ID_BTN_2 = 11;
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case ID_BTN_1:
					MainActivity.main.popPopupPage();
					break;
				// Closes the popup before opening the sample page through Utils.openUrl. This
				// branch runs only if mBtn2 is made visible, because initialize hides it.
				case ID_BTN_2:
					MainActivity.main.popPopupPage();
					Utils.openUrl(getContext(), "http://m.app.example/app/intro.php", "样片展示");
					break;
				default:
					break;
				}
			}
		};
		
		public ViewPagerItem(Context context){
			super(context);
			initialize(context);
		}
		private void initialize(Context context) {
			LayoutParams rparams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			RelativeLayout mainLay = new RelativeLayout(context);
			addView(mainLay, rparams);
			LayoutParams rparams1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			mIntroImg = new ImageView(context);
			mIntroImg.setScaleType(ImageView.ScaleType.FIT_XY);
			mainLay.addView(mIntroImg, rparams1);
			LayoutParams rparams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rparams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rparams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rparams2.bottomMargin = Utils.getRealPixel2(74);
			mBtnlay = new LinearLayout(context);
			mBtnlay.setOrientation(LinearLayout.VERTICAL);
			mBtnlay.setGravity(Gravity.CENTER_HORIZONTAL);
			mainLay.addView(mBtnlay, rparams2);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lParams.weight = 1.0f;
			mBtn1 = new ImageButton(context);
			mBtn1.setId(ID_BTN_1);
			mBtn1.setButtonImage(R.drawable.mainpage_intro_btn_open_out,
					R.drawable.mainpage_intro_btn_open_over);
			mBtnlay.addView(mBtn1, lParams);
			
			mBtn1.setOnClickListener(mOnClickListener);
			
			LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lParams1.weight = 1.0f;
			lParams1.topMargin = Utils.getRealPixel2(15);
			mBtn2 = new ImageButton(context);
			mBtn2.setId(ID_BTN_2);
			mBtn2.setButtonImage(R.drawable.mainpage_intro_btn_lookfor_out,
					R.drawable.mainpage_intro_btn_lookfor_over);
			mBtnlay.addView(mBtn2, lParams1);
			
			mBtn2.setOnClickListener(mOnClickListener);
			
			// Hidden, so only the first button shows. Its layout params and listener stay in
			// place, so making it visible again brings back the second action.
			mBtn2.setVisibility(View.GONE);
		}
		
		public void setImage(int introId) {
			mIntroImg.setImageResource(introId);
		}
	}
	
	private HelpPager m_UIHelp;
	
	/**
	 * Wraps the pager in an inner full-size layout and registers the finish callback that leads to
	 * closeHelpPage. Pages are added later by the setters, not here.
	 */
	private void initialize(Context context)
	{
		LayoutParams rparams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		RelativeLayout mainLay = new RelativeLayout(context);
		addView(mainLay, rparams);
		
		LayoutParams rparams1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		{
			m_UIHelp = new HelpPager(context);
			m_UIHelp.p_hasDot = true;
			m_UIHelp.InitData(new HelpPager.HelpCallback()
			{
				@Override
				public void OnHelpFinish() {
					closeHelpPage();
				}	
			});
			m_UIHelp.setLayoutParams(rparams1);
			
			mainLay.addView(m_UIHelp);
		}
	}

	
	public void setIntorImage(int[] res){
		if (res != null && res.length > 0) {
			for (int i = 0; i < res.length; i++) {
				{
					ImageView img = new ImageView(getContext());
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					img.setImageResource(res[i]);
					// Only this one drawable gets a translucent black backdrop, with alpha 0xa6 of
					// 0xff, about 65%.
					if(res[i] == R.drawable.tips2_i5)
					{
						img.setBackgroundColor(0xa6000000);
					}
					m_UIHelp.AddPage(img);
				}
			}
		}
	}
	
	
	public void setMainIntorImage(int[] res){
		if (res != null && res.length > 0) {
			for (int i = 0; i < res.length; i++) {
				// Every id except the last becomes a plain stretched image. For {a, b, c}, a and b
				// become image pages and c becomes the button page. A single id yields only the
				// button page, and null or empty input adds nothing.
				if (i < res.length-1 ) {
					ImageView img = new ImageView(getContext());
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					img.setImageResource(res[i]);
					m_UIHelp.AddPage(img);
				}else 
				{
					// the last page carries the buttons
					ViewPagerItem page = new ViewPagerItem(getContext());
					page.setImage(res[i]);
					m_UIHelp.AddPage(page);
				}
			}
		}
	}
	
	public void setPagePositionCallback(HelpPager.PagePositionCallback calllback) {
		m_UIHelp.setPagePositionCallback(calllback);
	}
			
	/**
	 * Runs when the pager signals it has finished. Its pages are cleared, it is removed from
	 * whichever ViewGroup holds it, and only then is the completion listener run, so the listener
	 * sees the pager already detached. The IntroPage itself stays attached.
	 */
	private void closeHelpPage() {
		m_UIHelp.ClearAll();
		if (m_UIHelp.getParent() instanceof ViewGroup) {
			((ViewGroup) m_UIHelp.getParent()).removeView(m_UIHelp);
		}
		if (mCompleteListener != null) {
			mCompleteListener.run();
		}
	}
	
	/**
	 * This and the IPage hooks below report the event as not handled and keep no state.
	 */
	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onBack() {
		return false;
	}

	@Override
	public void onClose() {
		
	}

	@Override
	public boolean onStop() {
		return false;
	}

	@Override
	public boolean onPause() {
		return false;
	}

	@Override
	public boolean onDestroy() {
		return false;
	}

	@Override
	public boolean onStart() {
		return false;
	}

	@Override
	public boolean onResume() {
		return false;
	}

	@Override
	public void onRestore() {
		
	}
	
	private Runnable mCompleteListener;
	public void setCompleteListener(Runnable listener) {
		mCompleteListener = listener;
	}
}
