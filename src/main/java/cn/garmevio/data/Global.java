/*
 * Holds in static fields the two photos of a mix, with their file paths, placed shapes and
 * rotations, a moveRight flag and the ad-button state, so one legacy page can set them and the
 * next can read them. recycleBitmap frees the photos once they are no longer needed.
 */
package cn.garmevio.data;

import android.graphics.Bitmap;

import cn.garmevio.bean.ButtonAd;
import cn.garmevio.graphics.ShapeEx;

import java.util.ArrayList;
import java.util.List;

/** State the legacy pages hand on to each other: the two photos of a mix and the ad rotation. */
public class Global {
	/**
	 * These are static, so they outlive the page that set them until a setter or recycleBitmap
	 * replaces them.
	 */
	private static Bitmap imgA, imgB;
	private static String imgAPath, imgBPath;
	private static ShapeEx shapeA, shapeB;
	private static int degreeA, degreeB;
	private static boolean moveRight;

	public static boolean isHasReadAD = false;
	public static int itemIndex = 0;
	public static List<ButtonAd> listADBtn = new ArrayList<ButtonAd>();

	public static Bitmap getImgA() { return imgA; }
	public static void setImgA(Bitmap bmp) { imgA = bmp; }
	public static Bitmap getImgB() { return imgB; }
	public static void setImgB(Bitmap bmp) { imgB = bmp; }
	public static String getImgAPath() { return imgAPath; }
	public static void setImgAPath(String path) { imgAPath = path; }
	public static String getImgBPath() { return imgBPath; }
	public static void setImgBPath(String path) { imgBPath = path; }
	public static ShapeEx getShapeA() { return shapeA; }
	public static void setShapeA(ShapeEx shape) { shapeA = shape; }
	public static ShapeEx getShapeB() { return shapeB; }
	public static void setShapeB(ShapeEx shape) { shapeB = shape; }
	public static int getDegreeA() { return degreeA; }
	public static void setDegreeA(int degree) { degreeA = degree; }
	public static int getDegreeB() { return degreeB; }
	public static void setDegreeB(int degree) { degreeB = degree; }
	public static boolean isMoveRight() { return moveRight; }
	public static void setMoveRight(boolean right) { moveRight = right; }

	/** Recycles both photos and forgets them. */
	public static void recycleBitmap() {
		// The isRecycled check keeps a bitmap from being recycled twice; nulling both afterwards
		// keeps getImgA and getImgB from handing out recycled bitmaps.
		if (imgA != null && !imgA.isRecycled()) imgA.recycle();
		if (imgB != null && !imgB.isRecycled()) imgB.recycle();
		imgA = null;
		imgB = null;
	}
}
