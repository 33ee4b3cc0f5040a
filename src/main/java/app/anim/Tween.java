/*
 * Animates a float from start to end, either along an easing curve over a fixed duration or from
 * an initial velocity under constant deceleration. start() records the range and timing, and
 * startWithMode or startVelocity stamps the clock and chooses the branch getValue uses. getValue
 * is polled, and finish returns end and sets isFinished once the time is up. sample precomputes
 * one value per frame, and animate feeds those values to an UpdateListener through a FrameTimer.
 * mode combines a direction flag with a curve flag.
 */
package app.anim;

import cn.garmevio.tianutils.FrameTimer;

public class Tween
{
	/**
	 * Direction flags are tested in the order in, out, in-out, so the first one set wins.
	 */
	public static final int FLAG_EASE_IN = 1;
	public static final int FLAG_EASE_OUT = 2;
	public static final int FLAG_EASE_IN_OUT = 4;
	
	/**
	 * Curve flags; createEasing checks FLAG_BACK first, then these in declared order, and uses the
	 * first one set.
	 */
	public static final int FLAG_BOUNCE = 32;
	public static final int FLAG_CIRC = 64;
	public static final int FLAG_ELASTIC = 128;
	public static final int FLAG_EXPO = 256;
	public static final int FLAG_LINEAR = 512;
	
	public static final int FLAG_QUINT = 1024;
	public static final int FLAG_QUART = 2048;
	public static final int FLAG_CUBIC = 4096;
	public static final int FLAG_QUAD = 8192;
	public static final int FLAG_QUINT_ALT = 16384;
	
	public static final int FLAG_SINE = 32768;
	
	public static final int FLAG_BACK = 16;
	
	/**
	 * Assigned only by animate and released by cancel.
	 */
	protected FrameTimer timer;
	protected Easing easing;
	
	protected float start;
	protected float end;
	
	/**
	 * Wall-clock milliseconds; startDelay is added to this value before elapsed time is measured.
	 */
	protected long startTime;
	
	/**
	 * Used only in velocity mode, where startVelocity computes it up front.
	 */
	protected long endTime;
	protected long duration;
	
	protected long startDelay;
	
	/**
	 * Cleared by startWithMode and startVelocity, and set again by finish.
	 */
	protected boolean isFinished = true;
	/**
	 * Chooses the getValue branch: easing over duration, or velocity and acceleration.
	 */
	protected boolean durationBased = true;
	
	protected int mode;
	
	protected float velocity;
	protected float acceleration;
	
	public void start(float start, float end, long duration)
	{
		start(start, end, 0, duration);
	}
	
	/**
	 * Only stores the range and timing; nothing runs until startWithMode captures the clock.
	 */
	public void start(float start, float end, long startDelay, long duration)
	{
		this.start = start;
		this.end = end;
		this.startDelay = startDelay;
		this.duration = duration;
	}
	
	public void startWithMode(int mode)
	{
		// Must be assigned before createEasing, which reads this.mode rather than its argument.
		this.mode = mode;
		easing = createEasing(mode);
		startTime = System.currentTimeMillis();
		isFinished = false;
		durationBased = true;
	}
	
	public void startVelocity(float start, float end, long delay, float velocity, float acceleration)
	{
		this.start = start;
		this.end = end;
		this.velocity = velocity;
		this.acceleration = acceleration;
		// Velocity is pointed toward end and acceleration against it, so the motion always slows
		// down. Equal start and end set both to zero.
		float distance = end - start;
		if(distance > 0){
			this.velocity = Math.abs(velocity);
			this.acceleration = -Math.abs(acceleration);
		}
		else if(distance < 0){
			this.velocity = -Math.abs(velocity);
			this.acceleration = Math.abs(acceleration);
		}
		else{
			this.velocity = 0;
			this.acceleration = 0;
		}
		this.startDelay = delay;
		startTime = System.currentTimeMillis();
		endTime = startTime + startDelay;
		// Estimates the end in ms from the raw arguments, with Math.abs removing their signs.
		// Under acceleration it uses the stop time |v/a|, so v = 200 and a = -100 give 2000 ms.
		// Otherwise it uses distance / velocity.
		if(acceleration != 0){
			endTime = endTime + (long)Math.abs(velocity/acceleration * 1000);
		}
		else if(velocity != 0){
			endTime = endTime + (long)Math.abs(distance/velocity * 1000);
		}
		isFinished = false;
		durationBased = false;
	}
	
	public float getStart()
	{
		return start;
	}
	
	public float getEnd()
	{
		return end;
	}
	
