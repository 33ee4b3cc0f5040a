/*
 * Runs a screen where the user holds a button to record a short voice clip, can mix the clip with
 * a downloadable ambient sound, and then uploads it. Touch events on the record button start and
 * stop an AudioRecorder. The recorder's listener callbacks move the screen between ready,
 * recording and editing through switchState, which animates views in and out. Three fixed files in
 * the audio record directory hold the raw recording, the mix and a remuxed upload copy, and
 * onDestroy deletes all three. An AmbientLoader fetches the ambient list and runs the upload,
 * reporting back through the listener methods. A finished upload copies the audio to an output
 * directory and returns its path as the activity result. The flags isRecording, isBusy and
 * isAnimating are checked by every touch and click handler, so input is ignored while any of them
 * is set.
 */
package com.elnenor.socialitylib.audiorecord;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.tianutils.BitmapUtils2;
import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.media.AVUtils;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.configure.AppConfig;
import com.elnenor.socialitylib.permission.PermissionUtil;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.ui.widget.AudioWavePlayView;
import com.elnenor.socialitylib.ui.widget.SoundWaveView;
import com.elnenor.socialitylib.util.DataCache;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.SharedPrefs;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 * Registered with the AmbientLoader in initLoader, so the ambient-list and upload callbacks
 * further down arrive here.
 */
public class AudioRecordActivity extends BaseActivity implements UploadCallback.Listener {

	// Screen states: waiting for a recording, recording, editing the recorded audio
	private static final int STATE_READY = 200;
	private static final int STATE_RECORDING = 201;
	private static final int STATE_EDITING = 202;

	/**
	 * SharedPrefs key under which a successfully loaded ambient list is saved; onAmbientListError
	 * reads it back as a fallback when the network request fails.
	 */
	private static final String AMBIENT_SOUND_KEY = "Ambient_Sound";

	/**
	 * Starts in STATE_READY. Only switchState assigns it, and it does so as soon as a transition
	 * starts, not when the animation ends.
	 */
	private int state = STATE_READY;

	private AudioRecorder recorder;
	/**
	 * Created lazily by preparePlayback and released in onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	private Handler handler;
	private boolean isPlaying;
	/**
	 * Set in onPause and cleared in onResume; a finished ambient mix starts playing on its own
	 * only while this is false.
	 */
	private boolean isPaused;
	/**
	 * recordPath holds the raw recording, mixPath the recording mixed with an ambient sound, and
	 * cachePath a remuxed copy of the raw recording that is uploaded when no mix exists.
	 */
	private String recordPath;
	private String mixPath;
	private String cachePath;
	private String ambientDirPath;

	/**
	 * True from the moment the record button is pressed until the recorder reports back. It is
	 * also held true for 800 ms while the too-short message shows, so the button cannot be pressed
	 * again during that time.
	 */
	private boolean isRecording;
	/**
	 * True while a mix is running on a background thread or an upload is in progress; it blocks
	 * touches, clicks and the back key.
	 */
	private boolean isBusy;
	/**
	 * Set at the start of every transition and cleared by a delayed handler runnable rather than
	 * by an animator callback, so the delays in switchState must cover the longest animation they
	 * start.
	 */
	private boolean isAnimating;
	/**
	 * Kept across onPause so that onResume can show it again; dismissProgress nulls it so it is
	 * not shown again.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Filled on a background thread by onAmbientListLoaded or onAmbientListError, then pruned of
	 * entries with unusable ids and wired to views by populateMixList.
	 */
	private ArrayList<AmbientItem> ambientItems;
	/**
	 * Set only by the permission grant callback; until then, pressing the record button shows a
	 * toast and nothing is recorded.
	 */
	private boolean hasPermission;
	/**
	 * Set when the finger slides far enough above the record button or the touch is cancelled. The
	 * recorder's short and cancelled callbacks read it to discard the recording instead of moving
	 * to editing.
	 */
	private boolean cancelPending;
	/**
	 * Stops repeated recorder errors from stacking toasts; the delayed reset in onRecordError
	 * clears it again.
	 */
	private boolean errorShown;

	private AmbientLoader loader;

