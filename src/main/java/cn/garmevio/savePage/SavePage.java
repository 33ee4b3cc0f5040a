/*
 * Shows a round preview of a blended photo and then writes a square temporary copy and a full-size
 * blend to storage, where the user can share or browse it. With fresh bitmaps, setEffectType runs
 * MixSmallImage on a worker thread, and the result reaches mHandler, which builds the circle
 * preview and saves the square image. That save's success message starts mixBigPic, whose result
 * goes back through mHandler to saveBigPic, and saveBigPic finally calls stateSavePic(true) to
 * make the buttons clickable. The four-argument setEffectType, called from onResume, instead
 * reloads the saved square file without remixing. Any failure message sends the user home, and
 * forBack, shared by all these steps, decides what onBack returns.
 */
package cn.garmevio.savePage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.garmevio.ImageBrowserPage.ImageBrowserPage;
import cn.garmevio.adPage.AdPopUpPage;
import cn.garmevio.bean.Param;
import cn.garmevio.data.Constant;
import cn.garmevio.data.DataOperate;
import cn.garmevio.data.Global;
import cn.garmevio.image.BitMapMix;
import cn.garmevio.pMix.Configure;
import cn.garmevio.pMix.IPage;
import cn.garmevio.pMix.MainActivity;
import cn.garmevio.pMix.PLog;
import cn.garmevio.pMix.R;
import cn.garmevio.ui.ImageButton;
import cn.garmevio.utils.BitMapUtils;
import cn.garmevio.utils.DateAndTimeUtils;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.PageStack;
import cn.garmevio.utils.SavePic;
import cn.garmevio.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import my.Share.ShareButtonTable;

public class SavePage extends RelativeLayout implements IPage {
	/**
	 * These values are used both as view ids for the RelativeLayout placement rules and as the
	 * cases of the click switch, so each must stay distinct.
	 */
	private static final int ID_BACKBUTTON = 0;
	private static final int ID_HOMEBUTTON = 1;
	private static final int ID_SHARETABLE = 2;
	private static final int ID_TIPSAVESTATE = 3;
	private final int ID_MIXIMAGEVIEW = 4;
	/**
	 * Message codes for mHandler, posted from worker threads and from SavePic callbacks.
	 */
	private static final int MIX_SMALL_IMG_SUCCESS = 0;
	private static final int MIX_SMALL_IMG_FAIL = 1;
	private static final int MIX_LARGE_IMG_SUCCESS = 2;
	private static final int MIX_LARGE_IMG_FAIL = 3;
	private static final int SAVE_RECYCLE_SMALLRECT_SUCCESS = 4;
	private static final int SAVE_RECYCLE_SMALLRECT_FAIL = 5;
	private ImageButton backButton = null;
	private ImageView tipSaveState = null;
	private ImageView mixImg;
	private ImageView circle;
	private ImageButton homeButton = null;

	/**
	 * 屏幕上的获取到的小图
	 */
	private Bitmap smallRectBitmap = null;
	/**
	 * Circular crop shown in mixImg; it is recycled before each rebuild and again in onClose.
	 */
	private Bitmap smallCircleBitmap = null;
	private ShareButtonTable shareTable = null;

	/**
	 * Inputs to the small mix: bmpC is taken from the caller, and bmpD is a transparent copy made
	 * in setEffectType; recycleImgCD frees both after the small mix or on the way home.
	 */
	private Bitmap bmpC = null;
	private Bitmap bmpD = null;
	/**
	 * Margins are fractions of the screen size, for example 1080 * 0.052 = 56.16, giving 56 px on
	 * a 1080-wide screen; imgSide is overwritten in initialize.
	 */
	private int barMargins = (int) (Utils.getScreenW() * 0.052f);
	private int barTopMargins = (int) (Utils.getScreenH() * 0.04f);
	private int imgSide = (int) (Utils.getScreenW() * 0.85f);
	private int imgTopMargins = (int) (Utils.getScreenH() * 0.04f);
	
	/**
	 * Mirrors the saved state set by stateSavePic; onBack returns its negation, so it returns true
	 * while saving is in progress.
	 */
	private boolean forBack = false;
	private String mSubDir = "";
	private String mFileName = "";
	
