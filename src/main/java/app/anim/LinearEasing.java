package app.anim;

///'linear' easing functions.
public class LinearEasing implements Easing
{
	public LinearEasing() {}
	
	public float easeOut(float time, float start, float diff, float duration) {
		float start_m = diff;
		return easeIn(time, start, start_m, duration);
	}
	
	public float easeInOut(float time, float start, float diff, float duration) {
		return easeIn(time, start, diff, duration);
	}
	
	public float easeIn(float time, float start, float diff, float duration) {
		float start_m = diff;
		return start_m * time / duration + start;
	}
	
}
