/*
 * Hosts AppMarketLayout as a white full-screen page and connects it to icon loading. Construction
 * stores this page in the static mActApps, starts ImageSaveUtils' save thread and, only if none
 * exists yet, a shared AsynImageLoader that reports back to this page. Each loaded icon is pushed
 * into the visible list rows and appended to AppMarketCache.mAppIconsCache. onClose stops the
 * loader and save thread, clears the cache and drops the static reference.
 */
package cn.garmevio.AppMarket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import cn.garmevio.PickImages.AsynImage;
import cn.garmevio.PickImages.AsynImageLoader;
import cn.garmevio.PickImages.ImgAndPath;
import cn.garmevio.pMix.IPage;
import cn.garmevio.pMix.MainActivity;

public class AppMarketPage2 extends FrameLayout implements AsynImage.ImageLoaderCallback,IPage {

	/**
	 * Static so that AppMarketLayout's back button can reach the open page.
	 */
	public static AppMarketPage2 mActApps;
	public static AsynImageLoader mAsynImageLoader;
	private AppMarketLayout mAppMarketLayout;
	
	
	public AppMarketPage2(Context context) {
		super(context);
		
		mActApps=this;
		mAppMarketLayout=new AppMarketLayout(context);
		ImageSaveUtils.startSaveThread();
		// The loader is static, so a second page created before onClose reuses the running loader
		// and its callbacks still go to the first page.
		if(mAsynImageLoader==null){
		   mAsynImageLoader=new AsynImageLoader();
		   mAsynImageLoader.start();
		   mAsynImageLoader.setImgLoaderCallback(this);
		}
		setBackgroundColor(0xffffffff);
		addView(mAppMarketLayout);
	}

	
	public void finish(){
		// Closing delegates to the activity's back handling rather than removing this view itself.
		MainActivity.main.onBackPressed();
	}
	
	
	public void refreshUi(String path,Bitmap bitmap){
		
		mAppMarketLayout.refreshLayout(path, bitmap);
	}
	
	
	@Override
	public void onImageLoadingStarted(String imageUri) {
		
		
	}


	@Override
	public void onImageLoadingEnded(String imageUri, Bitmap bitmap) {
		
		refreshUi(imageUri,bitmap);
		
		
		if(AppMarketCache.mAppIconsCache!=null){
	    	AppMarketCache.mAppIconsCache.add(new ImgAndPath(imageUri,bitmap));
	    	// The list is capped at 150 entries by dropping index 0. For example, the 151st icon
	    	// added evicts the oldest one.
	    	if(AppMarketCache.mAppIconsCache.size()>150){
	    		AppMarketCache.mAppIconsCache.remove(0);
	    	}
	    }
	}


	@Override
	public void onImageLoadingFailed(String imageUri, Throwable exception) {
		
		
	}

	@Override
	public boolean onBack() {
		return false;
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
	public boolean onStart() {
		return false;
	}


	@Override
	public boolean onResume() {
		return false;
	}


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
	public void onClose() {
		// The loader is nulled after quit so the next constructed page starts a fresh one.
		if(mAsynImageLoader!=null ){
			mAsynImageLoader.quit();
			mAsynImageLoader=null;
		}
		ImageSaveUtils.shutSaveThread();
		AppMarketCache.clearAlldata();
		mActApps=null;
		
	}


	@Override
	public void onRestore() {
	}


	@Override
	public boolean onDestroy() {
		return false;
	}
	
	
	
}
