/*
 * Holds one blend option as a plain mutable bean: a BlendType, a display name and a drawable icon
 * resource, filled through setters and read back through getters.
 */
package cn.garmevio.pMix.effect.model.data;

import androidx.annotation.DrawableRes;

import jp.co.cyberagent.android.gpuimage.data.em.BlendType;

public class BlendData {

	private BlendType blendType;
	private String name;
	/**
	 * Drawable resource id; it stays 0 until setIconResId is called.
	 */
	@DrawableRes
	private int iconResId;

	public BlendType getBlendType() {
		return blendType;
	}

	public int getIconResId() {
		return iconResId;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "BlendData{" + "" +
				", blendType=" + blendType +
				", name='" + name + '\'' +
				", iconResId=" + iconResId +
				'}';
	}

	public void setBlendType(BlendType blendType) {
		this.blendType = blendType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}
}
