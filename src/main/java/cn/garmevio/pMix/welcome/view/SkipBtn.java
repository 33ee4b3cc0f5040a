package cn.garmevio.pMix.welcome.view;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The boot ad's skip button: "跳过" with the seconds left, counting down while the ad shows.
 */
public class SkipBtn extends TextView {

    private CountDownTimer timer;

    public SkipBtn(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setText("跳过");
    }

    /** Shows the seconds left of showTimeMs, one tick a second, until it reaches 0. */
    public void startCountdown(long showTimeMs) {
        if (timer != null) timer.cancel();
        setText("跳过 " + (showTimeMs + 999) / 1000);
        timer = new CountDownTimer(showTimeMs, 1000) {
            @Override
            public void onTick(long left) {
                setText("跳过 " + (left + 999) / 1000);
            }

            @Override
            public void onFinish() {
                setText("跳过 0");
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) timer.cancel();
    }
}
