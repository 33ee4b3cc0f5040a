/*
 * Shows a full-screen slideshow from a list of image paths, loaded from SD storage or assets, and
 * cross-fades on each tick of a SimpleTimer started in init. On a tick the index advances and
 * wraps, and a worker thread decodes the image and fits it to the screen size. A runnable posted
 * back to the UI thread then puts the image in m_bk2 and starts a tween. onDraw paints m_bk2
 * underneath and m_bk1 on top with falling alpha, and when the tween ends it promotes m_bk2 to
 * m_bk1. m_cmdEnabled gates every tick and every posted result, which lets recycledAllBitmap stop
 * the cycle.
 */
package cn.garmevio.pMix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.SimpleTimer;
import cn.garmevio.transitions.TweenLite;
import cn.garmevio.utils.BitMapUtils;
import cn.garmevio.utils.Utils;

import java.util.List;

public class BackGroundView extends View
{

	protected Bitmap m_bk2;//底图
	protected TweenLite m_bkTween;	//背景动画
	protected SimpleTimer m_bkTimer = null;
	/**
	 * Cleared by recycledAllBitmap. A decode already running at that moment still finishes, but
	 * its posted runnable then recycles temp_bk instead of showing it.
	 */
	protected boolean m_cmdEnabled;	//有互动命令触发
	/**
	 * Written by the worker thread and handed to m_bk2 by the posted runnable; recycledAllBitmap
	 * also recycles it.
	 */
	protected Bitmap temp_bk;

	/**
	 * index must be a valid position in listImage, because init reads it straight away.
	 */
	public BackGroundView(Context context, List<String> listImage,
			boolean isFromSD, int index) {
		super(context);
		this.listImage = listImage;
		this.isFromSd = isFromSD;
		m_bkShowIndex = index;
		init();
	}

	/**
	 * Dereferences m_bkTimer and m_bkTween with no null checks, so init must already have run; the
	 * constructor guarantees this.
	 */
	public void recycledAllBitmap() {
		m_cmdEnabled = false;
		if (!m_bkTimer.IsCancel()) {
			m_bkTimer.Cancel();

		}
		if (!m_bkTween.M1IsFinish()) {
			m_bkTween.M1End();
		}
		if (temp_bk != null && !temp_bk.isRecycled()) {
			temp_bk.recycle();
			temp_bk = null;
		}
		if (m_bk1 != null && !m_bk1.isRecycled()) {
			m_bk1.recycle();
			m_bk1 = null;
		}
		if (m_bk2 != null && !m_bk2.isRecycled()) {
			m_bk2.recycle();
			m_bk2 = null;
		}
	}

	private Bitmap m_bk1 = null;
	private int m_bkShowIndex = 0;

	public void init() {

		m_cmdEnabled = true;
		String filePath = listImage.get(m_bkShowIndex);
		Bitmap bmp;
		if (isFromSd) {
			bmp = BitMapUtils.getLocalBitmapBySD(filePath);
		} else {
			bmp = BitMapUtils.getLocalBitmapByAssets(getContext(), filePath);
		}

		// 底图按照屏幕尺寸切图
		m_bk1 = MakeBmpV2.CreateFixBitmapV2(bmp, 0, 0, 18,
				Utils.sScreenW, Utils.sScreenH, Bitmap.Config.RGB_565);
		// The decoded source is recycled right after fitting, so only the screen-sized RGB_565
		// copy is kept.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}

		m_bkTween = new TweenLite();
		// Each tick runs TimerTaskImp.OnTimer, which drives the whole load-and-fade cycle.
		m_bkTimer = new SimpleTimer(10000, new TimerTaskImp());
		m_bkTimer.Start();
	}

	/**
	 * The index advances as soon as a tick fires, before the new bitmap arrives. During the load
	 * and the fade it therefore names the incoming image, not the one fully shown.
	 */
	public int getCurrentIndex() {
		return m_bkShowIndex;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		DrawAll(canvas);
		super.onDraw(canvas);
	}

