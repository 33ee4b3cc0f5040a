package cn.garmevio.pMix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.HelpPage.HelpPage;
import cn.garmevio.aboutPage.AboutPage;
import cn.garmevio.adBootScreen.BootScreenAd;
import cn.garmevio.data.DataOperate;
import cn.garmevio.editPage.EditPage;
import cn.garmevio.mianPage.MainPage;
import cn.garmevio.mixPage.MixPage;
import cn.garmevio.resLoader.MainAdDownLoad;
import cn.garmevio.resLoader.ResAdUpdate;
import cn.garmevio.resLoader.ResBase;
import cn.garmevio.resLoader.ResBundlesUpdate;
import cn.garmevio.resLoader.ResDownloader;
import cn.garmevio.savePage.SavePage;
import cn.garmevio.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.Share.Share;

/**
 * Host of the legacy pages (IPage views): a background layer, a stack of pages with the main
 * menu at its bottom, and popups above them. Pages reach it through the static main.
 */
public class MainActivity extends Activity {
	public static MainActivity main;

	/** Server folder of bundles.json and ad.json; the test folder in debug mode. */
	public String relRootUrl;
	public boolean isDeBug;

	private FrameLayout mBgLayer;
	private FrameLayout mPageLayer;
	private final ArrayList<View> mPages = new ArrayList<View>();
	private final ArrayList<View> mPopups = new ArrayList<View>();
	private int mBgCurrent = 0;
	private int mHomePos = 0;
	private WelcomePage mWelcome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		main = this;
		cn.garmevio.utils.Utils.init(this);
		cn.garmevio.utils.BitMapUtils.resources = getResources();
		cn.garmevio.utils.BitMapUtils.context = getApplicationContext();
		try {
			Configure.readConfig(this);
		} catch (Exception e) {
			PLog.outEro("MainActivity", "readConfig " + e);
		}
		isDeBug = Configure.getDebugMode();
		relRootUrl = isDeBug ? "http://diy.vendor.example/livephoto/sb/88_8_8/"
				: "http://diy.vendor.example/livephoto/sb/1_2_5_Android/";
		TongJi.init_TongJi(this);
		TongJi.iamlive();
		if (ConfigIni.autoCheckUpdate) UpdateAPK.onCreate(this);
		UpdateAPK.setActivtiyContext(this);
		// The ads of relRootUrl are fetched into PhotoMix/adv; new ones then take the place of PhotoMix/ad.
		ResAdUpdate.getInstance().setDownloadListener(new ResAdUpdate.ADDownloadListener() {
			@Override
			public void onDownloadComplete() {
				File ad = new File(FileUtils.getSDPath() + "PhotoMix/ad");
				FileUtils.deleteFile(ad.getPath());
				new File(FileUtils.getSDPath() + "PhotoMix/adv").renameTo(ad);
				DataOperate.initialADBundles(MainActivity.this);
			}
		});
		ResAdUpdate.getInstance().bgUpdate();
		// The ads of the recommend, share and sample bars (PhotoMix/appdata/Adv/mainad.xml).
		new MainAdDownLoad(this).bgUpdateAd();

		FrameLayout root = new FrameLayout(this);
		mBgLayer = new FrameLayout(this);
		mPageLayer = new FrameLayout(this);
		root.addView(mBgLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(mPageLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);
		// The saved catalogue (PhotoMix/bundles.json), which the pages read.
		DataOperate.initialMainBundle(this);
		backToHomePage();
		// The boot page covers the menu while the catalogue update runs, then hands on to it.
		if (ConfigIni.showWelcome) {
			mWelcome = new WelcomePage(this);
			popupPage(mWelcome);
			mWelcome.setEffect();
		}
		// The boot ads' list (its URL is built by the constructor) and new pictures, shown from the next start: the boot page has read the saved ones.
		new BootScreenAd(this);
		new Thread(BootScreenAd::downloadXml).start();
		// The catalogue is fetched first; once it has come, the update brings its icons and posters.
		final ResBundlesUpdate bundles = ResBundlesUpdate.getInstance();
		bundles.setGetDownloadListListener(new ResDownloader.OnGetDownloadListListener() {
			@Override
			public void onGetDownloadList(ResBase[] list) {
				if (list != null) bundles.bgUpdate();
				else onBundlesUpdated();
			}
		});
		bundles.getDownloadList(null);
	}

	/**
	 * The start's catalogue update has ended (ResBundlesUpdate saved what it brought): the boot page
	 * closes (a boot ad once its show time is over), and the menu, when it is all that is open, is
	 * shown anew with the catalogue's icons.
	 */
	public void onBundlesUpdated() {
		long wait = mWelcome == null ? 0 : mWelcome.getShowUntil() - SystemClock.uptimeMillis();
		if (wait > 0) {
			new Handler(getMainLooper()).postDelayed(this::onBundlesUpdated, wait);
			return;
		}
		closePopupPage(mWelcome);
		if (mPages.size() == 1 && mPopups.isEmpty()) {
			DataOperate.initialMainBundle(this);
			backToHomePage();
		}
	}

