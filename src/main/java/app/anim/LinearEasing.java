/*
 * Linear interpolation: all three easing modes delegate to easeIn, which scales diff by time /
 * duration.
 */
package app.anim;

///'linear' easing functions.
public class LinearEasing implements Easing
{
	public LinearEasing() {}
	
	public float easeOut(float time, float start, float diff, float duration) {
		return easeIn(time, start, diff, duration);
	}
	
	public float easeInOut(float time, float start, float diff, float duration) {
		return easeIn(time, start, diff, duration);
	}
	
	public float easeIn(float time, float start, float diff, float duration) {
		// Example: time 250 of duration 1000 with start 10 and diff 40 gives 20.
		return diff * time / duration + start;
	}
	
}
