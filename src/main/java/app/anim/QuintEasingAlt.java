/*
 * The same quintic formulas as QuintEasing, written with inline assignments; Tween selects it
 * through FLAG_QUINT_ALT.
 */
package app.anim;

////'quint' easing function.
public class QuintEasingAlt implements Easing
{
	public QuintEasingAlt() {}
	
	public float easeOut(float time, float start, float diff, float duration) {
		time = time/duration -1;return diff * (time*time*time*time*time + 1) + start;
	}
	
	public float easeInOut(float time, float start, float diff, float duration) {
		time = (float) (time/(duration*.5));
		if(time<1) {
			return diff * .5f * time*time*time*time*time + start;
		}
		time -= 2;
		return diff * .5f * (time*time*time*time*time + 2) + start;
	}
	
	public float easeIn(float time, float start, float diff, float duration) {
		// Java evaluates operands left to right, so time/=duration runs before the other factors
		// are read, and all five factors are normalised time.
		return diff * (time/=duration)*time*time*time*time + start;
	}
	
}