	/**
	 * Both alphas are percentages (secondMixBitMap scales them to 0-255); key picks sky or
	 * double-exposure mixing, and sel indexes that key's Param list.
	 */
	private int mixAlpha;
	private int effAlpha;
	private String key;
	private int sel;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the thread that created the
	 * page; worker threads post here so that view updates happen on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MIX_SMALL_IMG_SUCCESS:
				PLog.out(SAVE, "MIXSMALLIMG_SUCCESS");
				if (msg.obj != null) {
					// The circle is cut from smallRectBitmap before saveRecycleSmallRectPic, whose
					// callbacks recycle the square bitmap; the circle is a separate bitmap and
					// survives that.
					smallRectBitmap = (Bitmap) msg.obj;
					recycleSmallCircleBitmap();
					smallCircleBitmap = makeCircleBmp(smallRectBitmap);
					saveRecycleSmallRectPic();
					mixImg.setImageBitmap(smallCircleBitmap);
				}
				break;
			case MIX_SMALL_IMG_FAIL:
				backToHomePage("合成图片失败,返回到主页");
				break;
			case MIX_LARGE_IMG_SUCCESS:
				PLog.out(SAVE, "MIX_LARGE_IMG_SUCCESS");
				if (msg.obj != null) {
					saveBigPic((Bitmap) msg.obj);
				}
				break;
			case MIX_LARGE_IMG_FAIL:
				backToHomePage("合成大图失败,返回到主页");
				break;
			case SAVE_RECYCLE_SMALLRECT_SUCCESS:
				mixBigPic();
				break;
			case SAVE_RECYCLE_SMALLRECT_FAIL:
				backToHomePage("保存方形小图失败,返回到主页");
				break;
			default:
				break;
			}
		};
	};

	private String TAG = "SAVEPAGE";
	private String SAVE = "SAVE";

	public SavePage(Context context) {
		super(context);
		PLog.out(TAGL, "savePage  SavePage(Context context) ");
		// Builds every child view and also counts this entry toward the ad popup.
		initialize(context);
	}

	/**
	 * 
	 * 回收掉smallCircleBitmap
	 */

	public void recycleSmallCircleBitmap() {
		// The field is cleared only when a live bitmap was recycled; an already recycled one stays
		// referenced.
		if (smallCircleBitmap != null && !smallCircleBitmap.isRecycled()) {
			smallCircleBitmap.recycle();
			smallCircleBitmap = null;
		}
	}

	/**
	 * 
	 * 回收掉smallRectBitmap
	 */
	public void recycleSmallRectBitmap() {
		if (smallRectBitmap != null && !smallRectBitmap.isRecycled()) {
			smallRectBitmap.recycle();
		}
		smallRectBitmap = null;
	}

	@SuppressWarnings("deprecation")
	public void initialize(Context context) {
		PLog.out(TAGL, "initialize(Context context) ");

		// 返回
		backButton = new ImageButton(context);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		backParams.setMargins(barMargins, barTopMargins, 0, 0);
		backButton.setId(ID_BACKBUTTON);
		backButton.setOnClickListener(mOnClickListener);
		backButton.setButtonImage(R.drawable.back_a, R.drawable.back_b);
		addView(backButton, backParams);

		// 首页
		homeButton = new ImageButton(context);
		homeButton.setButtonImage(R.drawable.cover_a, R.drawable.cover_b);
		homeButton.setId(ID_HOMEBUTTON);
		homeButton.setOnClickListener(mOnClickListener);
		RelativeLayout.LayoutParams homeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		homeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		homeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		homeParams.setMargins(0, barTopMargins, barMargins, 0);
		addView(homeButton, homeParams);

		// 提示状态
		double minTop = Utils.getScreenH() - barTopMargins - Utils.getRealPixel3(965);
		int spm = 0;
		int mmt = 0;
		int itm = 0;
		if(minTop > 0)
		{
			spm = (int)(100 * minTop / 296);
			mmt = (int)(58 * minTop / 296);
			itm = (int)(138 * minTop / 296);
		}
		// mmt is never below 32 units, so the check on the circle margin further down always
		// passes.
		if(mmt < Utils.getRealPixel3(32))
		{
			mmt = Utils.getRealPixel3(32);
		}
		tipSaveState = new ImageView(context);
		tipSaveState.setImageResource(R.drawable.tips_saving);
		tipSaveState.setId(ID_TIPSAVESTATE);
		RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tipParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// With less than 70 units of room, the tip sits level with the bottom of the home button
		// instead of below it.
		if(spm < Utils.getRealPixel3(70)){
			tipParams.addRule(RelativeLayout.ALIGN_BOTTOM, ID_HOMEBUTTON);
		}else{
			tipParams.addRule(RelativeLayout.BELOW, ID_HOMEBUTTON);
		}
		addView(tipSaveState, tipParams);


		//计算圆图的尺寸
		imgSide = Utils.getRealPixel3(594);
		//圆形的背景
		circle = new ImageView(context);
		circle.setBackgroundResource(R.drawable.circle);
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(imgSide, imgSide);
		mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mParams.addRule(RelativeLayout.BELOW, ID_TIPSAVESTATE);
		// The circle background starts 32 units above mixImg, so the larger 594-unit ring extends
		// above the 550-unit image.
		if(mmt >= Utils.getRealPixel3(32)){
			mParams.topMargin = mmt - Utils.getRealPixel3(32);
		}
		
		addView(circle, mParams);
		
		int circleAre = Utils.getRealPixel3(550);
		PLog.out(SAVE, "circleAre --- " + circleAre);

		mixImg = new ImageView(context);
		RelativeLayout.LayoutParams mParams1 = new RelativeLayout.LayoutParams(circleAre, circleAre);
		mParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mParams1.addRule(RelativeLayout.BELOW, ID_TIPSAVESTATE);
		mParams1.topMargin = mmt;
		mixImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mixImg,mParams1);
		PLog.out(SAVE, "mixImg.getWidth()  --- " + mixImg.getWidth());
		PLog.out(SAVE, "mixImg.getHeight() --- " + mixImg.getHeight());

		mixImg.setId(ID_MIXIMAGEVIEW);
		mixImg.setOnClickListener(mOnClickListener);

		// 第三方按钮
		shareTable = new ShareButtonTable(context, 0);
		shareTable.setId(ID_SHARETABLE);
		RelativeLayout.LayoutParams shareTableParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		shareTableParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(shareTable, shareTableParams);

		// 进入保存页次数达到要求且间隔足够天数时弹出广告
		Configure.mConfigInfo.enter_savepage_times =  Configure.mConfigInfo.enter_savepage_times+1;
		PLog.out(TAG, "enter_savepage_times  --> "+ Configure.mConfigInfo.enter_savepage_times);
		Configure.saveConfig(getContext());
		int preday = DateAndTimeUtils.CountDay(DateAndTimeUtils.StringToDate(Configure.mConfigInfo.pop_ad_date));
		int curday = DateAndTimeUtils.CountDay(DateAndTimeUtils.StringToDate(DateAndTimeUtils.getStrYYYYMMDDofCurDate()));
		PLog.out(TAG, "preday -->  "+preday);
		PLog.out(TAG, "curday -->  "+curday);
		if(curday-preday >= 3 && Configure.mConfigInfo.enter_savepage_times >= 3)
		{
			Configure.mConfigInfo.enter_savepage_times = 0;
			if(DataOperate.ad != null){
				AdPopUpPage page = new AdPopUpPage(getContext());
				if(page.showAdPopUpPage){				
					MainActivity.main.popupPage(page);
				}
			}
		}
		
		// The page starts in the saving state, so no button responds until a save finishes.
		stateSavePic(false);
	}
	
	private void backToHomePage(String showString){
		// Any exception while showing the toast is swallowed so that the bitmaps are still
		// released and the return home still runs.
		try {
			Toast.makeText(getContext(), showString, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			
		}
		recycleImgCD();
		MainActivity.main.backToHomePage();
	}

	public void recycleImgCD() {
		if (bmpC != null && !bmpC.isRecycled()) {
			bmpC.recycle();
			bmpC = null;
		}
		if (bmpD != null && !bmpD.isRecycled()) {
			bmpD.recycle();
			bmpD = null;
		}
	}

	/**
	 * 
	 * 在压缩的时候回收掉smallRectBitmap
	 */

	public void saveRecycleSmallRectPic() {
		// mFileName still holds the previous temporary name here, so deleteFile removes the old
		// file before a new name is chosen.
		mFileName = Constant.TEMP_PIC_NAME;
		mSubDir = Constant.TEMP_PIC_DIR;
		if (!TextUtils.isEmpty(Constant.TEMP_PIC_NAME)) {
			FileUtils.deleteFile(mSubDir, mFileName);
			Constant.TEMP_PIC_NAME = null;
		}

		// A single generated name serves as both the temporary square file's name and the final
		// full-size file's name, in different directories.
		String s = Utils.makePhotoName();
		Constant.SAVE_PIC_NAME = s;
		Constant.TEMP_PIC_NAME = s;

		mFileName = s;
		saveAndRecycleSmallRectPic(smallRectBitmap, mSubDir,mFileName);
	}

	private void saveBigPic(final Bitmap bitmap) {
		// The thresholds are 20 MiB and 10 MiB: below 20 only a warning is shown, while below 10
		// the bitmap is dropped unsaved and the page still switches to the saved state.
		if(FileUtils.getSDAvailableSize()<20971520L)
		{
			Toast.makeText(getContext(), "SD卡存储器不足20M,请及时清理SD卡存储器！", Toast.LENGTH_SHORT).show();	
			if(FileUtils.getSDAvailableSize()<10485760L)
			{
				Toast.makeText(getContext(), "SD卡存储器不足10M,将不保当前的图片，请及时清理SD卡存储器！", Toast.LENGTH_SHORT).show();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				stateSavePic(true);
				forBack = true;
				return;
			}
		}
		final String picSavePath = Configure.getDefaultSavePath();

		File external = Environment.getExternalStorageDirectory();
		if (external != null && bitmap != null && !bitmap.isRecycled()) {
			String externalDir = external.getAbsolutePath();
			// Strips the external-storage root from the save path, so SavePic gets the part after
			// the root; picSavePath must start with that root, or substring gives the wrong text
			// or throws.
			final String rightSub = picSavePath.substring(externalDir.length(),
					picSavePath.length());
			new SavePic(getContext(), bitmap, rightSub, Constant.SAVE_PIC_NAME,
					new SavePic.SavePicState() {
						@Override
						public void success() {
							if (bitmap != null && !bitmap.isRecycled()) {
								bitmap.recycle();
							}
							forBack = true;
							Toast.makeText(
									getContext(),
									"图" + Constant.SAVE_PIC_NAME + "保存在"
											+ rightSub, Toast.LENGTH_SHORT)
									.show();
							stateSavePic(true);
							// The scan gets the full absolute path, unlike the relative directory
							// passed to SavePic.
							SavePic.fileScan(MainActivity.main,picSavePath + File.separator + Constant.SAVE_PIC_NAME);
						}

						@Override
						public void fail() {
							if (bitmap != null && !bitmap.isRecycled()) {
								bitmap.recycle();
							}
							forBack = true;
							stateSavePic(true);
						}
					});
		} else {
			stateSavePic(true);
		}
	}

	private void saveAndRecycleSmallRectPic(final Bitmap bitmap, String subDir,
			String fileName) {

		// The bitmap passed in is smallRectBitmap itself, so recycleSmallRectBitmap then finds it
		// already recycled and only clears the field; either outcome is reported to mHandler.
		new SavePic(getContext(), bitmap, Constant.APP_DIR + File.separator
				+ subDir, fileName, new SavePic.SavePicState() {

			@Override
			public void success() {
				PLog.out(SAVE, " saveAndRecycleSmallRectPic");
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				recycleSmallRectBitmap();
				mHandler.obtainMessage(SAVE_RECYCLE_SMALLRECT_SUCCESS).sendToTarget();
			}

			@Override
			public void fail() {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				recycleSmallRectBitmap();
				mHandler.obtainMessage(SAVE_RECYCLE_SMALLRECT_FAIL).sendToTarget();
			}
		});
	}

	/**
	 * true means saved: it shows the saved tip, makes the share, back, home and preview controls
	 * clickable, and sets forBack.
	 */
	public void stateSavePic(boolean state) {// 保存状态
		if (state) {
			tipSaveState.setImageResource(R.drawable.tips_saved);
		} else {
			tipSaveState.setImageResource(R.drawable.tips_saving);
		}
		shareTable.setButtonsClickable(state);
		backButton.setClickable(state);
		homeButton.setClickable(state);
		mixImg.setClickable(state);
		forBack = state;
	}

	/**
	 * Takes ownership of bmpC; the bmpD tested below is the parameter, so the caller's bitmap is
	 * recycled and only the transparent copy made from it is kept.
	 */
	public void setEffectType(String key, int sel, int mixAlpha, int effAlpha,Bitmap bmpC,Bitmap bmpD) {
		this.key = key;
		this.sel = sel;
		this.mixAlpha = mixAlpha;
		this.effAlpha = effAlpha;
		this.bmpC = bmpC;
		this.bmpD = BitMapUtils.getTransparentBitmap(bmpD, effAlpha, true);
		if (bmpD != null && !bmpD.isRecycled()) {
			bmpD.recycle();
		}

		shareTable.setEffectKey(key);
		stateSavePic(false);
		if (this.bmpC != null && !this.bmpC.isRecycled() && this.bmpD != null && !this.bmpD.isRecycled()) {
			MixSmallImage();
		} else {
			backToHomePage("图片损坏，返回到主页");
		}
	}
	
	/**
	 * Reloads the square temporary file written earlier instead of remixing, and marks the page as
	 * saved as soon as the preview is shown.
	 */
	public void setEffectType(String key, int sel, int mixAlpha,int effAlpha) {
		this.key = key;
		this.sel = sel;
		this.mixAlpha = mixAlpha;
		this.effAlpha = effAlpha;

		shareTable.setEffectKey(key);
		stateSavePic(false);
		// Must match the location used by saveRecycleSmallRectPic, which wrote
		// APP_DIR/TEMP_PIC_DIR/TEMP_PIC_NAME.
		String fileName = Constant.ROOT_PATH + Constant.APP_DIR + File.separator
				+ Constant.TEMP_PIC_DIR + File.separator
				+ Constant.TEMP_PIC_NAME;
		
		PLog.out(TAGL, "fileName-->" + fileName);
		
		File file = new File(fileName);
		if(file.exists()){
			recycleSmallRectBitmap();
			smallRectBitmap = BitMapUtils
					.getLocalBitmapBySD(fileName);
			if (smallRectBitmap != null && !smallRectBitmap.isRecycled()) {
				recycleSmallCircleBitmap();
				smallCircleBitmap = makeCircleBmp(smallRectBitmap);
				if (smallCircleBitmap != null && !smallCircleBitmap.isRecycled()) {
					mixImg.setImageBitmap(smallCircleBitmap);
				} else {
					backToHomePage("图片不存在,返回到主页");
				}
				stateSavePic(true);
			} else {
				backToHomePage("图片不存在或已被删除,返回到主页");
			}
		}else{
			backToHomePage("图片不存在或已被删除,返回到主页");
		}
		
	}
	
	public void MixSmallImage() {
		PLog.out(SAVE, "MixSmallImage");
		// The mix runs off the handler thread; bmpC and bmpD are released right after, because
		// only the mixed result is needed from here on.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = mixSmallImg();
				recycleImgCD();
				if (bitmap != null && !bitmap.isRecycled()) {
					mHandler.obtainMessage(MIX_SMALL_IMG_SUCCESS, bitmap).sendToTarget();
				} else {
					mHandler.obtainMessage(MIX_SMALL_IMG_FAIL).sendToTarget();
				}
			}
		}).start();
	}

	public Bitmap getRecoverBitmap(String fileName) {
		return BitMapUtils.getLocalBitmapBySD(fileName);
	}

	public Bitmap mixSmallImg() {
				// Draws bmpD over bmpC at effAlpha; the result has bmpC's size.
				return secondMixBitMap(bmpC, bmpD, effAlpha);
		}
	public static int getPhotoSize(boolean bySelf)
	{
		// Side of a square ARGB image, at 4 bytes per pixel, that fits in 1/24 of the heap; for
		// example, a 256 MiB heap gives 11184810 / 4 = 2796202, whose square root is 1672.
		long max = Runtime.getRuntime().maxMemory()/24;
		int photo_size = (int)Math.sqrt(max/4);
		
		//非高级设定时不能超过屏幕尺寸 
		if(!bySelf)
		{
			int w = Utils.getScreenW();
			int h = Utils.getScreenH();
			// Caps the size at the longer screen side; the 640 floor is applied afterwards, so the
			// result can exceed that cap.
			if(w <= h) w = h;
			if(photo_size > w) photo_size = w; 
		}
		
		//小于640的时候取640
		if(photo_size < 640) photo_size = 640;
		
		return photo_size;
	}

	public void mixBigPic() {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				System.gc();
				int outputphotosize = getPhotoSize(false);
				Bitmap aBitmap = null;
				Bitmap bBitmap = null;
				// If either source path is empty, both bitmaps stay null and the fail message is
				// posted.
				if (Global.getImgAPath() != null
						&& Global.getImgAPath().length() > 0
						&& Global.getImgBPath() != null
						&& Global.getImgBPath().length() > 0) {
					aBitmap = BitMapUtils.getBitmapAB(Global.getShapeA(),
							Global.getImgAPath(), Global.getDegreeA(), outputphotosize, false);
					bBitmap = BitMapUtils.getBitmapAB(Global.getShapeB(),
							Global.getImgBPath(), Global.getDegreeB(), outputphotosize, false);
				
				}
				Bitmap cBitmap = null;
				if (aBitmap != null && !aBitmap.isRecycled() && bBitmap != null
						&& !bBitmap.isRecycled()) {
					cBitmap = mixLargeImg(aBitmap, bBitmap);
				}
				if (aBitmap != null && !aBitmap.isRecycled()) {
					aBitmap.recycle();
				}
				if (bBitmap != null && !bBitmap.isRecycled()) {
					bBitmap.recycle();
				}
				if (cBitmap != null && !cBitmap.isRecycled()) {
					mHandler.obtainMessage(MIX_LARGE_IMG_SUCCESS, cBitmap)
							.sendToTarget();
				} else {
					if (cBitmap != null && !cBitmap.isRecycled()) {
						cBitmap.recycle();
					}
					mHandler.obtainMessage(MIX_LARGE_IMG_FAIL).sendToTarget();
				}
			}
		}).start();
	}
	/**
	 * Uses sky-color mixing for "magicsky" and the Param at index sel for every other key, then
	 * adds the color effect and blends it in at effAlpha; key must be non-null and sel in range,
	 * or this throws.
	 */
	public Bitmap mixLargeImg(Bitmap imgA, Bitmap imgB) {
		Bitmap mixMap = null;
		Bitmap effMap = null;
		Bitmap resMap = null;
		if (key.equals("magicsky")) {
			HashMap<String, String> map = DataOperate
					.getBundleSkyColor(key);
			String str = initialSkyColor();
			mixMap = BitMapMix.MagicSkyMix(imgA, imgB, map.get(str), mixAlpha);
		} else {
			ArrayList<Param> list = DataOperate.getBundleParam(key);
			mixMap = BitMapMix.DoubleExposeMix(imgA, imgB, list.get(sel), mixAlpha);
		}
		// The source images are recycled here, so the checks in mixBigPic find them already
		// recycled.
		if (imgA != null && !imgA.isRecycled()) {
			imgA.recycle();
		}
		if (imgB != null && !imgB.isRecycled()) {
			imgB.recycle();
		}
		if (mixMap != null && !mixMap.isRecycled()) {
			ArrayList<Param> list = DataOperate.getBundleParam(key);
			effMap = BitMapMix.AddEffectImgColor(mixMap, getContext(), list.get(sel));
		}
		// resMap stays null if any step failed, and the caller treats that as a failed large mix.
		if (mixMap != null && !mixMap.isRecycled() && effMap != null && !effMap.isRecycled()) {
			resMap = secondMixBitMap(mixMap, effMap, effAlpha);
		}
		if (mixMap != null && !mixMap.isRecycled()) {
			mixMap.recycle();
		}
		if (effMap != null && !effMap.isRecycled()) {
			effMap.recycle();
		}
		return resMap;
	}

	/**
	 * Returns null if either input is null; the second bitmap is drawn at the top-left, clipped to
	 * the first's size, with alpha as a percentage, so 60 gives (int)(0.6 * 255) = 153. Neither
	 * input is recycled.
	 */
	public Bitmap secondMixBitMap(Bitmap first, Bitmap second, int alpha) {
		Bitmap bitmap = null;
		if (first != null && second != null) {
			int mLeft = 0;
			int mRight = 0;
			int mBottom = 0;
			int mTop = 0;

			bitmap = Bitmap.createBitmap(first.getWidth(), first.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(bitmap);

			cv.drawBitmap(first, 0, 0, null);
			Paint paint = new Paint();
			// alpha 为百分比，换算成 0-255
			paint.setAlpha((int) (alpha / 100f * 255));
			cv.drawBitmap(second, mLeft, mTop, paint);

			cv.save(Canvas.ALL_SAVE_FLAG);

			cv.restore();

		}
		return bitmap;
	}

	/**
	 * 根据所选的天空照片返回颜色key
	 */
	private String initialSkyColor() {
		// Takes the file name between the last '/' and the last '.', so ".../sky_03.jpg" gives
		// "sky_03"; a name missing from the bundle map falls back to "defaultColor".
		String iBPath = Global.getImgBPath();
		String str = iBPath.substring(iBPath.lastIndexOf("/") + 1, iBPath.lastIndexOf("."));
		HashMap<String, String> map = DataOperate.getBundleSkyColor(key);
		if (!map.containsKey(str)) {
			str = "defaultColor";
		}
		return str;
	}

	public Bitmap makeCircleBmp(Bitmap bitmap) {

		int width = 0;
		int height = bitmap.getHeight();
		if (height > bitmap.getWidth()) {
			width = bitmap.getWidth();
		} else {
			width = height;
		}
		height = width;

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		int raduis = width / 2;

		final Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, width, height);
		final RectF rectF = new RectF(rect);
		final float roundPx = raduis;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0XFF424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps bitmap pixels only where the circle was drawn; the source rect starts at
		// (0,0), so the top-left square is used and not the centre. The input is not recycled.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Opens a full-screen viewer for the image at path on top of this page.
	 */
	private void scanImage(String path) {
		ImageBrowserPage page = new ImageBrowserPage(getContext());
		page.setImage(path);
		MainActivity.main.popupPage(page);
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case ID_BACKBUTTON:
				MainActivity.main.onBackPressed();
				break;
			case ID_HOMEBUTTON:

				// The positive button, labelled cancel, only closes the dialog; the negative
				// button, labelled confirm, goes home.
				new AlertDialog.Builder(getContext())
						.setMessage("真的回到首页吗？")
						.setPositiveButton("取消", null)
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										MainActivity.main.backToHomePage();
									}
								}).show();
				break;
			case ID_MIXIMAGEVIEW:
				// Opens the full-size file, which shares SAVE_PIC_NAME with the temporary square
				// copy.
				scanImage(Configure.getDefaultSavePath()+File.separator+Constant.SAVE_PIC_NAME);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * life生命周期
	 */
	private String TAGL = "life";

	@Override
	public boolean onBack() {
		PLog.out(TAGL, "savePage  onBack() ");
		// While the page is still saving this returns true, and after stateSavePic(true) it
		// returns false.
		return !forBack;
	}

	@Override
	public boolean onStop() {
		PLog.out(TAGL, "savePage  onStop() ");
		return false;
	}

	@Override
	public boolean onPause() {
		PLog.out(TAGL, "savePage  onPause() ");
		return true;
	}

	@Override
	public boolean onDestroy() {
		PLog.out(TAGL, "savePage onDestroy() ");
		return false;
	}

	@Override
	public boolean onStart() {
		PLog.out(TAGL, "savePage onStart ");
		return false;
	}

	@Override
	public boolean onResume() {
		PLog.out(TAGL, "savePage  onResume() ");

		// Expects key, sel, mixAlpha and effAlpha at indices 0-3, in that order, as String and
		// Integers; any other types make the casts throw.
		Object[] object = PageStack.getStackInfo(3);
		key = (String) object[0];
		sel = ((Integer) object[1]).intValue();
		mixAlpha = ((Integer) object[2]).intValue();
		effAlpha = ((Integer) object[3]).intValue();
		setEffectType(key, sel, mixAlpha,effAlpha);
		return false;
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		PLog.out(TAGL, "savePage onActivityResult(int requestCode, int resultCode, Intent data)  ");
		return false;
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
		PLog.out(TAGL, "savePage onActivityKeyDown(int keyCode, KeyEvent event)  ");
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event) {
		PLog.out(TAGL, "savePage onActivityKeyUp ");
		return false;
	}

	@Override
	public void onClose() {
		PLog.out(TAGL, "savePage  onClose() ");
		// Only the circle preview is freed here; the square bitmap is released by the save
		// callbacks.
		recycleSmallCircleBitmap();
	}

	@Override
	public void onRestore() {
		PLog.out(TAGL, "savePage  onRestore() ");
	}

}
