/*
 * Builds a full-screen introduction page for one effect: a HelpPager fills the screen, with a back
 * button at the top left and a done button centred at the bottom. setEffectType loads the effect's
 * explanation images as pager pages, sets the done button's images and starts auto-advancing. The
 * done button resets the shared Global image state and opens the mix page for the same effect key;
 * back defers to the activity. onClose releases the pager, the decoded bitmaps and any pending
 * scroll.
 */
package cn.garmevio.HelpPage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.data.DataOperate;
import cn.garmevio.data.Global;
import cn.garmevio.pMix.IPage;
import cn.garmevio.pMix.MainActivity;
import cn.garmevio.pMix.PLog;
import cn.garmevio.pMix.R;
import cn.garmevio.ui.ImageButton;
import cn.garmevio.utils.BitMapUtils;
import cn.garmevio.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HelpPage extends RelativeLayout implements IPage {

	private Context mContext;
	private HelpPager m_UIHelp;
	private ImageButton mBackBtn;
	private ImageButton mDoneBtn;

	private String mCurrentEffectKey;

	/**
	 * Bound to the constructing thread's looper; it drives the timed page advance.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Bitmaps decoded in setEffectType, kept so onClose can recycle them.
	 */
	private ArrayList<Bitmap> mBmps = new ArrayList<Bitmap>();

	public HelpPage(Context context) {
		super(context);
		mContext = context;
		initlize();
	}

	private void initlize() {
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout mainLay = new RelativeLayout(mContext);
		addView(mainLay, rparams);

		RelativeLayout.LayoutParams rparams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		m_UIHelp = new HelpPager(mContext);
		// p_hasDot must be set before InitData, which builds the dot row only when it is true.
		// InitData(null) leaves no finish callback, so the pager shows exactly the added pages
		// with no trailing finish slot.
		m_UIHelp.p_hasDot = true;
		m_UIHelp.InitData(null);
		m_UIHelp.setLayoutParams(rparams1);
		mainLay.addView(m_UIHelp);

		RelativeLayout.LayoutParams rparams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rparams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The top bar sits 4% of the screen height down, and the back button is inset by 5.2% of
		// the screen width.
		rparams2.topMargin = (int) (Utils.getScreenH() * 0.04f);
		RelativeLayout mTopBarLay = new RelativeLayout(mContext);
		mainLay.addView(mTopBarLay, rparams2);

		RelativeLayout.LayoutParams rparams3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rparams3.leftMargin = (int) (Utils.getScreenW() * 0.052f);
		mBackBtn = new ImageButton(mContext);
		mBackBtn.setButtonImage(R.drawable.back_a, R.drawable.back_b);
		mTopBarLay.addView(mBackBtn, rparams3);
		mBackBtn.setOnClickListener(mOnClickListener);

		RelativeLayout.LayoutParams rparams4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rparams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rparams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rparams4.bottomMargin = Utils.getRealPixel2(70);
		// Its images are assigned later, in setEffectType.
		mDoneBtn = new ImageButton(mContext);
		mainLay.addView(mDoneBtn, rparams4);
		mDoneBtn.setOnClickListener(mOnClickListener);
	}

	Runnable mScorllNextRunable = new Runnable() {

		@Override
		public void run() {
			// scorllToNext returns true only while a page remains beyond the one it just moved to,
			// so the chain ends on the last page. Example with 3 pages: from page 0 it moves to 1
			// and reposts; from page 1 it moves to 2 and stops.
			if (m_UIHelp != null) {
				boolean isSuccess = m_UIHelp.scorllToNext();
				if (isSuccess) {
					mHandler.postDelayed(mScorllNextRunable, 3000);
				} else {
					mHandler.removeCallbacks(mScorllNextRunable);
				}
			}

		}
	};

	public void setEffectType(String effectKey) {
		PLog.out("Corin", "介绍页" + effectKey);
		mCurrentEffectKey = effectKey;
		List<String> images = DataOperate.getBundleExpl(mCurrentEffectKey);
		String srcBtnOut = DataOperate.getBundleExplBtn(mCurrentEffectKey);
		String srcBtnOver = DataOperate.getBundleExplBtn2(mCurrentEffectKey);
		mDoneBtn.setButtonImage(BitMapUtils.getItemBmpOrigin(srcBtnOut),
				BitMapUtils.getItemBmpOrigin(srcBtnOver));
		PLog.out("Corin", "介绍页" + srcBtnOut+"---"+srcBtnOver);
		// Paths that do not exist or fail to decode are skipped without adding a page.
		for (int i = 0; i < images.size(); i++) {
			String image = images.get(i);
			File file = new File(image);
			if (file.exists()) {
				Bitmap mBmp = BitmapFactory.decodeFile(image);
				if (mBmp != null) {
					ImageView img = new ImageView(mContext);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					img.setImageBitmap(mBmp);
					m_UIHelp.AddPage(img);
					mBmps.add(mBmp);
				}
			}
		}
		// The first advance comes 3.5 s after loading and later ones every 3 s. Each call posts
		// its own chain.
		mHandler.postDelayed(mScorllNextRunable, 3500);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mDoneBtn) {
				// Clears the images, shapes and rotations held in Global, then opens the mix page
				// for this effect with its preview image as the background.
				Global.recycleBitmap();
				Global.setImgAPath(null);
				Global.setImgBPath(null);
				if (Global.getShapeA() != null) {
					Global.setShapeA(null);
				}
				if (Global.getShapeB() != null) {
					Global.setShapeB(null);
				}
				Global.setDegreeA(0);
				Global.setDegreeB(0);
				Bitmap tmpMap = BitMapUtils.getItemBmpOrigin(DataOperate
						.getBundlePreImage(mCurrentEffectKey));
				MainActivity.main.updateBG(tmpMap);
				MainActivity.main.openMixPage(mCurrentEffectKey);
			} else if (v == mBackBtn) {
				MainActivity.main.onBackPressed();
			}
		}
	};

	@Override
	public boolean onBack() {
		return false;
	}

	@Override
	public void onRestore() {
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
	public boolean onActivityResult_2(int requestCode, int resultCode,
			Intent data) {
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
	public void onClose() {
		// Clearing the pager first removes the page views before their bitmaps are recycled.
		// Setting m_UIHelp to null also makes any scroll that still runs do nothing.
		if (m_UIHelp != null) {
			m_UIHelp.ClearAll();
			m_UIHelp = null;
		}

		if (mBmps != null) {
			for (int i = 0; i < mBmps.size(); i++) {
				mBmps.get(i).recycle();
			}
			mBmps.clear();
		}

		mHandler.removeCallbacks(mScorllNextRunable);
	}
}
