/*
 * Plays a recorded audio file from a play/stop button, with a bar waveform built from samples
 * decoded in advance and a label showing the length in seconds. setAudioPath must run first: it
 * resets the player, reads the duration, picks how many samples per second fit the 300-unit wave
 * area and loads them as the background wave. MediaPlayer is prepared lazily on the first start,
 * and a Handler runnable then feeds one sample per tick into the wave view so the drawn wave
 * advances with playback. Pausing keeps the player position and sample index, completion rewinds
 * both, and release frees the player.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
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
import android.widget.TextView;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.util.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AudioWavePlayView extends LinearLayout implements View.OnClickListener {
	public static final int FROM_NONE = 0;//默认入口
	public static final int FROM_MY_PROFILE = 1;//从我的个人信息页进来
	public static final int FROM_OTHER_PROFILE = 2;//从其他人的个人信息页进来
	private ImageView playButton;
	private SoundWaveView waveView;
	private TextView durationView;

	private MediaPlayer mediaPlayer;
	/**
	 * False until onPrepared runs and cleared again by reset(); completion leaves it set, so a
	 * replay restarts the already prepared player.
	 */
	private boolean prepared = false;
	private String audioPath;
	private Handler handler = new Handler();

	private ArrayList<Integer> waveData;

	/**
	 * Index of the next sample to draw.
	 */
	private int playedWaveCount = 0;
	/**
	 * Player position in milliseconds to resume from.
	 */
	private int playPosition = 0;
	/**
	 * Samples per second of audio, set in setAudioPath and used as the tick rate of waveRunnable.
	 */
	private int wavePerSecond;
	private LayoutParams layoutParams;

	private int comeFrom = FROM_NONE;

	private Runnable waveRunnable = new Runnable() {
		@Override
		public void run() {
			// Adds one sample and reposts itself every 1000 / wavePerSecond ms, 250 ms at 4 per
			// second, until every sample is drawn or the handler's callbacks are removed.
			if (waveData != null && playedWaveCount < waveData.size()) {
				waveView.addSoundDb(waveData.get(playedWaveCount));
				playedWaveCount++;
				handler.postDelayed(waveRunnable, 1000 / wavePerSecond);
			}
		}
	};

	public AudioWavePlayView(Context context) {
		this(context, null);
	}

	public AudioWavePlayView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AudioWavePlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayout(context);
		initPlayer();
	}

	private void initLayout(Context context) {
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(HORIZONTAL);

		playButton = new ImageView(context);
		playButton.setImageResource(R.drawable.audio_record_play);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = ViewUtils.scalePixel(20);
		layoutParams.rightMargin = ViewUtils.scalePixel(20);
		playButton.setOnClickListener(this);
		playButton.setOnTouchListener(ViewUtils.getPressScaleListener(0.9f));
		addView(playButton, layoutParams);

		waveView = new SoundWaveView(context);
		waveView.setInnerPadding(0);
		waveView.setMoveBarRes(0);
		waveView.setVerticalRange(ViewUtils.scalePixel(4), ViewUtils.scalePixel(72));
		waveView.setWaveColor(0xFFFFFFFF);
		waveView.setWavenBgkColor(0x60FFFFFF);
		waveView.setWaveWidth(ViewUtils.scalePixel(4));
		waveView.setUIType(1);
		layoutParams = new LayoutParams(ViewUtils.scalePixel(300), LayoutParams.MATCH_PARENT);
		addView(waveView, layoutParams);

		durationView = new TextView(context);
		durationView.setTextColor(0xFFFFFFFF);
		durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = ViewUtils.scalePixel(20);
		layoutParams.rightMargin = ViewUtils.scalePixel(20);
		addView(durationView, layoutParams);
	}

	private void initPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				waveView.resume();
				prepared = true;
				playPosition = mediaPlayer.getCurrentPosition();
				mp.start();
				// Playback starts at 1 ms, matching the +1 offset used when resuming.
				mp.seekTo(1);
				handler.post(waveRunnable);
			}
		});

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				resetPlayback();
			}
		});
	}

	/**
	 * Rewinds the view after playback ends while keeping the player prepared, and redraws the full
	 * background wave.
	 */
	private void resetPlayback() {
		handler.removeCallbacksAndMessages(null);
		playedWaveCount = 0;
		playPosition = 0;
		playButton.setImageResource(R.drawable.audio_record_play);
		if (waveData != null && waveData.size() > 0) {
			waveView.setBgSoundDbs(waveData);
		}
		waveView.reset();
	}

	public void setAudioPath(String path) {
		if (!isValidAudioFile(path)) {
			return;
		}
		reset();
		this.audioPath = path;
		AVInfo avInfo = new AVInfo();
		AVUtils.avInfo(path, avInfo, false);
		// Integer division by 1000 drops the fraction, so 9800 reads as 9s.
		int duration = avInfo.duration / 1000;
		durationView.setText(duration + "s");
		// Half the bars that fit across 300 scaled units, giving each bar one bar width of gap:
		// 300 / 4 = 75, (75 + 1) / 2 = 38.
		int waveItemLimit = (ViewUtils.scalePixel(300) / waveView.getWaveWidth() + 1) / 2;
		waveView.setMaxWaveCount(waveItemLimit);
		// Spreads those bars over the clip: 38 over 10 s rounds to 4 per second; a 0 s duration
		// counts as 1 s, and a long clip still gets at least 1.
		wavePerSecond = Math.max(1, Math.round(waveItemLimit * 1f / Math.max(1, duration)));
		byte[] waveData = AVUtils.avAudioWave(path, wavePerSecond, avInfo, null);
		if (waveData != null && waveData.length > 0) {
			waveView.setDbRange((ViewUtils.getMinDb(waveData) / 2) + 1, ViewUtils.getMaxDb(waveData));
			this.waveData = new ArrayList<>();
			for (int i = 0; i < waveData.length; i++) {
				int value = waveData[i];
				// Stored as magnitudes, so a byte of -20 becomes 20.
				if (value < 0) {
					value = -value;
				}
				this.waveData.add(value);
			}
			waveView.resume();
			waveView.setBgSoundDbs(this.waveData);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == playButton && mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				pausePlayback();
			} else {
				// Only the two profile entries record an event; FROM_NONE starts without one.
				if (comeFrom == FROM_MY_PROFILE) {
					EventTracker.onEvent(getContext(), R.string.社交模块_个人中心_我的个人信息页_我的信息页_播放录音);
				} else if (comeFrom == FROM_OTHER_PROFILE) {
					EventTracker.onEvent(getContext(), R.string.社交模块_个人中心_ta的个人信息页_查看个人信息页_播放TA的语音);
				}
				startPlayback();
			}
		}
	}

	private boolean isValidAudioFile(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	/**
	 * playedWaveCount is kept, so resuming continues the wave where it stopped.
	 */
	private void pausePlayback() {
		if (TextUtils.isEmpty(audioPath)) {
			return;
		}
		handler.removeCallbacksAndMessages(null);
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			playButton.setImageResource(R.drawable.audio_record_play);
			playPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
		}
	}

	public void reset() {
		handler.removeCallbacksAndMessages(null);
		// Cleared together with the reset below, so the next startPlayback resets the player, sets
		// the data source and prepares it again.
		prepared = false;
		playedWaveCount = 0;
		playPosition = 0;
		waveView.reset();
		playButton.setImageResource(R.drawable.audio_record_play);
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
	}

	public void startPlayback() {
		if (TextUtils.isEmpty(audioPath)) {
			return;
		}
		playButton.setImageResource(R.drawable.audio_record_stop);
		// A prepared player resumes at the saved position plus 1 ms; otherwise preparation starts
		// here and onPrepared begins playback.
		if (prepared) {
			waveView.resume();
			mediaPlayer.start();
			mediaPlayer.seekTo(playPosition + 1);
			handler.post(waveRunnable);
		} else {
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(audioPath);
				mediaPlayer.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
				// On a data source error the icon reverts to play, so the button reads as stopped.
				playButton.setImageResource(R.drawable.audio_record_play);
			}
		}
	}

	/**
	 * Afterwards the player field is null, and onClick ignores taps.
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

	/**
	 * Takes one of the FROM_ constants; it only chooses which event onClick records.
	 */
	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}
}
