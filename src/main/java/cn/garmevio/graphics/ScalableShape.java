package cn.garmevio.graphics;

import android.graphics.Matrix;

/**
 * 可缩放形状
 */

public class ScalableShape extends Shape
{
	// 附加数据
	public Object tag;
	// x缩放值的中心点
	public float pivotX;
	// y缩放值的中心点
	public float pivotY;
	// 宽度
	public int width;
	// 高度
	public int height;
	//最大放大倍数
	public float maxScale = 2f;
	//缩放倍数
	public float scale = 1;
	//最小缩放倍数
	public float minScale = 0.5f;
	//当前矩阵
	public Matrix matrix = new Matrix();

	/**
	 * 设置缩放值，如果缩放值在合理范围则直接设置缩放值
	 * 如果在合理范围之外，那么使用合理范围的边界值来替换
	 */
	public void setScale(float x, float y)
	{
		//判断 x 是在最大缩放 和 最小缩放之间
		if (x > maxScale) this.scaleX = maxScale;
		else if (x < minScale) this.scaleX = minScale;
		else this.scaleX = x;
		//判断 y 是在最大缩放 和 最小缩放之间
		if (y > maxScale) this.scaleY = maxScale;
		else if (y < minScale) this.scaleY = minScale;
		else this.scaleY = y;
	}

	/**
	 * 拷贝
	 */
	public Object copy()
	{
		ScalableShape newObj = null;
		try
		{
			Class<?> type = getClass();
			// The runtime class needs a public no-argument constructor. If that fails, the error
			// is printed and null is returned.
			newObj = (ScalableShape)type.getConstructor().newInstance();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		if(newObj != null)
		{
			newObj.copyFrom(this);
		}

		return newObj;
	}

	/**
	 * 从其他可缩放系形状复制状态
	 * @param sShape
	 */
	public void copyFrom(ScalableShape sShape)
	{
		this.bitmap = sShape.bitmap;
		this.pivotX = sShape.pivotX;
		this.pivotY = sShape.pivotY;
		this.scaleX = sShape.scaleX;
		this.scaleY = sShape.scaleY;
		this.width = sShape.width;
		this.height = sShape.height;
		this.translateX = sShape.translateX;
		this.translateY = sShape.translateY;
		this.rotation = sShape.rotation;
		this.flip = sShape.flip;
		this.maxScale = sShape.maxScale;
		this.scale = sShape.scale;
		this.minScale = sShape.minScale;
		// bitmap and tag are shared by reference; the matrix is copied into a new object.
		// shapeId is not copied, so the copy keeps its own id.
		this.matrix = new Matrix(sShape.matrix);
		this.tag = sShape.tag;
	}
}
