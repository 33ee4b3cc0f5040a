/*
 * Draws either a still image with a timed scale-and-move tween or a looping GIF scaled to fit, and
 * ignores touch so the picture stays put. The img, gif, tween, matrix, paint and tween start and
 * delta fields come from SimplePreviewV2. onDraw writes the tween's progress back into img's
 * position and scale, and it calls invalidate() to keep redrawing until the tween finishes, or on
 * every frame for a GIF.
 */
package com.elnenor.socialitylib.send;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.garmevio.display.SimplePreviewV2;
import cn.garmevio.tianutils.ScreenUtils;

public class PreviewView extends SimplePreviewV2
{

	public PreviewView(Context context) {
		super(context);
		ScreenUtils.init(context);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		/*创建一个变换(变换包括位移，旋转，缩放),画上去*/
		if (img != null) {
			canvas.save();
			canvas.setDrawFilter(drawFilter);
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			matrix.reset();
			// Order matters: the image is first moved to (x, y), then scaled and rotated about its
			// centre at (x + centerX, y + centerY).
			matrix.postTranslate(img.x, img.y);
			matrix.postScale(img.scaleX, img.scaleY, img.x + img.centerX / 1, img.y + img.centerY / 1);
			matrix.postRotate(img.degree, img.x + img.centerX / 1, img.y + img.centerY / 1);
			canvas.drawBitmap(img.bmp, matrix, paint);
			canvas.restore();
			// Each frame interpolates linearly; for example startScale 1 and scaleDelta 0.5 at
			// progress 0.4 give scale 1.2, and x and y follow the same way.
			if (animPaused == false) {
				if (tween.isFinish() == false) {
					float progress = tween.getValue();
					img.scaleX = startScale + (scaleDelta * progress);
					img.scaleY = img.scaleX;
					img.x = startX + (xDelta * progress);
					img.y = startY + (yDelta * progress);
					invalidate();
				}
			}
		} else if (gif != null) {
			float can_w = this.getWidth();
			float can_h = this.getHeight();
			int gif_w = gif.width();
			int gif_h = gif.height();
			{
				if (can_w > 0 && can_h > 0 && gif_w > 0 && gif_h > 0) {
					canvas.save();
					canvas.setDrawFilter(drawFilter);
					long now = android.os.SystemClock.uptimeMillis();
					// GIF time is counted from the first frame drawn.
					if (gifStartTime == 0) {
						gifStartTime = now;
					}
					int relTime = gif.duration();
					// A zero duration becomes 1000 ms so the modulo below never divides by zero.
					if (relTime == 0) {
						relTime = 1000;
					}

					//当前时间在gif一个循环中的位置
					relTime = (int) ((now - gifStartTime) % relTime);
					gif.setTime(relTime);
					// The smaller ratio keeps the whole GIF visible. A 1080x1920 canvas and a
					// 540x540 GIF give ratios 2 and about 3.56, so scale 2, left 0 and top (1920 -
					// 1080) / 2 / 2 = 210 in GIF units. When the height ratio is the smaller one,
					// the GIF is centred horizontally at top 0.
					float scale_x = can_w / gif_w;
					float scale_y = can_h / gif_h;
					float scale = scale_x < scale_y ? scale_x : scale_y;
					float left = scale_x < scale_y ? 0.0f : (can_w - (gif_w * scale)) / 2.0f
							/ scale;
					float top = (can_h - (gif_h * scale)) / 2.0f / scale;
					canvas.scale(scale, scale, 0.0f, 0.0f);
					if (left == 0) {
						gif.draw(canvas, left, top);
					} else {
						gif.draw(canvas, left, 0f);
					}
					canvas.restore();
					// Redraws every frame so the GIF keeps looping.
					invalidate();
				}
			}
		}
	}


	/**
	 * 不处理触摸，预览图保持不动
	 */
	@Override protected void handleTouchEvent(MotionEvent event) {

	}


}
