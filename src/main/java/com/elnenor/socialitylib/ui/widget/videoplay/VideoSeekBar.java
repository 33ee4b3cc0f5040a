/*
 * Draws a time row for video playback: elapsed time, a draggable SeekBar and the total duration.
 * attach binds a prepared MediaPlayer, puts both this bar and an outside ProgressBar in
 * millisecond units, and starts a runnable that copies the player position into both every 10 ms.
 * A drag pauses the player and stops those updates. On release it seeks, resumes only if the
 * player was playing before, and notifies an OnSeekListener. release stops the updates and drops
 * the player.
 */
package com.elnenor.socialitylib.ui.widget.videoplay;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.ViewUtils;

import java.text.DecimalFormat;
import java.text.Format;

public class VideoSeekBar extends RelativeLayout {

    int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;
    int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
    LayoutParams relativeParams;
    LinearLayout.LayoutParams linearParams;
    LayoutInflater inflater;
    TextView positionText;
    TextView durationText;
    SeekBar progressSeekBar;
    LinearLayout controlRow;
    Handler handler = new Handler();
    MediaPlayer mediaPlayer;
    /**
     * Last position the user dragged to, in milliseconds.
     */
    int lastSeekPosition = 0;
    Format timeFormat;
    ProgressBar outerProgressBar;
    /**
     * Player duration in ms, set by attach; it is 0 until then, which turns setSecondaryProgress
     * into a no-op.
     */
    int duration = 0;
    boolean paused = false;
    /**
     * Whether the player was playing when a drag began; decides whether it restarts after the
     * seek.
     */
    boolean resumeOnSeek = true;
    OnSeekListener seekListener;

    public VideoSeekBar(Context context) {
        super(context);
        // Two-digit pattern so seconds print as 05 rather than 5.
        timeFormat = new DecimalFormat("00");
        initLayout(context);
        initSeekListener(context);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        timeFormat = new DecimalFormat("00");
        initLayout(context);
        initSeekListener(context);
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        timeFormat = new DecimalFormat("00");
        initLayout(context);
        initSeekListener(context);
    }


    /**
     * Lays out one horizontal row: position text, then a SeekBar with weight 1 that takes the
     * remaining width, then duration text.
     */
    private void initLayout(Context context) {
        inflater = LayoutInflater.from(context);
        controlRow = new LinearLayout(context);
        controlRow.setOrientation(LinearLayout.HORIZONTAL);
        controlRow.setGravity(Gravity.CENTER_VERTICAL);
        relativeParams = new LayoutParams(matchParent, wrapContent);
        relativeParams.addRule(ALIGN_PARENT_BOTTOM);
        relativeParams.bottomMargin = ViewUtils.toPixel(32);
        addView(controlRow, relativeParams);

        positionText = new TextView(context);
        linearParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        linearParams.leftMargin = ViewUtils.toPixel(4);
        linearParams.rightMargin = ViewUtils.toPixel(24);
        positionText.setTextColor(0xffffffff);
        positionText.setGravity(Gravity.CENTER);
        positionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        controlRow.addView(positionText, linearParams);

        progressSeekBar = (SeekBar) inflater.inflate(R.layout.seekbarlayout, null);
        linearParams = new LinearLayout.LayoutParams(0, wrapContent);
        linearParams.weight = 1;
        controlRow.addView(progressSeekBar, linearParams);

        durationText = new TextView(context);
        linearParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        linearParams.leftMargin = ViewUtils.toPixel(24);
        linearParams.rightMargin = ViewUtils.toPixel(40);
        durationText.setTextColor(0xffffffff);
        durationText.setGravity(Gravity.CENTER);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        controlRow.addView(durationText, linearParams);

    }

    /**
     * Must be called after the player is prepared so that getDuration returns the real length. The
     * outer bar gets the same millisecond max, so one position value drives both bars.
     */
    public void attach(MediaPlayer player, ProgressBar outerProgressBar) {

        //设置另一个进度条
        this.outerProgressBar = outerProgressBar;

        mediaPlayer = player;
        duration = mediaPlayer.getDuration();
        formatTime(duration);
        durationText.setText(formatTime(duration));
        progressSeekBar.setMax(duration);
        this.outerProgressBar.setMax(duration);
        handler.post(progressUpdater);
    }

    /**
     * Converts a cache percentage into milliseconds of secondary progress. Example: a duration of
     * 200000 and 40 percent give 80000 on both bars.
     */
    public void setSecondaryProgress(int percentsAvailable) {
        if (duration > 0) {
            progressSeekBar.setSecondaryProgress((int) (duration * percentsAvailable * 1.0f / 100));
            outerProgressBar.setSecondaryProgress((int) (percentsAvailable * duration * 1.0f / 100));
        }
    }

    /**
     * Posts itself again every 10 ms while a player is attached and stops once mediaPlayer is
     * null. An exception from the player is printed and ends the chain, because nothing posts the
     * runnable again.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                if (mediaPlayer != null) {
                    int position = mediaPlayer.getCurrentPosition();
                    progressSeekBar.setProgress(position);
                    outerProgressBar.setProgress(position);
                    positionText.setText(formatTime(position));
                    handler.postDelayed(progressUpdater, 10);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void initSeekListener(Context context) {

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Updates are stopped before seeking so the timer cannot move the thumb back to the
            // old position; they restart afterwards.
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    handler.removeCallbacks(progressUpdater);
                    lastSeekPosition = seekBar.getProgress();
                    mediaPlayer.seekTo(lastSeekPosition);
                    if (resumeOnSeek)
                        mediaPlayer.start();
                    handler.post(progressUpdater);
                    if (seekListener != null)
                        seekListener.onSeek(lastSeekPosition);
                }
            }

            // Pausing while dragging keeps the video still; the playing state is saved first so a
            // paused video stays paused after the seek.
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    resumeOnSeek = mediaPlayer.isPlaying();
                    handler.removeCallbacks(progressUpdater);
                    mediaPlayer.pause();
                }
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

    }

    /**
     * Example: 125000 ms gives 125 % 60 = 5 seconds and 125000 / 60000 = 2 minutes, printed as
     * 2:05. Minutes are not wrapped into hours.
     */
    private String formatTime(int millis) {
        int seconds = (int) (millis * 1.0f / 1000 % 60);
        int minutes = millis / (60 * 1000);
        return minutes + ":" + timeFormat.format(seconds);
    }

    /**
     * Removing queued callbacks and nulling the player ends the 10 ms update chain.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        mediaPlayer = null;
    }

    public void setOnSeekListener(OnSeekListener listener) {
        this.seekListener = listener;
    }

    /**
     * Called after a drag ends, with the new position in ms; AutoPlayVideoView uses it to restart
     * its control auto-hide timer.
     */
    public interface OnSeekListener {
        public void onSeek(int positon);
    }

}
