/*
 * Describes one mask option, which can carry its image in three forms side by side: a drawable
 * resource id, a file path and an in-memory Bitmap. It also carries a name, an icon drawable id
 * and a colour. Fields start at their defaults (0 or null) and are filled through setters.
 */
package cn.garmevio.pMix.effect.model.data;

import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;

public class MaskData {

	private String name;
	@DrawableRes
	private int imgResId;
	private String imgPath;
	/**
	 * Held by reference; toString prints the Bitmap object's own string form, not its pixels.
	 */
	private Bitmap bitmap;
	@DrawableRes
	private int iconResId;
	private int color;

	public MaskData() {
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgPath() {
		return imgPath;
	}

	public int getImgResId() {
		return imgResId;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "MaskData{" + "" +
				"name='" + name + '\'' +
				", imgResId=" + imgResId +
				", imgPath='" + imgPath + '\'' +
				", bitmap=" + bitmap +
				", iconResId=" + iconResId +
				'}';
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}


	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public int getColor() {
		return color;
	}
}
