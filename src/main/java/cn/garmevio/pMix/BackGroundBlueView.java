/*
 * Draws a background bitmap scaled to the screen width and cross-fades to each new bitmap passed
 * to updateBG. The current image sits in m_bk1. A new one goes to m_bk2 and is drawn over it with
 * an alpha that rises along a TweenLite. DrawAll keeps invalidating until the tween ends, then
 * recycles m_bk1 and moves m_bk2 into its place.
 */
package cn.garmevio.pMix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import cn.garmevio.transitions.TweenLite;
import cn.garmevio.utils.Utils;

public class BackGroundBlueView extends View
{
	protected Bitmap m_bk2;//底图
	protected TweenLite m_bkTween;	//背景动画

	public BackGroundBlueView(Context context)
	{
		super(context);
	}

	public void recycledAllBitmap()
	{
		if (m_bkTween != null && !m_bkTween.M1IsFinish())
		{
			m_bkTween.M1End();
		}

		if (m_bk1 != null && !m_bk1.isRecycled())
		{
			m_bk1.recycle();
			m_bk1 = null;
		}
		if (m_bk2 != null && !m_bk2.isRecycled())
		{
			m_bk2.recycle();
			m_bk2 = null;
		}
	}

	private Bitmap m_bk1 = null;

	/**
	 * The first bitmap is shown at once with no fade; later ones fade in. Paint and Matrix are
	 * only created here, so nothing is drawn before the first call.
	 */
	public void updateBG(Bitmap temp_bk)
	{
		temp_paint = new Paint();
		temp_matrix = new Matrix();
		m_bkTween = new TweenLite();
		if (m_bk1 == null)
		{
			m_bk1 = temp_bk;
		}
		else
		{
			// If an image is still fading in when a new one arrives, it is recycled, unless it is
			// the new bitmap or the current one.
			if (m_bk2 != null && m_bk2 != temp_bk && m_bk2 != m_bk1 && !m_bk2.isRecycled())
			{
				m_bk2.recycle();
			}
			m_bk2 = temp_bk;
			m_bkTween.Init(0, 255, 350);
			m_bkTween.M1Start(2049);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		DrawAll(canvas);
		super.onDraw(canvas);
	}

	private Paint temp_paint;
	private Matrix temp_matrix;

	private void DrawAll(Canvas canvas)
	{
		canvas.save();
		if (m_bk1 != null)
		{
			temp_paint.reset();
			temp_matrix.reset();
			// The scale comes from width alone and is used on both axes. For example, screen width
			// 1080 and bitmap width 540 give 2.0, and the height follows the aspect ratio.
			float temp_scale = (float)Utils.getScreenW() / m_bk1.getWidth();
			temp_matrix.setScale(temp_scale, temp_scale);
			canvas.drawBitmap(m_bk1, temp_matrix, temp_paint);
		}
		if (m_bk2 != null)
		{
			temp_paint.reset();
			int temp_alpha = (int)m_bkTween.M1GetPos();
			temp_paint.setAlpha(temp_alpha);
			temp_matrix.reset();
			float temp_scale = (float)Utils.getScreenW() / m_bk2.getWidth();
			temp_matrix.setScale(temp_scale, temp_scale);
			canvas.drawBitmap(m_bk2, temp_matrix, temp_paint);
		}
		if (m_bkTween != null && !m_bkTween.M1IsFinish())
		{
			invalidate();
		}
		else
		{
			// Runs on the first frame that sees the tween finished, after m_bk2 has been drawn
			// with the tween's final alpha. From then on only m_bk1 is drawn.
			if (m_bk2 != null && !m_bk2.isRecycled())
			{
				if (m_bk1 != null && m_bk1 != m_bk2 && m_bk2 != null)
				{
					m_bk1.recycle();
				}
				m_bk1 = m_bk2;
				m_bk2 = null;
			}
		}
		canvas.restore();
	}

	/**
	 * Performs the same steps as recycledAllBitmap.
	 */
	public void recyleBitmap()
	{
		if (m_bkTween != null && !m_bkTween.M1IsFinish())
		{
			m_bkTween.M1End();
		}
		if (m_bk1 != null && !m_bk1.isRecycled())
		{
			m_bk1.recycle();
			m_bk1 = null;
		}
		if (m_bk2 != null && !m_bk2.isRecycled())
		{
			m_bk2.recycle();
			m_bk2 = null;
		}
	}
}
