/*
 * One pager page for a Media item. Still images load into a zoomable subsampling view, GIFs load
 * through Glide into the inherited photoView, and videos show a thumbnail with a play icon on top.
 * Both image paths end in onImageReady or onImageFailed, which switch the centred spinner and the
 * error label. Click listeners are forwarded to the inner views, so a tap on any surface reaches
 * the layout's handler.
 */
package com.elnenor.socialitylib.photopicker.imagebrowser;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garmevio.albumlibs.model.Media;
import cn.garmevio.photoview.AbsPhotoPage;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.configure.AppConfig;
import com.elnenor.socialitylib.util.ViewUtils;
import com.elnenor.socialitylib.photopicker.ImageLoader;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class NewPhotoView extends AbsPhotoPage
{
	private SubsamplingScaleImageView scaleImageView;
	private ImageView videoIcon;
	private LinearLayout loadingContainer;
	private ProgressBar progressBar;
	private TextView errorText;
	private boolean loaded;
	private boolean canSaveImage = true;
	boolean destroyed = false;

	public NewPhotoView(@NonNull Context context)
	{
		super(context);

		// Zoom stays off until onImageReady turns it on after a successful load.
		photoView.setBackgroundColor(0xFFFFFFFF);
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		photoView.setZoomable(false);
		photoView.setIsResetMatrix(false);
		
		scaleImageView  = new SubsamplingScaleImageView(getContext());
		scaleImageView.setDoubleTapZoomDuration(250);
		scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE); // type 5 of the own copy: the served library has none; the whole picture fits
		scaleImageView.setMaxScale(5);
		addView(scaleImageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		videoIcon = new ImageView(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		videoIcon.setImageResource(R.drawable.image_browser_video_icon);
		// Kept hidden until setData sees a video.
		videoIcon.setVisibility(View.INVISIBLE);
		addView(videoIcon, lp);

		lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		loadingContainer = new LinearLayout(context);
		loadingContainer.setOrientation(LinearLayout.VERTICAL);
		addView(loadingContainer, lp);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER;
		progressBar = new ProgressBar(context);
		if (progressBar.getIndeterminateDrawable() != null)
		{
			// Tints the spinner white; the null check covers a bar that has no indeterminate
			// drawable.
			progressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
		}
		progressBar.setVisibility(GONE);
		loadingContainer.addView(progressBar, llp);
		llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER;
		errorText = new TextView(context);
		errorText.setVisibility(GONE);
		errorText.setTextColor(0xFFFF0052);
		errorText.setTextSize(12);
		loadingContainer.addView(errorText, llp);
	}

	@Override
	public void setOnClickListener(@Nullable OnClickListener l)
	{
		super.setOnClickListener(l);
		photoView.setOnClickListener(l);
		scaleImageView.setOnClickListener(l);
	}

	@Override
	public void release()
	{
		// Marks the page destroyed and drops the Glide listener, so GIF loads started later pass
		// no listener.
		destroyed = true;
		glideListener = null;
	}

	@Override
	public void setData(Object bs)
	{
		// Each item must be a Media. A GIF hides the scale view and animates in photoView. Other
		// images decode in the scale view, while photoView stays visible until onReady hides it.
		// For a video the spinner is not shown.
		Media media = (Media)bs;
		if (media.isImage())
		{
			progressBar.setVisibility(VISIBLE);
			String url = media.path;
			videoIcon.setVisibility(View.INVISIBLE);
			if (ViewUtils.isGif(url))
			{
				scaleImageView.setVisibility(GONE);
				Glide.with(getContext()).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(glideListener).into(photoView);
			}
			else
			{
				scaleImageView.setOnImageEventListener(imageListener);
				scaleImageView.setImage(ImageSource.uri(url));
			}
		}
		else // video
		{
			videoIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(getContext()).loadImage(media.path, 2048, photoView);
		}
	}

	@Override
	public void updateData(Object bs)
	{

	}

	private boolean isNetUrl(String url)
	{
		return url.startsWith("http://") || url.startsWith("https://");
	}

	/**
	 * Once the scale view is ready, photoView is hidden and its drawable is cleared, so only the
	 * decoded image is visible.
	 */
	SubsamplingScaleImageView.DefaultOnImageEventListener imageListener = new SubsamplingScaleImageView.DefaultOnImageEventListener()
	{
		@Override
		public void onReady()
		{
			super.onReady();
			photoView.setVisibility(GONE);
			photoView.setImageDrawable(null);
			onImageReady();
		}

		@Override
		public void onImageLoadError(Exception e)
		{
			super.onImageLoadError(e);
			onImageFailed();
		}
	};

	/**
	 * Returning false from both callbacks lets Glide still deliver the result or the error to the
	 * target.
	 */
	private RequestListener glideListener = new RequestListener()
	{
		@Override
		public boolean onException(Exception e, Object model, Target target, boolean isFirstResource)
		{
			if (e != null)
			{
				e.printStackTrace();
			}
			onImageFailed();
			return false;
		}

		@Override
		public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource)
		{
			onImageReady();
			return false;
		}
	};

	/**
	 * Marks the page loaded, clears the spinner and the error label, and enables zoom on
	 * photoView, which the GIF path uses.
	 */
	protected void onImageReady()
	{
		loaded = true;
		progressBar.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		photoView.setZoomable(true);
	}

	/**
	 * Hides the spinner and shows the failure text; loaded stays false.
	 */
	protected void onImageFailed()
	{
		loaded = false;
		progressBar.setVisibility(View.GONE);
		errorText.setVisibility(View.VISIBLE);
		errorText.setText("图片加载失败！");
	}

	/**
	 * Builds a path under the cache root plus the app's cache folder and creates the folder if it
	 * is missing. A String is named from the URL with a .gif or .jpg extension; any other object
	 * gets a newly generated name ending in .jpg.
	 */
	private String getCachePath(Object obj)
	{
		String dir = ViewUtils.getCacheRoot() + AppConfig.CACHE_DIR_NAME;
		File folder = new File(dir);
		if (!folder.exists())
		{
			folder.mkdirs();
		}
		String path;
		if (obj instanceof String)
		{
			String url = (String)obj;
			if (ViewUtils.isGif(url))
			{
				path = dir + "/" + ViewUtils.getFileName(url) + ".gif";
			}
			else
			{
				path = dir + "/" + ViewUtils.getFileName(url) + ".jpg";
			}
		}
		else
		{
			path = dir + "/" + ViewUtils.createFileName() + ".jpg";
		}
		return path;
	}

	/**
	 * Animates the scale view back to its minimum scale around the current centre; when the view
	 * cannot animate, the builder is null and the step is skipped.
	 */
	@Override
	public void reset()
	{
		super.reset();
		if (scaleImageView != null)
		{
			SubsamplingScaleImageView.AnimationBuilder builder
					= scaleImageView.animateScaleAndCenter(scaleImageView.getMinScale(), scaleImageView.getCenter());
			if (builder != null)
			{
				builder.start();
			}
		}
	}

	public boolean isLoaded() { return loaded; }

	public void setCanSaveImage(boolean y) { canSaveImage = y; }
}
