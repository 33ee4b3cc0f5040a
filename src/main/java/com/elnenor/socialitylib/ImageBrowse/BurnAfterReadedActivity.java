/*
 * Shows a received image only while the user holds a finger on the screen, then reports it as
 * destroyed. onCreate loads the bitmap from the "img" extra with Glide and fills a processed cover
 * image. onTouch reveals the original after a one-second hold. On release, or when the countdown
 * ends, it posts ReadImageDestroyEvent and finishes. The fields pressed, imageLoaded and destroyed
 * are shared by the touch handler, the Glide callbacks and the lifecycle methods. The visibility
 * of holdText doubles as the marker of whether the original has been revealed.
 */
package com.elnenor.socialitylib.ImageBrowse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.imagecore.ImageProcessJni;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.chatmodel.ReadImageDestroyEvent;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import org.greenrobot.eventbus.EventBus;

public class BurnAfterReadedActivity extends BaseActivityV2 implements View.OnTouchListener
{
	public static final String IMAGE_EXTRA = "img";
	public static final String MSG_ID_EXTRA = "msg_id";

	String msgId;
	TextView holdText;
	RelativeLayout container;
	ImageView originalImage;
	ImageView blurImage;
	private ProgressBar loadingBar;
	private String imageUrl;
	/**
	 * Set on the first ACTION_DOWN after loading. Cleared on release, on cancel, or in onStop
	 * while the hint is still visible. Delayed callbacks check it to see whether the finger is
	 * still down.
	 */
	boolean pressed = false;
	boolean imageLoaded;
	boolean destroyed;
	private CountDownTimer countDownTimer;
	/**
	 * Listener for the GIF reload started by a long press. On success it hides the hint and the
	 * cover only if the finger is still down; hiding the hint is also what lets a later release
	 * finish the activity.
	 */
	private RequestListener glideListener = new RequestListener()
	{
		@Override
		public boolean onException( Exception e, Object model, Target target, boolean isFirstResource )
		{
			if( pressed )
				holdText.setText( "加载失败" );
			return false;
		}

		@Override
		public boolean onResourceReady( Object resource, Object model, Target target, boolean isFromMemoryCache,
		                                boolean isFirstResource )
		{
			// The hides run 50 ms later, and pressed is checked again at that point, so a release
			// inside that window leaves the cover in place.
			new Handler().postDelayed( new Runnable()
			{
				@Override
				public void run()
				{
					if( pressed )
					{
						holdText.setVisibility( View.GONE );
						blurImage.setVisibility( View.GONE );
					}
				}
			}, 50 );
			return false;
		}
	};

	private boolean finishOnStop = true;

	@Override
	public void onPrepare()
	{

	}

	@Override
	public void onRefresh()
	{

	}

	@Override
	public void release()
	{

	}

