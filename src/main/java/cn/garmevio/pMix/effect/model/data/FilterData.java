/*
 * Holds one filter option as a mutable bean: a name, an image resource id, an icon drawable id and
 * a background colour, each filled through its setter after the no-argument constructor.
 */
package cn.garmevio.pMix.effect.model.data;

import androidx.annotation.DrawableRes;

public class FilterData {

	private String name;
	private int imgResId;
	@DrawableRes
	private int iconResId;
	private int backgroundColor;

	public FilterData() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIconResId() {
		return iconResId;
	}

	public int getImgResId() {
		return imgResId;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "FilterData{" + "" +
				", name='" + name + '\'' +
				", imgResId=" + imgResId +
				", iconResId=" + iconResId +
				", backgroundColor=" + backgroundColor +
				'}';
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

}
