package app.anim;

////'quad' easing function.
public class QuadEasing implements Easing
{
	public QuadEasing() {}
	
	public float easeOut(float time, float start, float diff, float duration) {
		float start_m = diff;
		time /= duration;
		return -start_m * time * (time - 2) + start;
	}
	
	public float easeInOut(float time, float start, float diff, float duration) {
		float start_m = diff;
		time = time / (duration * 0.5f);
		if(time < 1) {
			return start_m * 0.5f * time * time + start;
		}
		time -= 1;
		return -start_m * 0.5f * (time * (time - 2) - 1) + start;
	}
	
	public float easeIn(float time, float start, float diff, float duration) {
		float start_m = diff;
		time /= duration;
		return start_m * time * time + start;
	}
	
}
