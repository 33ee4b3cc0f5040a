/*
 * Shared list style values: size defaults to WRAP_CONTENT, padding is applied to the list, and
 * gravity serves as the spacing between items. Subclasses implement prepare and reset.
 */
package cn.garmevio.recycleview;

import android.view.ViewGroup;

import cn.garmevio.tianutils.ScreenUtils;

/**
 * <p>列表的基本样式配置
 */
public abstract class ItemStyle
{
	public abstract void prepare();

	public abstract void reset();

	public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
	public int height = ViewGroup.LayoutParams.WRAP_CONTENT;

	public int gravity = ListItemDecoration.VERTICAL;
	public int centerX = ScreenUtils.screenWidth / 2;

	public int paddingLeft;
	public int paddingTop;
	public int paddingRight;
	public int paddingBottom;


}
