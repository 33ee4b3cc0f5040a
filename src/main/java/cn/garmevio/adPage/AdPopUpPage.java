/*
 * A bottom-anchored ad banner that picks the next pop ad whose image loads, using an index kept in
 * Configure.mConfigInfo.pop_ad_id. initialize starts at that index and steps forward with
 * wraparound until a bitmap loads or every entry has been tried. On success it scales the image to
 * screen width, slides it in, stores today's date, advances the index and saves the config.
 * onTouch lets the user drag the banner up or down and, on release, opens the link, closes the
 * page or snaps the banner back, depending on where the finger lifts. A back press calls closeAd,
 * which slides the banner out and then sends a second back press that onBack lets through because
 * forback has been set.
 */
package cn.garmevio.adPage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.data.DataOperate;
import cn.garmevio.pMix.Configure;
import cn.garmevio.pMix.IPage;
import cn.garmevio.pMix.MainActivity;
import cn.garmevio.pMix.PLog;
import cn.garmevio.utils.BitMapUtils;
import cn.garmevio.utils.DateAndTimeUtils;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.Utils;

import java.io.File;

/**
 * 弹窗
 */
public class AdPopUpPage extends RelativeLayout implements IPage,View.OnTouchListener{
	public String key;
	/**
	 * Reset to false in initialize and set true only when an image has loaded. It stays false,
	 * with no child view added, if the pop ad list is empty or no image loads.
	 */
	public boolean showAdPopUpPage=true;
	
	public AdPopUpPage(Context context) {
		super(context);
		PLog.out("ad", "AdPopUpPage");
		this.initialize();
	}
	public AdPopUpPage(Context context, AttributeSet attrs) { 
        super(context, attrs); 
        this.initialize();
    }
	private ImageView img=null;
	private RelativeLayout.LayoutParams imgParams=null;
	
	private String TAG="SAVEPAGE";

	/**
	 * 上下拖动图片时记录的坐标
	 */
	private int downX =0; 
	private int downY = 0; 
	private int moveX =0; 
	private	int moveY = 0; 
	private	int upX =0; 
	private	int upY = 0; 
	private int left =0; 
	private	int top = 0;
	private	int right = 0;
	private	int bottom = 0;
	
	public void initialize(){
		PLog.out("ad", "initialize");
		//获取广告图片 用imageView装载广告图片，然后渲染到PopUpPage page上.  
		img = new ImageView(this.getContext());
		showAdPopUpPage=false;
		int count = 0;
		//依次尝试加载广告图片，直到有一张能显示或全部试过
		while((!showAdPopUpPage)&&count<DataOperate.ad.getPop_ad().size()){
			String filePath=FileUtils.getSDPath()+"PhotoMix/ad"+File.separator+DataOperate.ad.getPop_ad().get(Configure.mConfigInfo.pop_ad_id).getImg();
			PLog.out(TAG, "要显示广告的的ID  pop_ad_id ---->"+Configure.mConfigInfo.pop_ad_id);
			PLog.out(TAG, "filePath ---->"+filePath);
			
			Bitmap bmp = BitMapUtils.getLocalBitmapBySD(filePath);
			if(bmp==null){
				PLog.out(TAG, "(bmp == null)");
				showAdPopUpPage = false ;
				count++;
				Configure.mConfigInfo.pop_ad_id=(Configure.mConfigInfo.pop_ad_id+1)%DataOperate.ad.getPop_ad().size();					
			}else{
				showAdPopUpPage=true ;
				PLog.out(TAG, "(bmp != null) 应该要显示广告");
				
				//按屏幕宽度等比缩放图片
				double radio=(double)Utils.getScreenW()/bmp.getWidth();
				imgParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(bmp.getHeight()*radio));
				imgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				img.setImageBitmap(bmp);
				
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				addView(img, imgParams);
				
				// showTableBottomEnter, called just below, makes the image visible again.
				img.setVisibility(View.GONE);
				img.layout(Utils.sScreenH, 0, Utils.sScreenH+img.getHeight(), Utils.sScreenW);
				//空的点击监听器，使图片可点击
				img.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					
						
					}
				});
				
				//弹窗进入动画
				showTableBottomEnter();
				//设置图片触屏事件
				img.setOnTouchListener(this);
				
								
				//保存今天的日期和下一个要显示的广告
				Configure.mConfigInfo.pop_ad_date=DateAndTimeUtils.getStrYYYYMMDDofCurDate();
				// The saved index points at the ad after the one shown; onTouch uses
				// (id+size-1)%size to get back to the one on screen.
				Configure.mConfigInfo.pop_ad_id=(Configure.mConfigInfo.pop_ad_id+1)%DataOperate.ad.getPop_ad().size();
				Configure.saveConfig(getContext());				
			}
		}
		
	}

	private String AD="AD";
