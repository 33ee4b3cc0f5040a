/*
 * Builds a full-screen video player view in code: a VideoView covered by a thumbnail image and a
 * spinning loading icon, plus a tap-toggled control panel with back, play/pause and a
 * VideoSeekBar. setPath either plays a local file or sends a remote URL through an
 * HttpProxyCacheServer, whose cache percentage feeds the seek bar's secondary progress. Media
 * callbacks drive the rest. Preparation attaches the seek bar and starts playback, render or
 * buffering-end events fade out the thumbnail, and errors delete partial downloads and close the
 * hosting activity. The host is expected to be an AutoPlayActivity and to call release when
 * finished.
 */
package com.elnenor.socialitylib.ui.widget.videoplay;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.cache.VideoCacheHelper;
import com.elnenor.socialitylib.toolspage.AutoPlayActivity;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.util.ArrayList;

/**
 * Clicks from the root view and from the back, small play, center play and voice buttons all go to
 * onClick, which tells them apart by reference.
 */
public class AutoPlayVideoView extends RelativeLayout implements View.OnClickListener {

    int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
    int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Scratch layout-params holders reused for each child in initViews, each assignment creating a
     * fresh instance; later code also reuses relativeParams to edit the existing params of
     * firstFrame, loadingIcon and progressBar.
     */
    RelativeLayout.LayoutParams relativeParams;
    LinearLayout.LayoutParams linearParams;
    /**
     * Handler created on the constructing thread, used only to delay hiding the control panel.
     */
    Handler handler = new Handler();
    LayoutInflater inflater;
    ImageView backButton;
    LinearLayout voiceContainer;
    ImageView voiceButton, firstFrame, loadingIcon, smallPlayButton;
    ImageView playButton;
    VideoView videoView;
    VideoSeekBar seekBar;
    MediaPlayer mediaPlayer;
    RelativeLayout controlPanel;
    RelativeLayout videoContainer;
    RelativeLayout seekBarContainer;
    Context context;
    ProgressBar progressBar;
    /**
     * Set false on a buffering-start event and true once rendering starts or buffering ends; while
     * true, a thumbnail that arrives late is not drawn over the playing video.
     */
    boolean buffering = false;
    /**
     * Guards showLoading so repeated buffering events do not restart the rotation animation.
     */
    boolean loadingShown = false;
    private boolean controlsShown = false;
    /**
     * Pending auto-hide for the control panel; scheduleHideControls keeps at most one copy queued.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };
    boolean prepared = false;
    boolean voiceOn = true;
    boolean fixTime = true;
    HttpProxyCacheServer proxyServer;
    String videoPath;
    String videoUrl;
    int firstFrameHeight;

    public AutoPlayVideoView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Registered with the proxy server in setPath for remote videos; the percentage it receives
     * becomes secondary progress, which VideoSeekBar ignores until a duration is known.
     */
    CacheListener cacheListener = new CacheListener() {

        @Override
        public void onCacheAvailable(File file, String url, int percentsAvailable) {
            // 缓存进度回调接口，我们直接更新progressbar
            seekBar.setSecondaryProgress(percentsAvailable);
        }

    };

