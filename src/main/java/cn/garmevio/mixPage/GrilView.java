/*
 * Shows one bitmap (temp) inside a frame of m_frW by m_frH pixels, which can be dragged with one
 * finger and pinch-zoomed with two. Each touch step updates temp's position or scale. GetFixItem
 * then clamps them so the scaled bitmap covers the frame, and UpdateUI marks the buffer for
 * redrawing. onDraw renders temp through GetShowMatrix into m_drawBuffer, which CreateViewBuffer
 * must have created, and copies that buffer to the screen. GetViewBuffer renders another bitmap
 * with the same placement at full opacity. A touch-down calls HideList, and lifting a gesture that
 * began with one finger calls MixBmp on the callback set by InitData.
 */
package cn.garmevio.mixPage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.graphics.Shape;
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.tianutils.ImageUtils;

public class GrilView extends View
{
	private String TAG = "GrilView";
	protected int m_frW;
	protected int m_frH;
	protected Bitmap m_drawBuffer;//视图缓存
	/**
	 * True while a finger is down. DrawToBmp reads it to choose the preview alpha.
	 */
	protected boolean m_isTouch = false;
	/**
	 * Set by UpdateUI. onDraw re-renders the buffer only when this is set, so other redraws reuse
	 * the last frame.
	 */
	protected boolean m_invalidate = true;
	public int def_rotation_res = 0;
	protected int m_bkColor = 0xFF000000;
	protected ControlCallback m_cb;
	//坐标
	protected float m_delta;
	/**
	 * Finger distance and scale captured when a pinch starts. Run_Z scales relative to these
	 * values.
	 */
	protected float m_oldScaleX;
	protected float m_oldScaleY;
	protected float m_beta;
	
	protected float x1;
	protected float y1;
	protected float x2;
	protected float y2;
	
	protected float m_downX1;
	protected float m_downY1;
	protected float m_downX2;
	protected float m_downY2;
	
	private float temp_showCX;
	private float temp_showCY;
	
	
	protected ShapeEx temp;
	/**
	 * True only while a gesture that started with one finger has not turned into a pinch.
	 * Single-finger moves are ignored otherwise, so the image does not jump after a pinch.
	 */
	protected boolean temp_oddDown = false;
	//判定是单点操作还是多点操作
	protected boolean isOnePoint = false;
	//temp
	Matrix temp_matrix = new Matrix();
	protected float[] temp_dst = new float[8];
	protected float[] temp_src = new float[8];
	protected Path temp_path = new Path();
	protected PaintFlagsDrawFilter temp_filter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	protected Paint temp_paint = new Paint();
	protected PorterDuffXfermode temp_xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	protected float[] temp_point_src = new float[]{0,0};
	protected float[] temp_point_dst = new float[]{0,0};
	
	/**
	 * Finger and image positions captured when a drag or pinch starts. Run_M moves the image by
	 * offsets from these.
	 */
	float old_x;
	float old_y;
	float old_img_x;
	float old_img_y;
	long down_time;
	protected int temp_time;
	
