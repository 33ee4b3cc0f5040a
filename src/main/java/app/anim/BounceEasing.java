/*
 * Bounce easing: easeOut is built from four parabolic segments, and easeIn mirrors it in time.
 * easeInOut plays easeIn over the first half and easeOut over the second, each covering half of
 * diff.
 */
package app.anim;

////'bounce' easing function.
public class BounceEasing implements Easing
{
	public BounceEasing() {}
	
	public float easeOut(float time, float start, float diff, float duration) {
		// Normalises time in place, then picks a segment by range. Each later parabola has its
		// lowest point higher, at 0.75, 0.9375 and 0.984375 of diff. At time 1 the last segment
		// gives 7.5625*(0.125/2.75)^2 + 0.984375 = 1.
		if ((time /= duration) < (1 / 2.75f))
			return diff * (7.5625f * time * time) + start;
		else if (time < (2 / 2.75f)) {
			float postFix = time -= (1.5f / 2.75f);
			return diff * (7.5625f * (postFix) * time + 0.75f) + start;
		} else if (time < (2.5 / 2.75)) {
			float postFix = time -= (2.25f / 2.75f);
			return diff * (7.5625f * (postFix) * time + 0.9375f) + start;
		} else {
			float postFix = time -= (2.625f / 2.75f);
			return diff * (7.5625f * (postFix) * time + 0.984375f) + start;
		}
	}
	
	public float easeInOut(float time, float start, float diff, float duration) {
		if (time < duration * 0.5f)
			return easeIn(time * 2, 0, diff, duration) * 0.5f + start;
		return easeOut(time * 2 - duration, 0, diff, duration) * 0.5f + diff * 0.5f + start;
	}
	
	public float easeIn(float time, float start, float diff, float duration) {
		return diff - easeOut(duration - time, 0, diff, duration) + start;
	}
}