	public float getValue()
	{
		if(durationBased){
			if(easing != null){
				long currentTime = System.currentTimeMillis();
				long elapsed = (currentTime - (startTime + startDelay));
				
				// Checked before the elapsed <= 0 test, so a zero duration finishes as soon as the
				// delay has passed.
				if(elapsed >= duration) return finish();
				if(elapsed <= 0) return start;
				
				float start_m = this.start;
				float end_m = this.end;
				
				float time = elapsed;
				
				float diff = end_m - start_m;
				
				long duration = this.duration;
				
				int mode = this.mode;
				
				// Example: FLAG_EASE_OUT | FLAG_QUAD, start 0, end 100, duration 1000, 500 ms
				// elapsed gives -100*0.5*(0.5-2) = 75.
				if((mode & FLAG_EASE_IN) != 0){
					return easing.easeIn(time, start_m, diff, duration);
				}
				else if((mode & FLAG_EASE_OUT) != 0){
					return easing.easeOut(time, start_m, diff, duration);
				}
				else if((mode & FLAG_EASE_IN_OUT) != 0){
					return easing.easeInOut(time, start_m, diff, duration);
				}
			}
		}
		else{
			long currentTime = System.currentTimeMillis();
			// Besides endTime, the distance check below also ends the run once the travelled
			// distance covers the range, so values past end are never returned.
			if(currentTime >= endTime) return finish();
			
			if(currentTime <= (startTime + startDelay)) return start;
			
			long elapsed = (currentTime - (startTime + startDelay));
			
			float seconds = elapsed/(float)1000;
			// s = v t + a t²/2 with t in seconds; for example, v = 200 and a = -100 after 1 s give
			// 150.
			float distance = velocity*seconds + 0.5f*acceleration*seconds*seconds;
			if(Math.abs(distance) >= Math.abs(end - start)) return finish();
			return start + distance;
		}
		
		// Reached in duration mode only when there is no easing or no direction flag is set.
		return start;
	}
	
	public float finish()
	{
		isFinished = true;
		return end;
	}
	
	public boolean isFinished()
	{
		return isFinished;
	}
	
	/**
	 * Stops only a FrameTimer started by animate; isFinished and the polled state are left as they
	 * are.
	 */
	public void cancel()
	{
		if(timer != null)
		{
			timer.stop();
			timer = null;
		}
	}
	
	/**
	 * Makes count = round(duration in seconds * rate) values, at least one. Slots 0..count-2 hold
	 * the curve at i*interval, and the last slot is always end. The call also replaces this.mode
	 * and easing, and returns null when no curve flag is set.
	 */
	public float[] sample(int mode, int rate)
	{
		this.mode = mode;
		
		easing = createEasing(mode);
		
		if(easing != null)
		{
			float interval = 1000 / (float) rate;
			
			int count = Math.round(duration/(float)1000*rate);
			if(count < 1) count = 1;
			float[] samples = new float[count];
			
			// Recomputed from count so the curve spans exactly the frames produced. For example,
			// 1010 ms at 60 per second gives 61 frames over 1016.7 ms.
			float duration_m = count * interval;
			
			float start_m = this.start;
			float end_m = this.end;
			
			float diff = end_m - start_m;
			
			for(int i = 1; i < count; i++)
			{
				if((mode & FLAG_EASE_IN) != 0){
					samples[i - 1] = easing.easeIn(i * interval, start_m, diff, duration_m);
				}
				else if((mode & FLAG_EASE_OUT) != 0){
					samples[i - 1] = easing.easeOut(i * interval, start_m, diff, duration_m);
				}
				else if((mode & FLAG_EASE_IN_OUT) != 0){
					samples[i - 1] = easing.easeInOut(i * interval, start_m, diff, duration_m);
				}
				else{
					// A mode with no direction flag gives end in every slot.
					samples[i - 1] = end;
				}
			}
			
			samples[count - 1] = end;
			
			return samples;
		}
		return null;
	}
	
	public void animate(int mode, int rate, final UpdateListener listener)
	{
		final float[] samples = sample(mode, rate);
		
		if(samples != null)
		{
			// Integer division means rates above 1000 give 0, which is raised to 1 ms.
			int interval = 1000 / rate;
			if(interval <= 0) interval = 1;
			
			// Stops any earlier timer before replacing it.
			cancel();
			
			timer = new FrameTimer(interval, samples.length, new FrameTimer.FrameListener()
			{
				@Override
				public void onFrame(int index)
				{
					if(listener != null){
						// Reads samples[index - 1], so it relies on FrameTimer numbering frames
						// from 1.
						listener.onUpdate(samples[index - 1], index, samples.length);
					}
				}
			});
			
			timer.start();
		}
	}
	
	public static interface UpdateListener
	{
		public void onUpdate(float value, int frame, int totalFrames);
	}
	
	/**
	 * The constructors only record the range; call startWithMode to begin.
	 */
	public Tween(){}
	
	public Tween(float start, float end, long duration)
	{
		start(start, end, duration);
	}
	
	public Tween(float start, float end, long startDelay, long duration){
		start(start, end, startDelay, duration);
	}
	
	/**
	 * Returns a new instance on each call, or null when no curve flag is set in this.mode.
	 */
	protected Easing createEasing(int mode)
	{
		if((this.mode & FLAG_BACK) != 0) return new BackEasing();
		
		if((this.mode & FLAG_BOUNCE) != 0) return new BounceEasing();
		
		if((this.mode & FLAG_CIRC) != 0) return new CircEasing();
		
		if((this.mode & FLAG_ELASTIC) != 0) return new ElasticEasing();
		
		if((this.mode & FLAG_EXPO) != 0) return new ExpoEasing();
		
		if((this.mode & FLAG_LINEAR) != 0) return new LinearEasing();
		
		if((this.mode & FLAG_QUINT) != 0) return new QuintEasing();
		
		if((this.mode & FLAG_QUART) != 0) return new QuartEasing();
		
		if((this.mode & FLAG_CUBIC) != 0) return new CubicEasing();
		
		if((this.mode & FLAG_QUAD) != 0) return new QuadEasing();
		
		if((this.mode & FLAG_QUINT_ALT) != 0) return new QuintEasingAlt();
		
		if((this.mode & FLAG_SINE) != 0) return new SineEasing();
		
		return null;
	}
}
