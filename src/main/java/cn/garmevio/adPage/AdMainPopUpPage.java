/*
 * A full-screen pop-up view that shows a locally stored image stretched over its whole area, with
 * an invisible square in the top-left corner that closes it. setEffectType supplies the image path
 * and the link, and must be called before the image is touched. Releasing a touch on the image
 * opens the link with an ACTION_VIEW intent. Tapping the corner square asks MainActivity.main to
 * close this pop-up. The IPage lifecycle callbacks do no work and return false.
 */
package cn.garmevio.adPage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.pMix.IPage;
import cn.garmevio.pMix.MainActivity;
import cn.garmevio.pMix.PLog;
import cn.garmevio.utils.BitMapUtils;
import cn.garmevio.utils.Utils;

public class AdMainPopUpPage extends RelativeLayout implements IPage{
	private String filePath;
	private String urlStr;
	private ImageView img;
	private ImageView imgClose;
	
	public AdMainPopUpPage(Context context, AttributeSet attrs, int defStyle) { 
        super(context, attrs, defStyle);
        initialize();
    } 
	
	public AdMainPopUpPage(Context context, AttributeSet attrs) { 
        super(context, attrs);
        initialize();
    } 
	 public AdMainPopUpPage(Context context) { 
	        super(context);
	        initialize();
	    }

	 /**
	  * Called from every constructor. The close square is added after the image, so it is drawn on
	  * top of it and gets touches in the corner first.
	  */
	 public void initialize(){
		//初始化，获得图片控件实例。
		 img = new ImageView(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			addView(img, params);
			img.setOnTouchListener(mOnTouchListener);
			
			//创建关闭事件的图片控件，用于关闭弹窗
			imgClose = new ImageView(getContext());
			LayoutParams params1 = new LayoutParams(Utils.getRealPixel3(150), Utils.getRealPixel3(150));
			params1.addRule(ALIGN_PARENT_LEFT);
			params1.addRule(ALIGN_PARENT_TOP);
			// With no bitmap, the close square is an invisible hit area over the image.
			imgClose.setImageBitmap(null);
			addView(imgClose, params1);
			imgClose.setOnClickListener(mOnClickListen);
	    }


		//关闭按钮的点击监听器
		private OnClickListener mOnClickListen = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v==imgClose){
					closeAd();
				}
			}
		};
		//图片控件的触摸监听器，松开时打开广告链接
		private OnTouchListener mOnTouchListener = new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v == img) {
					switch (event.getAction()) {
					// Returning true on DOWN keeps the rest of the gesture coming to this
					// listener; without it, the UP branch that opens the link would never run.
					case MotionEvent.ACTION_DOWN:
						PLog.out("event", "MotionEvent.ACTION_DOWN");
						return true;
					case MotionEvent.ACTION_MOVE:
						PLog.out("event", "MotionEvent.ACTION_MOVE");
						break;
					case MotionEvent.ACTION_UP:
						// Any release opens the link, even after a long drag; urlStr is the value
						// last given to setEffectType.
						Uri uri = Uri.parse(urlStr);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						getContext().startActivity(intent);
						break;
					}
				}
				return false;
			}
		};
		
		
		/**
		* 设置窗口内容
		*/
		public void setEffectType(String filePath, String urlStr) {
			this.filePath=filePath;
			this.urlStr=urlStr;
			// The bitmap is loaded from the given path each time this is called, replacing the
			// previous image.
			img.setImageBitmap(BitMapUtils.getLocalBitmapBySD(filePath));
		}

		/**
		* 关闭当前窗口
		*/
		public void closeAd() {
			// The main activity removes the pop-up; this view does not detach itself.
			MainActivity.main.closePopupPage(this);
		}

		

		/**
		 * None of the IPage callbacks below do any work; each one returning a value returns false.
		 */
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
