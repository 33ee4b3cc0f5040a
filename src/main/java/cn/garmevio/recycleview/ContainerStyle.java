/*
 * Adds per-item size, spacing and outer margins, which BaseItemContainer uses to lay out items and
 * size itself.
 */
package cn.garmevio.recycleview;

import android.view.ViewGroup;

/**
 * <p>伸缩式列表容器的基本样式配置
 */
public abstract class ContainerStyle extends ItemStyle
{
	public int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	public int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

	public int itemSpacing = 0;
	public int firstMargin;
	public int lastMargin;


}
