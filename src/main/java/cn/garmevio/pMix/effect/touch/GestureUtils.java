/*
 * Measures two-finger geometry from pointer indices 0 and 1 of a MotionEvent, so both pointers
 * must be present.
 */
package cn.garmevio.pMix.effect.touch;

import android.view.MotionEvent;

/**
 * <p>功能描述：处理多点触控的工具类</p>
 */
public class GestureUtils {

	public static float getAngle(MotionEvent event) {
		// atan2 of the vector from pointer 1 to pointer 0 gives degrees in -180..180; for example,
		// dx=1 and dy=1 give 45.
		final double deltaX = (event.getX(0) - event.getX(1));
		final double deltaY = (event.getY(0) - event.getY(1));
		final double radius = Math.atan2(deltaY, deltaX);
		return (float) Math.toDegrees(radius);
	}

	public static float getDistance(MotionEvent event) {
		final float deltaX = Math.abs(event.getX(0) - event.getX(1));
		final float deltaY = Math.abs(event.getY(0) - event.getY(1));
		return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
	}

}
