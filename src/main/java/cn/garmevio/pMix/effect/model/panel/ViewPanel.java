/*
 * Base for View-backed panels: subclasses build the View, and the visibility and focus hooks
 * default to doing nothing.
 */
package cn.garmevio.pMix.effect.model.panel;

import android.view.View;

/**
 * <p>功能描述：Panel的默认实现，适用于用View实现的需要展示某些功能的Panel</p>
 */
public abstract class ViewPanel {

	public abstract View createView();

	public void onVisibilityChanged(boolean isVisibility){}
	public void onFocusChanged(boolean hasFocus){}
}
