package app.anim;

////'quint' easing function.
public class QuintEasingAlt implements Easing
{
	public QuintEasingAlt() {}
	
	public float easeOut(float time, float start, float diff, float duration) {
		float start_m = diff;
		time = time/duration -1;return start_m * (time*time*time*time*time + 1) + start;
	}
	
	public float easeInOut(float time, float start, float diff, float duration) {
		float start_m = diff;
		time = (float) (time/(duration*.5));
		if(time<1) {
			return start_m * .5f * time*time*time*time*time + start;
		}
		time -= 2;
		return start_m * .5f * (time*time*time*time*time + 2) + start;
	}
	
	public float easeIn(float time, float start, float diff, float duration) {
		float start_m = diff;
		return start_m * (time/=duration)*time*time*time*time + start;
	}
	
}