	private FrameLayout root() {
		return (FrameLayout) mPageLayer.getParent();
	}

	private static IPage page(View v) {
		return (IPage) v;
	}

	private View top() {
		if (!mPopups.isEmpty()) return mPopups.get(mPopups.size() - 1);
		return mPages.isEmpty() ? null : mPages.get(mPages.size() - 1);
	}

	/**
	 * Puts a page on the stack; the one below stays, hidden, until the new one is closed. Pages get
	 * their data once on the stack, since a page that finds its pictures gone goes back home.
	 */
	private void openPage(View v) {
		if (!mPages.isEmpty()) {
			View below = mPages.get(mPages.size() - 1);
			page(below).onPause();
			below.setVisibility(View.GONE);
		}
		mPages.add(v);
		mPageLayer.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		page(v).onStart();
	}

	private void closePage(View v) {
		page(v).onClose();
		mPageLayer.removeView(v);
		mPages.remove(v);
	}

	private void closeTopPage() {
		closePage(mPages.get(mPages.size() - 1));
		if (!mPages.isEmpty()) {
			View v = mPages.get(mPages.size() - 1);
			v.setVisibility(View.VISIBLE);
			page(v).onRestore();
			page(v).onResume();
		}
	}

	public void openMixPage(String key) {
		MixPage p = new MixPage(this);
		openPage(p);
		p.setEffectType(key);
	}

	public void openEditPage(String key, Bitmap mixBmp) {
		EditPage p = new EditPage(this);
		openPage(p);
		p.setEffectType(key, mixBmp);
	}

	public void openSavePage(String key, int sel, int mixAlpha, int effAlpha, Bitmap bmpC, Bitmap bmpD) {
		SavePage p = new SavePage(this);
		cn.garmevio.utils.PageStack.setStackInfo(mPages.size(), key, sel, mixAlpha, effAlpha);
		openPage(p);
		p.setEffectType(key, sel, mixAlpha, effAlpha, bmpC, bmpD);
	}

	/** pos: the main menu's icon page, shown again on the way back. */
	public void openHelpPage(String key, int pos) {
		mHomePos = pos;
		HelpPage p = new HelpPage(this);
		openPage(p);
		p.setEffectType(key);
	}

	public void openAboutPage() {
		openPage(new AboutPage(this));
	}

	/** The photo album of this device. */
	public void openCloudAlbum(String folder) {
		Intent intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
	}

	/** Shares a picture of subDir (under the app folder) with its text and link on one platform. */
	public void openSharePage(String key, int pageType, int weiboType, String subDir, String fileName, String text, String url) {
		Share share = new Share(this);
		share.setEfectType(key, pageType, weiboType, subDir, fileName, text, url);
		share.ShareToWeiBo();
	}

	public void popupPage(View v) {
		mPopups.add(v);
		root().addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		page(v).onStart();
		page(v).onResume();
	}

	public void closePopupPage(View v) {
		if (mPopups.remove(v)) {
			page(v).onClose();
			root().removeView(v);
		}
	}

	public void popPopupPage() {
		if (!mPopups.isEmpty()) closePopupPage(mPopups.get(mPopups.size() - 1));
	}

	/** Closes every popup and page and opens a new main menu. */
	public void backToHomePage() {
		while (!mPopups.isEmpty()) popPopupPage();
		while (!mPages.isEmpty()) closePage(mPages.get(mPages.size() - 1));
		MainPage home = new MainPage(this);
		home.setEffectType(mHomePos);
		openPage(home);
	}

	/** The top page handles back first; otherwise its popup or page is closed, and the main menu ends the app. */
	@Override
	public void onBackPressed() {
		View v = top();
		if (v != null && page(v).onBack()) return;
		if (!mPopups.isEmpty()) {
			popPopupPage();
		} else if (mPages.size() > 1) {
			closeTopPage();
		} else {
			finish();
		}
	}

	public void updateBG(Bitmap bmp) {
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageBitmap(bmp);
		updateBG(iv);
	}

	public void updateBG(View v) {
		mBgLayer.removeAllViews();
		mBgLayer.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void removeBGView() {
		mBgLayer.removeAllViews();
	}

	public int getBgCurrent() {
		return mBgCurrent;
	}

	public void setBgCurrent(int index) {
		mBgCurrent = index;
	}

	/** A non-web link of an ad bar (instruction is its scheme, args its query): handed to the app that takes it. */
	public void executeCommand(String instruction, List<String> args) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(instruction + "://?" + android.text.TextUtils.join("&", args)));
		if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View v = top();
		if (v != null && page(v).onActivityKeyDown(keyCode, event)) return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		List<View> all = new ArrayList<View>(mPages);
		all.addAll(mPopups);
		for (View v : all) {
			if (page(v).onActivityResult_2(requestCode, resultCode, data)) break;
		}
	}

	@Override
	protected void onDestroy() {
		while (!mPopups.isEmpty()) popPopupPage();
		while (!mPages.isEmpty()) closePage(mPages.get(mPages.size() - 1));
		UpdateAPK.onDestroy();
		if (main == this) main = null;
		super.onDestroy();
	}
}