	public GrilView(Context context, int frW, int frH)
	{
		super(context);
		m_frW = frW;
		m_frH = frH;
	}
	/**
	 * Must be called before any touch, because onTouchEvent calls m_cb without a null check.
	 */
	public void InitData(ControlCallback cb)
	{
		m_cb = cb;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(m_drawBuffer != null)
		{
			// temp must be set before the first invalidated draw.
			if(m_invalidate)
			{
				DrawToBmp(m_drawBuffer, 100 ,temp.m_bmp);
				m_invalidate = false;
			}
			canvas.save();
			canvas.setDrawFilter(temp_filter);
			temp_paint.reset();
			temp_paint.setAntiAlias(true);
			temp_paint.setFilterBitmap(true);
			canvas.drawBitmap(m_drawBuffer, 0, 0, temp_paint);
			canvas.restore();
		}
	}
	
	
	protected void DrawToBmp(Bitmap bmp, int transparency, Bitmap bmp2)
	{
		Canvas canvas = new Canvas(bmp);
		canvas.setDrawFilter(temp_filter);
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		temp_paint.reset();
		temp_paint.setAntiAlias(true);
		temp_paint.setFilterBitmap(true);
		// When no finger is down, any alpha other than 255 becomes 10. So onDraw's 100 gives alpha
		// 100 during a gesture and 10 at rest, while GetViewBuffer's 255 gives a fully opaque
		// result.
		if(!m_isTouch && transparency != 255)
			temp_paint.setAlpha(10);
		else
			temp_paint.setAlpha(transparency);
		GetShowMatrix(temp_matrix, temp);
		canvas.drawBitmap(bmp2, temp_matrix, temp_paint);
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Dispatches on finger count. getAction is compared without masking, so the pointer-index
		// bits are part of the value, which is why both pointer-down and both pointer-up constants
		// are listed.
		switch(event.getPointerCount())
		{
		case 1:
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					m_cb.HideList();
					temp_oddDown = true;
					m_isTouch = true;
					isOnePoint = true;
					old_x = event.getX();
					old_y = event.getY();
					old_img_x = temp.m_x;
					old_img_y = temp.m_y;
					UpdateUI();
					break;
				case MotionEvent.ACTION_UP:
					m_isTouch = false;
					float up_x = event.getX();
					if(temp_oddDown){
						if(temp != null)
						{
							GetFixItem(temp);
						}
						UpdateUI();
					}
					// A pinch does not clear isOnePoint, so MixBmp also runs when the last finger
					// lifts after a pinch that began with one finger.
					if(isOnePoint){
						m_cb.MixBmp();
						isOnePoint = false;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if(temp_oddDown){
						if(temp != null)
						{
							Run_M(event.getX(), event.getY());
							GetFixItem(temp);
							UpdateUI();
						}
					}
					break;
				}
				break;
		case 2:
				switch(event.getAction())
				{
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_2_DOWN://只有2个手指
					//多点触摸
					m_cb.HideList();
					m_isTouch = true;
					temp_oddDown = false;
					m_downX1 = event.getX(0);
					m_downY1 = event.getY(0);
					m_downX2 = event.getX(1);
					m_downY2 = event.getY(1);
					// Records the midpoint of the two fingers for dragging and their distance for
					// zooming.
					Init_MZ_Data(m_downX1, m_downY1, m_downX2, m_downY2);
					UpdateUI();
					break;

				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_POINTER_2_UP:
					m_isTouch = false;
			    	if(temp != null)
			    	{
			    		GetFixItem(temp);
			    	}
			    	UpdateUI();
					break;
				case MotionEvent.ACTION_MOVE:
			    	if(temp != null)
			    	{
			    		float tempX1 = event.getX(0);
			    		float tempY1 = event.getY(0);
			    		float tempX2 = event.getX(1);
			    		float tempY2 = event.getY(1);
			    		Run_MZ(tempX1,tempY1,tempX2,tempY2);
			    		GetFixItem(temp);
			    		UpdateUI();
			    	}
					break;
				}
				break;
		}
		// Every event is consumed, so touches never reach views behind this one.
		return true;
	}
	
	
	
	/**
	 * Fits item into a viewW x viewH area after adding rotation degrees. When (int)m_degree % 180
	 * is not 0, width and height are swapped. The scale is raised to the larger of vH/h and vW/w
	 * if it is below that. The centre (m_x + m_centerX) is then clamped between halfW*scale and vW
	 * - halfW*scale, taken in ascending order, and likewise vertically.
	 */
	public static void ResetImgData(ShapeEx item, int viewW, int viewH, int rotation)
	{
		float vW = viewW;
		float vH = viewH;
		
		float _x = item.m_centerX;
		float _y = item.m_centerY;
		item.m_degree += rotation;
		item.m_degree = item.m_degree / 90 * 90;
		int flag = (((int)item.m_degree) % 180);
		int w = item.m_w;
		int h = item.m_h;
		if(flag != 0)
		{
			// Swaps w and h by addition and subtraction, without a temporary variable.
			w = w + h;
			h = w - h;
			w = w - h;
		}
		float h_scale  = vH / h;
		float w_scale = vW / w;
		float _scale = h_scale > w_scale ? h_scale : w_scale;
		if(item.m_scaleX < _scale)
		{
			item.m_scaleX = _scale;
			item.m_scaleY = item.m_scaleX;
		}
		
		float halfW = w / 2.0f;
		float halfH = h / 2.0f;
		
		float L = halfW * item.m_scaleX;
		float T = halfH * item.m_scaleY;
		float R = vW - halfW * item.m_scaleX;
		float B = vH - halfH * item.m_scaleY;
		if(R < L)
		{
			R = R + L;
			L = R - L;
			R = R - L;
		}
		if(B < T)
		{
			B = B + T;
			T = B - T;
			B = B - T;
		}
		
		if(item.m_x + _x < L)
		{
			item.m_x = L - _x;
		}
		else if(item.m_x + _x > R)
		{
			item.m_x = R - _x;
		}
		
		if(item.m_y + _y < T)
		{
			item.m_y = T - _y;
		}
		else if(item.m_y + _y > B)
		{
			item.m_y = B - _y;
		}
	}
	
