/*
 * Quintic easing uses the fifth power of normalised time. easeOut shifts time to -1..0 so the odd
 * power rises and slows down, and easeInOut splits at the midpoint with each half covering half of
 * diff.
 */
package app.anim;

////'quint' easing function.
public class QuintEasing implements Easing
{
	public QuintEasing() {}
	
	public float easeOut(float time, float start, float diff, float duration) {
		time = time / duration - 1;
		return diff * (time * time * time * time * time + 1) + start;
	}
	
	public float easeInOut(float time, float start, float diff, float duration) {
		time = time/(duration*0.5f);
		if(time<1) {
			return diff * 0.5f * time * time * time * time * time + start;
		}
		time -= 2;
		// At the end time becomes 0, giving diff * 0.5 * 2 = diff.
		return	diff * 0.5f * (time * time * time * time * time + 2) + start;
	}
	
	public float easeIn(float time, float start, float diff, float duration) {
		time /= duration;
		return diff * time * time * time * time * time + start;
	}
	
}
