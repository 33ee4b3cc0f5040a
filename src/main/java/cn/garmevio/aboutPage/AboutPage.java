/*
 * Builds a full-screen about page entirely in code: a back button, a logo with the app version
 * beside it, feedback and share buttons, a bottom image, and a hidden share table that fills the
 * lower half of the screen. One click listener dispatches on view ids to go back, open a feedback
 * web page carrying device details, slide the share table in, or slide it out when the page
 * background is tapped. The show and hide animations swap which views accept clicks, and onBack
 * hides a visible table before the host gets the key. Ten taps on the logo flip the saved debug
 * mode and fetch or copy bundle JSON files onto the SD path.
 */
package cn.garmevio.aboutPage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.pMix.Configure;
import cn.garmevio.pMix.IPage;
import cn.garmevio.pMix.MainActivity;
import cn.garmevio.pMix.R;
import cn.garmevio.resLoader.NetWorkUtils;
import cn.garmevio.resLoader.ResAdUpdate;
import cn.garmevio.resLoader.ResBundlesUpdate;
import cn.garmevio.ui.ImageButton;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import my.Share.Share;
import my.Share.ShareButtonTable;

public class AboutPage extends RelativeLayout implements IPage
{
	/**
	 * Always this page itself, set in the constructor; kept as a field so the click dispatcher and
	 * animation listeners can set the background's id and toggle its clickability.
	 */
	private RelativeLayout relativeLayout = null;
	private ImageButton backButton = null;
	private ImageView pocoLogoImageView = null;
	private TextView version = null;
	private ImageButton fankBtn = null;
	private ImageButton shareBtn = null;
	private ImageView bottomInfo = null;
	private ShareButtonTable shareTable = null;
	
	/**
	 * Back button margins are read once at construction: 7% of screen width from the left and 4%
	 * of screen height from the top, e.g. 75 px and 76 px on a 1080x1920 screen.
	 */
	private int barMargins = (int) (Utils.getScreenW() * 0.07f);
	private int barTopMargins = (int) (Utils.getScreenH() * 0.04f);
	
	private int imgSide = (int) (Utils.getScreenW() * 0.85f);
	private int imgTopMargins = (int) (Utils.getScreenH() * 0.04f);
	
	/**
	 * Counts logo taps toward the debug toggle; reset to 0 on reaching 10, so every tenth tap
	 * toggles, with no time limit between taps.
	 */
	private int mLogoClickCount = 0;
	
	/**
	 * View ids the shared listener switches on; ID_FANKBUTTON and ID_POCOLOGO are also anchors for
	 * RelativeLayout rules, so each must stay unique within this page.
	 */
	private static final int ID_BACKBUTTON = 0;
	private static final int ID_FANKBUTTON = 1;
	private static final int ID_SHAREBUTTON = 2;
	private static final int ID_RELATIVELAYOUT = 3;
	private static final int ID_POCOLOGO = 4;
	
	public AboutPage(Context context)
	{
		super(context);
		relativeLayout = this;
		// The field initialisers have already run at this point, so initUI can use the computed
		// margins.
		initUI();
	}
	
