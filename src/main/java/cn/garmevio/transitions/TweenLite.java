package cn.garmevio.transitions;

/**
 * A value moving from a start to an end over a duration, read by time: M1GetPos gives the value now.
 * The ease type picks the curve: 0 linear, any other value eases in and out.
 */
public class TweenLite
{
	private float mFrom, mTo;
	private long mDuration, mStart;
	private int mEase;
	private boolean mFinished = true;

	public void Init(float from, float to, long duration)
	{
		mFrom = from;
		mTo = to;
		mDuration = Math.max(1, duration);
		mFinished = true;
	}

	public void M1Start(int ease)
	{
		mEase = ease;
		mStart = System.currentTimeMillis();
		mFinished = false;
	}

	public float M1GetPos()
	{
		if(mFinished) return mTo;
		float t = (System.currentTimeMillis() - mStart) / (float)mDuration;
		if(t >= 1f)
		{
			mFinished = true;
			return mTo;
		}
		if(mEase != 0) t = (float)(0.5 - Math.cos(t * Math.PI) / 2);
		return mFrom + (mTo - mFrom) * t;
	}

	public boolean M1IsFinish()
	{
		if(!mFinished && System.currentTimeMillis() - mStart >= mDuration) mFinished = true;
		return mFinished;
	}

	public void M1End()
	{
		mFinished = true;
	}
}
