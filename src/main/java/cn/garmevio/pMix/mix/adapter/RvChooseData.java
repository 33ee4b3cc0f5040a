/*
 * Holds one RvChooseAdapter item. The adapter tries its three picture sources in order: preBitmap,
 * then picPath, then redId. The item also carries a name and a background colour for the strip.
 * Its degree sets how applyDegree blends the strip height and the alphas, where 0 is collapsed and
 * 1 is expanded.
 */
package cn.garmevio.pMix.mix.adapter;

import android.graphics.Bitmap;

public class RvChooseData {
	private String picPath;
	private Bitmap preBitmap;
	/**
	 * A value of 0 makes the adapter skip this source.
	 */
	private int redId;
	private String name;
	private int backgroundColor;
	/**
	 * Defaults to 0, the collapsed look, until setDegree is called.
	 */
	private float degree;

	public void setName(String name) {
		this.name = name;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getName() {
		return name;
	}

	public String getPicPath() {
		return picPath;
	}

	public Bitmap getPreBitmap() {
		return preBitmap;
	}

	public int getRedId() {
		return redId;
	}

	@Override
	public String toString() {
		return "RvChooseData{" +
				"picPath='" + picPath + '\'' +
				", preBitmap=" + preBitmap +
				", redId=" + redId +
				", name='" + name + '\'' +
				", backgroundColor=" + backgroundColor +
				", degree=" + degree +
				'}';
	}

	public void setPreBitmap(Bitmap preBitmap) {
		this.preBitmap = preBitmap;
	}

	public void setRedId(int redId) {
		this.redId = redId;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public float getDegree() {
		return degree;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setDegree(float degree) {
		this.degree = degree;
	}
}
