/*
 * Holds a drawing-area size, an enabled flag and a fill source for a Handler bound to the given
 * Looper. Every setter writes under the public lock object, so another thread that synchronizes on
 * the same lock reads a consistent set. The fill is either a solid color or a repeating bitmap
 * shader, and choosing one resets the other.
 */
package cn.garmevio.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;

public class ShaderHandler extends Handler
{
	// 用于同步的对象
	public final Object lock = new Object();
	// 绘制区域宽度
	protected int viewWidth;
	// 绘制区域高度
	protected int viewHeight;
	// 着色器功能是否开启
	protected boolean enabled = true;
	// 着色颜色
	protected int color = 0xFFFFFFFF;
	// 着色器
	protected BitmapShader shader = null;

	public ShaderHandler(Looper looper)
	{
		super(looper);
	}
	
	// 设置绘制区域尺寸
	public void setSize(int w, int h)
	{
		synchronized (lock)
		{
			this.viewWidth = w;
			this.viewHeight = h;
		}
	}

	// 设置着色器功能开启状态
	public void setEnabled(boolean enabled)
	{
		synchronized (lock)
		{
			this.enabled = enabled;
		}
	}

	// 设置着色颜色
	public void setColor(int c)
	{
		synchronized (lock)
		{
			this.shader = null;
			// Alpha is forced to full, so 0x00123456 is stored as 0xFF123456.
			this.color = 0xFF000000 | c;
		}
	}
	
	// 设置纹理图片
	public void setBitmap(Bitmap bitmap)
	{
		synchronized (lock)
		{
			this.shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			this.color = 0xFFFFFFFF;
		}
	}
}
