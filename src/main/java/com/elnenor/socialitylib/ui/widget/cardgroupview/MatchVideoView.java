/*
 * Shows one video inside a fixed box: a cropped first-frame image loaded with Glide, a play/pause
 * button with a mute toggle, and a TextureView added only when playback is requested. bindMedia
 * must run first; it stores the media and box size, lays out the image and loads it. Tapping the
 * idle button adds the TextureView; once its surface exists, togglePlayback checks the network and
 * creates a VideoPlayer, and a spinner runs until the prepared callback applies the saved mute
 * setting and fades the image out. Destroying the surface releases the player, resets the shared
 * flags and shows the image again.
 */
package com.elnenor.socialitylib.ui.widget.cardgroupview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.elnenor.socialitylib.ui.widget.player.PlayerStateListener;
import com.elnenor.socialitylib.ui.widget.player.VideoPlayer;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.ExoPlaybackException;

public class MatchVideoView extends FrameLayout implements TextureView.SurfaceTextureListener, View.OnTouchListener {
    int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
    int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;
    Context context;

    /**
     * Still image shown before playback and again after a release or surface loss; it is cropped
     * and shifted by the same layoutVideo rule as the TextureView.
     */
    ImageView firstFrameView;
    FrameLayout.LayoutParams frameParams;

    LinearLayout controlLayout;
    LinearLayout.LayoutParams linearParams;
    /**
     * Play/pause button whose view type drives onTouch: 0 while the spinner shows, 1 when idle or
     * paused (a tap plays), 2 while playing (a tap pauses).
     */
    FunctionImageView functionView;
    ImageView soundIcon;

    MediaData mediaData;
    TextureView textureView;
    Surface surface;
    VideoPlayer player;
    /**
     * Carries only the delayed spinner start, so each removeCallbacksAndMessages(null) on it
     * cancels a rotation that has not begun yet.
     */
    Handler handler;
    boolean playbackReady;  //播放器是否已经准备好了
    /**
     * Cleared when the finger moves more than 5 pixels on either axis after ACTION_DOWN, so a drag
     * is not taken as a tap.
     */
    boolean clickable;
    float touchDownX, touchDownY;
    boolean rotating;       //是否正在旋转

    /**
     * True between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; hideFirstFrame does
     * nothing while it is false.
     */
    boolean surfaceReady = false;
    /**
     * Position as returned by the player's getCurrentPosition, captured by
     * releasePlayerKeepPosition just before the player is released.
     */
    int savedPosition = 0;
    /**
     * When true, hideFirstFrame hides the image at once instead of fading it; set when a prepared
     * player is resumed, cleared when a new frame loads or the surface goes.
     */
    boolean frameHidden = false;
    /**
     * Box size from bindMedia, kept so a TextureView added later from onTouch gets the same layout
     * as the image.
     */
    int boxWidth, boxHeight;

    /**
     * Each constructor sets the same starting state and builds the children; the Handler is bound
     * to the thread that creates the view.
     */
    public MatchVideoView(Context context) {
        super(context);
        handler = new Handler();
        clickable = true;
        playbackReady = false;
        this.context = context;
        initViews(context);
    }

