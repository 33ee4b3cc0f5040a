/*
 * Shows a bitmap in one ImageView under an image matrix, with one-finger panning and two-finger
 * pinch zoom. SetImage(String) decodes a file, subsampling large ones, and passes the result to
 * SetImage(Bitmap). That method rebuilds the ImageView through OnInit and, after layout, records
 * the view size and the minimum scale. The touch listener keeps the mode, start point and start
 * matrix across events. Each move rebuilds the matrix from the start matrix, then clamps scale to
 * [m_minScale, MAX_SCALE] and translation to the range from ReckonLimitRect. The constructors cast
 * the context to Activity to read the screen size.
 */
package cn.garmevio.ImageBrowserPage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class PreviewImage extends FrameLayout
{
	private Context m_parent;
	private int m_bmpW;
	private int m_bmpH;
	private int m_width;
	private int m_height;
	/**
	 * This is the shorter screen side divided by 320; a 720 px side gives 2.25.
	 */
	private float STAGE_SCALE;
	private final float MAX_SCALE = 2;
	private int OFFSET;//处理边界限制
	/**
	 * This is the view size less OFFSET on each side, the inner area the image is kept within.
	 */
	private int m_viewW;
	private int m_viewH;
	/**
	 * This is the lower bound for pinch zoom, set in the post after layout.
	 */
	private float m_minScale;
	private ImageView m_img;

	/**
	 * This is the matrix when the current gesture started. Every move starts from it again, so
	 * changes do not build up between events.
	 */
	private Matrix m_startMatrix;
	private Matrix m_tempMatrix;
	private Point m_startPoint;

	public PreviewImage(Context context) {
		super(context);
		m_parent = context;
		InitData();
	}
	
	public PreviewImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_parent = context;
		InitData();
	}
	
	public PreviewImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_parent = context;
		InitData();
	}
	
	public void SetImage(String path)
	{
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// temp takes the longer side of the image.
		int temp = 0;
		if(opts.outWidth > opts.outHeight)
		{
			temp = opts.outWidth;
		}
		else
		{
			temp = opts.outHeight;
		}
		opts.inSampleSize = 1;
		// Example: a 3000 px longest side gives 3000/1024+1 = 3, and 1600 gives 2. Anything under
		// 1600 loads at full size.
		if(temp >= 1600)
		{
			opts.inSampleSize = temp/(1024) + 1;
		}
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// decodeFile returns null when it cannot decode. SetImage(Bitmap) ignores null, so the
		// previous image stays.
		Bitmap bmp =  BitmapFactory.decodeFile(path, opts);
		SetImage(bmp);
	}
	
	public void SetImage(Bitmap bmp)
	{
		if(bmp != null)
		{
			// OnInit runs first so a fresh ImageView and reset gesture state exist before the
			// bitmap is set.
			OnInit();
			m_bmpW = bmp.getWidth();
			m_bmpH = bmp.getHeight();
			m_img.clearAnimation();
			m_img.setImageBitmap(bmp);
			
			// Posting waits until the view has a size, so getWidth and getHeight are real. Until
			// then the image shows with CENTER_INSIDE.
			m_img.post(new Runnable() {
				
				@Override
				public void run() {
					//根据图片和view尺寸设置比例
					m_img.setScaleType(ImageView.ScaleType.MATRIX);
					m_width = PreviewImage.this.getWidth();
					m_height = PreviewImage.this.getHeight();
					m_viewW = m_width - OFFSET * 2;
					m_viewH = m_height - OFFSET * 2;
					
					float temp_w = 0;
					float temp_h = 0;
					// Example: in a 720x1280 view, a 1000x500 bitmap gives temp_w=720/2000=0.36.
					// Since 0.36*500=180 is not above 640, the minimum scale is 0.36, half the
					// view width. A bitmap within half the view on both axes gets a minimum of 1.
					if(m_bmpW > m_width / 2 || m_bmpH > m_height / 2)
					{
						temp_w = m_width  / (m_bmpW * 2.0f);
						temp_h = m_height  / (m_bmpH * 2.0f);
						m_minScale = temp_w;
						//因为竖图是以高居中来判断
						if(m_minScale * m_bmpH > m_height / 2)
						{
							// Example: a 500x1000 bitmap gives temp_w=0.72, and 0.72*1000=720
							// exceeds 640. So temp_h=0.64 is used, making the image half the view
							// height.
							m_minScale = temp_h;
						}
					}
					else
					{
						m_minScale = 1;
					}
				}
			});
		}
	}
	
	private void InitData()
	{
		// The cast throws if the context is not an Activity.
		int tempW = ((Activity)m_parent).getWindowManager().getDefaultDisplay().getWidth();
		int tempH = ((Activity)m_parent).getWindowManager().getDefaultDisplay().getHeight();
		if(tempW < tempH)
		{
			STAGE_SCALE = (float) (tempW / 320.0);
		}
		else
		{
			STAGE_SCALE = (float) (tempH / 320.0);
		}
		Log.d("tian", "STAGE_SCALE : " + STAGE_SCALE);
		// Example: STAGE_SCALE 2.25 gives an OFFSET of 33 px.
		OFFSET =  (int) (15 * STAGE_SCALE);
	}

	/**
	 * Resets gesture state and puts a fresh ImageView in place of the last one; the listener
	 * relies on these objects existing.
	 */
	private void OnInit()
	{
		m_mode = 0;
		m_startPoint = new Point();
		m_mid = new Point();
		m_startMatrix = new Matrix();
		m_tempMatrix = new Matrix();
		m_mxArr = new float[9];
		
		m_img = new ImageView(m_parent);
		m_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		m_img.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_img.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN://												手指按下
				{
					// ACTION_DOWN only copies the current matrix for logging. The drag start is
					// captured on the first MOVE.
					m_img.getImageMatrix().getValues(m_mxArr);
					Log.d("tian", "m_mxArr : "+ m_mxArr[0]  + "|" + m_mxArr[1] + "|" + m_mxArr[2] + "|" + m_mxArr[3] + "|" + m_mxArr[4]
							+ "|" + m_mxArr[5] + "|" + m_mxArr[6] + "|" + m_mxArr[7] + "|" + m_mxArr[8]);
				}
					break;
	
				case MotionEvent.ACTION_UP://												手指离开
					// Resetting the mode makes the next gesture capture a new start point and
					// matrix.
					m_mode = 0;
					break;
	
				case MotionEvent.ACTION_MOVE://												移动
					{
						if(event.getPointerCount() == 1)
						{
							// The first one-finger move, including one after a pinch, only records
							// the start state. The image does not move on that event.
							if(m_mode !=  1)
							{
								m_mode = 1;
								m_startPoint.set((int) event.getX(), (int) event.getY());
								m_startMatrix.set(m_img.getImageMatrix());
								m_startMatrix.getValues(m_mxArr);
								// m_mxArr[0] is the current x scale, so the limits match the
								// displayed size.
								m_limitRect = ReckonLimitRect(m_mxArr[0]);
								Log.d("tian", "m_limitRect : " + m_limitRect.m_l + "|" + m_limitRect.m_t + "|" + m_limitRect.m_r + "|" + m_limitRect.m_b);
							}
							else
							{								
								// When the image fits on both axes, drags are ignored.
								if(m_limitRect.m_canMove)
								{
									int dx = (int) (event.getX() - m_startPoint.x);
									int dy = (int) (event.getY() - m_startPoint.y);
									// A 4 px dead zone ignores jitter.
									if(Math.abs(dx) > 4 || Math.abs(dy) > 4)
									{
										// dx and dy are measured from the gesture start, so they
										// are applied to the start matrix rather than the last
										// one.
										m_tempMatrix.set(m_startMatrix);
										m_tempMatrix.postTranslate(dx, dy);
										m_tempMatrix.getValues(m_mxArr);
										//x
										if(m_mxArr[2] < m_limitRect.m_l)
										{
											// Indexes 2 and 5 of the Matrix value array are the x
											// and y translations.
											m_mxArr[2] = m_limitRect.m_l;
										}
										else if(m_mxArr[2] > m_limitRect.m_r)
										{
											m_mxArr[2] = m_limitRect.m_r;
										}
										//y
										if(m_mxArr[5] < m_limitRect.m_t)
										{
											m_mxArr[5] = m_limitRect.m_t;
										}
										else if(m_mxArr[5] > m_limitRect.m_b)
										{
											m_mxArr[5] = m_limitRect.m_b;
										}
										m_tempMatrix.setValues(m_mxArr);
										m_img.setImageMatrix(m_tempMatrix);
									}
								}
							}
						}
						else if(event.getPointerCount() == 2)
						{
							if(m_mode != 2)
							{
								m_mode = 2;
								// The midpoint is the pivot for the whole pinch.
								m_mid.set((int)((event.getX(0) + event.getX(1)) / 2), (int)((event.getY(0) + event.getY(1)) / 2));
								m_startDist = (int) Spacing(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
								// Resetting m_oldScale lets the first real scale change pass the
								// 0.05 check.
								m_oldScale = 0;
								// Fingers closer than 10 px cancel the pinch, back to mode 0, so
								// the next move tries again. This also keeps the later division by
								// m_startDist from using a tiny value.
								if(m_startDist < 10)
								{
									m_mode = 0;
								}
								else
								{
									m_startMatrix.set(m_img.getImageMatrix());
								}
							}
							else
							{
								int tempDist = (int) Spacing(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
								if(tempDist > 10)
								{
									// Example: fingers moving from 200 px apart to 300 px give
									// 1.5, applied to the start matrix around m_mid.
									m_scale = (float)tempDist / m_startDist;
									if(Math.abs(m_oldScale - m_scale) > 0.05f)
									{
										m_oldScale = m_scale;
										m_tempMatrix.set(m_startMatrix);
										m_tempMatrix.postScale(m_scale, m_scale, m_mid.x, m_mid.y);
										m_tempMatrix.getValues(m_mxArr);
										// Only the scale entries are clamped. The translation
										// stays as the unclamped postScale left it until the limit
										// checks below.
										if(m_mxArr[0] < m_minScale)
										{
											m_mxArr[0] = m_minScale;
											m_mxArr[4] = m_minScale;
										}
										else if(m_mxArr[0] > MAX_SCALE)
										{
											m_mxArr[0] = MAX_SCALE;
											m_mxArr[4] = MAX_SCALE;
											//已经是最大比例时保持当前位置
											float[] val = new float[9];
											m_img.getImageMatrix().getValues(val);
											// If the image is already at the maximum, the current
											// translation is kept so the pivot does not shift the
											// image.
											if(val[0] == MAX_SCALE)
											{
												m_mxArr[2] = val[2];
												m_mxArr[5] = val[5];
											}
										}
										
										// Limits are recomputed for the new scale before the
										// translation is clamped.
										m_limitRect = ReckonLimitRect(m_mxArr[0]);
										if(m_mxArr[2] < m_limitRect.m_l)
										{
											m_mxArr[2] = m_limitRect.m_l;
										}
										else if(m_mxArr[2] > m_limitRect.m_r)
										{
											m_mxArr[2] = m_limitRect.m_r;
										}
										//y
										if(m_mxArr[5] < m_limitRect.m_t)
										{
											m_mxArr[5] = m_limitRect.m_t;
										}
										else if(m_mxArr[5] > m_limitRect.m_b)
										{
											m_mxArr[5] = m_limitRect.m_b;
										}
										// An image that fits on both axes is centered in the full
										// view, margins included.
										if(!m_limitRect.m_canMove)
										{
											m_mxArr[2] = (int)((m_width - m_mxArr[0]*m_bmpW)/2);
											m_mxArr[5] = (int)((m_height - m_mxArr[0]*m_bmpH)/2);
										}
										Log.d("tian", "zoom : "+ m_mxArr[0]  + "|" + m_mxArr[1] + "|" + m_mxArr[2] + "|" + m_mxArr[3] + "|" + m_mxArr[4]
												+ "|" + m_mxArr[5] + "|" + m_mxArr[6] + "|" + m_mxArr[7] + "|" + m_mxArr[8]);
										
										m_tempMatrix.setValues(m_mxArr);
										m_img.setImageMatrix(m_tempMatrix);
									}
								}
							}
						}
					}
					break;
				}
				// Every event is consumed, so the ImageView keeps receiving the whole gesture.
				return true;
			}
		});

		// The previous ImageView is swapped for the new one.
		removeAllViews();
		addView(m_img);
	}
	
	private float Spacing(float x, float y)
	{
		// This returns the Euclidean length of (x, y).
		return FloatMath.sqrt(x * x + y * y);
	}
	
	//当图片被拉大的时候，限制移动范围
	private MyRect ReckonLimitRect(float scale)
	{
		// On each axis, a scaled image that fits allows translation from OFFSET to view minus size
		// plus OFFSET, keeping it inside the margins. A larger image allows the reverse range, so
		// its edges cannot pull in past the margins. Example: m_viewW 654, w 1000 and OFFSET 33
		// give l=-313 and r=33.
		int w = (int) (m_bmpW * scale);
		int h = (int) (m_bmpH * scale);
		MyRect tempRect = new MyRect();
		int count = 0;
		if(m_viewW >= w)
		{
			tempRect.m_l = OFFSET;
			tempRect.m_r = m_viewW - w + OFFSET;
			count++;
		}
		else
		{
			tempRect.m_l = m_viewW - w + OFFSET;
			tempRect.m_r = OFFSET;
		}
		if(m_viewH >= h)
		{
			tempRect.m_t = OFFSET;
			tempRect.m_b = m_viewH - h + OFFSET;
			count++;
		}
		else
		{
			tempRect.m_t = m_viewH - h + OFFSET;
			tempRect.m_b = OFFSET;
		}
		// The image is locked from moving only when it fits on both axes.
		if(count >= 2)
		{
			tempRect.m_canMove = false;
		}
		return tempRect;
	}
	
	//手指模式
	private int m_mode ;//0为正常不动,1为单指移动,2为双指缩放
	
	private float m_oldScale;//表示刚才改变时候的比例
	/**
	 * This is the finger distance in px at pinch start. It is at least 10 whenever mode 2 is
	 * active.
	 */
	private int m_startDist;
	private Point m_mid;//意义表示位移或放大前，两指出现的中心位置
	private float[] m_mxArr;//这个表示矩阵的存储数组
	/**
	 * m_l..m_r bound the x translation and m_t..m_b bound the y translation. m_canMove is false
	 * when the image fits entirely.
	 */
	private class MyRect{
		public int m_l;
		public int m_r;
		public int m_t;
		public int m_b;
		public boolean m_canMove = true;
	}
	private MyRect m_limitRect;
	
	/**
	 * This is the latest pinch ratio, current finger distance over m_startDist.
	 */
	private float m_scale;
}
