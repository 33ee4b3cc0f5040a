/*
 * A toast-like banner: a horizontal container holding a hidden icon and a centered text,
 * positioned near the top of the parent. Every visible change is posted to a Handler, which a
 * no-argument Handler binds to the Looper of the thread that creates the view, so setTipsText and
 * show post their work to that thread. show makes the banner visible and starts a new thread that
 * sleeps 2 seconds and then posts a hide. Each show starts its own timer, so an earlier timer can
 * hide a banner shown again later before its full 2 seconds. The container starts visible until
 * the first hide.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.ViewUtils;

public class TipsView extends RelativeLayout
{

    public static final int matchParent = -1;
    public static final int wrapContent = -2;

    private TextView textView;
    private ImageView icon;
    private LinearLayout container;
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Message codes: 1 shows the container, 2 hides it, 3 sets the text from obj, and 4
            // and 5 switch the text to two fixed colors.
            if (msg.what == 1)
            {
                container.setVisibility(VISIBLE);
            }
            else if (msg.what == 2)
            {
                container.setVisibility(GONE);
            }
            else if (msg.what == 3)
            {
                textView.setText((CharSequence) msg.obj);
            }
            else if (msg.what == 4)
            {
                textView.setTextColor(0xffc0ac40);
            }
            else if (msg.what == 5)
            {
                textView.setTextColor(0xffe3675a);
            }
        }
    };

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public TipsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public TipsView(Context context)
    {
        super(context);
        initViews(context);
    }

    private void initViews(Context context)
    {
        container = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(wrapContent, ViewUtils.toPx(80));
        layoutParams.addRule(ALIGN_PARENT_TOP);
        // The top margin is 172dp minus the status bar height.
        layoutParams.topMargin = ViewUtils.toPx(172) - ViewUtils.getStatusBarHeight(context);
        layoutParams.addRule(CENTER_HORIZONTAL);
        container.setBackgroundResource(R.drawable.shape_toast_bgk);
        container.setGravity(Gravity.CENTER);
        container.setAlpha(0.95f);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, layoutParams);

        icon = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        iconParams.leftMargin = ViewUtils.toPx(45);
        iconParams.rightMargin = ViewUtils.toPx(25);
        // The icon starts GONE, so its 45dp and 25dp margins take no space until it is shown.
        icon.setVisibility(GONE);
        container.addView(icon, iconParams);


        textView = new TextView(context);
        // A width of 0 with weight 1 lets the text fill whatever width the icon leaves.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, wrapContent);
        textParams.weight = 1;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(0xffffffff);
        textView.setGravity(Gravity.CENTER);
        textView.setText("");
        container.addView(textView, textParams);
    }

    public void setTipsText(final String text)
    {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = text;
        // The text is applied on the handler's thread, not the caller's thread.
        handler.sendMessage(msg);
    }

    public void show()
    {
        handler.sendEmptyMessage(1);
        // Each call starts a new timer thread, and nothing cancels a timer that is already
        // running.
        new Thread(new DelayHideTask()).start();
    }

    class DelayHideTask implements Runnable
    {

        @Override
        public void run()
        {
            try
            {
                // The thread sleeps for 2000ms. An interrupt skips the hide, so the banner stays
                // visible.
                Thread.sleep(2000);
                handler.sendEmptyMessage(2);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
}
