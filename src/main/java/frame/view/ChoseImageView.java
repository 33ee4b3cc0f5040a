/*
 * Shows one bitmap scaled to cover the view and cropped around its center, can fade it in, and
 * reports its position to a listener when clicked. setImageBitmap and setScaledBitmap replace the
 * bitmap and rebuild bitmapMatrix with computeFitMatrix. That matrix uses measuredWidth and
 * measuredHeight from onMeasure or setSize, so the fit is right only once a size is known. The
 * fade variants zero the shared paint's alpha, and a lazily built ValueAnimator raises it back to
 * 255. Subclasses read chosen to draw a selection mark.
 */
package frame.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import frame.util.BitmapUtils;

public class ChoseImageView extends View {
	protected Bitmap bitmap;

	protected boolean chosen = false;

	protected Matrix bitmapMatrix;

	/**
	 * The size used by computeFitMatrix; onMeasure sets it and setSize overwrites it.
	 */
	protected int measuredWidth, measuredHeight;

	protected BitmapFactory.Options decodeOptions;

	protected int position = 0;

	protected ValueAnimator fadeAnimator;
	protected Paint paint;


	public ChoseImageView(Context context) {
		this(context, null);
	}

	private void startFadeIn(){
		if (fadeAnimator == null) {
			// Built once and reused, so each later call restarts the same 100 ms animation.
			fadeAnimator = ValueAnimator.ofFloat(0, 1.0f);
			fadeAnimator.setDuration(100);
			fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (Float) animation.getAnimatedValue();
					// Maps the animated 0 to 1 onto alpha 0 to 255 on the shared paint; the last
					// value stays on the paint and applies to every later draw.
					paint.setAlpha((int) (value * 255.0f));
					invalidate();
				}
			});
		}
		fadeAnimator.start();
	}

	/**
	 * 释放bitmap引用
	 */
	public void recycleBitmap() {
		// onDetachedFromWindow calls this, so a view that is attached again draws nothing until a
		// new bitmap is set.
		if (bitmap != null) {
			bitmap = null;
		}
	}

	/**
	 * 设置缩放后的bitmap并渐显
	 */
	public void setBitmapWithScale(Bitmap bitmap, float scale){
		// Alpha drops to 0 before the new bitmap is set, so the bitmap is not drawn opaque before
		// the fade begins.
		paint.setAlpha(0);
		setScaledBitmap(bitmap, scale);

		startFadeIn();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		recycleBitmap();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null && bitmapMatrix != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, bitmapMatrix, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widMode = MeasureSpec.getMode(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int wsize = MeasureSpec.getSize(widthMeasureSpec);
		int hsize = MeasureSpec.getSize(heightMeasureSpec);
		// Any side in AT_MOST mode collapses to 1 pixel, and only EXACTLY or UNSPECIFIED sizes are
		// kept; for example, width EXACTLY 300 with height AT_MOST 500 measures 300 x 1.
		if (widMode == MeasureSpec.AT_MOST && hMode == MeasureSpec.AT_MOST) {
			measuredHeight = measuredWidth = 1;
		} else if (widMode == MeasureSpec.AT_MOST) {
			measuredWidth = 1;
			measuredHeight = hsize;
		} else if (hMode == MeasureSpec.AT_MOST) {
			measuredHeight = 1;
			measuredWidth = wsize;
		} else {
			measuredWidth = wsize;
			measuredHeight = hsize;
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * 按View尺寸等比缩放的Bitmap
	 */
	public void setImageBitmap(Bitmap bitmap) {
		BitmapUtils.recycleBitmap(this.bitmap);
		this.bitmap = bitmap;
		bitmapMatrix = computeFitMatrix(bitmap);
		invalidate();
	}

	/**
	 * 给bitmap设置一个渐显动画
	 */
	public void setImageBitmapWithAnima(Bitmap bitmap){
		paint.setAlpha(0);
		setImageBitmap(bitmap);

		startFadeIn();
	}

	public void setIsChoose(boolean b) {
		chosen = b;
		invalidate();
	}

	public void setOnMyClickListener(OnPositionClickListener listener) {
		clickListener = listener;
	}

	public void setPosition(int pos) {
		position = pos;
	}

	private OnPositionClickListener clickListener;

	public ChoseImageView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	protected void initClickListener(){
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the index given to setPosition, which is 0 if it was never set.
				if (clickListener != null) clickListener.onPositionClick(position);
				invalidate();
			}
		});
	}

	public ChoseImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setAlpha(255);

		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

		initClickListener();
	}

	public interface OnPositionClickListener {
		void onPositionClick(int position);
	}

	/**
	 * 主动更新缩放后的Bitmap
	 */
	public void setScaledBitmap(Bitmap temp, float scale) {
		BitmapUtils.recycleBitmap(this.bitmap);
		this.bitmap = temp;
		bitmapMatrix = computeFitMatrix(bitmap);
		// The extra scale pivots on the view's center, halved with integer division, so a scale
		// above 1 zooms into the middle of the cropped image.
		bitmapMatrix.postScale(scale, scale, measuredWidth / 2, measuredHeight / 2);
		invalidate();
	}

	/**
	 * Covers the view and centers the crop, with the branch chosen from the bitmap's own shape
	 * only. For example, a 200x100 bitmap in a 100x100 view gives scale = 100 / 100 = 1, scaledW =
	 * 200 and offsetX = 50, so the image shifts left by 50 and its middle 100 columns show.
	 */
	protected Matrix computeFitMatrix(Bitmap bitmap) {
		int bW = bitmap.getWidth();
		int bH = bitmap.getHeight();
		Matrix matrix = new Matrix();
		if (bW > bH) {
			//裁剪左右
			//以 高为缩放标准
			float scale = measuredHeight * 1.0f / bH;
			int scaledW = (int) (scale * bW);
			int offsetX = (scaledW - measuredWidth) / 2;
			matrix.postScale(scale, scale);
			matrix.postTranslate(-offsetX, 0);
		} else {
			//裁剪上下
			//以宽为缩放标准
			float scale = measuredWidth * 1.0f / bW;
			int scaledH = (int) (scale * bH);
			int offsetY = (scaledH - measuredHeight) / 2;
			matrix.postScale(scale, scale);
			matrix.postTranslate(0, -offsetY);
		}
		return matrix;
	}

	/**
	 * Lets callers set the fit size before layout; the next onMeasure overwrites both values.
	 */
	public void setSize(int Xpixel, int Ypixel) {
		measuredWidth = Xpixel;
		measuredHeight = Ypixel;
	}
}