	private FrameLayout rootLayout;
	/**
	 * Background panel whose height is animated through animateTo. Its top edge is used to detect
	 * taps outside it that close the screen.
	 */
	private RoundedRectBackground panel;
	private ImageView backButton;
	private TextView theme1Title;
	private TextView text1;
	private ImageView recordButton;
	private TextView longClickHint;
	private TextView slideUpHint;
	private TextView timerText;
	private TextView theme2Title;
	private TextView text2;
	private HorizontalScrollView ambientScroll;
	private LinearLayout ambientContainer;
	private LinearLayout editBar;
	private TextView rerecordButton;
	private TextView confirmButton;
	private ImageView uploadingIcon;
	private LinearLayout noneMixLayout;
	private TextView mixNoneLabel;
	private AmbientSoundView noneMixView;
	private AudioWavePlayView wavePlayView;
	private SoundWaveView soundWaveView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The layout is built in code: a full-screen FrameLayout holds every view, and each view
		// is placed by gravity and bottom margin.
		super.onCreate(savedInstanceState);
		rootLayout = new FrameLayout(this);
		setContentView(rootLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		StatusBarUtil2.setStatusBar(this);
		// Order matters: initPaths runs ScreenUtils.init, which buildViews needs for every
		// ScreenUtils.scale call, and it creates the handler used further down in this method.
		initPaths();
		buildViews();
		initLoader();
		if (loader != null) {
			loader.start();
		}
		// The background bitmap is whatever the calling screen left in DataCache; onDestroy clears
		// that cache.
		Bitmap bitmap = (Bitmap) DataCache.getInstance().getData();
		BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
		rootLayout.setBackground(background);
		// Touches on the bare root are checked for taps above the panel, which close the screen.
		rootLayout.setOnTouchListener(touchListener);
		// Recording stays blocked until this grant callback sets hasPermission; a denial leaves it
		// false.
		PermissionUtil.request(new String[]{"android.permission.RECORD_AUDIO"}, this, new PermissionUtil.PermissionCallback() {
			@Override
			public void onGranted() {
				hasPermission = true;
			}

			@Override
			public void onDenied() {
			}
		});
		if (handler != null) {
			// Blocks input during the entry animation. The views appear after 350 ms and slide for
			// 400 ms, so they settle at 750 ms, and the flag is cleared at 800 ms.
			isAnimating = true;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					panel.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.VISIBLE);
					theme1Title.setVisibility(View.VISIBLE);
					text1.setVisibility(View.VISIBLE);
					recordButton.setVisibility(View.VISIBLE);
					longClickHint.setVisibility(View.VISIBLE);
					// Each view starts scale(1100) below its laid-out position and accelerates up
					// to its final place, so the group rises together from off screen.
					animateAccelerate(panel, false, ScreenUtils.scale(1100), 0, 400, 0);
					animateAccelerate(backButton, false, ScreenUtils.scale(1100), 0, 400, 0);
					animateAccelerate(theme1Title, false, ScreenUtils.scale(1100), 0, 400, 0);
					animateAccelerate(text1, false, ScreenUtils.scale(1100), 0, 400, 0);
					animateAccelerate(recordButton, false, ScreenUtils.scale(1100), 0, 400, 0);
					animateAccelerate(longClickHint, false, ScreenUtils.scale(1100), 0, 400, 0);
				}
			}, 350L);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isAnimating = false;
				}
			}, 800L);
		}
	}

	/**
	 * Also creates the handler and the recorder, so it must run before anything that posts delayed
	 * work or starts recording.
	 */
	private void initPaths() {
		// Must run before any ScreenUtils.scale call, including those made in buildViews.
		ScreenUtils.init(this);
		File audioDir = new File(ViewUtils.getRootDir() + AppConfig.AUDIO_RECORD_DIR);
		if (!audioDir.exists()) {
			audioDir.mkdirs();
		}
		// Fixed file names, so each new recording, mix or remux overwrites the last one and
		// cleanup only has to delete three paths.
		recordPath = ViewUtils.getRootDir() + AppConfig.AUDIO_RECORD_DIR + "/" + "audioRecord.m4a";
		mixPath = ViewUtils.getRootDir() + AppConfig.AUDIO_RECORD_DIR + "/" + "mixAudioRecord.m4a";
		cachePath = ViewUtils.getRootDir() + AppConfig.AUDIO_RECORD_DIR + "/" + "cacheAudioRecord.m4a";
		ambientDirPath = ViewUtils.getRootDir() + AppConfig.AMBIENT_DIR;
		handler = new Handler();
		File ambientDir = new File(ambientDirPath);
		if (!ambientDir.exists()) {
			ambientDir.mkdirs();
		}
		recorder = new AudioRecorder();
		// Every callback first checks isDestroyed, because the recorder can report after the
		// activity has finished and its views are gone.
		recorder.setListener(new AudioRecorder.RecorderListener() {
			@Override
			public void onRecordShort() {
				if (isDestroyed()) return;
				if (recordButton != null) {
					recordButton.setImageAlpha(255);
				}
				if (cancelPending) {
					EventTracker.onEvent(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音录制页_取消录制);
					removeFile(recordPath);
					switchState(STATE_READY);
					return;
				}
				isRecording = true;
				if (slideUpHint != null) {
					slideUpHint.setText(R.string.audio_record_activity_less_3_seconds);
					slideUpHint.setTextColor(-44703);
				}
				removeFile(recordPath);
				if (handler != null) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isDestroyed()) return;
							isRecording = false;
							switchState(STATE_READY);
						}
					}, 800L);
				}
			}

			@Override
			public void onRecordFinished() {
				if (isDestroyed()) return;
				isRecording = false;
				recordButton.setImageAlpha(255);
				if (wavePlayView != null) {
					wavePlayView.setAudioPath(recordPath);
				}
				switchState(STATE_EDITING);
			}

			@Override
			public void onRecordCancelled() {
				if (isDestroyed()) return;
				recordButton.setImageAlpha(255);
				if (cancelPending) {
					EventTracker.onEvent(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音录制页_取消录制);
					removeFile(recordPath);
					switchState(STATE_READY);
					return;
				}
				if (wavePlayView != null) {
					wavePlayView.setAudioPath(recordPath);
				}
				switchState(STATE_EDITING);
			}

			@Override
			public void onVolume(int db) {
				if (isDestroyed()) return;
				if (soundWaveView == null) return;
				soundWaveView.addSoundDb(db);
			}

			@Override
			public void onTime(int seconds) {
				if (isDestroyed()) return;
				if (timerText == null) return;
				if (seconds >= 10) {
					timerText.setText(seconds + "");
				} else {
					timerText.setText("0" + seconds + "");
				}
			}

			@Override
			public void onRecordError() {
				if (isDestroyed()) return;
				if (errorShown) return;
				errorShown = true;
				if (recordButton != null) {
					recordButton.setImageAlpha(255);
				}
				ToastUtil.show(AudioRecordActivity.this, getResources().getString(R.string.audio_record_activity_error), Toast.LENGTH_LONG);
				removeFile(recordPath);
				if (handler != null) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isDestroyed()) return;
							isRecording = false;
							errorShown = false;
							switchState(STATE_READY);
						}
					}, 800L);
				}
			}
		});
	}

	/**
	 * Every view is created here and added hidden (GONE); onCreate reveals the ready-state views
	 * and switchState swaps the groups that belong to each state.
	 */
	private void buildViews() {
		panel = new RoundedRectBackground(this);
		// scale(1000) is the ready height; switchState grows the panel to scale(1183) for
		// recording and scale(1285) for editing.
		panel.animateTo(ScreenUtils.scale(1000), 0, 0);
		FrameLayout.LayoutParams panelLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		panelLp.gravity = Gravity.START | Gravity.TOP;
		rootLayout.addView(panel, panelLp);
		panel.setVisibility(View.GONE);
		backButton = new ImageView(this);
		backButton.setImageResource(R.drawable.audio_record_back);
		FrameLayout.LayoutParams backLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		backLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		backLp.bottomMargin = ScreenUtils.scale(916);
		rootLayout.addView(backButton, backLp);
		backButton.setOnClickListener(clickListener);
		// Gives press feedback by scaling the button while it is touched.
		backButton.setOnTouchListener(ViewUtils.scaleOnTouch(0.9f));
		backButton.setVisibility(View.GONE);
		theme1Title = new TextView(this);
		theme1Title.setText(getResources().getString(R.string.audio_record_activity_theme1));
		theme1Title.setTextColor(-14540254);
		theme1Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		theme1Title.getPaint().setFakeBoldText(true);
		FrameLayout.LayoutParams title1Lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		title1Lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		title1Lp.bottomMargin = ScreenUtils.scale(772);
		rootLayout.addView(theme1Title, title1Lp);
		theme1Title.setVisibility(View.GONE);
		text1 = new TextView(this);
		text1.setText(getResources().getString(R.string.audio_record_activity_text1));
		text1.setTextColor(-8355712);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		text1.setGravity(Gravity.CENTER);
		text1.setLineSpacing(ScreenUtils.scale(18), 1);
		FrameLayout.LayoutParams text1Lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		text1Lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		text1Lp.bottomMargin = ScreenUtils.scale(530);
		rootLayout.addView(text1, text1Lp);
		text1.setVisibility(View.GONE);
		recordButton = new ImageView(this);
		recordButton.setImageResource(R.drawable.audio_record_button);
		FrameLayout.LayoutParams recordLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		recordLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		recordLp.bottomMargin = ScreenUtils.scale(120);
		rootLayout.addView(recordButton, recordLp);
		// Shares touchListener with rootLayout; the listener branches on which view received the
		// event.
		recordButton.setOnTouchListener(touchListener);
		recordButton.setVisibility(View.GONE);
		longClickHint = new TextView(this);
		longClickHint.setText(getResources().getString(R.string.audio_record_activity_long_click_record));
		longClickHint.setTextColor(-6052957);
		longClickHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		FrameLayout.LayoutParams hintLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		hintLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		hintLp.bottomMargin = ScreenUtils.scale(53);
		rootLayout.addView(longClickHint, hintLp);
		longClickHint.setVisibility(View.GONE);
		slideUpHint = new TextView(this);
		slideUpHint.setText(getResources().getString(R.string.audio_record_activity_slide_up));
		slideUpHint.setTextColor(-14540254);
		slideUpHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		slideUpHint.getPaint().setFakeBoldText(true);
		FrameLayout.LayoutParams slideUpLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		slideUpLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		slideUpLp.bottomMargin = ScreenUtils.scale(957);
		rootLayout.addView(slideUpHint, slideUpLp);
		slideUpHint.setVisibility(View.GONE);
		timerText = new TextView(this);
		timerText.setText("");
		timerText.setTextColor(-8610817);
		timerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		FrameLayout.LayoutParams timerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		timerLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		timerLp.bottomMargin = ScreenUtils.scale(877);
		rootLayout.addView(timerText, timerLp);
		timerText.setVisibility(View.GONE);
		soundWaveView = new SoundWaveView(this);
		// Bars are drawn between 6 dp and 180 dp tall, mapped from the level range set on the next
		// line.
		soundWaveView.setVerticalRange(ViewUtils.dpToPx(6), ViewUtils.dpToPx(180));
		soundWaveView.setDbRange(10, 40);
		soundWaveView.setBorderColor(-1513240);
		soundWaveView.setInnerPadding(ViewUtils.dpToPx(16));
		soundWaveView.setMoveBarRes(R.drawable.mine_voice_move_bar);
		soundWaveView.setDbSpace(250);
		soundWaveView.setWaveWidth(ViewUtils.dpToPx(6));
		FrameLayout.LayoutParams waveLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(321));
		waveLp.gravity = Gravity.START | Gravity.BOTTOM;
		waveLp.bottomMargin = ScreenUtils.scale(500);
		rootLayout.addView(soundWaveView, waveLp);
		soundWaveView.setVisibility(View.GONE);
		theme2Title = new TextView(this);
		theme2Title.setText(getResources().getString(R.string.audio_record_activity_theme2));
		theme2Title.setTextColor(-14540254);
		theme2Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		theme2Title.getPaint().setFakeBoldText(true);
		FrameLayout.LayoutParams title2Lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		title2Lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		title2Lp.bottomMargin = ScreenUtils.scale(1036);
		rootLayout.addView(theme2Title, title2Lp);
		theme2Title.setVisibility(View.GONE);
		text2 = new TextView(this);
		text2.setText(getResources().getString(R.string.audio_record_activity_text2));
		text2.setTextColor(-8355712);
		text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		text2.setGravity(Gravity.CENTER);
		text2.setLineSpacing(ScreenUtils.scale(10), 1);
		FrameLayout.LayoutParams text2Lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		text2Lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		text2Lp.bottomMargin = ScreenUtils.scale(886);
		rootLayout.addView(text2, text2Lp);
		text2.setVisibility(View.GONE);
		ambientScroll = new HorizontalScrollView(this);
		ambientScroll.setHorizontalScrollBarEnabled(false);
		ambientScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
		FrameLayout.LayoutParams scrollLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		scrollLp.gravity = Gravity.START | Gravity.BOTTOM;
		scrollLp.bottomMargin = ScreenUtils.scale(540);
		rootLayout.addView(ambientScroll, scrollLp);
		ambientScroll.setVisibility(View.GONE);
		// Holds the "none" entry followed by one column per ambient sound; populateMixList adds
		// these children once the list arrives.
		ambientContainer = new LinearLayout(this);
		ambientContainer.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		containerLp.gravity = Gravity.START | Gravity.TOP;
		ambientScroll.addView(ambientContainer, containerLp);
		wavePlayView = new AudioWavePlayView(this);
		wavePlayView.setBackgroundResource(R.drawable.mine_audio_wave_bgk);
		FrameLayout.LayoutParams playLp = new FrameLayout.LayoutParams(ScreenUtils.scale(732), ScreenUtils.scale(147));
		playLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		playLp.bottomMargin = ScreenUtils.scale(268);
		rootLayout.addView(wavePlayView, playLp);
		wavePlayView.setVisibility(View.GONE);
		// Two equally weighted halves with a thin divider between them: re-record on the left,
		// confirm on the right.
		editBar = new LinearLayout(this);
		editBar.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams barLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(180));
		barLp.gravity = Gravity.START | Gravity.BOTTOM;
		rootLayout.addView(editBar, barLp);
		editBar.setVisibility(View.GONE);
		rerecordButton = new TextView(this);
		rerecordButton.setText(getResources().getString(R.string.audio_record_activity_rerecord));
		rerecordButton.setTextColor(-8355712);
		rerecordButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		rerecordButton.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams rerecordLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rerecordLp.gravity = Gravity.CENTER;
		rerecordLp.weight = 1.0F;
		editBar.addView(rerecordButton, rerecordLp);
		rerecordButton.setOnTouchListener(ViewUtils.scaleOnTouch(0.9f));
		rerecordButton.setOnClickListener(clickListener);
		ImageView divider = new ImageView(this);
		divider.setBackgroundColor(-2171170);
		LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(ScreenUtils.scale(3), ScreenUtils.scale(84));
		dividerLp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		dividerLp.weight = 0.0f;
		editBar.addView(divider, dividerLp);
		FrameLayout confirmContainer = new FrameLayout(this);
		LinearLayout.LayoutParams confirmContainerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		confirmContainerLp.gravity = Gravity.START | Gravity.TOP;
		confirmContainerLp.weight = 1.0F;
		editBar.addView(confirmContainer, confirmContainerLp);
		LinearLayout confirmRow = new LinearLayout(this);
		confirmRow.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams confirmRowLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		confirmRowLp.gravity = Gravity.CENTER;
		confirmContainer.addView(confirmRow, confirmRowLp);
		// Stays hidden until setUploadFinished(false) shows it and spins it beside the confirm
		// label.
		uploadingIcon = new ImageView(this);
		uploadingIcon.setImageResource(R.drawable.audio_record_uploading);
		LinearLayout.LayoutParams uploadingLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		uploadingLp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		uploadingLp.rightMargin = ScreenUtils.scale(14);
		confirmRow.addView(uploadingIcon, uploadingLp);
		uploadingIcon.setVisibility(View.GONE);
		confirmButton = new TextView(this);
		confirmButton.setText(getResources().getString(R.string.completion_complete));
		confirmButton.setTextColor(-8610817);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.getPaint().setFakeBoldText(true);
		LinearLayout.LayoutParams confirmLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		confirmLp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		confirmRow.addView(confirmButton, confirmLp);
		confirmButton.setOnTouchListener(ViewUtils.scaleOnTouch(0.9f));
		confirmButton.setOnClickListener(clickListener);
	}

	/**
	 * Moves the view along X or Y from fromValue to toValue at a constant speed, after startDelay
	 * milliseconds; it does nothing for a null view.
	 */
	private void animateLinear(final View view, boolean horizontal, int fromValue, int toValue, int duration, int startDelay) {
		if (view == null) return;
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, horizontal ? "translationX" : "translationY", new float[]{fromValue, toValue});
		anim.setStartDelay(startDelay);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(duration).start();
	}

	/**
	 * Same as animateLinear, except that the motion starts slow and speeds up.
	 */
	private void animateAccelerate(final View view, boolean horizontal, int fromValue, int toValue, int duration, int startDelay) {
		if (view == null) return;
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, horizontal ? "translationX" : "translationY", new float[]{fromValue, toValue});
		anim.setStartDelay(startDelay);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setDuration(duration).start();
	}

	/**
	 * Runs a translation and a fade from 0 to 1 together. Visibility is not changed here, so the
	 * caller must make the view visible first.
	 */
	private void animateFadeIn(final View view, boolean horizontal, int fromValue, int toValue, int duration, int startDelay) {
		if (view == null) return;
		ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view, horizontal ? "translationX" : "translationY", new float[]{fromValue, toValue});
		ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f, 1.0f});
		AnimatorSet set = new AnimatorSet();
		set.play(translateAnim).with(fadeAnim);
		set.setStartDelay(startDelay);
		set.setDuration(duration);
		set.start();
	}

	/**
	 * Slides and fades the view out together, then sets it to GONE when the set ends.
	 */
	private void animateFadeOut(final View view, boolean horizontal, int fromValue, int toValue, int duration, int startDelay) {
		if (view == null) return;
		ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view, horizontal ? "translationX" : "translationY", new float[]{fromValue, toValue});
		ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f, 0.0f});
		AnimatorSet set = new AnimatorSet();
		set.play(translateAnim).with(fadeAnim);
		set.setStartDelay(startDelay);
		set.setDuration(duration);
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		set.start();
	}

	/**
	 * A fade-in leaves visibility alone, so callers make the view VISIBLE first. A fade-out sets
	 * GONE at the end, which is what the GONE checks in switchState rely on before they show a
	 * view again.
	 */
	private void fadeView(final View view, boolean visible, int duration, int startDelay) {
		if (view == null) return;
		if (visible) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f, 1.0f});
			if (startDelay > 0) {
				anim.setStartDelay(startDelay);
			}
			anim.setDuration(duration).start();
		} else {
			ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f, 0.0f});
			if (startDelay > 0) {
				anim.setStartDelay(startDelay);
			}
			anim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (view != null) {
						view.setVisibility(View.GONE);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
			anim.setDuration(duration).start();
		}
	}

	/**
	 * Registers this activity for the ambient-list and upload callbacks before onCreate calls
	 * start.
	 */
	private void initLoader() {
		loader = new AmbientLoader(this);
		loader.setListener(this);
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// The permission check below runs for every event on the button, moves included, so
			// each one shows the toast while permission is missing.
			if (isDestroyed()) return false;
			if (view == recordButton) {
				if (!hasPermission) {
					ToastUtil.show(getApplicationContext(), getResources().getString(R.string.audio_record_activity_no_permission), Toast.LENGTH_LONG);
					return false;
				}
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// A press that arrives while recording, busy or animating is consumed but
						// ignored, so it cannot start a second recording.
						if (isRecording || isBusy || isAnimating) {
							return true;
						}
						EventTracker.onEvent(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音录制页_长按录音);
						isRecording = true;
						cancelPending = false;
						// Dims the button while recording; every recorder callback restores full
						// opacity.
						recordButton.setImageAlpha(179);
						// Drops any earlier mix so that playback and confirm use the new
						// recording.
						removeFile(mixPath);
						soundWaveView.resume();
						recorder.start(recordPath);
						if (cancelPending) {
							return true;
						}
						switchState(STATE_RECORDING);
						return true;
					// Only stops the recorder; the callback it then fires (short, finished or
					// cancelled) decides which state comes next.
					case MotionEvent.ACTION_UP:
						isRecording = false;
						recorder.stop();
						return true;
					case MotionEvent.ACTION_MOVE:
						// Y is measured from the button's top, so negative values are above it. A
						// finger at -scale(140) passes the -scale(132) line and flags a cancel;
						// moving back below the line clears it.
						if ((int) event.getY() < -ScreenUtils.scale(132)) {
							if (!cancelPending) {
								cancelPending = true;
								slideUpHint.setText(R.string.audio_record_activity_slide_up_cancel);
								slideUpHint.setTextColor(-44703);
								soundWaveView.setAlpha(0.5f);
							}
						} else if (cancelPending) {
							cancelPending = false;
							slideUpHint.setText(R.string.audio_record_activity_slide_up);
							slideUpHint.setTextColor(-14540254);
							soundWaveView.setAlpha(1.0f);
						}
						return true;
					// A cancelled gesture counts as a slide-up cancel, so the recording is
					// discarded rather than edited.
					case MotionEvent.ACTION_CANCEL:
						cancelPending = true;
						isRecording = false;
						recorder.stop();
						return true;
				}
				return true;
			}
			// A press above the panel's top edge leaves the screen. In editing, a confirm dialog
			// comes first so the recorded audio is not dropped by a stray tap.
			if (view == rootLayout) {
				if (isRecording || isBusy || isAnimating) {
					return true;
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN && panel != null && panel.isAboveEdge((int) event.getY())) {
					if (state == STATE_EDITING) {
						DialogUtils.showExitConfirm(AudioRecordActivity.this, view, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								EventTracker.onEvent(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音编辑首页_退出简介);
								finishActivity();
							}
						});
					} else {
						EventTracker.onEvent(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音编辑首页_退出简介);
						finishActivity();
					}
					return true;
				}
			}
			return false;
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// One guard covers every button: nothing responds while recording, busy, animating or
			// destroyed.
			if (isRecording || isBusy || isAnimating || isDestroyed()) return;
			if (view == backButton) {
				if (state == STATE_EDITING) {
					DialogUtils.showExitConfirm(AudioRecordActivity.this, view, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventTracker.onEvent(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音编辑首页_退出简介);
							finishActivity();
						}
					});
				} else {
					EventTracker.onEvent(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音编辑首页_退出简介);
					finishActivity();
				}
			} else if (view == rerecordButton) {
				EventTracker.onEvent(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音处理页_重新录制);
				if (wavePlayView != null) {
					wavePlayView.reset();
				}
				removeFile(recordPath);
				removeFile(mixPath);
				switchState(STATE_READY);
			} else if (view == confirmButton) {
				if (loader == null) return;
				EventTracker.onEvent(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音处理页_确认声音编辑);
				if (fileExists(mixPath)) {
					setUploadFinished(false);
					loader.submit(mixPath);
				} else {
					if (AVUtils.avRemuxer(recordPath, cachePath) == false) {
						ToastUtil.show(getApplicationContext(), "", Toast.LENGTH_SHORT);
						removeFile(cachePath);
						return;
					} else {
						setUploadFinished(false);
						loader.submit(cachePath);
					}
				}
			} else if (view == noneMixLayout) {
				selectNoneMix();
				removeFile(mixPath);
				if (wavePlayView != null) {
					wavePlayView.setAudioPath(recordPath);
				}
			}
		}
	};

	/**
	 * Depends on populateMixList having built noneMixView and mixNoneLabel; it clears any selected
	 * ambient item first, so only one entry looks selected.
	 */
	private void selectNoneMix() {
		deselectMix();
		noneMixView.setStatus(AmbientSoundView.STATE_CIRCLE);
		mixNoneLabel.setTextColor(-8610817);
		mixNoneLabel.getPaint().setFakeBoldText(true);
	}

	/**
	 * Nothing happens for the current state, during another transition, or after destroy. Every
	 * ordered pair of distinct states has a branch. Each branch sets isAnimating, fades out the
	 * old group, moves the back button and resizes the panel, reveals the new group, and clears
	 * the flag after a delay.
	 */
	private void switchState(int newState) {
		if (state == newState || isAnimating || isDestroyed()) return;
		switch (state) {
			case STATE_READY:
				if (newState == STATE_RECORDING) {
					isAnimating = true;
					// The back button rises by the same amount the panel grows: 1183 - 1000 = 183
					// here, and 1285 - 1000 = 285 for editing.
					animateLinear(backButton, false, 0, -ScreenUtils.scale(183), 200, 0);
					fadeView(theme1Title, false, 200, 0);
					fadeView(text1, false, 200, 0);
					fadeView(longClickHint, false, 200, 0);
					// The recording views are revealed only after the panel finishes growing, so
					// they never appear over the shorter panel.
					panel.setHeightChangeCompleteListener(new RoundedRectBackground.HeightChangeCompleteListener() {
						@Override
						public void onComplete() {
							if (isDestroyed()) return;
							if (slideUpHint.getVisibility() == View.GONE) {
								slideUpHint.setVisibility(View.VISIBLE);
							}
							if (timerText.getVisibility() == View.GONE) {
								timerText.setVisibility(View.VISIBLE);
							}
							if (soundWaveView.getVisibility() == View.GONE) {
								soundWaveView.setVisibility(View.VISIBLE);
							}
							slideUpHint.setText(R.string.audio_record_activity_slide_up);
							slideUpHint.setTextColor(-14540254);
							timerText.setText("");
							fadeView(slideUpHint, true, 200, 0);
							fadeView(timerText, true, 200, 0);
							fadeView(soundWaveView, true, 200, 0);
						}
					});
					panel.animateTo(ScreenUtils.scale(1183), 200, 0);
					if (handler != null) {
						// 500 ms covers the 200 ms panel growth plus the 200 ms fade-in started
						// when it completes.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isAnimating = false;
							}
						}, 500L);
					}
					state = newState;
				} else if (newState == STATE_EDITING) {
					isAnimating = true;
					animateLinear(backButton, false, 0, -ScreenUtils.scale(285), 400, 0);
					fadeView(theme1Title, false, 200, 0);
					fadeView(text1, false, 200, 0);
					fadeView(recordButton, false, 200, 0);
					fadeView(longClickHint, false, 200, 0);
					panel.setHeightChangeCompleteListener(new RoundedRectBackground.HeightChangeCompleteListener() {
						@Override
						public void onComplete() {
							if (isDestroyed()) return;
							// Scrolls the ambient strip back to the start and resets the selection
							// to "none" for each new recording.
							ambientScroll.scrollTo(0, 0);
							selectNoneMix();
							confirmButton.setText(R.string.completion_complete);
							if (theme2Title.getVisibility() == View.GONE) {
								theme2Title.setVisibility(View.VISIBLE);
							}
							if (text2.getVisibility() == View.GONE) {
								text2.setVisibility(View.VISIBLE);
							}
							if (ambientScroll.getVisibility() == View.GONE) {
								ambientScroll.setVisibility(View.VISIBLE);
							}
							if (editBar.getVisibility() == View.GONE) {
								editBar.setVisibility(View.VISIBLE);
							}
							if (wavePlayView.getVisibility() == View.GONE) {
								wavePlayView.setVisibility(View.VISIBLE);
							}
							fadeView(theme2Title, true, 200, 0);
							fadeView(text2, true, 200, 0);
							// The ambient strip slides in from a quarter of the screen width to
							// the right while it fades in, over 650 ms.
							animateFadeIn(ambientScroll, true, ScreenUtils.screenWidth / 4, 0, 650, 0);
							fadeView(wavePlayView, true, 200, 0);
							fadeView(editBar, true, 200, 0);
						}
					});
					panel.animateTo(ScreenUtils.scale(1285), 400, 0);
					if (handler != null) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isAnimating = false;
							}
						}, 500L);
					}
					state = newState;
				}
				break;
			case STATE_RECORDING:
				if (newState == STATE_EDITING) {
					isAnimating = true;
					animateLinear(backButton, false, -ScreenUtils.scale(183), -ScreenUtils.scale(285), 200, 0);
					fadeView(slideUpHint, false, 200, 0);
					fadeView(timerText, false, 200, 0);
					fadeView(recordButton, false, 200, 0);
					fadeView(soundWaveView, false, 200, 0);
					panel.setHeightChangeCompleteListener(new RoundedRectBackground.HeightChangeCompleteListener() {
						@Override
						public void onComplete() {
							if (isDestroyed()) return;
							ambientScroll.scrollTo(0, 0);
							selectNoneMix();
							confirmButton.setText(R.string.completion_complete);
							if (theme2Title.getVisibility() == View.GONE) {
								theme2Title.setVisibility(View.VISIBLE);
							}
							if (text2.getVisibility() == View.GONE) {
								text2.setVisibility(View.VISIBLE);
							}
							if (ambientScroll.getVisibility() == View.GONE) {
								ambientScroll.setVisibility(View.VISIBLE);
							}
							if (editBar.getVisibility() == View.GONE) {
								editBar.setVisibility(View.VISIBLE);
							}
							if (wavePlayView.getVisibility() == View.GONE) {
								wavePlayView.setVisibility(View.VISIBLE);
							}
							fadeView(theme2Title, true, 200, 0);
							fadeView(text2, true, 200, 0);
							animateFadeIn(ambientScroll, true, ScreenUtils.screenWidth / 4, 0, 650, 0);
							fadeView(wavePlayView, true, 200, 0);
							fadeView(editBar, true, 200, 0);
						}
					});
					panel.animateTo(ScreenUtils.scale(1285), 200, 0);
					if (handler != null) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The waveform is cleared only after its fade-out has finished, so
								// the bars do not vanish while still visible.
								soundWaveView.reset();
								isAnimating = false;
							}
						}, 500L);
					}
					state = newState;
				} else if (newState == STATE_READY) {
					// Going back to ready from recording happens after a too-short recording, a
					// cancel or an error.
					isAnimating = true;
					animateLinear(backButton, false, -ScreenUtils.scale(183), 0, 200, 200);
					fadeView(slideUpHint, false, 200, 0);
					fadeView(timerText, false, 200, 0);
					fadeView(soundWaveView, false, 200, 0);
					if (theme1Title.getVisibility() == View.GONE) {
						theme1Title.setVisibility(View.VISIBLE);
					}
					if (text1.getVisibility() == View.GONE) {
						text1.setVisibility(View.VISIBLE);
					}
					if (longClickHint.getVisibility() == View.GONE) {
						longClickHint.setVisibility(View.VISIBLE);
					}
					fadeView(theme1Title, true, 400, 200);
					fadeView(text1, true, 400, 200);
					fadeView(longClickHint, true, 400, 200);
					// When shrinking back to ready, views fade in on their own 200 ms delay, so an
					// earlier listener must not fire and reveal the recording or editing views
					// again.
					panel.setHeightChangeCompleteListener(null);
					// The shrink waits 200 ms so it starts after the recording views have faded
					// out.
					panel.animateTo(ScreenUtils.scale(1000), 200, 200);
					if (handler != null) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								soundWaveView.reset();
								isAnimating = false;
							}
						}, 500L);
					}
					state = newState;
				}
				break;
			case STATE_EDITING:
				if (newState == STATE_READY) {
					isAnimating = true;
					// A slower exit from editing: 600 ms fades, and the back button and panel move
					// for 300 ms after a 500 ms delay, finishing at 800 ms, so the 900 ms unlock
					// leaves a small margin.
					animateLinear(backButton, false, -ScreenUtils.scale(285), 0, 300, 500);
					fadeView(theme2Title, false, 600, 0);
					fadeView(text2, false, 600, 0);
					fadeView(ambientScroll, false, 600, 0);
					fadeView(editBar, false, 600, 0);
					fadeView(wavePlayView, false, 600, 0);
					if (theme1Title.getVisibility() == View.GONE) {
						theme1Title.setVisibility(View.VISIBLE);
					}
					if (text1.getVisibility() == View.GONE) {
						text1.setVisibility(View.VISIBLE);
					}
					if (longClickHint.getVisibility() == View.GONE) {
						longClickHint.setVisibility(View.VISIBLE);
					}
					if (recordButton.getVisibility() == View.GONE) {
						recordButton.setVisibility(View.VISIBLE);
					}
					fadeView(theme1Title, true, 600, 0);
					fadeView(text1, true, 600, 0);
					fadeView(recordButton, true, 600, 0);
					fadeView(longClickHint, true, 600, 0);
					panel.setHeightChangeCompleteListener(null);
					panel.animateTo(ScreenUtils.scale(1000), 300, 500);
					if (handler != null) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isAnimating = false;
							}
						}, 900L);
					}
					state = newState;
				} else if (newState == STATE_RECORDING) {
					// Recording again straight from editing also brings back the record button,
					// which was hidden on entering editing.
					isAnimating = true;
					animateLinear(backButton, false, -ScreenUtils.scale(285), -ScreenUtils.scale(183), 200, 0);
					fadeView(theme2Title, false, 200, 0);
					fadeView(text2, false, 200, 0);
					fadeView(ambientScroll, false, 200, 0);
					fadeView(editBar, false, 200, 0);
					fadeView(wavePlayView, false, 200, 0);
					panel.setHeightChangeCompleteListener(new RoundedRectBackground.HeightChangeCompleteListener() {
						@Override
						public void onComplete() {
							if (isDestroyed()) return;
							if (slideUpHint.getVisibility() == View.GONE) {
								slideUpHint.setVisibility(View.VISIBLE);
							}
							if (timerText.getVisibility() == View.GONE) {
								timerText.setVisibility(View.VISIBLE);
							}
							if (recordButton.getVisibility() == View.GONE) {
								recordButton.setVisibility(View.VISIBLE);
							}
							if (soundWaveView.getVisibility() == View.GONE) {
								soundWaveView.setVisibility(View.VISIBLE);
							}
							slideUpHint.setText(R.string.audio_record_activity_slide_up);
							slideUpHint.setTextColor(-14540254);
							timerText.setText("");
							fadeView(slideUpHint, true, 200, 0);
							fadeView(timerText, true, 200, 0);
							fadeView(recordButton, true, 200, 0);
							fadeView(soundWaveView, true, 200, 0);
						}
					});
					panel.animateTo(ScreenUtils.scale(1183), 200, 0);
					if (handler != null) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isAnimating = false;
							}
						}, 500L);
					}
					state = newState;
				}
				break;
		}
	}

	/**
	 * Prefers the mix over the raw recording. The player is stopped if needed and reset before
	 * each setDataSource, because MediaPlayer accepts a new source only in its idle state.
	 */
	private void preparePlayback() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			// Starts playback once preparation reports ready; the null check covers a callback
			// that arrives after onDestroy released the player.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (mediaPlayer == null) return;
					mediaPlayer.start();
				}
			});
			// Resets the player after each completion so that the next call can set a new source.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mediaPlayer == null) return;
					isPlaying = false;
					mediaPlayer.stop();
					mediaPlayer.reset();
				}
			});
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.reset();
		try {
			String filePath;
			if (fileExists(mixPath)) {
				filePath = mixPath;
			} else {
				filePath = recordPath;
			}
			if (!fileExists(filePath)) {
				Toast.makeText(this, "录音文件不存在", Toast.LENGTH_LONG).show();
				return;
			}
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Public entry point for ambient mixing. The raw recording is checked on the calling thread,
	 * then a worker finds the item whose parsed id matches and mixes it into mixPath. The result
	 * goes back on the UI thread, where isBusy is cleared and success requires both a true result
	 * and an existing mix file.
	 */
	public void mixAmbient(final int ambientId, final MixCallback callback) {
		if (!fileExists(recordPath)) {
			Toast.makeText(this, getResources().getString(R.string.audio_record_activity_audio_not_exist), Toast.LENGTH_SHORT).show();
			if (callback != null) {
				callback.onMixDone(false);
			}
			return;
		}
		isBusy = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The list may be swapped by a loader thread; an empty or missing list ends the
				// worker without a callback.
				if (ambientItems == null || ambientItems.size() <= 0) return;
				for (final AmbientItem item : ambientItems) {
					if (parseAmbientId(item.sound.ambient_sound_id) == ambientId) {
						final boolean success = AVUtils.avAudioMix(recordPath, item.localPath, 1.0f, 0.8f, false, true, true, 1000, true, 1000, mixPath);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								isBusy = false;
								if (success && fileExists(mixPath)) {
									isPlaying = false;
									if (callback != null) {
										callback.onMixDone(true);
									}
								} else if (callback != null) {
									callback.onMixDone(false);
								}
							}
						});
						return;
					}
				}
			}
		}).start();
	}

	/**
	 * Null or empty paths count as missing rather than being passed to File.
	 */
	private boolean fileExists(String path) {
		if (path == null || path.length() <= 0) return false;
		File f = new File(path);
		return f.exists();
	}

	@Override
	public void onBackPressed() {
		// Matches the back button: ignored while recording, busy or animating, and confirmed by a
		// dialog when leaving from editing.
		if (isRecording || isBusy || isAnimating) return;
		if (state == STATE_EDITING) {
			DialogUtils.showExitConfirm(AudioRecordActivity.this, rootLayout, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventTracker.onEvent(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音编辑首页_退出简介);
					finishActivity();
				}
			});
		} else {
			EventTracker.onEvent(this, R.string.社交模块_个人中心_声音简介_声音编辑首页_退出简介);
			finishActivity();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isPaused = true;
		// Leaving the screen mid-recording stops the recorder, so the usual recorder callback
		// decides the next state when it arrives.
		if (state == STATE_RECORDING && isRecording && recorder != null) {
			isRecording = false;
			recorder.stop();
		}
		if (wavePlayView != null) {
			wavePlayView.reset();
		}
		// The dialog is only dismissed, not nulled, so that onResume shows it again.
		if (progressDialog != null && progressDialog.isShowing() && !isDestroyed()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		if (progressDialog != null && !progressDialog.isShowing() && !isDestroyed()) {
			progressDialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		// Tears down in an order that first removes the views and the record-button listener, then
		// releases the recorder, player and loader, then deletes every temporary audio file.
		super.onDestroy();
		rootLayout.removeAllViews();
		if (recordButton != null) {
			recordButton.setOnTouchListener(null);
		}
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Frees the background bitmap that the calling screen handed over through DataCache.
		DataCache.getInstance().clear();
		removeFile(recordPath);
		removeFile(mixPath);
		removeFile(cachePath);
		if (loader != null) {
			loader.release();
			loader = null;
		}
		if (ambientItems != null) {
			ambientItems.clear();
			ambientItems = null;
		}
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
		if (soundWaveView != null) {
			soundWaveView.release();
			soundWaveView = null;
		}
		if (wavePlayView != null) {
			wavePlayView.release();
			wavePlayView = null;
		}
		if (uploadingIcon != null) {
			uploadingIcon.clearAnimation();
		}
		handler = null;
		System.gc();
	}

	/**
	 * Static, so it can be called without an instance; a missing file is skipped and the result of
	 * delete is ignored.
	 */
	public static void removeFile(String path) {
		if (path == null || path.length() <= 0) return;
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
	}

	@Override
	public void onUploaded(String tipUrl, int voiceType) {
		String outputPath = copyToOutput(fileExists(mixPath) ? mixPath : recordPath, tipUrl);
		if (outputPath != null) {
			Intent intent = new Intent();
			intent.putExtra("VOICE_PATH", outputPath);
			intent.putExtra("VOICE_ID", voiceType);
			setResult(RESULT_OK, intent);
			finishActivity();
		} else {
			setUploadFinished(true);
			ToastUtil.show(getApplicationContext(), "", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onUploadError(int httpCode, String errorMsg) {
		ToastUtil.show(getApplicationContext(), "", Toast.LENGTH_SHORT);
		setUploadFinished(true);
	}

	@Override
	public void onAmbientListLoaded(final ArrayList<AmbientSoundList> ambientList) {
		if (ambientList != null && ambientList.size() > 0) {
			SharedPrefs.save(this, ambientList, AMBIENT_SOUND_KEY);
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (ambientItems == null) {
						ambientItems = new ArrayList<>();
					}
					ambientItems.clear();
					AmbientItem item;
					for (AmbientSoundList sound : ambientList) {
						// Entries without an id or url are skipped; the hash of id plus url names
						// the local file, so a sound already downloaded is found without
						// downloading it again.
						if (sound.ambient_sound_id != null && sound.ambient_sound_url != null) {
							item = new AmbientItem();
							item.sound = sound;
							String hash = AmbientLoader.hash(sound.ambient_sound_id + sound.ambient_sound_url);
							File localFile = new File(ambientDirPath + "/" + hash + "");
							if (localFile.exists()) {
								item.localPath = ambientDirPath + "/" + hash + "";
							}
							ambientItems.add(item);
						}
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							populateMixList();
						}
					});
				}
			}).start();
		} else {
			populateMixList();
		}
	}

	@Override
	public void onAmbientListError(int httpCode, String errorMsg) {
		Object cached = SharedPrefs.read(this, AMBIENT_SOUND_KEY);
		if (cached != null) {
			final ArrayList<AmbientSoundList> ambientList = (ArrayList<AmbientSoundList>) cached;
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (ambientItems == null) {
						ambientItems = new ArrayList<>();
					}
					ambientItems.clear();
					AmbientItem item;
					for (AmbientSoundList sound : ambientList) {
						if (sound.ambient_sound_id != null && sound.ambient_sound_url != null) {
							item = new AmbientItem();
							item.sound = sound;
							String hash = AmbientLoader.hash(sound.ambient_sound_id + sound.ambient_sound_url);
							File localFile = new File(ambientDirPath + "/" + hash + "");
							if (localFile.exists()) {
								item.localPath = ambientDirPath + "/" + hash + "";
							}
							ambientItems.add(item);
						}
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							populateMixList();
						}
					});
				}
			}).start();
		} else {
			populateMixList();
		}
	}

	@Override
	public void onUrlReady(String fileUrl) {
		ToastUtil.show(this, "", Toast.LENGTH_SHORT);
		removeFile(cachePath);
		if (!TextUtils.isEmpty(fileUrl)) {
			loader.submitUrl(fileUrl);
		} else {
			ToastUtil.show(getApplicationContext(), "", Toast.LENGTH_SHORT);
			setUploadFinished(true);
		}
	}

	@Override
	public void onUploadFailed() {
		ToastUtil.show(getApplicationContext(), "", Toast.LENGTH_SHORT);
		removeFile(cachePath);
		setUploadFinished(true);
	}

	/**
	 * Creates the dialog once and reuses it; a dialog that is already showing is dismissed and
	 * shown again with its first message.
	 */
	private void showProgress(String msg) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", msg == null ? "Loading..." : msg);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		} else if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog.show();
	}

	/**
	 * Nulls the dialog so that onResume does not bring it back.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	/**
	 * Decodes the status bitmaps once and shares the same instances among all icon views. It
	 * builds the "none" entry, then walks ambientItems: entries whose id does not parse to zero or
	 * more are removed, and the rest get a column with an icon, a name and a click handler.
	 */
	private void populateMixList() {
		Bitmap defaultBmp = BitmapUtils2.decodeSampled(this, Integer.valueOf(R.drawable.audio_record_mix_icon_default), 0, -1.0f, -1, -1, Bitmap.Config.ARGB_8888);
		Bitmap downloadBmp = BitmapUtils2.decodeSampled(this, Integer.valueOf(R.drawable.audio_record_mix_download), 0, -1.0f, -1, -1, Bitmap.Config.ARGB_8888);
		Bitmap loadingBmp = BitmapUtils2.decodeSampled(this, Integer.valueOf(R.drawable.audio_record_mix_loading), 0, -1.0f, -1, -1, Bitmap.Config.ARGB_8888);
		Bitmap failedBmp = BitmapUtils2.decodeSampled(this, Integer.valueOf(R.drawable.audio_record_mix_fail), 0, -1.0f, -1, -1, Bitmap.Config.ARGB_8888);
		Bitmap retryBmp = BitmapUtils2.decodeSampled(this, Integer.valueOf(R.drawable.audio_record_mix_download_again), 0, -1.0f, -1, -1, Bitmap.Config.ARGB_8888);
		noneMixLayout = new LinearLayout(this);
		noneMixLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams noneMixLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		noneMixLp.gravity = Gravity.START | Gravity.TOP;
		noneMixLp.leftMargin = ScreenUtils.scale(42);
		ambientContainer.addView(noneMixLayout, noneMixLp);
		noneMixLayout.setOnClickListener(clickListener);
		noneMixView = new AmbientSoundView(this);
		noneMixView.setImages(downloadBmp, loadingBmp, failedBmp, retryBmp);
		noneMixView.setIcon(BitmapUtils2.decodeSampled(this, Integer.valueOf(R.drawable.audio_record_mix_icon_none), 0, -1.0f, -1, -1, Bitmap.Config.ARGB_8888));
		noneMixView.setStatus(AmbientSoundView.STATE_CIRCLE);
		LinearLayout.LayoutParams noneMixViewLp = new LinearLayout.LayoutParams(ScreenUtils.scale(222), ScreenUtils.scale(222));
		noneMixViewLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		noneMixLayout.addView(noneMixView, noneMixViewLp);
		mixNoneLabel = new TextView(this);
		mixNoneLabel.setText(getResources().getString(R.string.audio_record_activity_mix_none));
		mixNoneLabel.setTextColor(-8610817);
		mixNoneLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		mixNoneLabel.getPaint().setFakeBoldText(true);
		LinearLayout.LayoutParams noneLabelLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		noneLabelLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		noneLabelLp.topMargin = ScreenUtils.scale(15);
		noneMixLayout.addView(mixNoneLabel, noneLabelLp);
		if (ambientItems == null || ambientItems.size() <= 0) return;
		int i = 0;
		while (true) {
			if (i >= ambientItems.size()) break;
			final int ambientId = parseAmbientId(ambientItems.get(i).sound.ambient_sound_id);
			if (ambientId < 0) {
				// Removing shifts the next item to this index, so it is checked next
				ambientItems.remove(i);
			} else {
				final LinearLayout itemContainer = new LinearLayout(this);
				itemContainer.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				itemLp.gravity = Gravity.START | Gravity.TOP;
				itemLp.leftMargin = ScreenUtils.scale(27);
				// The last remaining item gets a right margin of scale(42), matching the "none"
				// entry's left margin, so the strip is padded equally at both ends.
				if (i == ambientItems.size() - 1) {
					itemLp.rightMargin = ScreenUtils.scale(42);
				}
				ambientContainer.addView(itemContainer, itemLp);
				AmbientSoundView iconView = new AmbientSoundView(this);
				iconView.setImages(downloadBmp, loadingBmp, failedBmp, retryBmp);
				iconView.setIcon(defaultBmp);
				// A sound already on disk shows as ready to select; one without a local file shows
				// as needing a download.
				if (ambientItems.get(i).localPath != null) {
					iconView.setStatus(AmbientSoundView.STATE_IDLE);
				} else {
					iconView.setStatus(AmbientSoundView.STATE_CENTER_IMAGE);
				}
				LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(ScreenUtils.scale(222), ScreenUtils.scale(222));
				iconLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				itemContainer.addView(iconView, iconLp);
				// The cover loads asynchronously, and the callback finds the item by id in the
				// current list rather than holding the view, so a result for a removed item is
				// dropped.
				AmbientLoader.loadIcon(this, ambientItems.get(i).sound.cover_img, ambientId, new AmbientLoader.IconCallback() {
					@Override
					public void onIconLoaded(int id, Bitmap bitmap) {
						if (bitmap == null || bitmap.isRecycled()) return;
						AmbientItem found = findAmbientItem(id);
						if (found != null) {
							found.iconView.setIcon(bitmap);
						}
					}

					@Override
					public void onIconFailed() {
					}
				});
				ambientItems.get(i).iconView = iconView;
				TextView nameLabel = new TextView(this);
				nameLabel.setText(ambientItems.get(i).sound.name);
				nameLabel.setTextColor(-8355712);
				nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				nameLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				nameLp.topMargin = ScreenUtils.scale(15);
				itemContainer.addView(nameLabel, nameLp);
				ambientItems.get(i).nameLabel = nameLabel;
				final AmbientItem currentItem = ambientItems.get(i);
				// A downloaded sound is mixed when tapped; one not yet on disk is downloaded
				// first, and a later tap mixes it. Taps are ignored while busy, animating or
				// already downloading.
				itemContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (isDestroyed() || isBusy || isAnimating || currentItem.isDownloading || currentItem == null)
							return;
						if (currentItem.localPath != null) {
							// Returns early when the icon already reports status 1002, one of the
							// two values deselectMix clears.
							if (currentItem.iconView.getStatus() == 1002) return;
							EventTracker.onEvent(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音处理页_选择环境音);
							// Dims and disables playback and the edit buttons while the mix runs,
							// so no other action can use mixPath in the meantime.
							if (wavePlayView != null) {
								wavePlayView.reset();
								wavePlayView.setEnabled(false);
								wavePlayView.setAlpha(0.5f);
							}
							rerecordButton.setAlpha(0.5f);
							confirmButton.setAlpha(0.5f);
							deselectMix();
							currentItem.iconView.setStatus(AmbientSoundView.STATE_ROTATING_CIRCLE);
							currentItem.nameLabel.setTextColor(-8610817);
							currentItem.nameLabel.getPaint().setFakeBoldText(true);
							// The mix callback re-enables the controls. A good mix becomes the
							// wave view's source and plays at once unless the activity is paused;
							// a failed mix marks only this item's icon.
							mixAmbient(ambientId, new MixCallback() {
								@Override
								public void onMixDone(boolean success) {
									if (isDestroyed()) return;
									wavePlayView.setEnabled(true);
									wavePlayView.setAlpha(1.0f);
									rerecordButton.setAlpha(1.0f);
									confirmButton.setAlpha(1.0f);
									if (success) {
										currentItem.iconView.setStatus(AmbientSoundView.STATE_CIRCLE);
										if (wavePlayView != null) {
											wavePlayView.setAudioPath(mixPath);
											if (!isPaused) {
												wavePlayView.startPlayback();
											}
										}
									} else {
										currentItem.iconView.setStatus(AmbientSoundView.STATE_RED_CIRCLE);
									}
								}
							});
						} else {
							// isDownloading blocks repeat taps. The save path uses the same
							// hash-of-id-plus-url scheme as the list loaders, so the file is
							// recognised on the next visit.
							currentItem.isDownloading = true;
							currentItem.iconView.setStatus(AmbientSoundView.STATE_ROTATING);
							String hash = AmbientLoader.hash(currentItem.sound.ambient_sound_id + currentItem.sound.ambient_sound_url);
							final String savePath = ambientDirPath + "/" + hash + "";
							AmbientLoader.download(currentItem.sound.ambient_sound_url, savePath, new MixCallback() {
								@Override
								public void onMixDone(boolean success) {
									currentItem.isDownloading = false;
									if (success) {
										currentItem.localPath = savePath;
										currentItem.iconView.setStatus(AmbientSoundView.STATE_IDLE);
									} else {
										currentItem.iconView.setStatus(AmbientSoundView.STATE_PAUSED_IMAGE);
									}
								}
							});
						}
					}
				});
				++i;
			}
		}
	}

	/**
	 * Returns the first item whose parsed id matches, or null when the list is missing, empty or
	 * has no match.
	 */
	private AmbientItem findAmbientItem(int ambientId) {
		if (ambientItems == null || ambientItems.size() <= 0) return null;
		for (AmbientItem item : ambientItems) {
			if (parseAmbientId(item.sound.ambient_sound_id) == ambientId) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Resets the "none" entry and then at most one item, the first whose status is 1002 or 1006.
	 * It relies on at most one item being selected at a time.
	 */
	private void deselectMix() {
		if (noneMixView == null) return;
		noneMixView.setStatus(AmbientSoundView.STATE_IDLE);
		mixNoneLabel.setTextColor(-8355712);
		mixNoneLabel.getPaint().setFakeBoldText(false);
		if (ambientItems == null || ambientItems.size() <= 0) return;
		for (AmbientItem item : ambientItems) {
			if (item.iconView.getStatus() == 1002 || item.iconView.getStatus() == 1006) {
				item.iconView.setStatus(AmbientSoundView.STATE_IDLE);
				item.nameLabel.setTextColor(-8355712);
				item.nameLabel.getPaint().setFakeBoldText(false);
				return;
			}
		}
	}

	/**
	 * true unlocks the edit controls and changes the confirm label to re-upload. false sets
	 * isBusy, dims and disables the controls, and spins the uploading icon one full turn per
	 * second around its centre until cleared.
	 */
	private void setUploadFinished(boolean finished) {
		if (finished) {
			isBusy = false;
			uploadingIcon.clearAnimation();
			uploadingIcon.setVisibility(View.GONE);
			confirmButton.setText(R.string.audio_record_activity_reupload);
			theme2Title.setAlpha(1.0F);
			text2.setAlpha(1.0F);
			ambientScroll.setAlpha(1.0f);
			wavePlayView.setAlpha(1.0F);
			rerecordButton.setAlpha(1.0F);
			ambientScroll.setEnabled(true);
			wavePlayView.setEnabled(true);
			editBar.setEnabled(true);
		} else {
			isBusy = true;
			uploadingIcon.setVisibility(View.VISIBLE);
			RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(1000L);
			rotate.setRepeatCount(RotateAnimation.INFINITE);
			uploadingIcon.startAnimation(rotate);
			confirmButton.setText(R.string.audio_record_activity_uploading);
			theme2Title.setAlpha(0.5F);
			text2.setAlpha(0.5F);
			ambientScroll.setAlpha(0.5F);
			wavePlayView.setAlpha(0.5F);
			rerecordButton.setAlpha(0.5F);
			ambientScroll.setEnabled(false);
			wavePlayView.setEnabled(false);
			editBar.setEnabled(false);
		}
	}

	/**
	 * Returns -1 for null, empty or non-numeric text: "12" gives 12 and "a1" gives -1.
	 * populateMixList also drops negative numbers such as "-5".
	 */
	private int parseAmbientId(String str) {
		if (str == null || str.length() <= 0) return -1;
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Builds the target as the output directory plus a file name derived from fileKey, creating
	 * the directory if needed. Returns the new path, or null on empty arguments, a missing source
	 * or any copy error.
	 */
	private String copyToOutput(String sourcePath, String fileKey) {
		if (sourcePath == null || sourcePath.length() <= 0 ||
				fileKey == null || fileKey.length() <= 0) return null;
		File sourceFile = new File(sourcePath);
		if (!sourceFile.exists()) return null;
		StringBuffer sb = new StringBuffer();
		String outputDirPath = ViewUtils.getRootDir() + AppConfig.OUTPUT_DIR;
		File outputDir = new File(outputDirPath);
		if (!outputDir.exists()) {
			outputDir.mkdirs();
		}
		sb.append(outputDirPath);
		sb.append(File.separator + ViewUtils.toFileName(fileKey) + "");
		try {
			FileUtils.copyFile(sourceFile, new File(sb.toString()));
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Ends with a fade instead of the default transition.
	 */
	private void finishActivity() {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onGrantedAll() {
	}

	@Override
	public void onCancelAll(int code, String msg) {
	}

	/**
	 * Shared by mixing and downloading to report a simple success or failure on the UI thread.
	 */
	public interface MixCallback {
		void onMixDone(boolean success);
	}

	/**
	 * Links one ambient list entry to its downloaded file, if any, and to the icon and label built
	 * for it in populateMixList.
	 */
	public class AmbientItem {
		public AmbientSoundList sound;
		public String localPath;
		public AmbientSoundView iconView;
		public TextView nameLabel;
		/**
		 * Set when a download starts and cleared when its callback reports back, whatever the
		 * outcome.
		 */
		public boolean isDownloading;

		/**
		 * Drops every reference held by the item.
		 */
		public void clear() {
			sound = null;
			localPath = null;
			iconView = null;
			nameLabel = null;
			System.gc();
		}
	}
}