    /**
     * Children are added in z-order. Inside videoContainer the VideoView sits lowest, then the
     * voice row, the thin progress bar, the thumbnail and the loading icon, so the thumbnail hides
     * the video until it is faded out. controlPanel and the center play button are added to this
     * view afterwards and sit above everything.
     */
    private void initViews() {

        setBackgroundColor(0xff000000);
        // Taps not consumed by a child reach onClick as this view and toggle the control panel.
        setOnClickListener(this);
        inflater = LayoutInflater.from(context);

        //视频容器
        videoContainer = new RelativeLayout(context);
        linearParams = new LinearLayout.LayoutParams(matchParent, matchParent);
        addView(videoContainer, linearParams);

        //VideoView
        relativeParams = new LayoutParams(matchParent, matchParent);
        relativeParams.addRule(CENTER_IN_PARENT);
        initVideoView();
        videoContainer.addView(videoView, relativeParams);

        //开启声音
        voiceContainer = new LinearLayout(context);
        voiceContainer.setVisibility(INVISIBLE);
        relativeParams = new LayoutParams(wrapContent, wrapContent);
        videoContainer.addView(voiceContainer, relativeParams);

        voiceButton = new ImageView(context);
        linearParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        linearParams.leftMargin = ViewUtils.toPixel(10);
        voiceButton.setBackgroundResource(R.drawable.voice_on_icon);
        voiceButton.setOnClickListener(this);
        voiceContainer.addView(voiceButton, linearParams);

        //进度条
        progressBar = (ProgressBar) inflater.inflate(R.layout.progressbarlayout, null);
        relativeParams = new LayoutParams(matchParent, ViewUtils.toPixel(8));
        progressBar.setVisibility(GONE);
        videoContainer.addView(progressBar, relativeParams);

        //第一帧
        firstFrame = new ImageView(context);
        // The id lets layoutLoadingViews align the loading icon and progress bar to the
        // thumbnail's bounds.
        firstFrame.setId(R.id.autoplay_firstframe);
        firstFrame.setScaleType(ImageView.ScaleType.CENTER_CROP);
        relativeParams = new LayoutParams(matchParent, matchParent);
        relativeParams.addRule(CENTER_IN_PARENT);
        videoContainer.addView(firstFrame, relativeParams);

        //loadingIcon
        loadingIcon = new ImageView(context);
        loadingIcon.setVisibility(INVISIBLE);
        loadingIcon.setImageResource(R.drawable.video_loading_icon);
        relativeParams = new LayoutParams(wrapContent, wrapContent);
        videoContainer.addView(loadingIcon, relativeParams);

        //控制panel
        controlPanel = new RelativeLayout(context);
        controlPanel.setBackgroundColor(0x26000000);
        controlPanel.setVisibility(GONE);
        relativeParams = new LayoutParams(matchParent, matchParent);
        addView(controlPanel, relativeParams);

        //返回按钮
        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.video_back_icon);
        backButton.setOnClickListener(this);
        backButton.setOnTouchListener(ViewUtils.getTouchFeedbackListener());
        relativeParams = new LayoutParams(wrapContent, wrapContent);
        controlPanel.addView(backButton, relativeParams);

        //SeekBar容器
        seekBarContainer = new RelativeLayout(context);
        seekBarContainer.setBackgroundResource(R.drawable.video_progress_bgk);
        relativeParams = new LayoutParams(matchParent, ViewUtils.toPixelHeight(140));
        relativeParams.addRule(ALIGN_PARENT_BOTTOM);
        controlPanel.addView(seekBarContainer, relativeParams);

        //播放按钮
        smallPlayButton = new ImageView(context);
        // The seek bar is laid out with RIGHT_OF this id, so the id must be set before that rule
        // is added.
        smallPlayButton.setId(R.id.autoplay_small_play);
        smallPlayButton.setImageResource(R.drawable.video_small_pause_icon);
        smallPlayButton.setOnClickListener(this);
        smallPlayButton.setOnTouchListener(ViewUtils.getTouchFeedbackListener());
        relativeParams = new LayoutParams(wrapContent, wrapContent);
        relativeParams.addRule(ALIGN_PARENT_BOTTOM);
        seekBarContainer.addView(smallPlayButton, relativeParams);

        //seekbar
        seekBar = new VideoSeekBar(context);
        relativeParams = new LayoutParams(matchParent, wrapContent);
        relativeParams.addRule(RIGHT_OF, R.id.autoplay_small_play);
        relativeParams.addRule(ALIGN_PARENT_BOTTOM);
        relativeParams.bottomMargin = ViewUtils.toPixel(0);
        seekBarContainer.addView(seekBar, relativeParams);
        seekBar.setOnSeekListener(new VideoSeekBar.OnSeekListener() {
            @Override
            public void onSeek(int positon) {
                scheduleHideControls();
            }
        });

