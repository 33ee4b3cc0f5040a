package cn.garmevio.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/** Horizontal strip that follows the finger past its ends and springs back when released. */
public class ElasticHorizontalScrollView extends HorizontalScrollView
{
	private View mInner;
	private float mLastX;

	public ElasticHorizontalScrollView(Context context)
	{
		super(context);
	}

	/** Names the child that stretches; called once it has been added. */
	public void onFinishAddView(View inner)
	{
		mInner = inner;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if(mInner != null)
		{
			int max = Math.max(0, mInner.getWidth() - getWidth());
			switch(ev.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					mLastX = ev.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					float dx = ev.getX() - mLastX;
					mLastX = ev.getX();
					if((getScrollX() <= 0 && dx > 0) || (getScrollX() >= max && dx < 0) || mInner.getTranslationX() != 0)
					{
						mInner.setTranslationX(mInner.getTranslationX() + dx / 2);
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if(mInner.getTranslationX() != 0) mInner.animate().translationX(0).setDuration(200).start();
					break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