	@SuppressWarnings("deprecation")
	public void initUI()
	{ 
		this.setBackgroundResource(R.drawable.aboutbackimg);
		
		// 返回按钮
		backButton = new ImageButton(getContext());
		RelativeLayout.LayoutParams backButton_rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backButton_rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButton_rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		backButton_rp.setMargins(barMargins, barTopMargins, 0, 0);
		backButton.setId(ID_BACKBUTTON);
		backButton.setOnClickListener(mOnClickListener);
		backButton.setButtonImage(R.drawable.back_a, R.drawable.back_b);
		this.addView(backButton, backButton_rp);
		
		// poco logo。。。。
		int pocoLogo_topMargins = (int) (Utils.getScreenH()*0.25f);
		pocoLogoImageView = new ImageView(getContext());
		pocoLogoImageView.setId(ID_POCOLOGO);
		RelativeLayout.LayoutParams pocoLogoImageView_rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pocoLogoImageView_rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		pocoLogoImageView_rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pocoLogoImageView_rp.topMargin =  pocoLogo_topMargins;
		pocoLogoImageView.setImageResource(R.drawable.aboutlogoinfo);
		this.addView(pocoLogoImageView,pocoLogoImageView_rp);

		// 版本号。。
		version = new TextView(getContext());
		version.setText("v"+Utils.getAppVersion(getContext()));
		version.setTextColor(Color.WHITE);
		version.setTextSize(13);
		
		RelativeLayout.LayoutParams version_rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Aligned to the logo's top and placed to its right, then pulled back left by
		// getRealPixel3(50) through a negative margin so the text overlaps the logo's right edge.
		version_rp.addRule(RelativeLayout.ALIGN_TOP, ID_POCOLOGO);
		version_rp.addRule(RelativeLayout.RIGHT_OF, ID_POCOLOGO);
		version_rp.leftMargin = -Utils.getRealPixel3(50);
		
		this.addView(version, version_rp);
		
		// 反馈按钮。。。
		fankBtn = new ImageButton(getContext());
		RelativeLayout.LayoutParams fankBtn_rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fankBtn_rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The feedback button starts just below the vertical middle: half the screen height plus
		// getRealPixel3(60), e.g. 960 px plus that offset on a 1920 px screen.
		int fankBntTopMargins = (int)(Utils.getScreenH() / 2.0) + Utils.getRealPixel3(60);
		fankBtn_rp.topMargin = fankBntTopMargins;
		fankBtn.setId(ID_FANKBUTTON);
		fankBtn.setOnClickListener(mOnClickListener);
		fankBtn.setButtonImage(R.drawable.aboutviewfankbutton, R.drawable.aboutviewfankbuttonhover);
		this.addView(fankBtn,fankBtn_rp);
		
		// 分享按钮。。。
		shareBtn = new ImageButton(getContext());
		RelativeLayout.LayoutParams shareBtn_rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		shareBtn_rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Stacked under the feedback button through the BELOW rule on ID_FANKBUTTON.
		shareBtn_rp.addRule(RelativeLayout.BELOW, ID_FANKBUTTON);
		int shareBntTopMargins = fankBtn.getHeight() + Utils.getRealPixel3(40);
		shareBtn_rp.topMargin = shareBntTopMargins;
		shareBtn.setId(ID_SHAREBUTTON);
		shareBtn.setOnClickListener(mOnClickListener);
		shareBtn.setButtonImage(R.drawable.aboutviewsharebutton, R.drawable.aboutviewsharebuttonhover);
		
		this.addView(shareBtn,shareBtn_rp);
		
		// bottom
		int buttomInfo_bottomMargin = (int) (Utils.getScreenH()*0.04765f);
		bottomInfo = new ImageView(getContext());
		RelativeLayout.LayoutParams bottomInfo_rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bottomInfo_rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomInfo_rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bottomInfo_rp.bottomMargin = buttomInfo_bottomMargin;
		bottomInfo.setImageResource(R.drawable.aboutbottominfo);
		this.addView(bottomInfo,bottomInfo_rp);
		
		
		// The share table is half the screen tall, anchored to the bottom, and GONE until the
		// share button slides it in.
		shareTable = new ShareButtonTable(getContext(),1);
		RelativeLayout.LayoutParams shareTable_rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,Utils.getScreenH()/2);
		shareTable_rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		shareTable.setVisibility(View.GONE);
		this.addView(shareTable, shareTable_rp);
		
		
		relativeLayout.setClickable(false);
		
		// Giving the page its own id lets the shared listener treat a tap on the background as a
		// request to close the share table.
		relativeLayout.setId(ID_RELATIVELAYOUT);
		relativeLayout.setOnClickListener(mOnClickListener);
		
		Share.clearAllList();	
		
