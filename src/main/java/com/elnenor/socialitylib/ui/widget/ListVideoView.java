/*
 * Shows a video inside a black RelativeLayout with a cover image, a loading spinner, a centered
 * play icon and a TextureView that is created on demand and drawn beneath them. Playback runs in a
 * fixed sequence: addTextureView adds the TextureView, its callback onSurfaceTextureAvailable
 * wraps the new surface and calls startPlayback, and startPlayback builds a VideoPlayer for path
 * on that surface and attaches the state listener. These calls share the started and surfaceReady
 * flags, so a player is built at most once per started session and never before a surface exists.
 * When the player reports ready, the spinner and cover are hidden. Completion, errors and
 * stopPlayback bring the cover and icon back, remove the TextureView and release the player, so
 * playing again needs a new addTextureView call; tapping the video toggles pause and resume.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.ui.widget.player.PlayerStateListener;
import com.elnenor.socialitylib.ui.widget.player.VideoPlayer;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.ExoPlaybackException;

import java.text.DecimalFormat;
import java.text.Format;

public class ListVideoView extends RelativeLayout implements TextureView.SurfaceTextureListener, View.OnClickListener {
    ImageView coverView;
    Surface surface;
    ImageView meView;
    /**
     * True from the moment startPlayback commits to building a player until stopPlayback,
     * releasePlayer or resetView clears it; it blocks a second start and lets showLoading run.
     */
    boolean started = false;
    ImageView icon;

    /**
     * Playback position read from the player by stopPlayback just before the player is released.
     */
    int position = 0;
    /**
     * Scratch layout params, replaced for each child added in setupViews.
     */
    RelativeLayout.LayoutParams params;
    String firstFrameUrl;
    String path;
    /**
     * True only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; while it is false
     * startPlayback returns early and hideFirstFrame keeps the cover.
     */
    boolean surfaceReady = false;
    Context context;

    int duration;
    TextView timeText;
    /**
     * Set by showLoading and cleared by hideLoading, so repeated buffering reports do not restart
     * the spinner.
     */
    boolean loading;
    /**
     * Bound to the looper of the thread that builds the view; it carries only the delayed spinner
     * rotation, which showLoading clears before posting.
     */
    Handler handler = new Handler();
    int matchParent = RelativeLayout.LayoutParams.MATCH_PARENT;
    int wrapContent = RelativeLayout.LayoutParams.WRAP_CONTENT;

    public ListVideoView(Context context) {
        super(context);
        this.context = context;
        setupViews(context);
    }

    public ListVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupViews(context);
    }

    public ListVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupViews(context);
    }

    /**
     * Children are added in drawing order, later ones over earlier ones: time text, cover,
     * spinner, then the play icon on top.
     */
    private void setupViews(Context context) {
        setBackgroundColor(0xff000000);

        timeText = new TextView(context);
        params = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        params.leftMargin = ViewUtils.toPixel(15);
        params.topMargin = ViewUtils.toPixel(15);
        timeText.setTextColor(Color.WHITE);
        timeText.setGravity(Gravity.CENTER);
        timeText.setVisibility(INVISIBLE);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        timeText.setShadowLayer(10f, 0, 0, 0x70000000);
        addView(timeText, params);


        coverView = new ImageView(context);
        coverView.setId(R.id.autoplay_firstframe);
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        params = new RelativeLayout.LayoutParams(matchParent, matchParent);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(coverView, params);

        meView = new ImageView(context);
        meView.setVisibility(View.INVISIBLE);
        meView.setImageResource(R.drawable.video_loading_icon);
        params = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(meView, params);

        icon = new ImageView(context);
        icon.setImageResource(R.drawable.mine_video_play_icon);
        params = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(icon, params);

    }


    /**
     * Null whenever no video surface view is attached; addTextureView creates it and
     * removeTextureView drops it.
     */
    TextureView textureView;

    public boolean hasTextureView() {
        return textureView != null;
    }

    public void addTextureView() {
        // Nothing is created while the view is hidden or gone, and a second call keeps the
        // existing TextureView.
        if (getVisibility() == VISIBLE) {
            if (textureView == null) {
                Log.i("addTextureView", "addTextureView");
                textureView = new TextureView(context);
                textureView.setSurfaceTextureListener(this);
                textureView.setOnClickListener(this);
                // Index 0 puts the video under the cover, spinner and icon, so it only shows once
                // onReady hides the cover.
                addView(textureView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(200);
                // fillAfter keeps the icon at alpha 0 after the 200 ms fade; stopPlayback clears
                // this and restores full opacity.
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setInterpolator(new LinearInterpolator());
                icon.startAnimation(alphaAnimation);
            }
        }
    }

    public void removeTextureView() {
        if (textureView != null) {
            removeView(textureView);
        }
        // Reset even when nothing was attached, so hasTextureView reports false and addTextureView
        // can build a new one.
        textureView = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.i("SurfaceTexture", "onSurfaceTextureAvailable");
        // The player draws through a Surface, so the SurfaceTexture is wrapped here; surfaceReady
        // must be set before startPlayback, which returns at once without it.
        this.surface = new Surface(surface);
        surfaceReady = true;
        startPlayback();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.i("SurfaceTexture", "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.i("SurfaceTexture", "onSurfaceTextureDestroyed");
        // The Surface wrapper is released before the texture goes away; the cover is then shown
        // again and the player released, with exceptions from release only printed.
        if (this.surface != null) this.surface.release();
        this.surface = null;
        needsRestart = false;
        surfaceReady = false;
        coverView.setVisibility(View.VISIBLE);
        timeText.setText("");
        try {
            releasePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true tells the TextureView to release the SurfaceTexture itself after this
        // callback.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    // Remaining time as m:ss
    private String timeFormat(int time) {
        // Counts down from duration: with duration 95000 and time 20000 the remainder is 75000 ms,
        // giving 75000 / 60000 = 1 minute and 75 % 60 = 15 seconds, so "1:15".
        time = duration - time;
        return time / (60 * 1000) + ":" + timeFormat.format((int) (time * 1f / 1000 % 60f));
    }

    boolean needsRestart = false;
    /**
     * Pads to two digits, so 5 seconds prints as "05".
     */
    Format timeFormat = new DecimalFormat("00");

    /**
     * Binds to the player just made by createPlayer. If creation threw, playback is stopped and
     * startPlayback skips this call.
     */
    private void bindPlayerListener() {
        player.setOnPlayerStateListener(new PlayerStateListener() {

            @Override
            public void onPrepared() {

            }

            @Override
            public void onReady() {
                hideLoading();
                // The cover is hidden 50 ms after the ready report, and hideFirstFrame still keeps
                // it if the surface has been destroyed by then.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideFirstFrame();
                    }
                }, 50);
            }

            @Override
            public void onCompleted() {
                // stopPlayback restores the icon at full opacity, and this fade from 0 to 1 then
                // brings it in over 200 ms.
                stopPlayback();
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(200);
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setInterpolator(new LinearInterpolator());
                icon.startAnimation(alphaAnimation);
            }

            @Override
            public void onBuffering() {
                showLoading();
            }

            @Override
            public void onError(ExoPlaybackException e) {
                stopPlayback();
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(200);
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setInterpolator(new LinearInterpolator());
                icon.startAnimation(alphaAnimation);
                String errorString = null;
                // Each ExoPlayer error type gets its own toast message, and any other type falls
                // back to a general one.
                switch (e.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        errorString = "网络不给力，请检查您的网络连接";
                        break;
                    case ExoPlaybackException.TYPE_RENDERER:
                        errorString = "视频渲染失败";
                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        errorString = "发生未知错误";
                        break;
                    default:
                        errorString = "无法播放该视频";
                }
                ToastUtil.show(getContext(), errorString, Toast.LENGTH_SHORT);
            }

        });
    }

    /**
     * Nothing happens unless playback has started and the spinner is not already shown;
     * startPlayback sets started first for this reason.
     */
    private void showLoading() {
        if (!loading) {
            if (started) {
                loading = true;
                meView.setVisibility(View.VISIBLE);
                meView.clearAnimation();
                // A pending rotation start is dropped so only one is queued; the spin begins 50 ms
                // later, one turn per 1000 ms around the icon's center, repeating until
                // hideLoading clears it.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setDuration(1000);
                        rotateAnimation.setRepeatCount(Animation.INFINITE);
                        rotateAnimation.setInterpolator(new LinearInterpolator());
                        meView.startAnimation(rotateAnimation);
                    }
                }, 50);
            }
        }
    }

    /**
     * clearAnimation ends the endless rotation started by showLoading.
     */
    private void hideLoading() {
        loading = false;
        meView.setVisibility(View.GONE);
        meView.clearAnimation();
    }

    private void hideFirstFrame() {
        if (surfaceReady) coverView.setVisibility(View.GONE);
    }

    public void setFirstFrame(String url) {
        this.firstFrameUrl = url;
        loadFirstFrame();
    }

    /**
     * Only stores the path; it takes effect the next time createPlayer builds a player.
     */
    public void setPath(String path) {
        this.path = path;
    }

    private void loadFirstFrame() {
        // A null or empty URL leaves the current cover untouched.
        if (TextUtils.isEmpty(firstFrameUrl)) return;
        // The cover is blanked to black first so the earlier image does not stay visible while
        // Glide fetches the new one.
        coverView.setBackgroundColor(0xff000000);
        coverView.setImageBitmap(null);
        // Glide caches both the source and the resized image on disk and cross-fades the result
        // into the cover.
        Glide.with(context).load(firstFrameUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(coverView);
    }

    private void createPlayer() {
        // On an exception playback is stopped, so player is null and started is false.
        try {
            player = new VideoPlayer(getContext(), path);
            player.setSurface(surface);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            stopPlayback();
        }
    }

    /**
     * Releases without saving the position or touching the overlay views, unlike stopPlayback; it
     * also runs when the surface is destroyed.
     */
    public void releasePlayer() {
        started = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }


    VideoPlayer player;

    /**
     * Puts the view back to its idle look and drops the video surface; it is called from the
     * player callbacks on completion and error, and from createPlayer when creation fails.
     */
    public void stopPlayback() {
        icon.clearAnimation();
        // clearAnimation drops any fillAfter fade, and alpha 1 makes the play icon fully visible
        // again.
        icon.setAlpha(1.0f);
        started = false;
        coverView.setVisibility(View.VISIBLE);
        hideLoading();
        removeTextureView();
        try {
            if (player != null) {
                // The position is read before release because player is set to null right after.
                position = player.getCurrentPosition();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startPlayback() {
        try {
            // A second call while started, or a call before the surface exists, does nothing;
            // onSurfaceTextureAvailable calls this again once the surface is ready.
            if (started) return;
            if (!surfaceReady) return;
            Log.i("SurfaceTexture", "Start");
            // started is set before showLoading, which only shows the spinner when it is true.
            started = true;
            // Any player left over is released so the old one is not kept alongside the new one.
            if (player != null) {
                player.release();
                player = null;
            }
            showLoading();
            createPlayer();
            if (player != null) bindPlayerListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the cover image and Glide's in-memory cache and releases the player without saving
     * its position; unlike stopPlayback it leaves the cover's visibility and the icon as they are.
     */
    public void resetView() {
        try {
            started = false;
            coverView.setImageBitmap(null);
            hideLoading();
            removeTextureView();
            Glide.get(getContext()).clearMemory();
            if (player != null) {
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps count only on the current TextureView while a player exists; each branch clears a
        // running fade first so the new one starts from its own first value.
        if (v == textureView && player != null) {
            if (player.isPlaying()) {
                player.pause();
                icon.clearAnimation();
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(200);
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setInterpolator(new LinearInterpolator());
                icon.startAnimation(alphaAnimation);
            } else {
                player.resume();
                icon.clearAnimation();
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(200);
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setInterpolator(new LinearInterpolator());
                icon.startAnimation(alphaAnimation);
            }
        }
    }
}
