/*
 * Base transform state for a drawable bitmap: translation, rotation, per-axis scale and flip, plus
 * an id drawn from a static counter at construction.
 */
package cn.garmevio.graphics;

import android.graphics.Bitmap;

/**
 * 形状
 */

public class Shape implements Cloneable
{
	// 下一个可用的形状id
	private static int nextId = 1;
	// x方向平移
	public float translateX = 0;
	// y方向平移
	public float translateY = 0;
	// 旋转
	public float rotation = 0;
	// x方向缩放
	public float scaleX = 1;
	// y方向缩放
	public float scaleY = 1;
	// 翻转类型
	public Flip flip = Flip.NONE;
	// 用于在画面上绘制的图片
	public Bitmap bitmap = null;
	// 形状id
	public int shapeId;

	public Shape()
	{
		shapeId = generateId();
	}

	// 生成形状id
	protected int generateId()
	{
		// The counter is pre-incremented, so the first shape gets id 2.
		return ++nextId;
	}

	/**
	 * 翻转类型
	 */
	public enum Flip
	{
		// 不翻转
		NONE(0),
		// 左右翻转
		HORIZONTAL(1),
		// 上下翻转
		VERTICAL(2);

		private final int m_value;

		private Flip(int value)
		{
			m_value = value;
		}

		public int GetValue()
		{
			return m_value;
		}
	}
}