		// 连续点击logo十次切换调试模式
		pocoLogoImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// On the tenth tap the counter resets, and the saved debug flag is inverted and
				// persisted at once, before any file work.
				mLogoClickCount++;
				if(mLogoClickCount >= 10)
				{
					mLogoClickCount = 0;
					Configure.setDebugMode(!Configure.getDebugMode());
					Configure.saveConfig(getContext());
					// Turning debug on: when online, saveMainBundle is called and test bundle and
					// ad lists are requested into separate test files, leaving the normal files
					// alone; offline, only the flag changes.
					if(Configure.getDebugMode())
					{
						if(NetWorkUtils.isNetworkConnected(getContext()))
						{
							ResBundlesUpdate.getInstance().saveMainBundle();
							ResBundlesUpdate.getInstance().updateNetJson(getContext(),"http://diy.vendor.example/livephoto/sb/88_8_8/bundles.json",FileUtils.getSDPath()+"PhotoMix/bundlestest.json");
							ResAdUpdate.getInstance().updateNetJson(getContext(),"http://diy.vendor.example/livephoto/sb/88_8_8/ad.json",FileUtils.getSDPath()+"PhotoMix"+File.separator+"adtest.json");
						}
						Toast.makeText(getContext(), "下次启动打开调试模式!",Toast.LENGTH_LONG).show();
					}
					else
					{
						// Turning debug off: if custom data already holds bundles.json, the bundle
						// and ad lists are copied from there to the SD path; otherwise, when
						// online, the release bundle list is requested and then copied from custom
						// data.
						if(FileUtils.isExitInDataCustom(getContext(),"bundle","bundles.json"))
						{
							FileUtils.copyCustomDataFile2SD(getContext(), "bundle", "bundles.json", FileUtils.getSDPath()+"PhotoMix/bundles.json");
							FileUtils.copyCustomDataFile2SD(getContext(), "bundle", "ad.json", FileUtils.getSDPath()+"PhotoMix/ad.json");
						}
						else
						{
							if(NetWorkUtils.isNetworkConnected(getContext()))
							{
								ResBundlesUpdate.getInstance().updateNetJson(getContext(),"http://diy.vendor.example/livephoto/sb/1_2_5_Android/bundles.json",FileUtils.getSDPath()+"PhotoMix/bundles.json");
								FileUtils.copyCustomDataFile2SD(getContext(), "bundle", "bundles.json", FileUtils.getSDPath()+"PhotoMix/bundles.json");
							}
						}
						Toast.makeText(getContext(), "下次启动关闭调试模式!",Toast.LENGTH_LONG).show();
					}
					// The version label is reread from Utils after every toggle.
					version.setText("v" + Utils.getAppVersion(getContext()));
				}
			}
		});
		
		
		Share.clearAllList();	
	}
	
	/**
	 * Joins the bundle's entries as key=value pairs separated by &, in the bundle's key order,
	 * with no leading ? and values appended as they are; a null bundle gives an empty string, and
	 * getString yields null for a non-string value. Example: appname=X and os_ver=10 give
	 * appname=X&os_ver=10, though the order may vary.
	 */
	public String encodeUrl(Bundle parameters) 
	{
		if (parameters == null) 
		{
			return "";
		}
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String key : parameters.keySet()) {
			if (first) first = false; else sb.append("&");
			sb.append(key + "=" + parameters.getString(key));
		}
		return sb.toString();
	}

	/**
	 * Single dispatcher for every button and the background, keyed on the ID_ constants set in
	 * initUI.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			switch(v.getId())
			{
				case ID_BACKBUTTON:
					MainActivity.main.onBackPressed();
					break;
					
				case ID_FANKBUTTON:
					// Maximum heap in whole megabytes, e.g. 268435456 bytes becomes 256MB.
					Long ma = Runtime.getRuntime().maxMemory();
			        String s_ma = ma / 1024 / 1024 + "MB";
			        Bundle xbundle = new Bundle();
			        xbundle.putString("appname", "APP_NAME_PLACEHOLDER");
			        xbundle.putString("client_ver",Utils.getAppVersion(getContext()).trim());
			        xbundle.putString("os_ver",Build.VERSION.RELEASE);
			        xbundle.putString("memory",s_ma);
	        
			        String urlstr = "http://m.vendor.example/app/feedback/index.php?";
		        
			        // phone_type defaults to the raw model name; when PhoneTools returns a
			        // non-empty replaced fingerprint, it becomes the URL-encoded model plus that
			        // string, and on an encoding error the raw model is kept.
			        String MODEL = android.os.Build.MODEL;
			        PhoneTools info = new PhoneTools();
			        String macString = PhoneTools.replaceX(info.getFingerprint());
			        if (!TextUtils.isEmpty(macString))
			        {
			        	try
			        	{
			        		MODEL = URLEncoder.encode(android.os.Build.MODEL + ", " + macString, "UTF-8");
			        	}
			        	catch (UnsupportedEncodingException e)
			        	{
			        		e.printStackTrace();
			        	}
			        }
			        // phone_type is put into the bundle only after encodeUrl has run, so it is
			        // appended separately below; the final URL is the feedback address, the four
			        // bundle fields, then &phone_type=...
			        urlstr = urlstr + encodeUrl(xbundle);
			        xbundle.putString("phone_type", MODEL);
			        StringBuffer urlBuffer = new StringBuffer(urlstr);

			        urlBuffer.append("&").append(new StringBuilder().append("phone_type").append("=").append(xbundle.getString("phone_type")).toString());

			        Uri uri = Uri.parse(urlBuffer.toString());
			        // Hands the finished URL to whichever app handles a VIEW intent for it.
			        Intent intent = new Intent("android.intent.action.VIEW", uri);
			        getContext().startActivity(intent);
					break;
				case ID_SHAREBUTTON:
					// Hides the table and moves it off-screen before the slide-in animation starts
					// it from below.
					shareTable.setVisibility(View.GONE);
					shareTable.layout(Utils.sScreenH, 0, Utils.sScreenH+shareTable.getHeight(), Utils.sScreenW);
					showTableBottomEnter();
					break;
				case ID_RELATIVELAYOUT:
					// Background taps matter only while the table is visible; otherwise they do
					// nothing.
					if(shareTable.getVisibility() == View.VISIBLE)
					{
						hideTableBottomExit();
					}
					break;
			}
		}
	};
	
	
	/**
	 * Set by the hide animation's listener while the slide runs; onBack returns it so a back press
	 * during that slide is consumed.
	 */
	boolean isHide = false;
	
	/**
	 * Makes the table visible and slides it up over 300 ms from one table height below to its
	 * final place; when the slide ends, the background becomes clickable and the feedback and
	 * share buttons stop taking clicks, so only the table or a tap outside it responds.
	 */
	public void showTableBottomEnter() 
	{
		AnimationSet as = new AnimationSet(true);
		shareTable.setVisibility(View.VISIBLE);
		
		
		TranslateAnimation ta = new TranslateAnimation(0.f, 0.f, shareTable.getHeight(), 0.f);
		ta.setDuration(300);
		as.addAnimation(ta);
	
		ta.setAnimationListener(new Animation.AnimationListener() 
		{
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation)
			{
				relativeLayout.setClickable(true);
				fankBtn.setClickable(false);
				shareBtn.setClickable(false);
				shareTable.setClickable(true);
			}
		});
		shareTable.startAnimation(as);
	}
	
