/*
 * Video view that stacks a black AspectRatioFrameLayout holding a TextureView under a black cover
 * view, and drives a MediaVideoPlayer through the VideoPlayer interface. Public controls forward
 * to the player and update state; player events come back through playerListener, which fades the
 * cover out on the first frame, resizes the aspect layout to the video, reports ready and finish
 * to an optional VideoCallback, and after an error schedules one retry that reloads the saved
 * paths. After release the player is null, so the player-backed calls do nothing.
 */
package cn.garmevio.pMix.account.commonView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.util.ToastUtil;

import com.google.android.exoplayer2.ExoPlaybackException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BeautyVideoView extends FrameLayout implements SurfaceHolder.Callback {
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }
    
    /**
     * Only compared with ==, never used as bit masks.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 4;

    protected AspectRatioFrameLayout aspectLayout;
    protected View textureView;
    protected View coverView;
    protected VideoPlayer player;
    /**
     * Starts false, and setVideoMute sets the volume only when the value changes.
     */
    protected boolean muted = false;
    /**
     * True from the start to the end of a cover fade; setCoverVisible ignores requests while it is
     * set.
     */
    protected boolean animating = false;
    /**
     * Kept so the delayed retry can reload the same source.
     */
    protected String[] videoPaths;
    /**
     * Set by the first error and cleared only by onFirstFrame, so errors before a frame is shown
     * get a single retry.
     */
    protected boolean retryPending;
    /**
     * Tracks the last control call or player event; it is never read back from the player.
     */
    protected int state;
    protected VideoCallback videoCallback;

    protected VideoPlayer.PlayerListener playerListener = new VideoPlayer.PlayerListener() {

        @Override
        public void onFirstFrame() {
            // Fades the black cover out over 100 ms so the first frame shows through.
            BeautyVideoView.this.setCoverVisible(false, true);
            retryPending = false;
        }

        @Override
        public void onReady() {
            BeautyVideoView.this.state = STATE_IDLE;
            if (videoCallback != null) {
                videoCallback.onReady();
            }
        }

        @Override
        public void onPathNotExist() {
            ToastUtil.show(BeautyVideoView.this.getContext(),
                BeautyVideoView.this.getResources().getString(R.string.video_path_does_not_exist));
        }

        @Override
        public void onFinish() {
            BeautyVideoView.this.state = STATE_IDLE;
            if (videoCallback != null) {
                videoCallback.onFinished();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            if (aspectLayout != null) {
                // Example: 1920x1080 with a pixel ratio of 1.0 gives about 1.78; a height of 0
                // uses 1 instead of dividing by zero.
                float videoAspectRatio = (height == 0 ? 1 : (width * pixelWidthHeightRatio / height));
                aspectLayout.setAspectRatio(videoAspectRatio);
            }
        }

        @Override
        public void onError(ExoPlaybackException exception) {
            // Retry once after a short delay
            final boolean pausedAtError = BeautyVideoView.this.state == STATE_PAUSED;
            if (!retryPending) {
                retryPending = true;
                BeautyVideoView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stays paused if pause was called during the delay, or if it was paused
                        // at the error and state is still the idle set below; a start during the
                        // delay lets playback resume.
                        boolean paused = BeautyVideoView.this.state == STATE_PAUSED
                            || (pausedAtError && BeautyVideoView.this.state == STATE_IDLE);
                        // If release ran during the delay the player is null, so these calls do
                        // nothing.
                        BeautyVideoView.this.setVideoPath(BeautyVideoView.this.videoPaths);
                        BeautyVideoView.this.prepare();
                        if (!paused) {
                            BeautyVideoView.this.start();
                        }
                    }
                }, 500);
            }
            BeautyVideoView.this.state = STATE_IDLE;
        }
    };

    public BeautyVideoView(@NonNull Context context) {
        super(context);
        initPlayer();
        initViews();
    }

    public BeautyVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
        initViews();
    }

    public BeautyVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
        initViews();
    }
    
    /**
     * Empty; frames go to the TextureView created in initViews.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        
    }

    @Override 
    public void surfaceCreated(SurfaceHolder holder) {
        
    }

    @Override 
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        
    }

    /**
     * Must run before initViews, which hands the TextureView to this player.
     */
    private void initPlayer() {
        player = new MediaVideoPlayer(getContext());
        player.setPlayerListener(playerListener);
    }

    private void initViews() {
        aspectLayout = new AspectRatioFrameLayout(getContext());
        aspectLayout.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams aspectParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
        aspectParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        addView(aspectLayout, aspectParams);

        TextureView textureView = new TextureView(getContext());
        FrameLayout.LayoutParams textureParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
        textureParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // The TextureView fills the aspect layout, so it is sized by the ratio from
        // onVideoSizeChanged.
        aspectLayout.addView(textureView, 0, textureParams);
        player.setTextureView(textureView);
        this.textureView = textureView;

        coverView = new View(getContext());
        coverView.setBackgroundColor(Color.BLACK);
        coverView.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
        coverParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // Added after the aspect layout, so it draws on top and hides the texture until the first
        // frame.
        addView(coverView, coverParams);
    }
    
    /**
     * Skips when the cover is already in the asked state or a fade is running, so a request during
     * a fade is dropped, not queued. With animation the visibility is set only when the fade ends.
     */
    private void setCoverVisible(final boolean visible, boolean animation) {
        if (coverView != null) {
            int visibility = coverView.getVisibility();
            // Hidden means GONE here, so a cover set INVISIBLE counts as neither state.
            boolean alreadyInState = (visible ? visibility == View.VISIBLE : visibility == GONE);
            if (alreadyInState || animating) {
                return;
            }
            if (animation) {
                AlphaAnimation animation1 = new AlphaAnimation((visible ? 0 : 1), (visible ? 1 : 0));
                animation1.setDuration(100);
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override 
                    public void onAnimationStart(Animation animation) {
                        BeautyVideoView.this.animating = true;
                    }

                    @Override 
                    public void onAnimationEnd(Animation animation) {
                        BeautyVideoView.this.animating = false;
                        if (coverView != null) {
                            coverView.setVisibility(visible ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                coverView.startAnimation(animation1);
            } else {
                coverView.setVisibility(visible ? View.VISIBLE : GONE);
            }
        }
    }

    public void pause() {
        if (player != null) {
            state = STATE_PAUSED;
            player.pause();
        }
    }

    public void prepare() {
        if (player != null) {
            player.prepare();
            setVideoMute(this.muted);
        }
    }

    /**
     * Shows the cover at once without a fade, then drops the paths, player and listener;
     * initPlayer runs only from the constructors, so this view cannot play again.
     */
    public void release() {
        setCoverVisible(true, false);
        if (player != null) {
            player.release();
        }
        videoPaths = null;
        player = null;
        playerListener = null;
    }

    public void reset() {
        if (player != null) {
            state = STATE_IDLE;
            player.reset();
        }
    }

    public void resume() {
        if (player != null) {
            state = STATE_PLAYING;
            player.resume();
        }
    }

    public void start() {
        if (player != null) {
            state = STATE_PLAYING;
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            state = STATE_IDLE;
            player.stop();
        }
    }

    public void setVideoCallback(VideoCallback c) {
        this.videoCallback = c;
    }

    /**
     * Maps muted to volume 0 and unmuted to full volume 1.
     */
    public void setVideoMute(boolean muted) {
        if(this.muted != muted) {
            this.muted = muted;
            setVolume(muted ? 0 : 1);
        }
    }

    /**
     * The paths are stored even when the player is null.
     */
    public void setVideoPath(String... videoPath) {
        this.videoPaths = videoPath;
        if (player != null) {
            state = STATE_IDLE;
            player.setDataSource(videoPath);
        }
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * The default is returned only once release has cleared the player.
     */
    public long getDuration(int defaultDuration) {
        return player != null ? player.getDuration() : defaultDuration;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public interface VideoCallback {
        void onFinished();
        void onReady();
    }
}
