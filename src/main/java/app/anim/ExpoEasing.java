/*
 * Exponential easing uses powers of 2 with the exponent scaled by 10. These powers never reach 0,
 * so explicit equality checks return the exact start or start + diff at the ends.
 */
package app.anim;

///'expo' easing function.
public class ExpoEasing implements Easing
{
	
	public ExpoEasing() {}
	
	@Override
	public float easeOut(float time, float start, float diff, float duration) {
		return (time==duration) ? start+diff : start + diff * (-(float)Math.pow(2, -10f * time/duration) + 1);
	}
	
	@Override
	public float easeInOut(float time, float start, float diff, float duration) {
		if(time==0) return start;if(time==duration) return start + diff;
		if((time=(float) (time/(duration*.5)))<1) return diff*.5f*(float) Math.pow(2,10*(time-1)) + start;
		return diff * .5f * (-(float)Math.pow(2, -10f * (time - 1)) + 2) + start;
	}
	
	@Override
	public float easeIn(float time, float start, float diff, float duration) {
		// Subtracting diff * 0.001 cancels the curve's value of about diff/1024 just after time 0.
		// At time == duration the result is start + 0.999 * diff.
		return (time==0) ? start : diff * (float)Math.pow(2, 10f * (time/duration - 1)) + start - diff * 0.001f;
	}
	
}
