/*
 * Hosts a subclass screen inside a white RelativeLayout built in code. The layout stacks the
 * subclass layout (kept invisible), a rotating loading image, a tap-to-retry error message, an
 * optional placeholder image and a back button. When the launching intent carries source bounds
 * and a cached bitmap file is found for the destination id or the image URL's hash, that bitmap is
 * animated from the source rectangle into the rectangle the subclass supplies; otherwise loading
 * starts at once. Either path ends in onPostSetContent, after which subclasses call the protected
 * show and hide helpers as their data arrives.
 */
package cn.garmevio.materialcenter.ui.aty;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garmevio.materialcenter.McAppManager;
import cn.garmevio.materialcenter.R;
import cn.garmevio.materialcenter.toolbox.anim.eleanor.BaseViewAnimator;
import cn.garmevio.materialcenter.toolbox.anim.eleanor.Eleanor;
import cn.garmevio.materialcenter.util.McSpYszx;
import cn.garmevio.materialcenter.util.McUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

/**
 * Subclasses supply the layout id, the destination rectangle and the initView, initData and retry
 * steps; their views live inside the wrapper built here.
 */
@SuppressWarnings("FieldCanBeLocal")
public abstract class McBaseTransitionActivity extends AppCompatActivity
{
	/**
	 * Intent extra naming the source image URL; its hashCode string is the fallback key for the
	 * cached transition bitmap when mDestId finds none.
	 */
	public static final String EXTRA_SRC_IMAGE_URL = "extra_src_image_url";

	/**
	 * The bitmap shown during the enter transition, handed to subclasses; it stays null when no
	 * transition runs or the load fails.
	 */
	protected        Bitmap mSrcBitmap;
	protected        String mSrcImageUrl;
	/**
	 * Checked first as the cache key in setOpt, so a subclass has to assign it no later than
	 * onPreSetContentView to take part.
	 */
	protected        String mDestId;
	private          View   mContentView;
	/**
	 * True only when source bounds and a cached bitmap file were both found; set in setOpt before
	 * createFakeContentView reads it to pick positions, sizes and icons.
	 */
	private boolean mOpt                   = false;
	/**
	 * Set when the cached bitmap can't be loaded, so the error text falls back to the two-line
	 * messages used without the transition.
	 */
	private boolean mLoadSrcBitmapFailed   = false;

	private Rect             mSrcImageViewRect;
	private Rect             mDestImageRect;
	private ImageView        mLoadingImageView;
	private Animation        mLoadingAnimation;
	private TextView         mExceptionTextView;
	private RelativeLayout   mExceptionRelativeLayout;
	private ImageView        mFakeDestImageView;
	private ImageButton      mFakeBackImageBtn;
	private RelativeLayout      mFakeContentView;
	private String           mTransitionBitmapFilePath;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Paired with finishActivity in onDestroy.
		McAppManager.getInstance().addActivity(this);
		// Runs before setOpt, which makes it the place for a subclass to set mDestId.
		onPreSetContentView();

		// Must precede setFakeContentView because the wrapper's layout depends on mOpt and
		// mDestImageRect.
		setOpt();

		setFakeContentView();
		// Binding after setContentView lets ButterKnife find the subclass views inside the
		// wrapper.
		ButterKnife.bind(this);