/**
 * 位置修改监听器
 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == img) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates are recorded, together with the image bounds at
				// touch-down; top is the reference for both the drag and the release zones.
				downX = (int)event.getRawX();
				downY = (int)event.getRawY();
				left = img.getLeft(); 
                top = img.getTop(); 
                right = img.getRight(); 
                bottom = img.getBottom(); 

				break;
			case MotionEvent.ACTION_MOVE:
				 moveY = (int)event.getRawY(); 
                 // The offset is positive when the finger moves up. The image is laid out that far
                 // above its original top. Example: top 1000 and the finger moving up 200 gives a
                 // new top of 800.
                 int dx = downY-moveY; 
                 int dy = dx; 
                 img.layout(0, top-dy, img.getWidth(), 
                           top-dy+img.getHeight()); 
			break;
			case MotionEvent.ACTION_UP:
				upX = (int)event.getRawX();
				upY = (int)event.getRawY();
				
				// Zones are tested against the top at touch-down. Example with top 1000 and height
				// 600: a release below 1400 opens the link; a release between 1000 and 1400 closes
				// the page through either of the next two branches; a release at or above 1000
				// restores the banner.
				if(upY>top+img.getHeight()*2/3){//在图片的下1/3区域--打开广告链接
					//当前显示的广告在保存时已后移一位
					Uri uri = Uri.parse(DataOperate.ad.getPop_ad().get((Configure.mConfigInfo.pop_ad_id+DataOperate.ad.getPop_ad().size()-1)%DataOperate.ad.getPop_ad().size()).getUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					MainActivity.main.onBackPressed();//先返回上一界面，再打开链接
					getContext().startActivity(intent);	
				}else if(top<upY&&upY<top+img.getHeight()/3&&upX<img.getWidth()/4){//在图片的上1/3的区域的左侧的1/4区域--用于关闭弹窗
					MainActivity.main.onBackPressed();
				}else if(upY>top){//在图片的上2/3的区域--用于关闭弹窗
					MainActivity.main.onBackPressed();
				}else{//在图片上方松开--图片还原
					back();
				}
			
			
			break;
			}

		}
		return false;
	}
	
	/**
	 * The image is made visible, then slides up from one image height below into place over 500
	 * ms; it becomes clickable when the animation ends.
	 */
	public void showTableBottomEnter() {  
        AnimationSet as = new AnimationSet(true); ;  
        img.setVisibility(View.VISIBLE);         //设置该组件为可视  
        TranslateAnimation ta = new TranslateAnimation(0,0,img.getHeight(),0);  
        ta.setDuration(500);  
        /*---------将动画效果加入动画集合中，并启动该动画------*/  
        as.addAnimation(ta);        
        ta.setAnimationListener(new Animation.AnimationListener() { 
            public void onAnimationStart(Animation arg0) { 

            } 

            public void onAnimationRepeat(Animation arg0) { 

            } 

            public void onAnimationEnd(Animation arg0) { 
            	img.setClickable(true);

            } 
        }); 
        img.startAnimation(as);  
    }  
   /**
    * The reverse of the entry animation: the image slides down by its own height over 500 ms, and
    * clickability is turned off when it ends.
    */
   public void hideTableBottomExit() { 
        AnimationSet as = new AnimationSet(true); ;  
        img.setVisibility(View.GONE);         //隐藏该组件  
        TranslateAnimation ta = new TranslateAnimation(0,0,0,img.getHeight());  
        ta.setDuration(500);  
        as.addAnimation(ta);        
        ta.setAnimationListener(new Animation.AnimationListener() { 
            public void onAnimationStart(Animation arg0) { 
            	PLog.out(AD, "hideTableBottomExit--->"+"onAnimationStart");
            } 

            public void onAnimationRepeat(Animation arg0) { 
            	PLog.out(AD, "hideTableBottomExit--->"+"onAnimationRepeat");
            } 

            public void onAnimationEnd(Animation arg0) { 
            	img.setClickable(false);
            	
            	PLog.out(AD, "hideTableBottomExit--->"+"onAnimationEnd");
           	 
            } 
        }); 
        img.startAnimation(as);  
    }
/**
 * 隐藏广告图片，延时后关闭界面
 */
   public void closeAd(){
	   // The exit animation runs only if the image is showing, but the delayed back press below is
	   // posted in every case.
	   if(img.getVisibility()==View.VISIBLE){
		   this.hideTableBottomExit();
	   }
	   // The main looper runs the callback on the UI thread, and the 600 ms delay is longer than
	   // the 500 ms exit animation.
	   Handler myHandler = new Handler(Looper.getMainLooper());
	   myHandler.postDelayed(new Runnable() {
		
		   @Override
		   public void run() {
			   forback = true;
			   MainActivity.main.onBackPressed();
		   }
	   }, 600);
  }
/**
 * 广告图片还原方法
 */
   public void back(){
	   	//逐步下移imageView直到回到原来的位置
		int distance =0;
		// The step grows 0, 2, 4 and so on. Example: from 20 above the original top, the tops go
		// -20, -18, -14, -8, 0, and then the loop stops.
		while(img.getTop()<top){
		   img.layout(0, img.getTop()+distance, img.getWidth(), img.getTop()+distance+img.getHeight()); 
		   distance+=2;
		}
			//复位到达原点的位置
		img.layout(0, top, img.getWidth(), top+img.getHeight()); 
   }
   /**
    * forback的作用是区分是否从屏幕外关闭界面--当点击返回键（屏幕内关闭）和关闭掉主界面（屏幕外关闭）时都会调用onBack函数。为避免不产生冲突
    * 设置forback 状态量进行判别。
    */
   private boolean forback=false;
	@Override
	public boolean onBack() {
		// On the first back press, forback is false, so closeAd runs and true is returned. Its
		// delayed callback sets forback and presses back again, and that second call returns false
		// without calling closeAd a second time.
		if(!forback){
			PLog.out(AD, "onBack()--forback-->"+forback);
			closeAd();
			return true;
		}else{
			PLog.out(AD, "onBack()--forback-->"+forback);
			return false;
		}	
	}
	
	
	/**
	 * The remaining IPage callbacks do no work; each one returning a value returns false.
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
	public void onClose() {
		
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

}
