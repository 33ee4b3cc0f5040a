/*
 * Sine easing computed in double precision and narrowed to float. easeIn and easeOut use a quarter
 * cosine or sine wave over normalised time, and easeInOut uses half a cosine wave.
 */
package app.anim;

////'sine' easing functions.
public class SineEasing implements Easing
{
	/**
	 * 0.5f widens to exactly 0.5 as a double, so this is π/2.
	 */
	private static final double HALF_PI = Math.PI * 0.5f;

	public SineEasing() {}
	
	@Override
	public float easeOut(float time, float start, float diff, float duration) {
		return (float) (diff * Math.sin(time/duration * HALF_PI) + start);
	}
	
	@Override
	public float easeInOut(float time, float start, float diff, float duration) {
		return (float) (-diff * 0.5 * (Math.cos(Math.PI*time/duration) - 1) + start);
	}
	
	@Override
	public float easeIn(float time, float start, float diff, float duration) {
		return (float) (-diff * Math.cos(time/duration * HALF_PI) + diff + start);
	}
	
}
