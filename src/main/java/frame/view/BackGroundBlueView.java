/*
 * Draws a blurred, darkened image over the whole view and cross-fades to each new image, with a
 * vertical gradient paint set up in the constructor. blurBackground builds a darkened square from
 * the source, blurs it through BlurHelper and passes the result to setBitmapWithFade. The first
 * image becomes currentBitmap at once, and later ones become nextBitmap and fade in over it.
 * onDraw paints both through drawBitmaps, which keeps redrawing while the Tween runs and then
 * promotes nextBitmap to currentBitmap.
 */
package frame.view;

import app.anim.Tween;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import cn.garmevio.pMix.R;

import com.elnenor.frame.util.BitmapChecker;
import com.elnenor.frame.util.ScreenUtils;

import frame.util.BitmapUtils;
import frame.util.MatrixUtils;
import frame.view.blurkit.BlurHelper;

public class BackGroundBlueView extends View {
	private Paint gradientPaint;
	private Paint bitmapPaint;
	/**
	 * Incoming image, drawn over currentBitmap with the Tween's value as its alpha; it is set only
	 * while a fade is pending or running.
	 */
	protected Bitmap nextBitmap;
	private Bitmap currentBitmap = null;
	protected Tween fadeAnimator;
	private Matrix drawMatrix;
	/**
	 * Starts from a dimension resource; prepareBlurBackground replaces it with the measured width,
	 * and blurBackground uses it for both sides of its square.
	 */
	private int viewWidth = (int)getResources().getDimension(R.dimen.xx_1080);
	private int viewHeight;

	public BackGroundBlueView(Context context) {
		this(context, null);
	}

	public void releaseBitmaps(){
		if(fadeAnimator != null && !fadeAnimator.isFinished()){
			fadeAnimator.finish();
		}
		if(currentBitmap != null && !currentBitmap.isRecycled()){
			currentBitmap.recycle();
			currentBitmap = null;
		}
		if(nextBitmap != null && !nextBitmap.isRecycled()){
			nextBitmap.recycle();
			nextBitmap = null;
		}
	}

	/**
	 * 设置Bitmap(有动画)
	 */
	public void setBitmapWithFade(Bitmap bitmap) {
		// A new Paint, Matrix and Tween are made on every call, so a fade still in progress is
		// replaced rather than finished.
		bitmapPaint = new Paint();
		drawMatrix = new Matrix();
		//图片渐隐渐现动画
		fadeAnimator = new Tween();
		// With nothing shown yet, the image appears at once; otherwise it waits in nextBitmap and
		// fades in over the current one.
		if(currentBitmap == null){
			currentBitmap = bitmap;
		}else{
			nextBitmap = bitmap;
			fadeAnimator.start(0f,255f,350L);
			fadeAnimator.startWithMode(Tween.FLAG_QUART | Tween.FLAG_EASE_IN);
		}
		invalidate();
	}

	public void prepareBlurBackground(Bitmap b){
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		if(BitmapUtils.isValid(b)){
			// The measured size is read first so that blurBackground's square matches the laid-out
			// width.
			blurBackground(Bitmap.createBitmap(b));
		}
	}

	public void blurBackground(Bitmap b){
		if(BitmapChecker.isUsable(b)){
			// The square is viewWidth on each side: a black base, then the source center-cropped
			// into it, then a black layer with alpha 0xd9 (about 85%) that darkens it before
			// blurring.
			Bitmap shadow = Bitmap.createBitmap(viewWidth, viewWidth, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(shadow);
			c.drawColor(Color.BLACK);
			c.drawBitmap(b, MatrixUtils.getCenterCropMatrix(b, viewWidth, viewWidth), null);
			c.drawColor(0xd9000000);
			BlurHelper.init(getContext());
			setBitmapWithFade(BlurHelper.getInstance().blur(shadow, 13, 0.4f));
		}
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// Images are painted before super.onDraw, so anything the base View draws lands on top.
		drawBitmaps(canvas);
		super.onDraw(canvas);
	}

	public BackGroundBlueView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BackGroundBlueView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		viewHeight = ScreenUtils.getScreenHeight(context);
		gradientPaint = new Paint();
		// 设置线性梯度填充
		int[] colors = new int[]{0xff3f8aa4, 0xff73b2b1, 0xff447487, 0xff2a3c47};
		float[] stops = new float[]{0.0f, 0.25f, 0.5f, 1.0f};
		// The gradient runs from top to bottom over the screen height, with the four colors at 0,
		// 25%, 50% and 100%; MIRROR repeats it reflected past that height.
		gradientPaint.setShader(new LinearGradient(0, 0, 0, viewHeight, colors, stops, Shader.TileMode.MIRROR));
	}

	/**
	 * 释放bitmap内存
	 */
	public void clearBitmaps() {
		if(fadeAnimator != null && !fadeAnimator.isFinished()){
			fadeAnimator.finish();
		}
		if(currentBitmap != null && !currentBitmap.isRecycled()){
			currentBitmap.recycle();
			currentBitmap = null;
		}
		if(nextBitmap != null && !nextBitmap.isRecycled()){
			nextBitmap.recycle();
			nextBitmap = null;
		}
	}

	/**
	 * 绘制背景图（根据动画进度绘制两张串接的图片）
	 */
	private void drawBitmaps(Canvas canvas) {
		canvas.save();
		if (currentBitmap != null) {
			bitmapPaint.reset();
			drawMatrix.reset();
			drawMatrix = MatrixUtils.getCenterCropMatrix(currentBitmap, viewWidth, viewHeight);
			canvas.drawBitmap(currentBitmap, drawMatrix, bitmapPaint);
		}
		if (nextBitmap != null) {
			bitmapPaint.reset();
			// fadeAnimator is set here because this class assigns nextBitmap only in
			// setBitmapWithFade, right after it creates a new Tween.
			int alpha = (int)fadeAnimator.getValue();
			bitmapPaint.setAlpha(alpha);
			drawMatrix.reset();
			drawMatrix = MatrixUtils.getCenterCropMatrix(nextBitmap, viewWidth, viewHeight);
			canvas.drawBitmap(nextBitmap, drawMatrix, bitmapPaint);
		}

		// While the fade runs, each frame requests another; once it ends, the next image is
		// promoted so the following fade starts from it.
		if(fadeAnimator != null){
			if(!fadeAnimator.isFinished()){
				invalidate();
			}else{
				if(nextBitmap != null && !nextBitmap.isRecycled()){
					if(currentBitmap != null && currentBitmap != nextBitmap && nextBitmap != null){
						currentBitmap = null;
					}
					currentBitmap = nextBitmap;
					nextBitmap = null;
				}
			}
		}
		canvas.restore();
	}

	// 每隔50像素采样，返回超过阈值160的采样点所占百分比
	int computeBrightness(Bitmap bitmap) {
		int brightCount = 0;
		int sampleCount = 0;

		for(int y = 0; y < bitmap.getHeight(); y += 50) {
			for(int x = 0; x < bitmap.getWidth(); x += 50) {
				int pixel = bitmap.getPixel(x, y);
				// Averages the low three bytes of the ARGB int, which are blue, green and red, and
				// ignores alpha.
				if (((pixel & 0xff) + (pixel >> 8 & 0xff) + (pixel >> 16 & 0xff)) / 3 > 160) {
					++brightCount;
				}
				++sampleCount;
			}
		}

		return brightCount * 100 / sampleCount;
	}

}