    public MatchVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        clickable = true;
        playbackReady = false;
        this.context = context;
        initViews(context);
    }

    public MatchVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler();
        clickable = true;
        playbackReady = false;
        this.context = context;
        initViews(context);
    }

    /**
     * Builds the children in z-order: the image first, then a horizontal control row at the bottom
     * holding the play/pause button and the mute icon.
     */
    private void initViews(Context context) {
        // 背景
        setBackgroundColor(Color.BLACK);

        // 自动播放的视频首帧显示
        firstFrameView = new ImageView(context);
        firstFrameView.setId(R.id.autoplay_firstframe);
        firstFrameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frameParams = new LayoutParams(matchParent, matchParent);
        frameParams.gravity = Gravity.START;
        addView(firstFrameView, frameParams);

        // 视频的操作区域
        controlLayout = new LinearLayout(context);
        controlLayout.setOrientation(LinearLayout.HORIZONTAL);
        frameParams = new LayoutParams(wrapContent, wrapContent);
        frameParams.gravity = Gravity.BOTTOM;
        frameParams.bottomMargin = ViewUtils.toPixel(170);
        addView(controlLayout, frameParams);

        // 视频的停止或者播放
        functionView = new FunctionImageView(context);
        functionView.setViewType(1);
        functionView.setOnTouchListener(this);
        linearParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        linearParams.leftMargin = ViewUtils.toPixel(24);
        controlLayout.addView(functionView, linearParams);

        // 操作声音开关
        soundIcon = new ImageView(context);
        soundIcon.setImageResource(R.drawable.match_video_sound_off_icon);
        soundIcon.setOnTouchListener(this);
        linearParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        linearParams.leftMargin = ViewUtils.toPixel(10);
        controlLayout.addView(soundIcon, linearParams);

        // Has no effect here because surfaceReady is still false, so the image starts visible.
        hideFirstFrame();
    }

    /**
     * Adds the surface only while this view is visible and none exists yet, so repeated calls add
     * nothing; index 0 puts it under the image and controls, which is why the image has to be
     * hidden for the video to show.
     */
    public void addTextureView() {
        if (getVisibility() == VISIBLE && textureView == null) {
            Log.i("addTextureView", "addTextureView");
            textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(this);

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(textureView, 0, params);
        }
    }

    /**
     * Scales the view to cover the box at the video's aspect ratio, then shifts it left and up by
     * the media's ratio_w and ratio_h share of its size, capped at the overflow so the far edge
     * never enters the box. Example: box 1080x1920 with video 1280x720 (ratio about 1.78) takes
     * the first branch, giving 3413x1920; with ratio_w 0.1 the shift is min(341, 2333) = 341
     * pixels left.
     */
    private void layoutVideo(MediaData mediaData, int width, int height, View view) {
        float videoWidth = mediaData.width;
        float videoHeight = mediaData.height;
        float ratio = 1f * videoWidth / videoHeight;

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (videoHeight < height && videoWidth > width) {
            params.height = height;
            params.width = (int) (height * ratio);
        } else if (videoHeight > height && videoWidth < width) {
            params.width = width;
            params.height = (int) (width / ratio);
        } else {
            if (width / ratio < height) {
                params.height = height;
                params.width = (int) (height * ratio);
            }
            if (height * ratio < width) {
                params.height = (int) (width / ratio);
                params.width = width;
            }
        }
        view.setLayoutParams(params);

        // MATCH_PARENT is negative, so an untouched dimension counts as the box size and its
        // overflow is zero.
        float shownW = params.width < 0 ? width : params.width;
        float shownH = params.height < 0 ? height : params.height;
        float dltW = shownW - width;
        float dw = shownW * mediaData.ratio_w;
        view.setTranslationX(-(dw > dltW ? dltW : dw));
        float dltH = shownH - height;
        float dh = shownH * mediaData.ratio_h;
        view.setTranslationY(-(dh > dltH ? dltH : dh));
    }

    public void removeTextureView() {
        if (textureView != null) {
            removeView(textureView);
        }
        // Nulling the field lets addTextureView build a fresh view on the next play tap.
        textureView = null;
    }

    /**
     * Plays when on Wi-Fi or when mobile playback was allowed before: resumes a prepared player,
     * otherwise builds a new one and shows the spinner. On a connected non-Wi-Fi network it asks
     * first and stores the answer; with no connection and no stored permission nothing happens.
     */
    private void togglePlayback() {
        if (canPlayNow() || PreferenceUtil.isMobilePlayAllowed(context)) {
            // 已经准备好
            if (playbackReady) {
                handler.removeCallbacksAndMessages(null);
                functionView.clearAnimation();
                functionView.setViewType(2);
                // Marks the image as handled so a later hideFirstFrame removes it without a fade.
                frameHidden = true;
                resumePlayer();
            } else {
                createPlayer();
                startRotateAnimation();
            }
        } else if (needsNetworkConfirm()) {
            DialogUtils.showMobileNetworkDialog(context, this, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceUtil.setMobilePlayAllowed(context, true);
                    createPlayer();
                    startRotateAnimation();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceUtil.setMobilePlayAllowed(context, false);
                }
            });
        }
    }

    /**
     * 有网络且是wifi
     */
    private boolean canPlayNow() {
        return (ViewUtils.isNetworkConnected(getContext()) && ViewUtils.isWifiConnected(context));
    }

    /**
     * Connected but not on Wi-Fi; never true together with canPlayNow, and both are false with no
     * connection.
     */
    private boolean needsNetworkConfirm() {
        return (ViewUtils.isNetworkConnected(getContext()) && !ViewUtils.isWifiConnected(context));
    }

    /**
     * 设置播放器监听
     */
    private void setPlayerListener() {
        // Called from createPlayer; onPrepared marks the player ready, applies the stored mute
        // choice to volume and icon, resets the button through stopRotateAnimation and hides the
        // image 50 ms later.
        player.setOnPlayerStateListener(new PlayerStateListener() {
            @Override
            public void onPrepared() {
                playbackReady = true;
                if (!PreferenceUtil.isVideoMuted(context)) {
                    player.setVolume(1.0f);
                    soundIcon.setImageResource(R.drawable.match_video_sound_on_icon);
                } else {
                    player.setVolume(0.0f);
                    soundIcon.setImageResource(R.drawable.match_video_sound_off_icon);
                }
                stopRotateAnimation();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideFirstFrame();
                    }
                }, 50);
            }

            @Override
            public void onPlayEnd() {

            }

            @Override
            public void onBuffering() {
                //缓冲监听
                startRotateAnimation();
            }

            @Override
            public void onPlayStart() {
            }

            @Override
            public void onError(ExoPlaybackException error) {
                // Drops the player and TextureView and brings the image back before telling the
                // user; the message is picked by error type, with the generic text kept for any
                // other type.
                releasePlayerKeepPosition();
                String errorTip = "无法播放该视频";
                switch (error.type) {
                    case ExoPlaybackException.TYPE_RENDERER:
                        errorTip = "视频渲染失败";
                        break;
                    case ExoPlaybackException.TYPE_SOURCE:
                        errorTip = "网络不给力，请检查您的网络连接";
                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        errorTip = "发生未知错误";
                        break;
                }

                ToastUtil.showToast(getContext(), errorTip, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Restarts a paused player and reapplies the stored mute choice to volume and icon; does
     * nothing when no player exists.
     */
    private void resumePlayer() {
        if (player != null) {
            player.start();
            if (!PreferenceUtil.isVideoMuted(context)) {
                player.setVolume(1.0f);
                soundIcon.setImageResource(R.drawable.match_video_sound_on_icon);
            } else {
                player.setVolume(0.0f);
                soundIcon.setImageResource(R.drawable.match_video_sound_off_icon);
            }
        }
    }

    /**
     * 开始旋转菊花
     */
    private void startRotateAnimation() {
        // The rotating guard leaves a running spinner alone on repeated calls, such as one per
        // buffering callback; the rotation itself starts 50 ms later on the handler, so a stop
        // that arrives first cancels it before it shows.
        if (!rotating) {
            rotating = true;
            functionView.setViewType(0);
            functionView.clearAnimation();
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RotateAnimation animation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(1000);
                    animation.setRepeatCount(Animation.INFINITE);
                    animation.setInterpolator(new LinearInterpolator());
                    functionView.startAnimation(animation);
                }
            }, 50);
        }
    }

    /**
     * 停止菊花旋转
     */
    private void stopRotateAnimation() {
        // Sets the button from the player's real state, 2 if playing and 1 otherwise; with no
        // player the type is left as it is.
        rotating = false;
        if (player != null) {
            if (player.isPlaying()) {
                functionView.setViewType(2);
            } else {
                functionView.setViewType(1);
            }
        }
        handler.removeCallbacksAndMessages(null);
        functionView.clearAnimation();
    }

    private void hideFirstFrame() {
        // Acts only once a surface exists; a 100 ms fade ends with the image GONE, unless
        // frameHidden asks for it to go at once.
        if (surfaceReady) {
            if (!frameHidden) {
                firstFrameView.clearAnimation();
                AlphaAnimation animation = new AlphaAnimation(1, 0);
                animation.setDuration(100);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        firstFrameView.setVisibility(View.GONE);
                        firstFrameView.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                firstFrameView.startAnimation(animation);
            } else {
                firstFrameView.clearAnimation();
                firstFrameView.setVisibility(GONE);
            }
        }
    }

    /**
     * Must run before the surface appears, since loadFirstFrame and createPlayer read mediaData.
     */
    public void bindMedia(MediaData mediaData, int width, int height) {
        this.mediaData = mediaData;
        boxWidth = width;
        boxHeight = height;
        layoutVideo(this.mediaData, width, height, firstFrameView);
        loadFirstFrame();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.i("SurfaceTexture", "onSurfaceTextureAvailable");
        // The player renders into this Surface; it is released in onSurfaceTextureDestroyed after
        // the player.
        surface = new Surface(surfaceTexture);
        surfaceReady = true;
        // Reloading the image resets playbackReady when there is a URL, so togglePlayback builds a
        // new player rather than resuming one.
        loadFirstFrame();
        togglePlayback();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Log.i("SurfaceTexture", "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.i("SurfaceTexture", "onSurfaceTextureDestroyed");
        // Clears the surface and flags and shows the image before releasing the player, and
        // releases the old Surface last, after the player that drew into it.
        Surface oldSurface = surface;
        surface = null;
        frameHidden = false;
        surfaceReady = false;
        firstFrameView.setVisibility(VISIBLE);
        try {
            releasePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (oldSurface != null) {
            oldSurface.release();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Consumes every event for both controls; a tap acts on ACTION_UP or ACTION_CANCEL only if the
     * finger stayed within 5 pixels. Button type 1 starts playback, type 2 pauses, type 0 ignores
     * taps; the sound icon flips the stored mute flag and the current player's volume.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickable = true;
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (clickable) {
                    if (v == functionView) {
                        if (functionView.getViewType() == 1) {
                            //开始播放
                            handler.removeCallbacksAndMessages(null);
                            functionView.clearAnimation();
                            if (textureView == null) {
                                // A new surface starts playback once it is available.
                                addTextureView();
                                // Does nothing if addTextureView declined because this view is not
                                // visible.
                                updateMediaLayout(mediaData, boxWidth, boxHeight);
                            } else {
                                togglePlayback();
                            }
                        } else if (functionView.getViewType() == 2) {
                            //停止播放
                            handler.removeCallbacksAndMessages(null);
                            functionView.clearAnimation();
                            functionView.setViewType(1);
                            if (player != null) {
                                if (player.isPlaying()) {
                                    player.pause();
                                }
                            }
                        }
                    } else if (v == soundIcon) {
                        if (!PreferenceUtil.isVideoMuted(context)) {
                            soundIcon.setImageResource(R.drawable.match_video_sound_off_icon);
                            if (player != null) {
                                player.setVolume(0.0f);
                            }
                            PreferenceUtil.setVideoMuted(context, true);
                        } else {
                            soundIcon.setImageResource(R.drawable.match_video_sound_on_icon);
                            if (player != null) {
                                player.setVolume(1.0f);
                            }
                            PreferenceUtil.setVideoMuted(context, false);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getRawX() - touchDownX) > 5f || Math.abs(event.getRawY() - touchDownY) > 5f) {
                    clickable = false;
                }
                break;
        }
        return true;
    }

    /**
     * Lays out the TextureView the same way as the image; has no effect before addTextureView has
     * created it.
     */
    public void updateMediaLayout(MediaData mediaData, int width, int height) {
        if (textureView != null) {
            layoutVideo(mediaData, width, height, textureView);
        }
    }

    /**
     * 加载首帧
     */
    private void loadFirstFrame() {
        // An empty URL leaves the current image and the flags untouched; mediaData itself must be
        // set.
        if (!TextUtils.isEmpty(mediaData.raw_photo_url)) {
            frameHidden = false;
            playbackReady = false;
            firstFrameView.setImageBitmap(null);
            firstFrameView.clearAnimation();
            Glide.with(context).load(mediaData.raw_photo_url).asBitmap().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(firstFrameView);
        }
    }

    /**
     * Builds a player for video_url on the current surface, set to start as soon as it is ready;
     * any exception is only printed.
     */
    private void createPlayer() {
        try {
            player = new VideoPlayer(getContext(), mediaData.video_url);
            player.setSurface(surface);
            player.setPlayWhenReady(true);
            player.prepare();
            setPlayerListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        // Resetting both flags means the next togglePlayback builds a new player and the spinner
        // can start again.
        rotating = false;
        playbackReady = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Used on player errors: shows the image, stops the spinner, drops the TextureView, and reads
     * the position while the player still exists, before releasing it.
     */
    public void releasePlayerKeepPosition() {
        firstFrameView.clearAnimation();
        firstFrameView.setVisibility(VISIBLE);
        stopRotateAnimation();
        removeTextureView();
        try {
            if (player != null) {
                savedPosition = player.getCurrentPosition();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理所有资源
     */
    public void clearAllResources() {
        // Frees the image bitmap, spinner, TextureView, Glide's memory cache and the player; an
        // exception is printed and skips the remaining steps.
        try {
            firstFrameView.setImageBitmap(null);
            stopRotateAnimation();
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
}
