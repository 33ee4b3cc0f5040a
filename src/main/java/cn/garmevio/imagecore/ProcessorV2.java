package cn.garmevio.imagecore;

import android.graphics.Matrix;

/** Hit tests of shapes drawn through a matrix. */
public class ProcessorV2
{
	/**
	 * Whether (x, y) falls on a width x height picture drawn through the 3x3 matrix values; a
	 * matrix that can't be inverted (a shape scaled to nothing) is never hit.
	 */
	public static boolean IsSelectTarget(float[] matrixValues, int width, int height, float x, float y)
	{
		Matrix matrix = new Matrix();
		matrix.setValues(matrixValues);
		Matrix inverse = new Matrix();
		if(!matrix.invert(inverse)) return false;
		float[] p = {x, y};
		inverse.mapPoints(p);
		return p[0] >= 0 && p[0] < width && p[1] >= 0 && p[1] < height;
	}
}