        //中心播放按钮
        playButton = new ImageView(context);
        // Starts disabled with no image; showControls and the pause paths give it the play icon
        // and enable it only while playback is stopped.
        playButton.setEnabled(false);
        playButton.setOnClickListener(this);
        playButton.setOnTouchListener(ViewUtils.getTouchFeedbackListener());
        relativeParams = new LayoutParams(wrapContent, wrapContent);
        relativeParams.addRule(CENTER_IN_PARENT);
        addView(playButton, relativeParams);
    }

    /**
     * Fades the panel out over 150 ms; fill-after keeps it transparent until the end callback
     * makes it GONE, and clearAnimation first cancels any fade already running.
     */
    public void hideControls() {
        controlsShown = false;
        controlPanel.clearAnimation();
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(150);
        aa.setFillAfter(true);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                controlPanel.clearAnimation();
                controlPanel.setVisibility(GONE);
            }
        });
        controlPanel.startAnimation(aa);
    }

    /**
     * Makes the panel visible at once, cancelling any running fade, and restarts the 3-second
     * auto-hide. The center button gets the play icon and is clickable only when there is no
     * player yet or the player is not playing.
     */
    public void showControls() {
        controlsShown = true;
        scheduleHideControls();
        progressBar.setVisibility(GONE);
        controlPanel.clearAnimation();
        controlPanel.setVisibility(VISIBLE);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playButton.setImageResource(0);
            playButton.setEnabled(false);
        } else {
            playButton.setImageResource(R.drawable.video_play_icon);
            playButton.setEnabled(true);
        }
    }

    /**
     * Removing before posting keeps a single pending hide, so every interaction restarts the full
     * 3000 ms countdown rather than stacking timers.
     */
    void scheduleHideControls() {
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, 3000);
    }

    /**
     * Loads the thumbnail with Glide and resizes the thumbnail view to the image's aspect ratio at
     * full screen width; an empty or null address leaves the view unchanged.
     */
    public void setFirstFrame(String threadPath) {
        if (TextUtils.isEmpty(threadPath)) return;

        Glide.with(context)
                .load(threadPath)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        applyBitmap((Bitmap) resource, glideAnimation);
                    }

                    public void applyBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (bitmap != null && firstFrame != null) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // Example: a 640x360 bitmap gives 0.5625, and with
                            // ViewUtils.screenWidth of 1080 the height becomes 607 after the int
                            // cast.
                            float heightToWidth = height * 1.0f / width;
                            relativeParams = (RelativeLayout.LayoutParams) firstFrame.getLayoutParams();
                            firstFrameHeight = (int) (heightToWidth * ViewUtils.screenWidth);
                            relativeParams.height = firstFrameHeight;
                            firstFrame.setLayoutParams(relativeParams);
                            // The loading icon and progress bar are aligned to the thumbnail, so
                            // they are laid out again after its height changes.
                            layoutLoadingViews();
                            // Once video frames are rendering, the thumbnail and loading icon are
                            // skipped so they do not cover playback.
                            if (!buffering) {
                                firstFrame.setImageBitmap(bitmap);
                                showLoading();
                            }
                        }
                    }
                });

    }

    /**
     * Portrait restores the height computed from the thumbnail, and landscape stretches the
     * thumbnail to fill its parent; other values only reapply the current params. Before a
     * thumbnail has loaded, firstFrameHeight is still 0, and portrait applies that value as is.
     */
    public void switchOrientation(int orientation) {
        relativeParams = (RelativeLayout.LayoutParams) firstFrame.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ToastUtil.showToast(getContext(), "已切换到竖屏", Toast.LENGTH_SHORT);
            relativeParams.height = firstFrameHeight;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ToastUtil.showToast(getContext(), "已切换到横屏", Toast.LENGTH_SHORT);
            relativeParams.height = matchParent;
        }
        firstFrame.setLayoutParams(relativeParams);
        layoutLoadingViews();
    }

    private void initVideoView() {
        videoView = new VideoView(context);
        videoView.setId(R.id.autoplay_surfaceview);
        // The MediaPlayer is only reachable through this callback, so it is captured here and
        // handed to the seek bar, which needs the duration that preparation makes available.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                prepared = true;
                AutoPlayVideoView.this.mediaPlayer = mediaPlayer;
                // Also starts the seek bar's periodic position updates, which run until the seek
                // bar is released.
                seekBar.attach(AutoPlayVideoView.this.mediaPlayer, progressBar);
                startPlayback();
                layoutLoadingViews();
            }
        });
        // At the end of the video the controls are shown and both play buttons switch to their
        // play state, so a tap calls start on the player again.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                showControls();
                playButton.setImageResource(R.drawable.video_play_icon);
                playButton.setEnabled(true);
                smallPlayButton.setImageResource(R.drawable.video_small_play_icon);
            }
        });
        // Partial .download files are removed and the hosting activity is closed; the cast
        // requires the view's context to be an AutoPlayActivity. Returning true marks the error
        // handled, so the completion listener is not called for it.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                deleteDownloadedFiles(VideoCacheHelper.CACHE_DIR);
                ToastUtil.showToast(getContext(), "播放器出错", Toast.LENGTH_SHORT);
                ((AutoPlayActivity) context).finishWithResult();
                return true;
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Buffering start shows the spinner, while buffering end and the first rendered
                // frame both fade out the thumbnail and hide the spinner.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        buffering = false;
                        showLoading();
                        Log.i("setOnInfoListener", "正在缓冲。。。");
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        buffering = true;
                        fadeOutFirstFrame();
                        hideLoading();
                        Log.i("setOnInfoListener", "缓冲完成");
                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        buffering = true;
                        fadeOutFirstFrame();
                        hideLoading();
                        Log.i("setOnInfoListener", "开始播放");
                        break;
                }
                return false;
            }
        });
    }

    /**
     * A 30 ms fade with fill-after keeps the thumbnail transparent; at the end it is made
     * invisible and its bitmap is dropped so the image is no longer held.
     */
    private void fadeOutFirstFrame() {
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(30);
        aa.setFillAfter(true);
        firstFrame.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                firstFrame.setVisibility(INVISIBLE);
                firstFrame.setImageBitmap(null);
            }
        });
    }


    /**
     * Deletes only files whose names end in .download directly inside the cache directory; any
     * exception thrown while listing or deleting is printed and swallowed, so callers carry on.
     */
    private void deleteDownloadedFiles(String cacheDir) {
        try {
            ArrayList<File> mCaches = new ArrayList<>();
            collectFiles(mCaches, cacheDir);
            for (int i = 0; i < mCaches.size(); i++) {
                File file = mCaches.get(i);
                if (file.getName().endsWith(".download")) {
                    Log.i("deleteFile", file.getName());
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //搜索到的文件添加到mCaches当中
    private void collectFiles(ArrayList<File> mCaches, String cacheDir) {
        File[] files = new File(cacheDir).listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // 判断是否是文件
            if (file.isFile()) {
                // 文件则直接添加
                mCaches.add(file);
            }
        }
    }

    /**
     * Called from onPrepared. Volume is set after start from voiceOn, so a mute chosen before
     * preparation takes effect once a player exists.
     */
    private void startPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            playButton.setImageResource(0);
            playButton.setEnabled(false);
            smallPlayButton.setImageResource(R.drawable.video_small_pause_icon);
        }
        if (voiceOn)
            mediaPlayer.setVolume(1.0f, 1.0f);
        else
            mediaPlayer.setVolume(0.0f, 0.0f);
    }

    /**
     * Showing makes both the container and the button visible, but hiding only makes the button
     * GONE and leaves the container as it was. The container starts INVISIBLE, so the button
     * appears only after a call with true.
     */
    public void setVoiceVisable(boolean isVisable) {
        if (isVisable) {
            voiceContainer.setVisibility(VISIBLE);
            voiceButton.setVisibility(VISIBLE);
        } else {
            voiceButton.setVisibility(GONE);
        }
    }

    public void setIsFixTime(boolean fixTimeBol) {
        fixTime = fixTimeBol;
    }

    /**
     * An existing local file plays directly. Any other string is treated as a remote URL and
     * played through the proxy cache's local URL, with cache progress reported to cacheListener.
     * If the proxy setup throws, partial downloads are deleted, a toast is shown and nothing is
     * played. Preparation then starts playback without a further call.
     */
    public void setPath(String path) {
        File mVideoFile;
        mVideoFile = new File(path);
        if (mVideoFile.exists()) {
            videoPath = path;
            videoView.setVideoPath(videoPath);
            videoView.requestFocus();
        } else {
            try {
                videoUrl = path;
                proxyServer = VideoCacheHelper.getProxy(context);
                proxyServer.registerCacheListener(cacheListener, videoUrl);
                videoPath = proxyServer.getProxyUrl(videoUrl);
                videoView.setVideoPath(videoPath);
                videoView.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
                deleteDownloadedFiles(VideoCacheHelper.CACHE_DIR);
                ToastUtil.showToast(getContext(), "读取视频失败", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Pins the loading icon 20 units (through ViewUtils.toPixel) inside the thumbnail's top-left
     * corner and the progress bar to the thumbnail's bottom edge; the -1 bottom margin moves the
     * bar one pixel below that edge. addRule replaces earlier values, so repeated calls leave the
     * same rules.
     */
    private void layoutLoadingViews() {
        relativeParams = (RelativeLayout.LayoutParams) loadingIcon.getLayoutParams();
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.autoplay_firstframe);
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, R.id.autoplay_firstframe);
        relativeParams.topMargin = ViewUtils.toPixel(20);
        relativeParams.leftMargin = ViewUtils.toPixel(20);
        loadingIcon.setLayoutParams(relativeParams);
        relativeParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.autoplay_firstframe);
        relativeParams.bottomMargin = -1;
        progressBar.setLayoutParams(relativeParams);
    }

    /**
     * Spins the icon one full turn per second with a linear interpolator, repeating until
     * hideLoading clears the animation.
     */
    private void showLoading() {
        if (!loadingShown) {
            loadingShown = true;
            loadingIcon.setVisibility(VISIBLE);
            RotateAnimation aa = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            aa.setDuration(1000);
            aa.setRepeatCount(Animation.INFINITE);
            aa.setInterpolator(new LinearInterpolator());
            loadingIcon.startAnimation(aa);
        }
    }

    /**
     * Resets the guard so the next buffering start can show the spinner again.
     */
    private void hideLoading() {
        loadingShown = false;
        loadingIcon.setVisibility(GONE);
        loadingIcon.clearAnimation();
    }

    /**
     * Both play buttons toggle the same way: pause when playing, otherwise start, and each tap
     * restarts the auto-hide timer. Before preparation mediaPlayer is null, so these taps do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        // The cast requires the context to be an AutoPlayActivity.
        if (v == backButton) {
            ((AutoPlayActivity) context).finishWithResult();
        } else if (v == smallPlayButton) {

            scheduleHideControls();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playButton.setImageResource(R.drawable.video_play_icon);
                playButton.setEnabled(true);
                smallPlayButton.setImageResource(R.drawable.video_small_play_icon);
            } else if (mediaPlayer != null) {
                mediaPlayer.start();
                playButton.setImageResource(0);
                playButton.setEnabled(false);
                smallPlayButton.setImageResource(R.drawable.video_small_pause_icon);
            }
        } else if (v == playButton) {

            scheduleHideControls();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playButton.setImageResource(R.drawable.video_play_icon);
                playButton.setEnabled(true);
                smallPlayButton.setImageResource(R.drawable.video_small_play_icon);
            } else if (mediaPlayer != null) {
                mediaPlayer.start();
                playButton.setImageResource(0);
                playButton.setEnabled(false);
                smallPlayButton.setImageResource(R.drawable.video_small_pause_icon);
            }
        } else if (v == voiceButton) {
            // The branch reads the old voiceOn before it is flipped below. Without a player only
            // the icon and the flag change, and startPlayback applies the flag once a player
            // exists.
            if (voiceOn) {
                voiceButton.setBackgroundResource(R.drawable.voice_off_icon);
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(0, 0);
                }
            } else {
                voiceButton.setBackgroundResource(R.drawable.voice_on_icon);
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(1.0f, 1.0f);
                }
            }
            voiceOn = !voiceOn;
        } else if (v == this) {

            if (!controlsShown) {
                showControls();
            } else {
                handler.removeCallbacks(hideControlsTask);
                hideControls();
            }
        }
    }


    /**
     * Pauses and mutes; a failure is printed and swallowed rather than passed to the caller.
     */
    public void pausePlayback() {
        try {
            if (videoView != null) {
                videoView.pause();
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(0f, 0f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Always restarts from position 0 rather than from where pausePlayback stopped, then restores
     * the volume from voiceOn.
     */
    public void resumePlayback() {
        try {
            if (videoView != null) {
                videoView.seekTo(0);
                videoView.start();
                if (mediaPlayer != null) {
                    if (voiceOn) {
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    } else {
                        mediaPlayer.setVolume(0.0f, 0.0f);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True from the first onPrepared callback onward; nothing resets it.
     */
    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Tears down the player and its listeners, and the view cannot play again afterwards. If
     * stopping the player fails, the failure is caught and the rest of the cleanup still runs.
     */
    public void release() {
        try {
            videoView.stopPlayback();
            mediaPlayer = null;
            videoView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unregistering stops cache callbacks from reaching a seek bar that is about to be
        // released.
        if (proxyServer != null) {
            proxyServer.unregisterCacheListener(cacheListener, videoUrl);
            cacheListener = null;
            proxyServer = null;
        }
        if (seekBar != null) {
            seekBar.release();
            seekBar = null;
        }
        // Clears Glide's whole memory cache, not just this view's thumbnail.
        Glide.get(getContext()).clearMemory();
        if (firstFrame != null) {
            firstFrame.setImageBitmap(null);
            firstFrame = null;
        }

        // Drops the pending auto-hide and any other queued messages so no callback touches the
        // torn-down view.
        handler.removeCallbacksAndMessages(null);
        hideControlsTask = null;
    }


}