	@Override
	protected void onCreate( @Nullable Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_burn_after_readed );
		// 禁止截屏
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_SECURE );
		container = (RelativeLayout)findViewById( R.id.burn_after_readed_container );
		container.setOnTouchListener( this );
		originalImage = (ImageView)findViewById( R.id.orginal_img );
		blurImage = (ImageView)findViewById( R.id.blur_img );
		holdText = (TextView)findViewById( R.id.hold );
		holdText.setVisibility( View.GONE );
		loadingBar = (ProgressBar)findViewById( R.id.pb_loading );
		if( loadingBar.getIndeterminateDrawable() != null )
			loadingBar.getIndeterminateDrawable().setColorFilter( Color.WHITE, PorterDuff.Mode.SRC_IN );
		Intent intent = getIntent();
		// Without an intent nothing loads, so imageLoaded stays false and touches never reveal the
		// image or finish the activity.
		if( intent != null )
		{
			imageUrl = intent.getStringExtra( IMAGE_EXTRA );
			msgId = intent.getStringExtra( MSG_ID_EXTRA );
			Glide.with( this ).load( imageUrl ).asBitmap().crossFade().diskCacheStrategy( DiskCacheStrategy.ALL).into( new SimpleTarget()
			{
				@Override
				public void onResourceReady( Object resource, GlideAnimation glideAnimation )
				{
					showBitmap( ( (Bitmap)resource ), glideAnimation );
				}

				public void showBitmap( final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation )
				{
					// The destroyed flag skips view updates when the load completes after
					// onDestroy.
					if( !destroyed )
					{
						holdText.setVisibility( View.VISIBLE );
						loadingBar.setVisibility( View.GONE );
						imageLoaded = true;
						originalImage.setImageBitmap( resource );
						// The cover is built from a mutable ARGB_8888 copy, so the bitmap shown in
						// originalImage is not the one passed to the native call.
						Bitmap blurFace = ImageProcessJni.fakeGlass( resource.copy( Bitmap.Config.ARGB_8888, true ), 0x4D000000 );
						blurImage.setImageBitmap( blurFace );
					}
				}

				@Override
				public void onLoadFailed( Exception e, Drawable errorDrawable )
				{
					super.onLoadFailed( e, errorDrawable );
					if( !destroyed )
					{
						holdText.setVisibility( View.VISIBLE );
						holdText.setText( "加载失败" );
						loadingBar.setVisibility( View.GONE );
						ToastUtil.showToast( BurnAfterReadedActivity.this, "加载失败", Toast.LENGTH_SHORT, 0 );
					}
				}
			} );
		}
	}

	@Override
	public boolean onTouch( View v, MotionEvent event )
	{
		switch( event.getActionMasked() )
		{
			case MotionEvent.ACTION_DOWN:
			{
				// A second ACTION_DOWN while pressed is ignored, as is any touch before the bitmap
				// arrives.
				if( !pressed && imageLoaded )
				{
					pressed = true;
					// 按住 1 秒后显示原图：动图直接加载，静态图倒计时后销毁
					originalImage.postDelayed( new Runnable()
					{
						@Override
						public void run()
						{
							if( pressed )
							{
								// GIFs are reloaded as animations and get no timer, so they stay
								// visible until release. Still images are revealed at once and
								// close on their own. Example: the hold starts at 0 ms, the image
								// appears at 1000 ms, and onFinish fires about 3050 ms later,
								// around 4050 ms in, unless the finger lifts first.
								if( ViewUtils.isGif( imageUrl ) )
								{
									Glide.with( BurnAfterReadedActivity.this ).load( imageUrl ).asGif().diskCacheStrategy( DiskCacheStrategy.SOURCE ).listener( glideListener ).into( originalImage );
								}
								else
								{
									holdText.setVisibility( View.GONE );
									blurImage.setVisibility( View.GONE );
									// With a 1000 ms interval over 3050 ms, onTick fires but does
									// nothing; only onFinish has an effect.
									countDownTimer = new CountDownTimer( 3050, 1000 )
									{
										@Override
										public void onTick( long millisUntilFinished )
										{

										}

										@Override
										public void onFinish()
										{
											if( ! destroyed )
											{
												EventBus.getDefault().post( new ReadImageDestroyEvent() );
												BurnAfterReadedActivity.this.finish();
												overridePendingTransition( R.anim.anim_alpha_in, R.anim.anim_alpha_out );
											}
										}
									};
									countDownTimer.start();
								}
							}
						}
					}, 1000 );
				}
			}
			break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A hidden hint plus a loaded image means the original was revealed, so lifting
				// the finger destroys the message. Releasing before the one-second hold leaves the
				// hint visible and the activity open.
				pressed = false;
				if( holdText.getVisibility() == View.GONE && imageLoaded )
				{
					EventBus.getDefault().post( new ReadImageDestroyEvent() );
					finish();
					overridePendingTransition( R.anim.anim_alpha_in, R.anim.anim_alpha_out );
				}
				break;
		}
		return true;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Leaving the screen before the reveal clears pressed, so the pending one-second runnable
		// does nothing.
		if( holdText.getVisibility() == View.VISIBLE && pressed )
			pressed = false;
		// Leaving after the reveal counts as reading the image. The finishOnStop flag makes this
		// branch run at most once.
		if( finishOnStop && holdText.getVisibility() == View.GONE && pressed && imageLoaded )
		{
			finishOnStop = false;
			EventBus.getDefault().post( new ReadImageDestroyEvent() );
			finish();
			overridePendingTransition( R.anim.anim_alpha_in, R.anim.anim_alpha_out );
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back closes the activity without posting ReadImageDestroyEvent.
		finish();
		overridePendingTransition( com.elnenor.socialitylib.R.anim.anim_alpha_in, com.elnenor.socialitylib.R.anim.anim_alpha_out );
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		destroyed = true;
		// Cancelling the timer stops onFinish from firing after destruction; the destroyed flag
		// already blocks its body.
		if( countDownTimer != null )
			countDownTimer.cancel();
	}
}