/**
 * Reverse of showTableBottomEnter: sets the table GONE and runs a 300 ms slide down by its height;
 * the listener sets isHide while the slide runs, and at the end restores clicks to the two buttons
 * and makes the background unclickable.
 */
public void hideTableBottomExit() 
{
	AnimationSet as = new AnimationSet(true);
	shareTable.setVisibility(View.GONE);
	TranslateAnimation ta = new TranslateAnimation(0.f, 0.f, 0.f, shareTable.getHeight());
	ta.setDuration(300);
	as.addAnimation(ta);
	ta.setAnimationListener(new Animation.AnimationListener() 
	{
		public void onAnimationStart(Animation animation) 
		{
			isHide = true;
		}
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationEnd(Animation animation) 
		{
			relativeLayout.setClickable(false);
			
			
			fankBtn.setClickable(true);
			shareBtn.setClickable(true);
			
			isHide = false;
		}
	});
	shareTable.startAnimation(as);
}

	public void initData() {
	}

	@Override
	public boolean onBack() 
	{
		if (shareTable.getVisibility() == View.VISIBLE) 
		{
			hideTableBottomExit();
			return true;
		}
		return isHide;
	}

	/**
	 * The lifecycle, result and key hooks from here down have no work and return false; onRestore
	 * is empty.
	 */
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
	public boolean onActivityResult_2(int requestCode, int resultCode,	Intent data) {
		return false;
	}

	@Override
	public void onRestore() {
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
	public void onClose() {
		// Accessed through the class name, so this resets the flag for every ShareButtonTable as
		// the page closes.
		ShareButtonTable.clickableShareButtons = true;
	}

}
