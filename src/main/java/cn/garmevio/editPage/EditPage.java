/*
 * Blends two images (taken from Global, or decoded again from their paths) into a square preview,
 * lays an effect layer over it, and lets the user pick a preset from a horizontal thumbnail strip
 * and tune two opacities with seek bars. setEffectType loads the sources, then starts
 * MakeImageRunnable for the full-size render and GetImageRunnable for the thumbnails. Both post
 * results to mHandler, which puts bitmaps into the views and recycles the ones they replace.
 * mThread doubles as a busy flag: new renders, effect-bar fades and the next button wait until the
 * mix-image message sets it back to null. Presets come from DataOperate by key, and sel indexes
 * them.
 */
package cn.garmevio.editPage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.garmevio.bean.Param;
import cn.garmevio.data.Constant;
import cn.garmevio.data.DataOperate;
import cn.garmevio.data.Global;
import cn.garmevio.image.BitMapMix;
import cn.garmevio.pMix.IPage;
import cn.garmevio.pMix.MainActivity;
import cn.garmevio.pMix.PLog;
import cn.garmevio.pMix.R;
import cn.garmevio.ui.ElasticHorizontalScrollView;
import cn.garmevio.ui.ImageButton;
import cn.garmevio.utils.BitMapUtils;
import cn.garmevio.utils.TimerFactory;
import cn.garmevio.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

public class EditPage extends RelativeLayout implements IPage{
	
	private final String TAG = "EditPage";
	/**
	 * Message codes handled by mHandler. GetImageRunnable posts MSG_GRALLERY_UI, MakeImageRunnable
	 * posts the mix, effect and background codes, and dragging the effect bar posts
	 * MSG_CHANGE_MIX_EFFECT.
	 */
	private final int MSG_GRALLERY_UI = 1;
	private final int MSG_UPATE_MIX_IMAGE = 2;
	private final int MSG_UPDATE_MIX_EFFECT = 3;
	private final int MSG_CHANGE_MIX_EFFECT = 4;
	private final int MSG_UPDATE_BG = 5;
	
	/**
	 * A negative value means unset, and setEffectType(String) then fills it from the selected
	 * Param's A or B. The four-argument overload sets both first so they survive.
	 */
	private int mixAlpha =  -1;
	private int effAlpha = -1;
	/**
	 * Index into DataOperate.getBundleParam(key). It is also compared with each Icon's id to
	 * decide which thumbnail gets the selection frame.
	 */
	private int sel = 0;
	/**
	 * Decides whether setEffectType shows the spinner. Both overloads that display an effect
	 * bitmap up front clear it, so that bitmap is not covered.
	 */
	private boolean isStartLoading = true;
	/**
	 * Id returned by TimerFactory.setTimer when a drag on the mix bar starts; onStopTrackingTouch
	 * kills it.
	 */
	private int timerId;
	
	private ImageView mixImg,effImg;
	private SeekBar mixSeekBar,effSeekBar;
	private ProgressBar progressBar;
	private ElasticHorizontalScrollView scroll;
	
	private String key;
	/**
	 * Margins and the preview side as fractions of the screen; imgSide is cut to 0.8 of the width
	 * in initialize on screens that are not about 16:9.
	 */
	private int barMargins = (int) (Utils.getScreenW() * 0.052f);
	private  int barTopMargins = (int) (Utils.getScreenH() * 0.04f);
	private int imgSide = (int) (Utils.getScreenW() * 0.85f);
	private int imgTopMargins = (int)(Utils.getScreenH() * 0.04f);
	private ImageButton backBtn,nextBtn;
	private RelativeLayout imgFrame;
	private LinearLayout buttomLin,seekLin;
	/**
	 * mThread renders the full-size preview, and while it is non-null most user actions are
	 * ignored; imgThread builds the thumbnail strip.
	 */
	private Thread mThread,imgThread;
	private float screenRatio;
	
	/**
	 * tmpImgA and tmpImgB are the two sources, tmpMix the current blend, tmpEff the unfaded effect
	 * layer, and tmpEff1 the faded copy shown in effImg. Each is recycled before it is replaced.
	 */
	private Bitmap tmpImgA = null,tmpImgB = null,tmpMix = null,tmpEff = null,tmpEff1 = null;
	
	private TimerFactory timer;
	/**
	 * The Icon whose selection frame is currently visible, or null before that icon has been
	 * added.
	 */
	private Icon currentImage;
	
