package app.anim;

///'expo' easing function.
public class ExpoEasing implements Easing
{
	
	public ExpoEasing() {}
	
	@Override
	public float easeOut(float time, float start, float diff, float duration) {
		float start_m = diff;
		return (time==duration) ? start+start_m : start + start_m * (-(float)Math.pow(2, -10f * time/duration) + 1);
	}
	
	@Override
	public float easeInOut(float time, float start, float diff, float duration) {
		float start_m = diff;
		if(time==0) return start;if(time==duration) return start + start_m;
		if((time=(float) (time/(duration*.5)))<1) return start_m*.5f*(float) Math.pow(2,10*(time-1)) + start;
		return start_m * .5f * (-(float)Math.pow(2, -10f * (time - 1)) + 2) + start;
	}
	
	@Override
	public float easeIn(float time, float start, float diff, float duration) {
		float start_m = diff;
		return (time==0) ? start : start_m * (float)Math.pow(2, 10f * (time/duration - 1)) + start - start_m * 0.001f;
	}
	
}
