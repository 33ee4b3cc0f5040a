/*
 * A toggle switch made of a fixed-size background container and a knob image that slides between
 * translationX 0 and 32dp. Taps and horizontal drags on the background arrive through onTouch,
 * flip the `on` field and start the matching knob animation. The listener hears the new state only
 * when that animation ends without being cancelled. Because `on` changes before the animation
 * starts, getSwitchState already returns the target state while the knob is moving. knobAnimator
 * holds the running animation, so each new toggle cancels the previous one and suppresses its
 * callback.
 */
package com.elnenor.socialitylib.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.ViewUtils;

public class SwitchView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener
{
    ImageView      knob;
    RelativeLayout switchBg;
    Context        context;
    /**
     * These are the numeric values of LayoutParams.MATCH_PARENT and WRAP_CONTENT.
     */
    int            matchParent     = -1;
    int            wrapContent     = -2;
    LayoutParams   layoutParams;
    /**
     * Target state. It is changed before the knob animation starts.
     */
    boolean        on              = false;
    float          touchDownX;
    /**
     * Set once a drag passes the half-width threshold. Further moves are ignored until the finger
     * lifts or the gesture is cancelled.
     */
    boolean        dragged         = false;
    /**
     * Set on touch down and cleared once the finger moves more than 10px sideways. On touch up it
     * decides whether the gesture counts as a tap.
     */
    boolean        clickPending = false;
    Animator       knobAnimator;

    public interface OnSwitchChangeListener
    {
        void onSwitchChanged(boolean isOn);
    }

    OnSwitchChangeListener listener;

    public SwitchView(Context context)
    {
        super(context);
        this.context = context;
        initViews(context);
    }

    public SwitchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context)
    {


        switchBg = new RelativeLayout(context);
        switchBg.setBackgroundResource(R.drawable.shape_switch_off);
        switchBg.setOnClickListener(this);
        switchBg.setOnTouchListener(this);
        // The background is 80x47dp, centered, with a 13dp left margin. The knob is added
        // afterwards, so it draws on top, vertically centered and at translation 0.
        layoutParams = new LayoutParams(ViewUtils.toPx(80), ViewUtils.toPx(47));
        layoutParams.addRule(CENTER_IN_PARENT);
        layoutParams.leftMargin = ViewUtils.toPx(13);
        addView(switchBg, layoutParams);




        knob = new ImageView(context);
        knob.setImageResource(R.drawable.shape_switch_tag);
        layoutParams = new LayoutParams(wrapContent, wrapContent);
        layoutParams.addRule(CENTER_VERTICAL);
        addView(knob, layoutParams);



    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener)
    {
        this.listener = listener;
    }

    public boolean getSwitchState()
    {
        return on;
    }

    /**
     * Always animates and notifies the listener, even when the state is unchanged. For example,
     * with on = true, setSwitchState(true) sets on to false, then onClick flips it back to true
     * and animateToOn reports true.
     */
    public void setSwitchState(boolean isOn)
    {
        // inverted first so that onClick flips it to the requested state
        on = !isOn;
        onClick(switchBg);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture while the knob is being
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                touchDownX = event.getX();
                clickPending = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragged)
                {
                    break;
                }
                if (Math.abs(event.getX() - touchDownX) > 10)
                {
                    clickPending = false;
                }
                // The threshold is half the touched view's width: with an 80dp background,
                // dragging more than 40dp right turns the switch on. Crossing the threshold sets
                // dragged even when the switch is already in that state.
                if (event.getX() - touchDownX > v.getWidth() * 1.0f / 2.0f)
                {
                    dragged = true;
                    if (!on)
                    {
                        on = !on;
                        animateToOn(true);
                    }
                }
                else if (event.getX() - touchDownX < -v.getWidth() * 1.0f / 2.0f)
                {
                    dragged = true;
                    if (on)
                    {
                        on = !on;
                        animateToOff(true);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                dragged = false;
                // The only view with this listener is switchBg, so onClick receives switchBg and
                // toggles.
                if (clickPending) onClick(v);
                break;

            case MotionEvent.ACTION_CANCEL:
                dragged = false;
                break;

        }
        return true;
    }

    @Override
    public void onClick(View v)
    {
        if (v == switchBg)
        {
            on = !on;
            if (on)
            {
                animateToOn(true);
            }
            else
            {
                animateToOff(true);
            }
        }
    }

    /**
     * With animate false, this method flips `on` itself and the listener is not notified. The knob
     * moves from its current translation to 0, so it reverses smoothly from mid-animation. The off
     * background is applied only after the animation completes.
     */
    public void animateToOff(final boolean animate)
    {
        if (!animate)
        {
            on = !on;
        }
        if (knobAnimator != null)
        {
            knobAnimator.cancel();
        }
        Animator animator = ObjectAnimator.ofFloat(knob, "translationX", knob.getTranslationX(), 0);
        knobAnimator = animator;
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addListener(new AnimatorListenerAdapter()
        {
            // Animator calls onAnimationEnd after onAnimationCancel too. This flag keeps a
            // superseded animation from notifying the listener or changing the background.
            boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation)
            {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (cancelled)
                {
                    return;
                }
                if (listener != null && animate)
                {
                    listener.onSwitchChanged(false);
                }
                switchBg.setBackgroundResource(R.drawable.shape_switch_off);
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * Applies the on background immediately and always starts the knob from 0. Unlike
     * animateToOff, it leaves `on` unchanged, and animate false only suppresses the listener.
     */
    public void animateToOn(final boolean animate)
    {
        switchBg.setBackgroundResource(R.drawable.shape_switch_on);
        if (knobAnimator != null)
        {
            knobAnimator.cancel();
        }
        Animator animator = ObjectAnimator.ofFloat(knob, "translationX", 0, ViewUtils.toPx(32));
        knobAnimator = animator;
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addListener(new AnimatorListenerAdapter()
        {
            boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation)
            {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (cancelled)
                {
                    return;
                }
                if (listener != null && animate)
                {
                    listener.onSwitchChanged(true);
                }
                super.onAnimationEnd(animation);
            }
        });


    }
}