	/**
	 * The smallest allowed scale is the larger of (m_frW + 1)/w and (m_frH + 1)/h, so the scaled
	 * bitmap is at least one pixel wider and taller than the frame. For example, a 400x200 bitmap
	 * in a 100x100 frame gives 101/400 = 0.2525 against 101/200 = 0.505, so the scale is at least
	 * 0.505.
	 */
	void GetFixItem(ShapeEx item)
	{
		if(item != null)
		{
			float s1 = (m_frW + 1) / (float)item.m_w;
			float s2 = (m_frH + 1) / (float)item.m_h;
			float max = s1 > s2 ? s1 : s2;
			if(item.m_scaleX < max || item.m_scaleY < max)
			{
				item.m_scaleX = max;
				item.m_scaleY = max;
			}
			// Edges of the bitmap scaled about its centre, matching GetShowMatrix. Any edge that
			// leaves a gap inside the frame is pulled to the frame edge by shifting m_x or m_y.
			// For example, with centre 100, scale 1 and m_x 30, the left edge is 30, so m_x
			// becomes 0. The scaled size exceeds the frame, so moving one edge cannot open a gap
			// at the other.
			float x1 = item.m_x + item.m_centerX - item.m_centerX * item.m_scaleX;
			float y1 = item.m_y + item.m_centerY - item.m_centerY * item.m_scaleY;
			float x2 = item.m_x + item.m_centerX + item.m_centerX * item.m_scaleX;
			float y2 = item.m_y + item.m_centerY + item.m_centerY * item.m_scaleY;
			if(x1 > 0)
			{
				x1 = 0;
				item.m_x = x1 - item.m_centerX + item.m_centerX * item.m_scaleX;
			}
			if(y1 > 0)
			{
				y1 = 0;
				item.m_y = y1 - item.m_centerY + item.m_centerY * item.m_scaleY;
			}
			if(x2 < m_frW)
			{
				x2 = m_frW;
				item.m_x = x2 - item.m_centerX - item.m_centerX * item.m_scaleX;
			}
			if(y2 < m_frH)
			{
				y2 = m_frH;
				item.m_y = y2 - item.m_centerY - item.m_centerY * item.m_scaleY;
			}
		}
	}
	/**
	 * Replaces temp and recycles its previous bitmap. It then centres the new bitmap, sets its
	 * scale limits and fits it to the frame.
	 */
	public void AddPendant(Bitmap bmp)
	{
		if(temp != null)
		{
			if(temp.m_bmp != null && temp.m_bmp.isRecycled() == false)
			{
				temp.m_bmp.recycle();
			}
		}
		temp = new ShapeEx();
		if(bmp != null)
		{
			temp.m_bmp = bmp;
		}
		temp.m_w = temp.m_bmp.getWidth();
		temp.m_h = temp.m_bmp.getHeight();
		temp.m_centerX = temp.m_w/2f;
		temp.m_centerY = temp.m_h/2f;
		
		// Integer division; a 400-wide bitmap in a 100-wide frame gets x = -150, which centres it.
		temp.m_x = -(temp.m_w - m_frW) / 2;
		temp.m_y = -(temp.m_h - m_frH) / 2;
		// MAX_SCALE is the smaller of four times the frame-to-bitmap ratio on each axis. MIN_SCALE
		// is the height ratio for wider-than-tall bitmaps and the width ratio otherwise.
		// GetFixItem then raises the scale if it is still too small to cover the frame.
		float temp1 = 4.0f * m_frW /  temp.m_w;
		float temp2 = 4.0f * m_frH / temp.m_h;
		temp.MAX_SCALE = temp1 > temp2 ? temp2 : temp1;
		temp2 = (float)m_frH / temp.m_h;
		temp1 = (float)m_frW / temp.m_w;
		temp.MIN_SCALE = temp.m_w > temp.m_h ? temp2 : temp1;
		temp.SetScaleXY(temp.MIN_SCALE,temp.MIN_SCALE);
		if(temp != null)
			GetFixItem(temp);
		UpdateUI();
	}
	

	/**
	 * Takes item as it is, without recycling the old bitmap or fitting the new one. Call UpdateUI
	 * to show it.
	 */
	public void AddPendant2(ShapeEx item)
	{
		temp = item;
	}

