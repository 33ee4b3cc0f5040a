/*
 * Runs a resend countdown for a verification code that drives a Button or a TextView, whichever
 * the constructor received. Each tick disables the view and shows the remaining seconds; onFinish
 * and reset re-enable it with its idle label and colour. setSendingState shows an in-progress
 * label and disables the view without touching the countdown.
 */
package cn.garmevio.pMix.account.commonView;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

import cn.garmevio.pMix.R;

import frame.util.ResourceViewUtils;

public class ResendCodeTimer extends CountDownTimer {
    private Button sendButton;
    private TextView resendText;
    /**
     * 60 seconds in total, ticking each 1000 ms in the single-view constructors.
     */
    private static final int TOTAL_DURATION_MS = 60 * 1000;

    private String label;
    private String phone;
    private int count;

    public ResendCodeTimer(Button btn) {
        super(TOTAL_DURATION_MS, 1000);
        this.sendButton = btn;
    }

    public ResendCodeTimer(TextView tv) {
        super(TOTAL_DURATION_MS, 1000);
        this.resendText = tv;
    }

    public ResendCodeTimer(long millisInFuture, long countDownInterval, Button btn) {
        super(millisInFuture, countDownInterval);
        this.sendButton = btn;
    }

    /**
     * No view is set here, so ticks and finish change nothing on screen.
     */
    public ResendCodeTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Each view is handled independently and only if non-null, so a timer holding neither does
     * nothing.
     */
    private void resetButtons() {
        if (sendButton != null) {
            sendButton.setEnabled(true);
            sendButton.setClickable(true);
            sendButton.setText("获取验证码");
            sendButton.setTextColor(Color.parseColor("#196eff"));
        }
        if (resendText != null) {
            resendText.setEnabled(true);
            resendText.setClickable(true);
            resendText.setText("重新发送");
            // Bold is set here and cleared in the busy states, because the paint keeps the flag
            // between calls.
            resendText.getPaint().setFakeBoldText(true);
            resendText.setTextColor(Color.parseColor("#7c9bff"));
        }
    }

    public void reset() {
        resetButtons();
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The view stays disabled until a later tick, onFinish or reset changes it.
     */
    public void setSendingState() {
        if (sendButton != null) {
            sendButton.setClickable(false);
            sendButton.setEnabled(false);
            sendButton.setText("正在获取...");
            sendButton.setTextColor(ResourceViewUtils.getColor(sendButton.getContext(), R.color.white_20));
        }
        if (resendText != null) {
            resendText.setClickable(false);
            resendText.setEnabled(false);
            resendText.setText("正在获取...");
            resendText.getPaint().setFakeBoldText(false);
            resendText.setTextColor(Color.parseColor("#b7b7b7"));
        }
    }

    @Override
    public void onFinish() {
        resetButtons();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (sendButton != null) {
            sendButton.setClickable(false);
            sendButton.setEnabled(false);
            // Integer division floors the time, so 59,999 ms remaining shows "59s重新发送".
            sendButton.setText(millisUntilFinished / 1000 + "s" + "重新发送");
            sendButton.setTextColor(ResourceViewUtils.getColor(sendButton.getContext(), R.color.white_20));
        }
        if (resendText != null) {
            resendText.setEnabled(false);
            resendText.setClickable(false);
            resendText.getPaint().setFakeBoldText(false);
            // Same flooring as the button, e.g. 30,500 ms shows "重新发送  (30s)".
            resendText.setText("重新发送  (" + millisUntilFinished / 1000 + "s)");
            resendText.setTextColor(Color.parseColor("#b7b7b7"));
        }
    }


}
