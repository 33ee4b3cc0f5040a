/*
 * Plays a local audio file with MediaPlayer and animates a SoundWaveView in step with it, inside a
 * vertical layout with a time label, the wave between two divider lines and a play button below.
 * setAudioPath must come first: it reads the file's duration and a wave sample array through
 * AVUtils, sizes the wave to the view and derives how many milliseconds each sample covers. The
 * button toggles startPlayback and pausePlayback; the first start prepares the player
 * asynchronously and onPrepared begins playback, while later starts resume from the saved
 * position. While playing, progressTicker feeds one sample per tick into the wave, and completion
 * or stopAudio rewinds the counters and redraws the whole wave as background. release drops the
 * player, after which the button is ignored.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MatchWavePlayView extends LinearLayout implements View.OnClickListener {
    private SoundWaveView waveView;
    private ImageView playButton;
    private LinearLayout waveContainer;
    private MediaPlayer mediaPlayer;
    private String audioPath;
    private TextView durationText;
    private LinearLayout.LayoutParams params;
    private TextView timeText;
    /**
     * True from onPrepared until stopAudio; decides whether startPlayback resumes or prepares the
     * source again.
     */
    private boolean prepared = false;
    private Handler handler = new Handler();
    /**
     * Index of the next wave sample progressTicker will feed; resetPlayback sets it back to 0.
     */
    private int playedIndex = 0;
    /**
     * Playback position in milliseconds saved on pause; startPlayback resumes one millisecond past
     * it.
     */
    private int position = 0;
    /**
     * Milliseconds between ticks, 1000 / samplesPerSecond, set by setAudioPath.
     */
    private int tickInterval = 0;
    private int progress = 0;

    public MatchWavePlayView(Context context) {
        this(context, null);
    }

    public MatchWavePlayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchWavePlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views are built first because the player and move-bar listeners reach waveView, timeText
        // and waveContainer.
        initViews(context);
        initPlayer();
        initWaveListener();
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);


        // Row for the elapsed seconds followed by the "s / Ns" duration text, which together read
        // like "12s / 30s"; initWaveListener slides it sideways with the move bar.
        waveContainer = new LinearLayout(context);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = ViewUtils.toPixel(20);
        params.leftMargin = ViewUtils.toPixel(50);
        waveContainer.setOrientation(HORIZONTAL);
        addView(waveContainer, params);

        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        timeText.setText("0");
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        waveContainer.addView(timeText, params);

        durationText = new TextView(context);
        durationText.setTextColor(Color.WHITE);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        waveContainer.addView(durationText, params);

        View borderView = new View(context);
        borderView.setBackgroundColor(0x26ffffff);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.toPixel(2));
        params.rightMargin = ViewUtils.toPixel(12);
        addView(borderView, params);

        waveView = new SoundWaveView(context);
        waveView.setInnerPadding(0);
        waveView.setMoveBarRes(R.drawable.match_voice_move_bar);
        waveView.setVerticalRange(ViewUtils.toPixel(6), ViewUtils.toPixel(220));
        waveView.setWaveColor(Color.WHITE);
        waveView.setWavenBgkColor(0x60ffffff);
        waveView.setWaveWidth(ViewUtils.toPixel(6));
        waveView.setUIType(2);
        params = new LayoutParams(ViewUtils.toPixel(522), ViewUtils.toPixel(350));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(waveView, params);

        borderView = new View(context);
        borderView.setBackgroundColor(0x26ffffff);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.toPixel(2));
        params.rightMargin = ViewUtils.toPixel(12);
        addView(borderView, params);

        RelativeLayout buttonContainer = new RelativeLayout(context);
        // Zero height with weight 1 gives the button row whatever vertical space is left.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        addView(buttonContainer, params);

        playButton = new ImageView(context);
        playButton.setImageResource(R.drawable.match_voice_play_icon);
        // A local RelativeLayout params shadows the field, because the button sits inside a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        playButton.setOnClickListener(this);
        playButton.setOnTouchListener(ViewUtils.getScaleTouchListener(0.9f));
        buttonContainer.addView(playButton, params);
    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                waveView.resume();
                prepared = true;
                position = mediaPlayer.getCurrentPosition();
                mp.start();
                mp.seekTo(1);
                // On first playback the ticker starts at once; later resumes post it with a delay.
                handler.post(progressTicker);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                timeText.setText("" + mediaPlayer.getDuration() / 1000);
                resetPlayback();
            }
        });
    }

    // Feeds one wave sample per tick while playing
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // The ticker stops rescheduling itself once every sample is fed or no data is loaded;
            // the label shows the current position in whole seconds, e.g. 12800 ms as "12".
            if (waveData != null && playedIndex < waveData.size()) {
                timeText.setText("" + (mediaPlayer.getCurrentPosition() / 1000));
                waveView.addSoundDb(waveData.get(playedIndex));
                playedIndex++;
                handler.postDelayed(progressTicker, tickInterval);
            }
        }
    };

    private void initWaveListener() {
        waveView.setOnMoveBarListener(new SoundWaveView.OnMoveBarListener() {
            @Override
            public void onMoveBarChanged(float n) {
                waveContainer.setTranslationX(n);
            }
        });
    }

    /**
     * Removing callbacks stops progressTicker; when samples exist the full wave is set again as
     * the background before the wave view's own reset.
     */
    private void resetPlayback() {
        handler.removeCallbacksAndMessages(null);
        playedIndex = 0;
        position = 0;
        timeText.setText("0");
        waveContainer.setTranslationX(0);
        playButton.setImageResource(R.drawable.match_voice_play_icon);
        if (waveData != null && waveData.size() > 0) {
            waveView.setBgSoundDbs(waveData);
        }
        waveView.reset();
    }

    public void setAudioPath(String path) {
        // An empty path, or one naming nothing on disk, returns before stopAudio, so current
        // playback continues.
        if (!isValidFile(path)) return;
        stopAudio();
        audioPath = path;
        AVInfo info = new AVInfo();
        AVUtils.avInfo(path, info, false);
        // info.duration divided by 1000 is used as whole seconds for the label and the sample
        // rate.
        int duration = info.duration / 1000;
        durationText.setText("s / " + duration + "s");
        // Samples that fit a width of toPixel(510), halved: if that were 510 pixels with a wave
        // width of 6, 510 / 6 + 1 = 86, then 43.
        int count = ViewUtils.toPixel(510) / waveView.getWaveWidth() + 1;
        count /= 2;
        waveView.setMaxWaveCount(count);
        // Samples per second are rounded and kept at least 1, which also covers a zero duration:
        // 43 samples over 10 s give round(4.3) = 4 and a 250 ms tick, while 43 over 100 s round to
        // 0 and are raised to 1, a 1000 ms tick.
        samplesPerSecond = Math.max(1, Math.round(count * 1f / Math.max(1, duration)));
        tickInterval = 1000 / samplesPerSecond;
        waveView.setDbSpace(tickInterval);
        byte[] data = AVUtils.avAudioWave(path, samplesPerSecond, info, null);
        if (data != null && data.length > 0) {
            // The drawn range runs from 1 plus half the average of the raw bytes up to their
            // maximum.
            waveView.setDbRange(1 + ViewUtils.getAverageValue(data) / 2, ViewUtils.getMaxValue(data));
            waveData = new ArrayList<>();
            for (int i = 0; i < data.length; i++) {
                int value = data[i];
                // Negative bytes are mirrored to their magnitude as ints, so -128 becomes 128.
                if (value < 0) {
                    value = -value;
                }
                waveData.add(value);
            }
            waveView.resume();
            waveView.setBgSoundDbs(waveData);
        }
    }

    /**
     * Absolute sample values from setAudioPath in playback order; null until a file with wave data
     * is loaded.
     */
    private ArrayList<Integer> waveData;


    private int samplesPerSecond;

    @Override
    public void onClick(View v) {
        if (v == playButton && mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) pausePlayback();
            else startPlayback();
        }
    }

    /**
     * True for a non-empty path naming an existing file or directory.
     */
    private boolean isValidFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            return new File(path).exists();
        }
        return false;
    }

    private void pausePlayback() {
        if (TextUtils.isEmpty(audioPath)) return;
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.match_voice_play_icon);
            // The position is saved before pausing so startPlayback can seek back to it.
            position = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    /**
     * prepared is cleared so the next start sets the data source and prepares again; reset returns
     * the MediaPlayer to its idle state.
     */
    public void stopAudio() {
        resetPlayback();
        prepared = false;
        if (mediaPlayer != null) mediaPlayer.reset();
    }

    public void startPlayback() {
        if (TextUtils.isEmpty(audioPath)) return;
        playButton.setImageResource(R.drawable.match_voice_stop_icon);
        if (prepared) {
            waveView.resume();
            mediaPlayer.start();
            // Resuming seeks one millisecond past the saved position, and the first tick comes
            // after three quarters of an interval, e.g. 3 * 250 / 4 = 187 ms.
            mediaPlayer.seekTo(position + 1);
            handler.postDelayed(progressTicker, 3 * tickInterval / 4);
        } else {
            // Before the first prepare, playback begins asynchronously in onPrepared. An
            // IOException puts the play icon back.
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audioPath);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                playButton.setImageResource(R.drawable.match_voice_play_icon);
            }
        }
    }

    /**
     * Stops the ticks and frees the MediaPlayer, setting it to null so onClick ignores the button
     * afterwards; the wave view is released too.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        waveView.release();
    }
}