		if(mOpt)
		{
			if(mDestImageRect == null)
			{
				throw new NullPointerException("Destination ImageView Rect can't be null");
			}
			// The transition waits for the first layout pass so the placeholder has its size and
			// position before it is scaled and moved.
			mFakeDestImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					// removeOnGlobalLayoutListener exists only from API 16, so older devices use
					// the deprecated name; removing the listener first keeps the transition from
					// starting again on later layout passes.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					{
						mFakeDestImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
					else
					{
						mFakeDestImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					runEnterTransitionAnim();
				}
			});
		}else
		{
			// Without a transition, loading starts immediately.
			onPostSetContent();
		}
	}

	/**
	 * Window coordinates where the placeholder image sits in this activity; read only when the
	 * transition is enabled, and dereferenced while building the wrapper.
	 */
	protected abstract Rect provideDestImageRect();

	protected void onPreSetContentView()
	{

	}

	private void setFakeContentView()
	{
		createFakeContentView();
		setContentView(mFakeContentView);
	}

	/**
	 * Shows the spinner before the subclass hooks run, so a subclass that finishes loading inside
	 * initData can hide it again there.
	 */
	private void onPostSetContent()
	{
		showLoading();
		initView();
		initData();
	}

	/**
	 * Called when the user taps the error text, after the error is hidden and the spinner shown
	 * again.
	 */
	protected abstract void retry();

	protected abstract void initView();

	protected abstract void initData();

	private void resetBackImageButtonIcon()
	{
		mFakeBackImageBtn.setImageResource(R.drawable.mc_ic_back_gray);
	}

	/**
	 * Called after the cached bitmap fails to load: replaces the transition geometry, where the
	 * error container sat below the destination rectangle, with the centred, padded layout used
	 * without the transition.
	 */
	private void relayoutExceptionTextViewWithoutOpt()
	{
		mExceptionTextView.setTextSize(16);
		mExceptionTextView.setLineSpacing(McUtils.dp2IntegerPx(10), 1);
		mExceptionTextView.setPadding(0, 0, 0, McUtils.dp2IntegerPx(60));
		ViewGroup.LayoutParams rlLayoutParams = mExceptionRelativeLayout.getLayoutParams();
		RelativeLayout.LayoutParams tvLayoutParams = (RelativeLayout.LayoutParams) rlLayoutParams;
		tvLayoutParams.setMargins(0, 0, 0, 0);
		mExceptionRelativeLayout.setLayoutParams(tvLayoutParams);
	}

	/**
	 * Moves the spinner from below the destination rectangle to the fixed 190dp top margin used
	 * without the transition.
	 */
	private void relayoutLoadingImageViewWithoutOpt()
	{
		ViewGroup.LayoutParams loadingIvLayoutParams = mLoadingImageView.getLayoutParams();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingIvLayoutParams;
		layoutParams.setMargins(0, McUtils.dp2IntegerPx(190), 0, 0);
		mLoadingImageView.setLayoutParams(layoutParams);
	}

	/**
	 * Children are added in drawing order, so the back button added last sits above the subclass
	 * layout, spinner, error text and placeholder.
	 */
	private void createFakeContentView()
	{
		mFakeContentView = new RelativeLayout(this);
		mFakeContentView.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams contentViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		                                                                                      RelativeLayout.LayoutParams.MATCH_PARENT);
		mContentView = inflateView(provideLayoutResId());
		// INVISIBLE rather than GONE keeps the subclass layout measured while it waits for
		// showContentView.
		mContentView.setVisibility(View.INVISIBLE);
		mFakeContentView.addView(mContentView, contentViewLayoutParams);

		mLoadingImageView = new ImageView(this);
		mLoadingImageView.setImageResource(R.drawable.mc_img_loading);
		int dp190 = McUtils.dp2IntegerPx(190);
		int loadingImageViewMarginTop;
		if(mOpt)
		{
			// Places the spinner 50dp below the destination image's height; for a 600px tall
			// rectangle and 50dp converting to 150px, the top margin is 750px.
			loadingImageViewMarginTop = mDestImageRect.height() + McUtils.dp2IntegerPx(50);
		}
		else
		{
			loadingImageViewMarginTop = dp190;
		}
		RelativeLayout.LayoutParams loadingIvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		                                                                              RelativeLayout.LayoutParams.WRAP_CONTENT);
		loadingIvParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		loadingIvParams.setMargins(0, loadingImageViewMarginTop, 0, 0);
		mLoadingImageView.setImageResource(R.drawable.mc_img_loading);
		mLoadingImageView.setVisibility(View.INVISIBLE);
		mFakeContentView.addView(mLoadingImageView, loadingIvParams);

		mExceptionTextView = new TextView(this);
		mExceptionTextView.setTextSize(mOpt ? 14 : 16);
		mExceptionTextView.setGravity(Gravity.CENTER);
		mExceptionTextView.setTextColor(0xFF999999);
		mExceptionTextView.setVisibility(View.INVISIBLE);
		mExceptionTextView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				hideExceptionTextView();
				showLoading();
				retry();
			}
		});
		RelativeLayout.LayoutParams exceptionTvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		                                                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
		exceptionTvParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// In transition mode the whole container is pushed below the destination image; otherwise
		// the text itself gets 60dp bottom padding so it sits above centre.
		int exceptionTvMarginTop = 0;
		int exceptionTvRlMarginTop = 0;
		if(mOpt)
		{
			exceptionTvRlMarginTop = mDestImageRect.height();
		}
		else
		{
			exceptionTvMarginTop = McUtils.dp2IntegerPx(60);
			mExceptionTextView.setLineSpacing(McUtils.dp2IntegerPx(10), 1);
		}
		mExceptionTextView.setPadding(0, 0, 0, exceptionTvMarginTop);
		mExceptionRelativeLayout = new RelativeLayout(this);
		mExceptionRelativeLayout.addView(mExceptionTextView, exceptionTvParams);
		RelativeLayout.LayoutParams exceptionRelativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		                                                                                            RelativeLayout.LayoutParams.MATCH_PARENT);
		exceptionRelativeLayoutParams.setMargins(0, exceptionTvRlMarginTop, 0, 0);
		exceptionRelativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mFakeContentView.addView(mExceptionRelativeLayout, exceptionRelativeLayoutParams);

		if(mOpt)
		{
			// Sized and offset to exactly the destination rectangle through its left and top
			// margins, so when the animation ends it covers the spot where the subclass shows its
			// image.
			mFakeDestImageView = new ImageView(this);
			mFakeDestImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(mDestImageRect.width(),
			                                                                                    mDestImageRect.height());
			imageViewLayoutParams.setMargins(mDestImageRect.left, mDestImageRect.top, 0, 0);
			mFakeContentView.addView(mFakeDestImageView, imageViewLayoutParams);
		}

		mFakeBackImageBtn = new ImageButton(this);
		mFakeBackImageBtn.setBackgroundColor(Color.TRANSPARENT);
		if(mOpt)
		{
			mFakeBackImageBtn.setImageResource(R.drawable.mc_ic_back);
		}
		else
		{
			mFakeBackImageBtn.setImageResource(R.drawable.mc_ic_back_gray);
		}
		mFakeBackImageBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(((int) getResources().getDimension(R.dimen.mc_ic_back_width)),
		                                                                            (int) getResources().getDimension(R.dimen.mc_title_bar_height));
		// Hidden until the enter transition ends or the bitmap load fails.
		if(mOpt)
		{
			mFakeBackImageBtn.setVisibility(View.INVISIBLE);
		}
		mFakeContentView.addView(mFakeBackImageBtn, layoutParams);
	}

	private void setOpt()
	{
		mSrcImageViewRect = getIntent().getSourceBounds();
		mSrcImageUrl = getIntent().getStringExtra(EXTRA_SRC_IMAGE_URL);
		if(mSrcImageViewRect != null)
		{
			// The || stops at the first key that finds an existing file, so mDestId wins over the
			// URL hash; the successful call stores its path in mTransitionBitmapFilePath.
			if(getTransitionBitmapFilePath(mDestId) || getTransitionBitmapFilePath(String.valueOf(mSrcImageUrl.hashCode())))
			{
				mOpt = true;
				mDestImageRect = provideDestImageRect();
			}
		}
	}

	/**
	 * Looks up a stored file path for the key and returns true only when it names an existing
	 * regular file, remembering that path; an empty key or empty stored value returns false
	 * without side effects.
	 */
	private boolean getTransitionBitmapFilePath(String transitionBitmapFileKey)
	{
		String filePath;
		if(!TextUtils.isEmpty(transitionBitmapFileKey))
		{
			filePath = McSpYszx.get(this, transitionBitmapFileKey, "");
			if(!TextUtils.isEmpty(filePath))
			{
				File transitionBitmapFile = new File(filePath);
				if(transitionBitmapFile.exists() && transitionBitmapFile.isFile())
				{
					mTransitionBitmapFilePath = filePath;
					return true;
				}
				else
				{
					// The cached file is gone, so drop the stale entry
					McSpYszx.put(this, transitionBitmapFileKey, "");
				}
			}
		}

		return false;
	}

	/**
	 * Subclasses override this to give the layout inflated into the wrapper.
	 */
	protected int provideLayoutResId()
	{
		return 0;
	}

	protected void hideLoading()
	{
		if(mLoadingImageView != null)
		{
			// Clearing the animation first stops the rotation, which would otherwise keep running
			// on the hidden view.
			mLoadingImageView.clearAnimation();
			mLoadingImageView.setVisibility(View.GONE);
		}
	}

	protected void showLoading()
	{
		if(mLoadingImageView != null)
		{
			mLoadingImageView.setVisibility(View.VISIBLE);
			// Loaded once and reused on later retries.
			if(mLoadingAnimation == null)
			{
				mLoadingAnimation = AnimationUtils.loadAnimation(this, R.anim.mc_anim_loading_rotate);
			}
			mLoadingImageView.startAnimation(mLoadingAnimation);
		}
	}

	protected void hideExceptionTextView()
	{
		mExceptionTextView.setVisibility(View.GONE);
		if(mExceptionRelativeLayout != null)
		{
			mExceptionRelativeLayout.setVisibility(View.GONE);
		}
	}

	protected void showExceptionTextView(boolean networkException)
	{
		if(mExceptionRelativeLayout != null)
		{
			mExceptionRelativeLayout.setVisibility(View.VISIBLE);
		}
		Drawable d = ResourcesCompat.getDrawable(getResources(), networkException ?
				R.drawable.mc_img_no_network : R.drawable.mc_img_refresh, null);
		// setCompoundDrawables draws nothing for a drawable without bounds, so they are set to its
		// intrinsic size.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mExceptionTextView.setCompoundDrawables(null, d, null, null);
		mExceptionTextView.setCompoundDrawablePadding(McUtils.dp2IntegerPx(20));
		String exceptionReason;
		// The short one-line texts fit the space below the destination image; the two-line texts
		// are used with the full-screen layout, including after a failed bitmap load.
		if(mOpt && !mLoadSrcBitmapFailed)
		{
			exceptionReason = networkException ? "网络异常, 点击刷新 " : "数据异常, 点击刷新";
		}
		else
		{
			if(networkException)
			{
				exceptionReason = "网络连接异常\n请检查网络设置 ";
			}
			else
			{
				exceptionReason = "作品数据异常\n请点击刷新";
			}
		}
		mExceptionTextView.setText(exceptionReason);
		mExceptionTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Fades the placeholder's alpha to 0 over 300ms, then removes it and the back button so the
	 * subclass's own views take over; if the placeholder is not visible, only the back button is
	 * removed.
	 */
	protected void fadeInvisibleFakeWidget()
	{
		if(mFakeDestImageView != null && mFakeDestImageView.getVisibility() == View.VISIBLE)
		{
			Eleanor.setAnimator(new BaseViewAnimator()
			{
				@Override
				protected void setAnimator(View target)
				{
					getAnimatorAgent().playTogether(
							ObjectAnimator.ofFloat(target, "alpha", 0)
					);
				}
			}).onAnimationEnd(new Eleanor.AnimatorCallback()
			{
				@Override
				public void call(Animator animator)
				{
					mFakeDestImageView.setVisibility(View.GONE);
					mFakeBackImageBtn.setVisibility(View.GONE);
				}
			}).duration(300).startOn(mFakeDestImageView);
		}
		else
		{
			if(mFakeBackImageBtn != null && mFakeBackImageBtn.getVisibility() == View.VISIBLE)
			{
				mFakeBackImageBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reveals the subclass layout that createFakeContentView left invisible.
	 */
	protected void showContentView()
	{
		if(mContentView != null)
		{
			mContentView.setVisibility(View.VISIBLE);
		}
	}

	protected View inflateView(@LayoutRes int layoutResId)
	{
		// With a null parent the root element's layout attributes are dropped; the MATCH_PARENT
		// params given in createFakeContentView take their place.
		return getLayoutInflater().inflate(layoutResId, null);
	}

	private void runEnterTransitionAnim()
	{
		// Decodes the cached file as a bitmap; the transition and content loading start only from
		// one of the two callbacks.
		Glide.with(this).load(mTransitionBitmapFilePath).asBitmap().into(new SimpleTarget<Bitmap>()
		{
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
			{
				mFakeDestImageView.setImageBitmap(resource);
				mSrcBitmap = resource;
				Eleanor.setAnimator(new BaseViewAnimator()
				{

					@Override
					protected void setAnimator(View target)
					{
						// The placeholder starts moved back by the offset and scaled down by the
						// size ratio so it covers the source rectangle, then animates to no
						// translation and scale 1 over 400ms.
						float[] valueArr = getTransitionValueArr(mSrcImageViewRect, mDestImageRect);
						getAnimatorAgent().playTogether(
								ObjectAnimator.ofFloat(target, "translationX", -valueArr[2], 0),
								ObjectAnimator.ofFloat(target, "translationY", -valueArr[3], 0),
								ObjectAnimator.ofFloat(target, "scaleX", (float) 1 / valueArr[0], 1),
								ObjectAnimator.ofFloat(target, "scaleY", (float) 1 / valueArr[1], 1)
						);
					}
				}).onAnimationEnd(new Eleanor.AnimatorCallback()
				{
					@Override
					public void call(Animator animator)
					{
						// Content loading begins only after the animation ends.
						mFakeBackImageBtn.setVisibility(View.VISIBLE);
						onPostSetContent();
					}
				}).duration(400).interpolator(new AccelerateDecelerateInterpolator()).startOn(mFakeDestImageView);
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable)
			{
				// Falls back to the no-transition look: gray back icon, spinner and error layout
				// without rectangle offsets, then loads content as usual.
				mLoadSrcBitmapFailed = true;
				mFakeBackImageBtn.setVisibility(View.VISIBLE);
				resetBackImageButtonIcon();
				relayoutLoadingImageViewWithoutOpt();
				relayoutExceptionTextViewWithoutOpt();
				onPostSetContent();
			}
		});
	}

	/**
	 * Returns the width and height ratios of destination to source, then the x and y distance from
	 * the source centre to the destination centre; scaling pivots on the view centre, so centres
	 * rather than corners are matched. Example: source (100,200,300,400) and destination
	 * (0,0,1080,600) give 5.4, 3.0, 340 and 0, so the placeholder starts at scale about 0.185 by
	 * 0.333, shifted 340px left, putting its centre at x 200, the source centre.
	 */
	private float[] getTransitionValueArr(Rect srcImageViewRect, Rect destImageViewRect)
	{
		float[] values = new float[4];
		float srcWidth = srcImageViewRect.width();
		float srcHeight = srcImageViewRect.height();
		float destWidth = destImageViewRect.width();
		float destHeight = destImageViewRect.height();
		float offsetX = destImageViewRect.left * 1.f - srcImageViewRect.left * 1.f - (srcWidth - destWidth) / 2;
		float offsetY = destImageViewRect.top * 1.f  - srcImageViewRect.top * 1.f - (srcHeight - destHeight) / 2;
		values[0] = destWidth / srcWidth;
		values[1] = destHeight / srcHeight;
		values[2] = offsetX;
		values[3] = offsetY;
		return values;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Undoes the registration made in onCreate.
		McAppManager.getInstance().finishActivity(this);
	}
}