	/**
	 * Thumbnail side, gap between thumbnails, and the strip's top and bottom padding.
	 */
	private int imgGalH = Utils.getRealPixel3(120);
	private int imgGalSpace = Utils.getRealPixel3(15);
	private int imgGalM = Utils.getRealPixel3(30);
	/**
	 * Key into the sky-colour map for the "magicsky" preset; initialSkyColor computes it on first
	 * use, from either render thread.
	 */
	private String skyColor;
	/**
	 * Height left for the two seek bars: the screen height minus the top margins, the preview
	 * square, the strip with its padding and the back button image. Field initialisers run before
	 * initialize, so this uses the 0.85 imgSide; on other screens initialize scales the seek area
	 * by 1.3 instead.
	 */
	private int linH = Utils.sScreenH    -
					   barTopMargins     -
					   imgTopMargins     -
					   imgSide           -
					   imgGalH           -
					   imgGalM * 2       -
					   BitMapUtils.getImageRealH(R.drawable.back_a);
	
	public EditPage(Context context) {
		super(context);
		initialize(context);
	}

	public EditPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public EditPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	/**
	 * Builds the view tree. Back and next buttons sit at the top, and a shadow square and the
	 * image frame sit below the back button (id 1). The seek-bar column sits below the frame (id
	 * 2), and the thumbnail strip is pinned to the bottom.
	 */
	public void initialize(Context context){
		// screenRatio is the screen aspect ratio; layouts differ for screens that are not about 16:9
		screenRatio=(float)Utils.getScreenH() / (float)Utils.getScreenW();
		// 1.77 is about 16:9. A 1920x1080 screen gives 1.778, within 0.01, and keeps 0.85; a
		// 2160x1080 screen gives 2.0 and drops to 0.8.
		if(Math.abs(screenRatio - 1.77) > 0.01){
			imgSide = (int) (Utils.getScreenW() * 0.8f);
		}
		backBtn = new ImageButton(context);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.setMargins(barMargins, barTopMargins, 0, 0);
		backBtn.setButtonImage(R.drawable.back_a, R.drawable.back_b);
		// Id 1 is the anchor that the shadow and the frame use in their BELOW rules.
		backBtn.setId(1);
		addView(backBtn, backParams);
		backBtn.setOnClickListener(mOnClickLiseners);
		
		nextBtn = new ImageButton(context);
		RelativeLayout.LayoutParams nextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		nextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		nextParams.setMargins(0, barTopMargins, barMargins, 0);
		nextBtn.setButtonImage(R.drawable.share_a, R.drawable.share_b);
		addView(nextBtn,nextParams);
		nextBtn.setOnClickListener(mOnClickLiseners);
		
		
		// The shadow square (0.91 of the width) is larger than the frame (0.85), so it shows
		// around it as a border. It is added before imgFrame and so draws behind it.
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams((int)(Utils.getScreenW()*0.91f), (int)(Utils.getScreenW()*0.91f));
		if(Math.abs(screenRatio - 1.77) > 0.01){
			rparams = new RelativeLayout.LayoutParams((int) (Utils.getScreenW() * 0.85f), (int) (Utils.getScreenW() * 0.85f));
		}
		
		rparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rparams.addRule(RelativeLayout.BELOW, 1);
		rparams.topMargin = (int) (Utils.getScreenH() * 0.025f);
		ImageView mixImgshadow = new ImageView(getContext());
		mixImgshadow.setBackgroundResource(R.drawable.big_bg);
		mixImgshadow.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mixImgshadow,rparams);

		imgFrame = new RelativeLayout(context);
		RelativeLayout.LayoutParams fParams = new RelativeLayout.LayoutParams(imgSide, imgSide);
		fParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		fParams.topMargin = imgTopMargins;
		fParams.addRule(RelativeLayout.BELOW, 1);
		// Id 2 is the anchor that keeps seekLin below the preview.
		imgFrame.setId(2);
		addView(imgFrame, fParams);
		mixImg = new ImageView(context);
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imgFrame.addView(mixImg, mParams);
		effImg = new ImageView(context);
		// effImg is added after mixImg with the same params, so the effect layer draws on top of
		// the blend.
		imgFrame.addView(effImg, mParams);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		barParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setVisibility(View.GONE);
		imgFrame.addView(progressBar, barParams);
		
