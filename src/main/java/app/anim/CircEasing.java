/*
 * Circular easing traces a quarter circle through sqrt(1 - t*t) on normalised time. easeIn starts
 * flat and ends steep, easeOut does the reverse, and easeInOut joins the two at the midpoint.
 */
package app.anim;

////'circ' easing functions.
public class CircEasing implements Easing
{
	public CircEasing() {}
	
	public float easeOut(float time, float start, float diff, float duration) {
		time = (float) (time / duration - 1.0f);
		return diff * (float) Math.sqrt(1 - time * time) + start;
	}
	
	public float easeInOut(float time, float start, float diff, float duration) {
		time = (float) (time / (duration * 0.5));
		if(time<1) {
			return -diff * 0.5f * ((float) Math.sqrt(1 - time * time) - 1) + start;
		}
		time -= 2;
		return diff * 0.5f * ((float) Math.sqrt(1 - time * time) + 1) + start;
	}
	
	public float easeIn(float time, float start, float diff, float duration) {
		// A time beyond duration makes the square-root argument negative, which Math.sqrt turns
		// into NaN.
		time /= duration;
		return -diff * ((float)Math.sqrt(1 - time * time) - 1) + start;
	}
	
}
