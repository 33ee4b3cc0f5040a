/*
 * Holds one picture for ChoosePicAdapter: a bitmap used when valid, otherwise a path that Glide
 * loads.
 */
package cn.garmevio.pMix.mix.adapter;

import android.graphics.Bitmap;

public class PicItem {
	private String path;
	private Bitmap bitmap;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