	private Paint temp_paint = new Paint();
	private Matrix temp_matrix = new Matrix();
	private List<String> listImage;
	boolean isFromSd;
	private void DrawAll(Canvas canvas) {
		canvas.save();
		// m_bk2 holds the incoming image and is drawn fully opaque underneath, so it shows through
		// as m_bk1's alpha drops.
		if (m_bk2 != null) {
			temp_paint.reset();

			temp_matrix.reset();
			canvas.drawBitmap(m_bk2, temp_matrix, temp_paint);
		}
		if (m_bk1 != null) {
			temp_paint.reset();
			if (m_bk2 != null) {
				if (!m_bkTween.M1IsFinish()) {
					// For example, a position of 128 draws m_bk1 at about half opacity over m_bk2.
					// invalidate keeps frames coming until the tween finishes.
					int temp_alpha = (int) m_bkTween.M1GetPos();
					temp_paint.setAlpha(temp_alpha);
					invalidate();
				} else {
					// After the fade, the old bitmap is recycled and the incoming one takes its
					// place. m_bk2 is cleared either way, and the promoted bitmap is drawn opaque
					// because the paint was reset above.
					if (m_bk1 != m_bk2 && m_bk1 != null && !m_bk1.isRecycled()) {
						m_bk1.recycle();
						m_bk1 = m_bk2;
					}
					m_bk2 = null;
				}
			}

			temp_matrix.reset();
			canvas.drawBitmap(m_bk1, temp_matrix, temp_paint);
		}
		canvas.restore();
	}

	private class TimerTaskImp implements SimpleTimer.TimerEventListener {
		@Override
		public void OnTimer(int currentCount) {
			if (m_cmdEnabled) {
				// Drops any image still waiting in m_bk2, so at most one incoming bitmap is held.
				if (m_bk2 != null && !m_bk2.isRecycled()) {
					m_bk2.recycle();
					m_bk2 = null;
				}
				m_bkShowIndex++;
				// Wraps around the list; for example, with 3 images, index 2 becomes 3 % 3 = 0.
				m_bkShowIndex = m_bkShowIndex % (listImage.size());
				invalidate();

				// 在子线程中解码下一张底图，完成后回到主线程开始渐变
				new Thread(new Runnable() {

					@Override
					public void run() {
						System.out.println("SimpleTimer Thread");
						String filePath = listImage.get(m_bkShowIndex);
						Bitmap bmp;
						if (isFromSd) {
							bmp = BitMapUtils.getLocalBitmapBySD(filePath);
						} else {
							bmp = BitMapUtils.getLocalBitmapByAssets(
									getContext(), filePath);
						}
						temp_bk = MakeBmpV2.CreateFixBitmapV2(bmp, 0, 0,
								18, Utils.sScreenW,
								Utils.sScreenH, Bitmap.Config.RGB_565);
						if (bmp != null && !bmp.isRecycled()) {
							bmp.recycle();
						}

						// post queues the runnable on the view's UI thread, the same thread onDraw
						// uses, so m_bk2 and the tween are swapped between frames.
						post(new Runnable() {

							@Override
							public void run() {
								if (m_cmdEnabled) {
									if (m_bk2 != null && !m_bk2.isRecycled()) {
										m_bk2.recycle();
										m_bk2 = null;
									}
									m_bk2 = temp_bk;
									temp_bk = null;
									// Fades m_bk1 from opaque (255) to transparent (0) over 5000
									// in the tween's own unit. DrawAll reads the tween position as
									// the alpha.
									m_bkTween.Init(255, 0, 5000);
									m_bkTween.M1Start(2049);
									invalidate();
								} else {
									// If the view was stopped meanwhile, the fresh bitmap is
									// recycled here, because nothing else holds it.
									if (temp_bk != null
											&& !temp_bk.isRecycled()) {
										temp_bk.recycle();
										temp_bk = null;
									}
								}
							}

						});
					}
				}).start();
			}
		}

	}
}
