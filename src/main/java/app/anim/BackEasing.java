/*
 * Back easing curves: the value leaves the start-to-end range briefly, by an amount set by the
 * overshoot field, before settling. easeIn dips below start first, and easeOut passes start + diff
 * and then comes back.
 */
package app.anim;

///'back' easing function.
public class BackEasing implements Easing
{
	public BackEasing() {}
	
	/**
	 * Public and mutable, and read on every call; easeInOut scales it by 1.525 for its two halves.
	 */
	public float overshoot = 1.70158f;
	
	public float easeOut(float time, float start, float diff, float duration) {
		// Shifts normalised time to run from -1 to 0, so at time == duration the cubic term is 0
		// and the result is exactly start + diff.
		time = time / duration - 1;
		return diff * (time * time * ((overshoot + 1.0f) * time + overshoot) + 1) + start;
	}
	
	public float easeInOut(float time, float start, float diff, float duration) {
		float overshoot_m = overshoot * 1.525f;
		time = (float) (time / (duration * 0.5));
		if(time<1) {
			return diff * 0.5f * (time * time * ((overshoot_m + 1.0f) * time - overshoot_m)) + start;
		}
		time -= 2;
		return diff / 2.0f * (time * time * ((overshoot_m + 1.0f) * time + overshoot_m) + 2) + start;
	}
	
	public float easeIn(float time, float start, float diff, float duration) {
		time /= duration;
		return diff * time * time * ((overshoot + 1.0f) * time - overshoot) + start;
	}
	
}
