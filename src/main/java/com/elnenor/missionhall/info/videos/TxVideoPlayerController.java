/*
 * Drives the on-screen controls of a video player: it inflates a control layout over the player
 * and sends each button tap, tap on itself and seek-bar release to the attached player. It redraws
 * the controls when the player reports a new play state or play mode. The click, seek and state
 * handlers share a bar-visibility flag and one reusable countdown timer that hides the top and
 * bottom bars eight seconds after they are armed. A flag tracks the battery broadcast registration
 * made in play mode 11. Progress is drawn on a 0 to 100 scale that seeking maps back to
 * milliseconds.
 */
package com.elnenor.missionhall.info.videos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.SensorsStatistics;
import com.elnenor.missionhall.Constant.KeyConstant;
import com.elnenor.missionhall.R;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 视频播放器控制器
 */

public class TxVideoPlayerController extends NiceVideoPlayerController
    implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{

    /**
     * Kept for inflating the layout, showing toasts and registering or unregistering the battery
     * receiver.
     */
    private Context context;

    private ImageView centerStartButton;
    private ImageView coverImage;
    private LinearLayout topLayout;
    private ImageView backButton;
    private TextView titleText;
    private LinearLayout batteryTimeLayout;
    private ImageView batteryIcon;
    private TextView timeText;
    private LinearLayout bottomLayout;
    private ImageView playPauseButton;
    private TextView positionText;
    private TextView durationText;
    private SeekBar seekBar;
    private ImageView fullScreenButton;
    private TextView clarityButton;
    private TextView lengthText;
    private LinearLayout loadingLayout;
    private TextView loadingText;
    private LinearLayout changePositionLayout;
    private TextView changePositionText;
    private ProgressBar changePositionProgress;
    private LinearLayout changeBrightnessLayout;
    private ProgressBar changeBrightnessProgress;
    private LinearLayout changeVolumeLayout;
    private ProgressBar changeVolumeProgress;
    private LinearLayout errorLayout;
    private TextView retryButton;
    private LinearLayout completedLayout;
    private TextView replayButton;
    private TextView shareButton;

    /**
     * Entries whose videoUrl can be handed to the player; the clarity button and the URL setup in
     * setNiceVideoPlayer act only when it holds more than one entry.
     */
    private List<VideoDefinition> definitionList;
    /**
     * Index into definitionList of the entry whose URL setNiceVideoPlayer passes to the player.
     */
    private int currentDefinitionIndex;

    /**
     * Tracks whether batteryReceiver is registered, so mode changes neither register it twice nor
     * unregister it when absent, which Context.unregisterReceiver rejects with an exception.
     */
    private boolean batteryReceiverRegistered;
    /**
     * Whether the top and bottom bars were last shown; a tap on the controller flips it.
     */
    private boolean topBottomVisible;
    /**
     * Created lazily by the first startHideTimer call and reused afterwards.
     */
    private CountDownTimer hideTimer;

    /**
     * Stores the context before initViews because inflation reads it.
     */
    public TxVideoPlayerController(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflates with attachToRoot true so the layout becomes this view's child; every
        // findViewById below depends on this having run first.
        LayoutInflater.from(context).inflate(R.layout.tx_video_palyer_controller, this, true);

        centerStartButton = findViewById(R.id.center_start);
        coverImage = findViewById(R.id.image);
        topLayout = findViewById(R.id.top);
        backButton = findViewById(R.id.back);
        titleText = findViewById(R.id.title);
        batteryTimeLayout = findViewById(R.id.battery_time);
        batteryIcon = findViewById(R.id.battery);
        timeText = findViewById(R.id.time);
        bottomLayout = findViewById(R.id.bottom);
        playPauseButton = findViewById(R.id.restart_or_pause);
        positionText = findViewById(R.id.position);
        durationText = findViewById(R.id.duration);
        seekBar = findViewById(R.id.seek);
        fullScreenButton = findViewById(R.id.full_screen);
        clarityButton = findViewById(R.id.clarity);
        lengthText = findViewById(R.id.length);
        loadingLayout = findViewById(R.id.loading);
        loadingText = findViewById(R.id.load_text);
        changePositionLayout = findViewById(R.id.change_position);
        changePositionText = findViewById(R.id.change_position_current);
        changePositionProgress = findViewById(R.id.change_position_progress);
        changeBrightnessLayout = findViewById(R.id.change_brightness);
        changeBrightnessProgress = findViewById(R.id.change_brightness_progress);
        changeVolumeLayout = findViewById(R.id.change_volume);
        changeVolumeProgress = findViewById(R.id.change_volume_progress);
        errorLayout = findViewById(R.id.error);
        retryButton = findViewById(R.id.retry);
        completedLayout = findViewById(R.id.completed);
        replayButton = findViewById(R.id.replay);
        shareButton = findViewById(R.id.share);

        // All buttons share onClick, which tells them apart by identity; the last listener sends
        // taps on the controller itself to the v == this branch.
        centerStartButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        clarityButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        setOnClickListener(this);
    }

    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Exposes the cover view so callers can load their own image into it.
     */
    public ImageView getCoverImage() {
        return coverImage;
    }

    /**
     * 设置视频封面
     */
    @Override
    public void setImage(@DrawableRes int resId) {
        coverImage.setImageResource(resId);
    }

    /**
     * 设置视频总时长
     */
    @Override
    public void setLenght(long length) {
        // Shows the total length formatted by TimeFormatter; state 1 and resetPlayer hide this
        // view again.
        lengthText.setText(TimeFormatter.formatTime(length));
    }

    @Override
    public void setNiceVideoPlayer(VideoPlayer niceVideoPlayer) {
        // The base class stores the player first, because the URL setup below goes through
        // videoPlayer.
        super.setNiceVideoPlayer(niceVideoPlayer);
        // With no list or a single entry the player keeps whatever URL it already has.
        if (definitionList != null && definitionList.size() > 1) {
            videoPlayer.setUp(definitionList.get(currentDefinitionIndex).videoUrl, null);
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        switch (playState) {
            // Shows a toast, hides the loading layout and shows the error layout and centre start
            // button so playback can be retried.
            case -1:
                Toast.makeText(context, "哎呀,视频无法播放啦...", Toast.LENGTH_SHORT).show();
                // Stops progress updates so the seek bar stays where playback failed.
                cancelUpdateProgressTimer();
                loadingLayout.setVisibility(GONE);
                errorLayout.setVisibility(VISIBLE);
                centerStartButton.setVisibility(VISIBLE);
                break;
            // Hides the cover, bars, centre button and length and shows the loading layout with a
            // preparing message, so only the spinner shows until a later state.
            case 1:
                coverImage.setVisibility(GONE);
                loadingLayout.setVisibility(VISIBLE);
                loadingText.setText("正在准备...");
                errorLayout.setVisibility(GONE);
                completedLayout.setVisibility(GONE);
                topLayout.setVisibility(GONE);
                bottomLayout.setVisibility(GONE);
                centerStartButton.setVisibility(GONE);
                lengthText.setVisibility(GONE);
                break;
            // Only starts progress updates; the loading layout stays until state -1, 3 or 4 hides
            // it.
            case 2:
                startUpdateProgressTimer();
                break;
            // Shows the pause icon and arms the hide timer so bars shown now disappear after eight
            // seconds.
            case 3:
                loadingLayout.setVisibility(GONE);
                playPauseButton.setImageResource(R.drawable.mh_video_ic_pause);
                startHideTimer();
                break;
            // Shows the continue icon and cancels the hide timer so bars that are visible stay up.
            case 4:
                loadingLayout.setVisibility(GONE);
                playPauseButton.setImageResource(R.drawable.mh_video_ic_continue);
                cancelHideTimer();
                break;
            // States 5 and 6 set the same icons and timer as 3 and 4 but keep the loading layout
            // up with a buffering message.
            case 5:
                loadingLayout.setVisibility(VISIBLE);
                playPauseButton.setImageResource(R.drawable.mh_video_ic_pause);
                loadingText.setText("正在缓冲...");
                startHideTimer();
                break;
            case 6:
                loadingLayout.setVisibility(VISIBLE);
                playPauseButton.setImageResource(R.drawable.mh_video_ic_continue);
                loadingText.setText("正在缓冲...");
                cancelHideTimer();
                break;
            // Stops progress updates, hides the bars and brings back the cover and centre start
            // button.
            case 7:
                cancelUpdateProgressTimer();
                setTopBottomVisible(false);
                coverImage.setVisibility(VISIBLE);
                centerStartButton.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 播放器播放模式发生改变
     */
    @Override
    protected void onPlayModeChanged(int playMode) {
        switch (playMode) {
            // Hides the battery and clock row and drops the battery registration; the flag check
            // lets repeated mode-10 changes pass without a second unregister.
            case 10:
                backButton.setVisibility(VISIBLE);
                fullScreenButton.setImageResource(R.drawable.mh_video_ic_max);
                fullScreenButton.setVisibility(VISIBLE);
                clarityButton.setVisibility(GONE);
                batteryTimeLayout.setVisibility(GONE);
                if (batteryReceiverRegistered) {
                    context.unregisterReceiver(batteryReceiver);
                    batteryReceiverRegistered = false;
                }
                break;
            // The clarity button appears only with more than one definition; the battery
            // registration is added once and is removed only by mode 10.
            case 11:
                backButton.setVisibility(VISIBLE);
                fullScreenButton.setImageResource(R.drawable.mh_video_ic_min);
                if (definitionList != null && definitionList.size() > 1) {
                    clarityButton.setVisibility(VISIBLE);
                }
                batteryTimeLayout.setVisibility(VISIBLE);
                if (!batteryReceiverRegistered) {
                    context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    batteryReceiverRegistered = true;
                }
                break;
            // Leaves the fullscreen icon, the battery row and the battery registration as the
            // previous mode set them.
            case 12:
                backButton.setVisibility(VISIBLE);
                clarityButton.setVisibility(GONE);
                break;
        }
    }

    @Override
    protected void resetPlayer() {
        // Cleared so the next tap on the controller shows the bars instead of hiding them.
        topBottomVisible = false;
        cancelUpdateProgressTimer();
        cancelHideTimer();
        // Both progress values are cleared on the same 0 to 100 scale that updateProgress writes.
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        centerStartButton.setVisibility(VISIBLE);
        coverImage.setVisibility(VISIBLE);
        bottomLayout.setVisibility(GONE);
        fullScreenButton.setImageResource(R.drawable.mh_video_ic_max);
        lengthText.setVisibility(GONE);
        topLayout.setVisibility(GONE);
        backButton.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        completedLayout.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Idle starts playback; paused resumes it, hides the centre button and sets the pause
        // icon; any other state runs the retry button's handler, which calls restart. The same
        // statistics code is posted in all three cases.
        if (v == centerStartButton) {
            if (videoPlayer.isIdle()) {
                videoPlayer.start();
            } else if (videoPlayer.isPaused()) {
                centerStartButton.setVisibility(GONE);
                videoPlayer.restart();
                playPauseButton.setImageResource(R.drawable.mh_video_ic_pause);
            }else {
                retryButton.performClick();
            }
            SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P04_L12_F00");

        } else if (v == backButton) {
            // Full screen or the tiny window is left first; only from any other mode does back
            // post the finish event on the default EventBus.
            if (videoPlayer.isFullScreen()) {
                videoPlayer.exitFullScreen();
            } else if (videoPlayer.isTinyWindow()) {
                videoPlayer.exitTinyWindow();
            } else {
                EventBus.getDefault().post(KeyConstant.finish_video);
            }
        } else if (v == playPauseButton) {
            // Buffering-playing counts as playing and buffering-paused as paused; in any other
            // state the tap is ignored.
            if (videoPlayer.isPlaying() || videoPlayer.isBufferingPlaying()) {
                videoPlayer.pause();
                centerStartButton.setVisibility(VISIBLE);

                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P04_L12_F01");

            } else if (videoPlayer.isPaused() || videoPlayer.isBufferingPaused()) {
                videoPlayer.restart();
                centerStartButton.setVisibility(GONE);
                SensorsStatistics.postSensorsAppClickStatistics("P320_B01_M85_P04_L12_F00");

            }
        } else if (v == fullScreenButton) {
            // A tiny window goes straight to full screen; other modes ignore the tap.
            if (videoPlayer.isNormal() || videoPlayer.isTinyWindow()) {
                videoPlayer.enterFullScreen();
            } else if (videoPlayer.isFullScreen()) {
                videoPlayer.exitFullScreen();
            }
        } else if (v == clarityButton) {
            //清晰度切换
            setTopBottomVisible(false);

        } else if (v == retryButton) {

            videoPlayer.restart();

        } else if (v == replayButton) {

            // Reuses the retry path by simulating a click, so replay also resumes through
            // videoPlayer.restart.
            retryButton.performClick();
        } else if (v == shareButton) {

            // 分享
            Toast.makeText(context, "分享", Toast.LENGTH_SHORT).show();
        } else if (v == this) {
            // Taps on the controller toggle the bars only in these four states; in every other
            // state they are ignored.
            if (videoPlayer.isPlaying()
                    || videoPlayer.isPaused()
                    || videoPlayer.isBufferingPlaying()
                    || videoPlayer.isBufferingPaused()) {
                setTopBottomVisible(!topBottomVisible);
            }
        }
    }

    /**
     * 设置顶部，底部控制栏显示或隐藏
     */
    private void setTopBottomVisible(boolean visible) {
        // Hidden bars use GONE, so they give up their layout space.
        topLayout.setVisibility(visible ? VISIBLE : GONE);
        bottomLayout.setVisibility(visible ? VISIBLE : GONE);
        topBottomVisible = visible;
        if (visible) {
            // Auto-hide is armed only when not paused or buffering-paused, so bars shown then stay
            // until hidden explicitly; hiding always cancels the timer.
            if (!videoPlayer.isPaused()
                    && !videoPlayer.isBufferingPaused()) {
                startHideTimer();
            }
        } else {
            cancelHideTimer();
        }
    }

    /**
     * 开启top、bottom自动隐藏timer
     */
    private void startHideTimer() {
        // Cancelling first makes each call restart the full countdown, e.g. a call 5 s into a
        // running countdown moves the hide from 8 s to 13 s.
        cancelHideTimer();
        if (hideTimer == null) {
            // The interval equals the duration, so onTick has no work to do and only onFinish
            // matters.
            hideTimer = new CountDownTimer(8000, 8000) {

                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    setTopBottomVisible(false);
                }
            };
        }
        hideTimer.start();
    }

    /**
     * 取消top、bottom自动隐藏
     */
    private void cancelHideTimer() {
        // Does nothing before the first startHideTimer, since the timer is created there.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    /**
     * 电池状态发生变化，横屏全屏模式下
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * SeekBar开始拖动
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * SeekBar拖动中
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * SeekBar停止拖动
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 手动改变视频进度
        if (videoPlayer.isBufferingPaused()
                || videoPlayer.isPaused()) {
            // Resumes playback first so a seek made while paused continues playing from the new
            // point.
            videoPlayer.restart();
        }
        // Progress is read as a percentage, e.g. a 200000 ms duration with progress 25 gives
        // 200000 * 25 / 100 = 50000 ms; the cast to long drops any fraction.
        long position = (long) (videoPlayer.getDuration() * seekBar.getProgress() / 100f);
        videoPlayer.seekTo(position);
        // 延迟一段时间隐藏topBottom
        startHideTimer();
    }



    @Override
    protected void updateProgress() {
        long position = videoPlayer.getCurrentPosition();
        long duration = videoPlayer.getDuration();
        int bufferPercentage = videoPlayer.getBufferPercentage();
        // The buffer percentage is written unscaled, matching the 0 to 100 range of the primary
        // progress.
        seekBar.setSecondaryProgress(bufferPercentage);
        // E.g. position 30000 ms of 120000 ms gives 100 * 30000 / 120000 = 25. With duration 0 the
        // float division gives NaN (cast to 0) at position 0 and infinity (cast to
        // Integer.MAX_VALUE) otherwise.
        int progress = (int) (100f * position / duration);
        seekBar.setProgress(progress);
        positionText.setText(TimeFormatter.formatTime(position));
        durationText.setText(TimeFormatter.formatTime(duration));
        // Refreshes the clock in the battery and time row on every progress update, in 24-hour
        // HH:mm form.
        timeText.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
    }

}
