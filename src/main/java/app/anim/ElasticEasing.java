/*
 * Elastic easing is a sine wave with amplitude diff and period 0.3 of duration (0.45 in
 * easeInOut). The wave is scaled by a power of 2, so the value oscillates around the target before
 * settling. Early checks return the exact endpoint values.
 */
package app.anim;

///'elastic' easing function.
public class ElasticEasing implements Easing
{

	private static final float TWO_PI = (float) (Math.PI * 2.0f);

	public ElasticEasing() {}

	@Override
	public float easeOut(float time, float start, float diff, float duration) {
		// p_s shifts the sine by a quarter period, so at time 0 the formula gives sin(-π/2) = -1
		// and the result starts from start.
		if(time==0) return start;if((time=time/duration)==1) return start + diff;float p_period=duration*.3f;float p_amplitude=diff;float p_s=p_period/4.0f;
		// 2^(-10t) shrinks the oscillation from 1 at t = 0 to about 1/1024 at t = 1.
		return (p_amplitude*(float)Math.pow(2,-10*time)*(float) Math.sin((time*duration-p_s)*TWO_PI/p_period)+diff+start);
	}

	@Override
	public float easeInOut(float time, float start, float diff, float duration) {
		// Here time is counted in half-durations, so 2 marks the end. In the first half, time-=1
		// makes time run from -1 to 0, and 2^(10t) grows the wave toward the middle.
		if(time==0) return start;if((time=time/(duration*.5f))==2) return start + diff;float p_period=duration*(.3f*1.5f);float p_amplitude=diff;float p_s=p_period/4.0f;if(time<1) return -.5f*(p_amplitude*(float)Math.pow(2,10*(time-=1))*(float) Math.sin((time*duration-p_s)*TWO_PI/p_period))+start;
		return p_amplitude*(float)Math.pow(2,-10*(time-=1))*(float) Math.sin((time*duration-p_s)*TWO_PI/p_period)*.5f+diff+start;
	}

	@Override
	public float easeIn(float time, float start, float diff, float duration) {
		if(time==0) return start;if((time=time/duration)==1) return start + diff;float p_period=duration*.3f;float p_amplitude=diff;float p_s=p_period/4.0f;
		return -(p_amplitude*(float)Math.pow(2,10*(time-=1))*(float) Math.sin((time*duration-p_s)*TWO_PI/p_period))+start;
	}

}
