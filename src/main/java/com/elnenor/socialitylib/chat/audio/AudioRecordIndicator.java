/*
 * Shows a small untitled dialog whose only content is one white, centred TextView. Three fields
 * (seconds, level, cancelling) hold the state. Every setter changes one field and calls update,
 * which rebuilds the whole text from all three, so the calls may come in any order. These calls
 * touch a View, so they must run on the main thread.
 */
package com.elnenor.socialitylib.chat.audio;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * The box in the middle of the chat while a voice message is recorded: elapsed time and level,
 * or the hint that releasing now cancels.
 */
public class AudioRecordIndicator {
    private final Dialog dialog;
    private final TextView text;
    private int seconds;
    private int level;
    private boolean cancelling;

    public AudioRecordIndicator(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setPadding(40, 40, 40, 40);
        dialog.setContentView(text);
        // Semi-transparent black behind the text, set only when the dialog has a window.
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xAA000000));
    }

    private void update() {
        // The cancelling hint replaces the time and level entirely until showRecording clears the
        // flag.
        if (cancelling) text.setText("松开手指，取消发送");
        else text.setText(seconds + "\" 音量 " + level + "\n手指上滑，取消发送");
    }

    public void show() {
        // Starting a recording resets time and cancel state, but level keeps its last value until
        // setLevel is called.
        seconds = 0;
        cancelling = false;
        update();
        dialog.show();
    }

    public void showRecording() {
        cancelling = false;
        update();
    }

    public void showCancel() {
        cancelling = true;
        update();
    }

    public void setLevel(int level) {
        this.level = level;
        update();
    }

    public void setTime(int seconds) {
        this.seconds = seconds;
        update();
    }

    public boolean isShowing() { return dialog.isShowing(); }

    /**
     * Does nothing when the dialog is already hidden, so release may follow dismiss.
     */
    public void dismiss() { if (dialog.isShowing()) dialog.dismiss(); }

    public void release() { dismiss(); }
}