	/**
	 * temp must not be null here.
	 */
	public void clearBigBmp()
	{
		if(temp.m_bmp != null)
		{
			temp.m_bmp.recycle();
			temp.m_bmp = null;
		}
	}
	/**
	 * Applies an optional mirror within the bitmap's own bounds (horizontal maps x to m_w - x). It
	 * then translates the top-left corner to (m_x, m_y) and scales about the on-screen centre.
	 */
	protected void GetShowMatrix(Matrix matrix, ShapeEx item)
	{
		float[] src = new float[]{item.m_x + item.m_centerX, item.m_y + item.m_centerY};
		matrix.reset();
		if(item.m_flip == Shape.Flip.VERTICAL)
		{
			float[] values = new float[]{1, 0,             0,
										 0, -1, item.m_h,  
										 0, 0,             1};
			matrix.setValues(values);
		}
		else if(item.m_flip == Shape.Flip.HORIZONTAL)
		{
			float[] values = new float[]{-1, 0, item.m_w,
										 0, 1,          0,  
										 0, 0,          1};
			matrix.setValues(values);
		}
		matrix.postTranslate(src[0] - item.m_centerX, src[1] - item.m_centerY);
		matrix.postScale(item.m_scaleX, item.m_scaleY , src[0], src[1]);
	}
	public void UpdateUI()
	{
		m_invalidate = true;
		invalidate();
	}
	protected void Run_Z(float x1, float y1, float x2, float y2)
	{
		float tempDist = ImageUtils.Spacing(x1 - x2, y1 - y2);
		// Distances of 10 px or less are ignored. Otherwise the scale is the start scale times
		// current distance over start distance; for example, 200 px to 300 px at scale 1 gives
		// 1.5.
		if(tempDist > 10f)
		{
			float scale = tempDist / m_delta;
			temp.SetScaleXY(m_oldScaleX * scale, m_oldScaleY * scale);
		}
	}
	protected void Init_Z_Data(float x1, float y1, float x2, float y2)
	{
		m_delta = ImageUtils.Spacing(x1 - x2, y1 - y2);
		m_oldScaleX = this.temp.m_scaleX;
		m_oldScaleY = this.temp.m_scaleY;
	}
	
	protected void Run_MZ(float x1, float y1, float x2, float y2)
	{
		// The image follows the midpoint of the two fingers while the distance sets the zoom.
		Run_M((x1 + x2)/2, (y1 + y2)/2);
		Run_Z(x1, y1, x2, y2);
	}
	protected void Run_M(float x1, float y1)
	{
		// New position is the image's start position plus the finger's offset from where it went
		// down.
		this.temp.m_x = x1 - old_x + old_img_x;
		this.temp.m_y = y1 - old_y + old_img_y;
	}
	protected void Init_MZ_Data(float x1, float y1, float x2, float y2)
	{
		Init_M_Data((x1 + x2)/2, (y1 + y2)/2);
		Init_Z_Data(x1, y1, x2, y2);
	}
	protected void Init_M_Data(float x1, float y1)
	{
		old_x = x1;
		old_y = y1;
		old_img_x = this.temp.m_x;
		old_img_y = this.temp.m_y;
	}
	//视图缓存
	public void CreateViewBuffer()
	{
		// Recreated on each call. No buffer is made when either frame size is 0 or below, and then
		// onDraw draws nothing.
		ClearViewBuffer();
		if(m_frW > 0 && m_frH > 0)
		{
			m_drawBuffer = Bitmap.createBitmap(m_frW, m_frH, Bitmap.Config.ARGB_8888);
		}
	}
	public void ClearViewBuffer()
	{
		if(m_drawBuffer != null)
		{
			m_drawBuffer.recycle();
			m_drawBuffer = null;
		}
	}
	
	
	public Bitmap GetViewBuffer(Bitmap oriBmp)
	{
		Bitmap bmp = null;
		if(m_drawBuffer != null)
		{
			bmp = Bitmap.createBitmap(m_drawBuffer.getWidth(), m_drawBuffer.getHeight(), Bitmap.Config.ARGB_8888);
			// Renders oriBmp with temp's placement at full opacity into a new frame-sized bitmap.
			// oriBmp is recycled in every case, so callers must not use it afterwards. The result
			// is null when no buffer exists.
			DrawToBmp(bmp, 255, oriBmp);
		}
		oriBmp.recycle();
		return bmp;
	}
	
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	/**
	 * Hooks into the hosting screen. Of these, this class calls only HideList and MixBmp.
	 */
	public interface ControlCallback
	{
		void MixBmp();//拼图
		void HideList();
		Bitmap MakeOutputPendant(Object item, int irFrameW, int irFrameH);//生成输出图片
		Bitmap MakeShowPendant(Object item, int irFrameW, int irFrameH);//生成显示预览图片
	}
}
