/*
 * A View that draws one bitmap stretched to the view's full width, with its height scaled to keep
 * the bitmap's aspect ratio. Setting a bitmap, either directly or decoded from a resource, stores
 * it and requests layout. onMeasure then sizes the view from the measured width, and onDraw paints
 * into a rectangle of that scaled height. With no bitmap, measuring and drawing fall back to the
 * View defaults.
 */
package cn.garmevio.AppMarket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.garmevio.pMix.PLog;

public class ShareScaleImgView extends View {

	// 用于显示的图片对象
	private Bitmap mBitmap;

	public ShareScaleImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShareScaleImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShareScaleImgView(Context context) {
		super(context);
	}

	/**
	 * 设置图片
	 * 
	 * @param bmp
	 */
	public void setImageBitmap(Bitmap bmp) {

		PLog.out("setImageBitmap");

		mBitmap = bmp;

		// Layout is requested rather than only a redraw, because a new bitmap can have a different
		// aspect ratio and so needs a different measured height.
		this.requestLayout();
	}

	public void setImageResource(int id) {

		// If the resource can't be decoded, mBitmap is left null, so the view measures and draws
		// as a plain View.
		mBitmap = BitmapFactory.decodeResource(getResources(), id);

		this.requestLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 不存在图片对象
		if (mBitmap == null) {
			super.onDraw(canvas);
		} else {
			// 显示区域宽度
			int sw = this.getWidth();

			// 计算显示区域高度
			int h = mBitmap.getHeight();
			// Multiplying before dividing keeps integer precision; for example, a 200x100 bitmap
			// in a 400-wide view gives h = 100 * 400 / 200 = 200.
			h = h * sw / mBitmap.getWidth();

			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			// 绘制
			canvas.drawBitmap(mBitmap, new Rect(0, 0, mBitmap.getWidth(),
					mBitmap.getHeight()), new Rect(0, 0, sw, h), null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 不存在图片对象
		if (mBitmap == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// 显示区域宽度
			int w = MeasureSpec.getSize(widthMeasureSpec);

			// 计算显示区域高度
			int h = mBitmap.getHeight();
			// The width is the spec size in every measure mode, so the height follows whatever
			// width the parent offers.
			h = h * w / mBitmap.getWidth();

			int mw = this.getSuggestedMinimumWidth();
			int mh = this.getSuggestedMinimumHeight();

			// padding
			int pl = getPaddingLeft();
			int pr = getPaddingRight();
			int pt = getPaddingTop();
			int pb = getPaddingBottom();
			int pw = pl + pr;
			int ph = pt + pb;

			// 计算
			if (pw + w > mw) {
				w = pw + w;
			}
			if (ph + h > mh) {
				h = ph + h;
			}

			// 设置
			this.setMeasuredDimension(w, h);
		}
	}
}