		seekLin = new LinearLayout(context);
		RelativeLayout.LayoutParams sbParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, linH);
		if(Math.abs(screenRatio - 1.77) > 0.01){
			sbParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (linH * 1.3f));
		}
		seekLin.setOrientation(LinearLayout.VERTICAL);
		sbParams.addRule(RelativeLayout.BELOW, 2);
		addView(seekLin, sbParams);
		
		//混叠模式
		LinearLayout llt = new LinearLayout(context);
		// Height 0 with weight 1, reused for both rows, splits seekLin evenly between the mix row
		// and the effect row.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
		llt.setGravity(Gravity.CENTER);
		llt.setOrientation(LinearLayout.HORIZONTAL);
		seekLin.addView(llt, lParams);
		
		//特效模式
		LinearLayout llb = new LinearLayout(context);
		llb.setGravity(Gravity.CENTER);
		llb.setOrientation(LinearLayout.HORIZONTAL);
		seekLin.addView(llb,lParams);
		
		mixSeekBar = new SeekBar(context);
		mixSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_style));
		mixSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_selector));
		// Both bars run from 0 to 100 with defaults of 50 and 100; setEffectType overwrites both
		// defaults.
		mixSeekBar.setMax(100);
		mixSeekBar.setProgress(50);
		// A linH/10 top pad here and a bottom pad on the effect bar push the two bars apart; both
		// are dropped on screens that are not about 16:9.
		mixSeekBar.setPadding(Utils.getRealPixel(30), linH / 10, Utils.getRealPixel(30), 0);
		if(Math.abs(screenRatio - 1.77) > 0.01){
			mixSeekBar.setPadding(Utils.getRealPixel(30), 0, Utils.getRealPixel(30), 0);
		}
		RelativeLayout.LayoutParams seekParams = new RelativeLayout.LayoutParams((int)(0.90 * imgSide), LayoutParams.WRAP_CONTENT);
		mixSeekBar.setLayoutParams(seekParams);
		llt.addView(mixSeekBar);
		mixSeekBar.setOnSeekBarChangeListener(mAlphaListener);
		
		effSeekBar = new SeekBar(context);
		effSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_style));
		effSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_selector));
		effSeekBar.setMax(100);
		effSeekBar.setProgress(100);
		effSeekBar.setPadding(Utils.getRealPixel(30), 0, Utils.getRealPixel(30), linH / 10);
		if(Math.abs(screenRatio-1.77)>0.01){
			effSeekBar.setPadding(Utils.getRealPixel(30), 0, Utils.getRealPixel(30), 0);
		}
		effSeekBar.setLayoutParams(seekParams);
		llb.addView(effSeekBar);	
		effSeekBar.setOnSeekBarChangeListener(mAlphaListener);

		scroll = new ElasticHorizontalScrollView(getContext()); 
		RelativeLayout.LayoutParams btmParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, imgGalH + imgGalM * 2);
		// The alpha byte 0x7D is 125 of 255, a black backdrop at about 49% opacity.
		scroll.setBackgroundColor(0x7D000000);
		scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
		scroll.setPadding(0, imgGalM, 0, imgGalM);  
		btmParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		scroll.setHorizontalScrollBarEnabled(false);
		addView(scroll, btmParams);
		
		buttomLin = new LinearLayout(context);
		LinearLayout.LayoutParams bParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		buttomLin.setOrientation(LinearLayout.HORIZONTAL);
		scroll.addView(buttomLin, bParams);
		scroll.onFinishAddView(buttomLin);
	}
	
	/**
	 * Shows an effect preview built from mixC right away, then runs the normal load. mixC is
	 * recycled here, so the caller must not use it afterwards. The effect uses the current sel's
	 * Param.
	 */
	public void setEffectType(String type,final Bitmap mixC){
		if(mixC != null && !mixC.isRecycled()){
			isStartLoading = false;
			Bitmap tmpC = mixC;
			tmpC = BitMapMix.AddEffectImgColor(tmpC, getContext(), DataOperate.getBundleParam(type).get(sel));			
			if(tmpC != null && !tmpC.isRecycled()){				
				if(tmpEff1 != null && !tmpEff1.isRecycled()){
					tmpEff1.recycle();
					tmpEff1 = null;
				}
				tmpEff1 = tmpC;
				effImg.setImageBitmap(tmpEff1);
			}
			mixC.recycle();
		}
		setEffectType(type);
	}
	
	/**
	 * Main entry point. It settles the preset list, sets the bars and spinner, obtains the source
	 * bitmaps, then starts the render and thumbnail threads.
	 */
	public void setEffectType(String type){
		key = type;
		if(key.equals("diy")){
			// the diy list always ends with a random item
			int len = DataOperate.getBundleParam(key).size();
			Param tmp = DataOperate.getBundleParam(key).get(len-1);
			if(tmp.getIsRandom() == 0){		
				Param tParam = new Param();
				tParam.setIsRandom(1);
				DataOperate.getBundleParam(key).add(tParam);
			}
		}
		// Presets seed the opacities only when they are unset.
		if(mixAlpha < 0){
			mixAlpha = DataOperate.getBundleParam(key).get(sel).getA();
		}
		if(effAlpha < 0){
			effAlpha = DataOperate.getBundleParam(key).get(sel).getB();
		}
		mixSeekBar.setProgress(mixAlpha);
		effSeekBar.setProgress(effAlpha);
		
		if(isStartLoading){
			progressBar.setVisibility(View.VISIBLE);
		}else{
			progressBar.setVisibility(View.GONE);
		}
		
		// Drops the previous sources before reloading them.
		if(tmpImgA != null && !tmpImgA.isRecycled()){
			tmpImgA.recycle();
			tmpImgA = null;
		}
		if(tmpImgB != null && !tmpImgB.isRecycled()){
			tmpImgB.recycle();
			tmpImgB = null;
		}
		// Global's bitmaps are reused only when both are live and no render is running; otherwise
		// both are decoded again at preview width.
		if(Global.getImgA()!=null&& !Global.getImgA().isRecycled() && Global.getImgB()!=null&& !Global.getImgB().isRecycled() && mThread == null){
			tmpImgA = Global.getImgA();
			tmpImgB = Global.getImgB();
		}else{
			int bmpW = 0;
			// The threshold here is 0.1. A 2.0 ratio decodes at 0.8 of the width, and a 1.778
			// ratio decodes at 0.85.
			if(Math.abs(screenRatio-1.77)> 0.1){
				bmpW = (int)(Utils.getScreenW() * 0.8f); 
			}else{
				bmpW = (int)(Utils.getScreenW()*0.85f);	
			}
			File fileA=new File(Global.getImgAPath());
			File fileB=new File(Global.getImgBPath());	
			// If either file is missing or either decode fails, the user gets a long toast,
			// Global's bitmaps are released and the app returns to the home page.
			if(fileA.exists()&&fileB.exists()){
				Bitmap aBitmap = BitMapUtils.getBitmapAB(Global.getShapeA(), Global.getImgAPath(), Global.getDegreeA(), bmpW, false);
				Bitmap bBitmap = BitMapUtils.getBitmapAB(Global.getShapeB(), Global.getImgBPath(), Global.getDegreeB(), bmpW, false);
				if(aBitmap != null && !aBitmap.isRecycled() && bBitmap != null && !bBitmap.isRecycled()){
					tmpImgA = aBitmap;
					tmpImgB = bBitmap;
				}else{
					Toast.makeText(getContext(), "图片不存在，返回到首页", Toast.LENGTH_LONG).show();
					Global.recycleBitmap();
					MainActivity.main.backToHomePage();
				}
			}else{
				Toast.makeText(getContext(), "图片不存在，返回到首页", Toast.LENGTH_LONG).show();
				Global.recycleBitmap();
				MainActivity.main.backToHomePage();
			}
		}
	
		
		// Both threads read tmpImgA and tmpImgB concurrently, so these must not be replaced while
		// either thread runs.
		if(tmpImgA != null && !tmpImgA.isRecycled() && tmpImgB != null && !tmpImgB.isRecycled()){
				mThread = new Thread(new MakeImageRunnable(sel, mixAlpha,true));
				mThread.start();	
				imgThread = new Thread(new GetImageRunnable());
				imgThread.start();
				timer = new TimerFactory();
		}
	}
	
	/**
	 * Restores an earlier choice of preset and opacities. It shows the saved temporary picture at
	 * once, if it decodes, and then reloads as usual.
	 */
	public void setEffectType(String type,int sel,int mixAlpha,int effAlpha){
		this.sel = sel;
		this.mixAlpha = mixAlpha;
		this.effAlpha = effAlpha;
		Bitmap tmpE = getRectBitmap();
		if(tmpE!=null){
			isStartLoading = false;
			effImg.setImageBitmap(tmpE);
		}
		setEffectType(type);
	}
	
	/**
	 * Rotates about the origin with filtering and returns the new bitmap; the input is recycled. A
	 * 90-degree turn swaps width and height.
	 */
	public Bitmap RotateBmp(int degree, Bitmap bmp) {
		Bitmap tmp = bmp;
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		tmp.recycle();
		return bmp;
	}
	
	/**
	 * Reads the temporary picture from the app's temp directory. It returns null when the file is
	 * absent or does not decode.
	 */
	public Bitmap getRectBitmap(){
		String fileName = Constant.ROOT_PATH + Constant.APP_DIR + File.separator + Constant.TEMP_PIC_DIR
				+ File.separator + Constant.TEMP_PIC_NAME;
		Bitmap smallRectBitmap = null;
		File file = new File(fileName);
		if (file.exists()) {
			smallRectBitmap = BitMapUtils.getLocalBitmapBySD(fileName);
			if(smallRectBitmap==null){
				return null;
			}else{
				return smallRectBitmap;
			}

		}else{
			return null;
		}
	}
	
	/**
	 * Scales both sources to imgGalH squares and blends one thumbnail per preset. Each thumbnail
	 * is posted with its list index in arg1. The posts come from one thread in order, so the
	 * strip's children keep list order.
	 */
	public class GetImageRunnable implements Runnable {

		@Override
		public void run() {
			if (tmpImgA != null && !tmpImgA.isRecycled() && tmpImgB != null && !tmpImgB.isRecycled()) {
				Bitmap bitMapA = BitMapUtils.getItemSmallBmpThumbnail2(tmpImgA, imgGalH, imgGalH, 2);
				Bitmap bitMapB = BitMapUtils.getItemSmallBmpThumbnail2(tmpImgB, imgGalH, imgGalH, 2);
				int i = 0;
				int len = DataOperate.getBundleParam(key).size();
				
				if(key.equals("diy")){
					// The random diy entry is left out here and gets a fixed icon after the loop.
					len -= 1;
				}
				for (; i < len; i++) {
					Param param = DataOperate.getBundleParam(key).get(i);
					Bitmap mixBmp = null;
					if(key.equals("magicsky")){
						if(skyColor == null){
							skyColor = initialSkyColor();
						}
						PLog.out(TAG, "tiankong:"+skyColor);
						// "magicsky" blends with the sky colour looked up by skyColor; other keys
						// use the plain double-exposure blend with this preset's Param.
						mixBmp = BitMapMix.MagicSkyMix(bitMapA, bitMapB, DataOperate.getBundleSkyColor(key).get(skyColor),param);		
						PLog.out(TAG, "SKY");
					}else{																								
						mixBmp = BitMapMix.DoubleExposeMix(bitMapA, bitMapB, param);
						PLog.out(TAG, "NORSKY");
					}
					
					// A null blend posts nothing, so the strip can have a gap. The remaining icons
					// still carry their true list index.
					if(mixBmp != null){
						Bitmap tmp = BitMapMix.AddEffectImgColor(mixBmp, getContext(), param);	
						PLog.out(TAG, "count:"+i);
						Message message = mHandler .obtainMessage(MSG_GRALLERY_UI, i, 0, tmp); 
						message.sendToTarget();	
						if(mixBmp != null && !mixBmp.isRecycled()){
							mixBmp.recycle();
							mixBmp = null;
						}						
					}
				}
				// The thumbnail-sized sources are no longer needed once every preset is posted.
				if(bitMapA != null && !bitMapA.isRecycled()){
					bitMapA.recycle();
					bitMapA = null;
				}
				if(bitMapB != null && !bitMapB.isRecycled()){
					bitMapB.recycle();
					bitMapB = null;
				}
				if(key.equals("diy")){
					// icon for the random item at the end of the list
					Bitmap tmpBMP = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.random);
					Bitmap ranBMP = BitMapUtils.getItemSmallBmpThumbnail2(tmpBMP, imgGalH, imgGalH, 2);
					// i equals len after the loop, which is the random entry's real index in the
					// list.
					Message message = mHandler.obtainMessage(MSG_GRALLERY_UI, i, 0, ranBMP); 
					message.sendToTarget();				
				}
			}
		}	
	}
		
	/**
	 * Bound to the looper of the thread that built the page. Every bitmap swap and view change
	 * runs there, in posting order.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {			
			// Adds one Icon per thumbnail. The icon matching sel shows its frame and becomes
			// currentImage.
			case MSG_GRALLERY_UI:
					Bitmap bitMap = (Bitmap)msg.obj;
					int id = msg.arg1;
					LinearLayout.LayoutParams viParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					viParams.rightMargin = imgGalSpace;
					Icon icon =new Icon(getContext());
					icon.setBmp(bitMap);
					icon.setIconId(id);
					buttomLin.addView(icon, viParams);
					icon.setOnClickListener(itemOnClickListener);
					if(id==sel){
						icon.setFrameVisibility(true);
						currentImage = icon;
					}	
					break;
			// Replaces tmpMix. mThread is cleared even when the bitmap is null, which ends the
			// busy state.
			case MSG_UPATE_MIX_IMAGE:
				Bitmap mixBitmap = (Bitmap)msg.obj;
				if (mixBitmap != null && !mixBitmap.isRecycled()) {
					if(tmpMix != null && !tmpMix.isRecycled()){
						tmpMix.recycle();
						tmpMix = null;
					}				
					tmpMix = mixBitmap;
					mixImg.setImageBitmap(tmpMix);
				}	
				if(mThread != null){
					mThread = null;
				}
				break;
			// tmpEff keeps the unfaded layer, so each later bar move fades from the original
			// instead of compounding. The shown copy uses the effect bar's current value.
			case MSG_UPDATE_MIX_EFFECT:
				Bitmap effBitmap = (Bitmap)msg.obj;
				if (effBitmap != null && !effBitmap.isRecycled()) {
					if(tmpEff != null && !tmpEff.isRecycled()){
						tmpEff.recycle();
						tmpEff = null;
					}	
					tmpEff = effBitmap;
					int alpha = effSeekBar.getProgress();
					final Bitmap tmp = BitMapUtils.getTransparentBitmap(tmpEff, alpha, true);
					if(tmp!=null&&!tmp.isRecycled()){
						if(tmpEff1!=null&&!tmpEff1.isRecycled()){
							tmpEff1.recycle();
							tmpEff1=null;
						}
						tmpEff1 = tmp;
						effImg.setImageBitmap(tmpEff1);
					}
				}
				progressBar.setVisibility(View.GONE);
				break;
			// Swaps in a faded copy produced by dragging the effect bar.
			case MSG_CHANGE_MIX_EFFECT:
				Bitmap fadedEffBitmap = (Bitmap)msg.obj;
				if (fadedEffBitmap != null && !fadedEffBitmap.isRecycled()) {
					if(tmpEff1 != null && !tmpEff1.isRecycled()){
						tmpEff1.recycle();
						tmpEff1 = null;
					}
					tmpEff1=fadedEffBitmap;
					effImg.setImageBitmap(tmpEff1);
				}
				break;
			case MSG_UPDATE_BG:
				MainActivity.main.updateBG((Bitmap)msg.obj);
				break;
			default:
				break;
			}
		}	
	};
	
	/**
	 * Back defers to the activity. Next needs a live blend and effect and no running render; it
	 * then passes the current bar values and bitmaps to the save page after releasing Global's
	 * bitmaps.
	 */
	private OnClickListener mOnClickLiseners = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == backBtn){
				MainActivity.main.onBackPressed();
			}
			if(v == nextBtn && tmpMix != null && !tmpMix.isRecycled() && tmpEff != null && !tmpEff.isRecycled() && mThread == null){
			
				int mixAlpha = mixSeekBar.getProgress();
				int effAlpha = effSeekBar.getProgress();
				Global.recycleBitmap();
				MainActivity.main.openSavePage(key, sel, mixAlpha, effAlpha,tmpMix,tmpEff);
			}			
		}
	};
	
	/**
	 * Thumbnail taps are ignored until the sources are live and no render is running. A tap
	 * re-renders the chosen preset with its own opacities and moves the frame.
	 */
	private OnClickListener itemOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			PLog.out(TAG, v.getId() + "");
			if(tmpImgA != null && !tmpImgA.isRecycled() && tmpImgB != null && !tmpImgB.isRecycled() && mThread == null){
				progressBar.setVisibility(View.VISIBLE);
				sel = ((Icon) v).getIconId();
				Param tmpP = DataOperate.getBundleParam(key).get(sel);
				if(tmpP.getIsRandom() == 1){
					// the random item gets a new random blend, effect and opacities
					Random random = new Random();
					// The random preset gets one of the 16 blend ids, an effect id from 1 to 42,
					// and A and B from 0 to 99.
					int bPos = random.nextInt(blends.length);
					tmpP.setBlend(BitMapMix.int2Blend(blends[bPos]));
					int ePos = random.nextInt(42) + 1;
					tmpP.setEffect(BitMapMix.int2Effect(ePos));
					tmpP.setA(random.nextInt(100));
					tmpP.setB(random.nextInt(100));
					// This inserts the same object at sel and then removes its old slot. For
					// example, [p0,p1,R] with sel 2 becomes [p0,p1,R,R] and then [p0,p1,R]. Order
					// is unchanged, and R now carries the new values.
					DataOperate.getBundleParam(key).add(sel, tmpP);
					DataOperate.getBundleParam(key).remove(sel+1);
				}
				int mixPro = tmpP.getA();
				int effPro = tmpP.getB();	
				mixSeekBar.setProgress(mixPro);
				effSeekBar.setProgress(effPro);
				mThread = new Thread(new MakeImageRunnable(sel, mixPro,true));
				mThread.start();
				// currentImage is set once the icon matching sel has been added; until then there
				// is no frame to clear.
				if(currentImage != null){
					currentImage.setFrameVisibility(false);
				}
				((Icon) v).setFrameVisibility(true);
				currentImage = (Icon) v;
			}
		}
		
	};
	
	/**
	 * A mix-bar drag runs a periodic render while the finger is down and one last render on
	 * release. The effect bar only re-fades tmpEff on this thread, with no new blend.
	 */
	private SeekBar.OnSeekBarChangeListener mAlphaListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			PLog.out(TAG,"onStopTrackingTouch");
			if (seekBar == mixSeekBar) {
				TimerFactory.killTimer(timerId);
				PLog.out(TAG,"stopTimer");
				int opacity = mixSeekBar.getProgress();
				if (tmpImgA != null && !tmpImgA.isRecycled() && tmpImgB != null && !tmpImgB.isRecycled() && mThread == null) {	
					// isUpdateBG is false, so dragging does not refresh the activity background.
					mThread = new Thread(new MakeImageRunnable(sel, opacity,false));
					mThread.start();
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			PLog.out(TAG, "onStartTrackingTouch");
			if(seekBar == mixSeekBar){
				timerId = TimerFactory.setTimer(new EffectOnTimerListener(), 500);
				PLog.out(TAG,"startTimer");
			}
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// This also fires for setProgress calls made in code, such as those in setEffectType
			// and on item clicks. It is skipped until an effect layer exists and no render is
			// running.
			if(seekBar == effSeekBar && tmpEff != null && !tmpEff.isRecycled() && mThread == null){
				PLog.out(TAG, "progress:"+progress);
				Bitmap effmap = BitMapUtils.getTransparentBitmap(tmpEff, progress, true);
				mHandler.obtainMessage(MSG_CHANGE_MIX_EFFECT, effmap).sendToTarget();
			}
		}
		
	};
	
	/**
	 * On each tick, renders at the mix bar's current value unless a render is already running.
	 */
	public class EffectOnTimerListener implements TimerFactory.OnTimerListener{

		@Override
		public void OnTimer() {
			PLog.out(TAG,"timer is work!");
			 int opacity = mixSeekBar.getProgress();
			 if(mThread == null){
				 mThread = new Thread(new MakeImageRunnable(sel, opacity,false));
				 mThread.start();
			 }
		}
		
	}
	
	/**
	 * The preset index and opacity are captured at creation, so later bar moves do not change a
	 * running render.
	 */
	public class MakeImageRunnable implements Runnable {
	
		private int pos,opacity;
		private boolean isUpdateBG;
		public MakeImageRunnable(int pos, int opacity,boolean isUpdateBG) {
			this.pos = pos;
			this.opacity = opacity;
			this.isUpdateBG = isUpdateBG;
		}
	
		@Override
		public void run() {
			Bitmap mixmap = null,effmap = null;
			// Here "magicsky" blends by sky colour and opacity only; pos still selects the effect
			// applied afterwards.
			if(key.equals("magicsky")){
				if(skyColor == null){
					skyColor = initialSkyColor();
				}
				PLog.out(TAG, "tiankong:"+skyColor);
				mixmap = BitMapMix.MagicSkyMix(tmpImgA, tmpImgB, DataOperate.getBundleSkyColor(key).get(skyColor),opacity);		
				if(mixmap!=null){
					PLog.out(TAG, "SKY"+mixmap.toString());
				}
			}else{																								
				mixmap = BitMapMix.DoubleExposeMix(tmpImgA, tmpImgB, DataOperate.getBundleParam(key).get(pos),opacity);
				if(mixmap!=null){
					PLog.out(TAG,"NORSKY"+mixmap.toString());
				}
			}
			if(mixmap != null){
				effmap = BitMapMix.AddEffectImgColor(mixmap, getContext(), DataOperate.getBundleParam(key).get(pos));
				if(effmap!=null){
					PLog.out(TAG, effmap.toString());
				}
			}
			// An interrupted render was abandoned when the page was left, so nothing is posted.
			if(Thread.currentThread().isInterrupted()){
				return;
			}
			if(isUpdateBG && effmap != null){
				// The background gets its own RGB_565 copy, because effmap itself is handed to
				// tmpEff.
				Bitmap bgMap = effmap.copy(Bitmap.Config.RGB_565,true);
				mHandler.obtainMessage(MSG_UPDATE_BG, bgMap).sendToTarget();
			}
			// The effect message is posted before the mix message. Both run in order on the same
			// handler, and only the mix message clears mThread, so no render or effect-bar fade
			// starts until the new effect bitmap is in place. Null results are still posted, so
			// the busy flag and spinner are released unless the render was interrupted.
			mHandler.obtainMessage(MSG_UPDATE_MIX_EFFECT, effmap).sendToTarget();
			mHandler.obtainMessage(MSG_UPATE_MIX_IMAGE, mixmap).sendToTarget();
		}
	
	}
	
	/**
	 * Blend ids passed to BitMapMix.int2Blend for the random preset; random.nextInt(blends.length)
	 * picks one of these 16 uniformly.
	 */
	private int[] blends = new int[]{8,9,20,26,29,30,33,34,38,41,45,46,59,61,62,60};
	
	/**
	 * A thumbnail with a selection-frame overlay. Only the single-argument constructor calls init,
	 * and that is the one the handler uses.
	 */
	public class Icon extends RelativeLayout{

		private ImageView vi,frame;
		/**
		 * The preset index set by the handler, separate from View's own id.
		 */
		private int id;
		
		public Icon(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public Icon(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public Icon(Context context) {
			super(context);
			init();
		}
		
		public void init(){
			LinearLayout.LayoutParams viParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);	
			RelativeLayout content = new RelativeLayout(getContext());
			addView(content, viParams);
			
			vi = new ImageView(getContext());
			LinearLayout.LayoutParams viParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
			vi.setScaleType(ImageView.ScaleType.FIT_XY);
			content.addView(vi,viParams1);
			
			frame = new ImageView(getContext());
			LinearLayout.LayoutParams viParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			frame.setScaleType(ImageView.ScaleType.FIT_XY);
			frame.setImageResource(R.drawable.effect_selected);
			frame.setVisibility(View.GONE);
			// The frame is added after vi, so when visible it draws over the thumbnail.
			content.addView(frame,viParams2);	
		}
		
		public void setBmp(Bitmap bmp){
			vi.setImageBitmap(bmp);
		}
		
		public void setFrameVisibility(boolean visible){
			if(visible)
				frame.setVisibility(View.VISIBLE);
			else
				frame.setVisibility(View.GONE);
		}

		public int getIconId(){
			return id;
		}
		
		public void setIconId(int id){
			this.id = id;
		}
	}
	
	/**
	 * Takes image B's file name without its directory or extension; for example, "/a/b/sunset.jpg"
	 * gives "sunset". If the map lacks that key it uses "defaultColor". This expects the path to
	 * contain a '.'.
	 */
	private String initialSkyColor(){	
		String imgB = Global.getImgBPath();
		String skyKey = imgB.substring(imgB.lastIndexOf("/")+1, imgB.lastIndexOf("."));
		HashMap<String, String> skyMap = DataOperate.getBundleSkyColor(key);
		if(!skyMap.containsKey(skyKey)){
			skyKey = "defaultColor";
		}
		return skyKey;
	}

	@Override
	public boolean onBack() {
		mHandler.removeMessages(MSG_CHANGE_MIX_EFFECT);
		mHandler.removeMessages(MSG_GRALLERY_UI);
		mHandler.removeMessages(MSG_UPATE_MIX_IMAGE);
		mHandler.removeMessages(MSG_UPDATE_BG);
		mHandler.removeMessages(MSG_UPDATE_MIX_EFFECT);
		if(tmpImgA != null && !tmpImgA.isRecycled() && tmpImgB != null && !tmpImgB.isRecycled()){
			Global.setImgA(tmpImgA);
			Global.setImgB(tmpImgB);
		}
		if(mThread != null && mThread.isAlive()){
			mThread.interrupt();
			mThread = null;
		}
		
		if(imgThread != null && imgThread.isAlive()){
			imgThread.interrupt();
			imgThread = null;
		}	
		return false;
	}
	
	@Override
	public void onClose() {
		mHandler.removeMessages(MSG_CHANGE_MIX_EFFECT);
		mHandler.removeMessages(MSG_GRALLERY_UI);
		mHandler.removeMessages(MSG_UPATE_MIX_IMAGE);
		mHandler.removeMessages(MSG_UPDATE_BG);
		mHandler.removeMessages(MSG_UPDATE_MIX_EFFECT);
		if(mThread != null && mThread.isAlive()){
			mThread.interrupt();
			mThread = null;
		}
		
		if(imgThread != null && imgThread.isAlive()){
			imgThread.interrupt();
			imgThread = null;
		}
		if(tmpEff1!=null&&!tmpEff1.isRecycled()){
			tmpEff1.recycle();
			tmpEff1 =null;
		}
	}

	@Override
	public boolean onStart() {
		return false;
	}

	@Override
	public boolean onResume() {
			File fileA=new File(Global.getImgAPath());
			File fileB=new File(Global.getImgBPath());
			if(!fileA.exists()||!fileB.exists()){
				Toast.makeText(getContext(), "图片不存在或已被删除", Toast.LENGTH_LONG).show();
				Global.setImgAPath(null);
				Global.setImgBPath(null);
				Global.recycleBitmap();
				MainActivity.main.backToHomePage();
			}
		
		return false;
	}

	@Override
	public boolean onPause() {
		return false;
	}

	@Override
	public boolean onStop() {
		return false;
	}

	@Override
	public boolean onDestroy() {
		return false;
	}
	
	@Override
	public void onRestore() {}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
