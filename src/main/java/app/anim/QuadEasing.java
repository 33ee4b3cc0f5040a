/*
 * Quadratic easing: easeIn squares normalised time, and easeOut uses -t(t-2) so the slope is zero
 * at the end. easeInOut joins the two at the midpoint.
 */
package app.anim;

////'quad' easing function.
public class QuadEasing implements Easing
{
	public QuadEasing() {}
	
	public float easeOut(float time, float start, float diff, float duration) {
		time /= duration;
		return -diff * time * (time - 2) + start;
	}
	
	public float easeInOut(float time, float start, float diff, float duration) {
		time = time / (duration * 0.5f);
		if(time < 1) {
			return diff * 0.5f * time * time + start;
		}
		// This shifts by 1 rather than 2, so the second half runs from 0 to 1. At t = 1 it gives
		// -0.5*diff*(-1-1) = diff.
		time -= 1;
		return -diff * 0.5f * (time * (time - 2) - 1) + start;
	}
	
	public float easeIn(float time, float start, float diff, float duration) {
		time /= duration;
		return diff * time * time + start;
	}
	
}
