/*
 * Lets the user choose a window of two to fifteen whole seconds from a local video and a pan
 * position for the frame inside a fixed mask, then exports that window and a cropped image of its
 * first frame. setVideoUrl reads the video's duration, size and rotation, sizes the TextureView to
 * cover the mask, and fills a horizontal thumbnail list with one slot per second plus two. Seek
 * bar drags and list scrolls go through updateClipRange, which turns pixel positions into startSec
 * and endSec; playFromStart then loops playback over that range while an animator slides a
 * progress bar. confirmClip runs a VideoTrimTask on a new thread, and its listener posts progress
 * and result paths back through the shared Handler. release tears down the player, animator,
 * adapter, export task and pending callbacks.
 */
package com.elnenor.socialitylib.ui.widget.cutvideoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.videoclip.VideoTrimTask;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.configure.AppConfig;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.util.ViewUtils;
import com.elnenor.socialitylib.toolspage.VideoClipActivity;
import com.elnenor.socialitylib.ui.widget.ClipLoadView;
import com.elnenor.socialitylib.ui.widget.ClipMaskView;
import com.elnenor.socialitylib.ui.widget.player.PlayerStateListener;
import com.elnenor.socialitylib.ui.widget.player.VideoPlayer;
import com.google.android.exoplayer2.ExoPlaybackException;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频裁剪
 */

public class CutVideoView extends RelativeLayout implements TextureView.SurfaceTextureListener, View.OnClickListener {

    /**
     * Created on the constructing thread's Looper; delayed player setup and UI updates from the
     * export listener are posted through it, and release clears its queue.
     */
    Handler handler = new Handler();

    Context context;

    LayoutInflater inflater;

    LinearLayout container;

    RecyclerView recyclerView;

    LinearLayoutManager layoutManager;

    ImageAdapter imageAdapter;

    /**
     * Path of the source video, passed to AVUtils, VideoPlayer, the thumbnail adapter and the trim
     * task.
     */
    String videoUrl = "";

    /**
     * Duration rounded to the nearest second; it sets the thumbnail slot count and the seek bar
     * range.
     */
    int videoDurationSec;

    int thumbHeight;

    /**
     * Taken from AVInfo.duration and compared with (endSec + 1) * 1000 in startProgressAnimation,
     * so it is used as milliseconds.
     */
    float durationMs;

    ImageView playControl;

    TextureView textureView;

    VideoSeekBar seekBar;

    Surface surface;

    VideoPlayer player;

    /**
     * Set by confirmClip; from then on playFromStart only seeks and never restarts playback.
     */
    boolean exporting = false;

    TextView durationText;

    TextView cancelText;

    TextView confirmText;

    ClipMaskView maskView;

    RelativeLayout.LayoutParams containerParams;

    int videoWidth;

    int videoHeight;

    /**
     * True between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; the delayed initPlayer
     * calls run only while it is true.
     */
    boolean surfaceReady = false;

    /**
     * Raw screen coordinates of ACTION_DOWN, and the finger's offset from them during a drag.
     */
    float touchDownX;
    float touchDownY;
    float moveDx;
    float moveDy;

    /**
     * Half the amount by which the texture view exceeds the mask on each axis; pan translation is
     * clamped to the range from minus to plus this value.
     */
    float maxOffsetX;
    float maxOffsetY;

    /**
     * Translation at the start of the current drag; refreshed on ACTION_UP so successive drags add
     * up.
     */
    float startTranslationX;
    float startTranslationY;

    int maskWidth;
    int maskHeight;

    /**
     * Rotation in degrees from AVInfo; 90 or 270 makes adjustVideoLayout swap width and height.
     */
    int videoRotation;

    /**
     * Cleared by release so trim callbacks arriving afterwards return without touching views.
     */
    boolean active = true;

    /**
     * Pixel positions between which the moving progress bar is translated during playback.
     */
    int startX = 0;
    int endX = 0;

    /**
     * Tag offsets reported when a seek bar drag ends, reused when the thumbnail list stops
     * scrolling.
     */
    int startTag = 0;
    int endTag = 0;

    final int maxDurationSec = 15;
    final int minDurationSec = 2;
    /**
     * Pixel width of one thumbnail; each thumbnail stands for one second.
     */
    int frameWidth;
    int frameIntervalMs;
    /**
     * Inclusive second indexes of the selection, so its length is endSec + 1 - startSec; 0 and 14
     * give 15 seconds, trimmed as 0 to 15000 ms.
     */
    int startSec = 0;
    int endSec = 14;
    /**
     * Copies of the second indexes that the tag-move listener compares before and after a move to
     * decide whether to seek.
     */
    int tempStartSec = 0;
    int tempEndSec = 14;

    /**
     * Fraction of the texture view's width and height between its current translation and the
     * positive bound; 0 at the initial position, and used to crop the exported frame.
     */
    float ratioX;
    float ratioY;

    /**
     * One slot per second plus two, each starting with no thumbnail; the adapter fills them.
     */
    ArrayList<FrameItem> frames;

    ClipLoadView loadView;

    VideoTrimTask exportTask;

    /**
     * Field initializers run before the constructor body, so the cache directory is created and
     * this one path fixed when the view is built.
     */
    String outputPath = getCacheDirs() + "/" + System.currentTimeMillis() + ".mp4";

    /**
     * Rebuilt on every playback start; pause and resume on it are used only from KitKat on, where
     * Animator gained those methods.
     */
    ValueAnimator progressAnimator;

    ClipStateListener clipListener;

    ClipCompleteListener completeListener;

    /**
     * Registers the listener told when export starts (true) and when it fails (false).
     */
    public void setOnCompAndClipListener(ClipStateListener listener) {
        clipListener = listener;
    }

    /**
     * Registers the listener that receives the finished clip paths or a cancel.
     */
    public void setOnCompleteListener(ClipCompleteListener listener) {
        completeListener = listener;
    }

    /**
     * Every constructor saves the context and builds the child views the same way.
     */
    public CutVideoView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CutVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CutVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Inflates the main layout at full size and adds a hidden loading view after it, so that view
     * draws on top when export shows it; the ids looked up must exist in cut_video_container.
     */
    private void initViews() {
        inflater = LayoutInflater.from(context);
        container = (LinearLayout) inflater.inflate(R.layout.cut_video_container, null);
        containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(container, containerParams);

        loadView = new ClipLoadView(context);
        containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        loadView.setVisibility(GONE);
        addView(loadView, containerParams);

        durationText = (TextView) container.findViewById(R.id.tvChooseDuration);
        cancelText = (TextView) container.findViewById(R.id.ivCancel);
        cancelText.setOnClickListener(this);
        cancelText.setOnTouchListener(ViewUtils.getPressListener());
        cancelText.getPaint().setFakeBoldText(true);
        playControl = (ImageView) container.findViewById(R.id.ivPlayControl);
        playControl.setOnClickListener(this);
        playControl.setOnTouchListener(ViewUtils.getPressListener());
        confirmText = (TextView) container.findViewById(R.id.ivConfirm);
        confirmText.setOnClickListener(this);
        confirmText.setOnTouchListener(ViewUtils.getPressListener());
        confirmText.getPaint().setFakeBoldText(true);
        initSeekBar();
        initRecyclerView();
        textureView = (TextureView) container.findViewById(R.id.showimage);
        maskView = (ClipMaskView) container.findViewById(R.id.cmvMaskView);
    }

    /**
     * The play button toggles only once a player exists; cancel and play also record analytics
     * events.
     */
    @Override
    public void onClick(View v) {
        if (v == confirmText) {
            confirmClip();
        } else if (v == playControl) {
            if (player != null) {
                EventTracker.onEvent(context, R.string.社交模块_注册登陆_补全信息页_头像视频裁剪页_播放暂停);
                if (player.isPlaying()) {
                    pausePlayback();
                } else {
                    resumePlayback();
                }
            }
        } else if (v == cancelText) {
            EventTracker.onEvent(context, R.string.社交模块_注册登陆_补全信息页_头像视频裁剪页_取消裁剪);
            if (completeListener != null)
                completeListener.onCancel();
        }
    }

    /**
     * On KitKat and later the player and progress animator continue from where they paused; older
     * versions restart from startSec. Callers check that player is not null first.
     */
    private void resumePlayback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            player.start();
            if (progressAnimator != null) {
                progressAnimator.resume();
            }
        } else {
            playFromStart();
        }
        playControl.setImageResource(R.drawable.clip_video_pause);
    }

    /**
     * Mirrors resumePlayback: KitKat and later pause player and animator in place, older versions
     * mute and pause and hide the bar.
     */
    private void pausePlayback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (player != null)
                player.pause();
            if (progressAnimator != null) {
                progressAnimator.pause();
            }
        } else {
            pausePlayer();
        }
        playControl.setImageResource(R.drawable.clip_video_play);
    }

    /**
     * Scrolling changes which seconds sit under the tags, so on idle the range is recomputed from
     * the saved tag offsets and playback restarts from startSec; any other scroll state mutes and
     * pauses.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView = (RecyclerView) container.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateClipRange(startTag, endTag);
                    playFromStart();
                } else {
                    pausePlayer();
                }
            }
        });
    }

    private void initSeekBar() {
        seekBar = (VideoSeekBar) container.findViewById(R.id.seekbar);
        // A finished tag drag saves both offsets, recomputes the range and restarts playback from
        // the new start.
        seekBar.setOnFinishMoveTagListener(new VideoSeekBar.OnFinishMoveTagListener() {
            @Override
            public void onFinishMoveTag(int startTag, int endTag) {
                CutVideoView.this.startTag = startTag;
                CutVideoView.this.endTag = endTag;
                updateClipRange(CutVideoView.this.startTag, CutVideoView.this.endTag);
                playFromStart();
            }
        });
        seekBar.setOnMoveTagListener(new VideoSeekBar.OnMoveTagListener() {
            @Override
            public void onMoveTag(int posi, int startOrEnd) {
                // The bar is hidden during a drag because its start and end pixels no longer match
                // the tags.
                hideProgressIndicator();
                if (player != null) {
                    if (startOrEnd == 0) {
                        // The local keeps the previous second; passing -1 for the other end leaves
                        // it unchanged, and a seek happens only when the tag crosses into a new
                        // second, e.g. from 3 to 4 seeks to 4000 ms.
                        int startSec = tempStartSec;
                        updateClipRange(posi, -1);
                        if (startSec != tempStartSec) {
                            player.seekTo(tempStartSec * 1000);
                            Log.i("moveStart", "moveStart:" + tempStartSec);
                        }
                    } else {
                        int endSec = tempEndSec;
                        updateClipRange(-1, posi);
                        if (endSec != tempEndSec) {
                            player.seekTo(tempEndSec * 1000);
                        }
                    }
                    // Pausing keeps the preview on the seeked frame while the tag is held.
                    if (player.isPlaying()) {
                        pausePlayer();
                    }
                }
            }
        });
    }

    /**
     * Starts a new frame list and loads everything derived from the video at this path.
     */
    public void setVideoUrl(String url) {
        this.videoUrl = url;
        frames = new ArrayList<>();
        loadVideoInfo();
    }

    /**
     * Volume is restored because pausePlayer mutes; starting the player fires onStarted, which
     * starts the progress animation. Exceptions are printed and ignored.
     */
    private void playFromStart() {
        try {
            if (exporting) {
                player.seekTo(startSec * 1000);
            } else if (player != null) {
                player.setVolume(1.f);
                player.seekTo(startSec * 1000);
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mutes as well as pauses and hides the progress bar, but leaves the play button icon as it
     * is.
     */
    private void pausePlayer() {
        try {
            if (player != null) {
                player.pause();
                player.setVolume(0.f);
            }
            hideProgressIndicator();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the bar from startX to endX over the selected length; when the animation ends
     * playback seeks back to startSec and starts again, whose onStarted builds a new animation,
     * giving a loop.
     */
    private void startProgressAnimation() {
        seekBar.movingBar.clearAnimation();
        seekBar.movingBar.setVisibility(VISIBLE);
        playControl.setImageResource(R.drawable.clip_video_pause);
        if (progressAnimator != null)
            progressAnimator.cancel();
        progressAnimator = ObjectAnimator.ofFloat(seekBar.movingBar, "translationX", new float[]{startX, endX});
        // Trims the duration when the window reaches past the end: with 10400 ms of video,
        // startSec 3 and endSec 10, 11000 exceeds 10400, so the duration is 10400 - 3000 = 7400
        // ms; otherwise it is (endSec + 1 - startSec) * 1000.
        if ((endSec + 1) * 1000 > (int) durationMs)
            progressAnimator.setDuration((int) durationMs - startSec * 1000);
        else
            progressAnimator.setDuration((endSec + 1 - startSec) * 1000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
        progressAnimator.removeAllListeners();
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    player.seekTo(startSec * 1000);
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void hideProgressIndicator() {
        seekBar.movingBar.clearAnimation();
        seekBar.movingBar.setVisibility(INVISIBLE);
    }

    /**
     * startPix is the start tag's offset from the left, endPix the end tag's offset from the
     * right, and -1 skips that end. The first visible holder, with position 0 replaced by 1,
     * supplies the left edge used to convert pixels into seconds.
     */
    private void updateClipRange(int startPix, int endPix) {
        int firstVisible;
        int itemLeft;
        try {
            firstVisible = layoutManager.findFirstVisibleItemPosition();
            if (firstVisible == 0) {
                firstVisible++;
            }
            RecyclerView.ViewHolder viewholder = recyclerView.findViewHolderForPosition(firstVisible);
            // Without an item holder only the bar pixels are updated and the second indexes keep
            // their old values.
            if (!(viewholder instanceof ImageAdapter.ItemViewHolder)) {
                startX = startPix + ViewUtils.scaleWidth(20) * 2 + 3;
                endX = ViewUtils.screenWidth - ViewUtils.scaleHeight(20) * 2 - endPix - 3;
                return;
            }
            itemLeft = viewholder.itemView.getLeft();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (startPix != -1) {
            startX = startPix + ViewUtils.scaleWidth(20) * 2;
            startSec = distanceToIndex(startX, itemLeft, firstVisible);
            tempStartSec = startSec;
        }
        if (endPix != -1) {
            endX = ViewUtils.screenWidth - ViewUtils.scaleHeight(20) * 2 - endPix - 3;
            endSec = distanceToIndex(endX, itemLeft, firstVisible);
            tempEndSec = endSec;
        }
        EventTracker.onEvent(context, R.string.社交模块_注册登陆_补全信息页_头像视频裁剪页_调整视频长度);
        // The shown length is clamped by setCurDuration, so the text can differ from endSec + 1 -
        // startSec.
        setCurDuration(endSec + 1 - startSec);
        Log.i("distanceToPosition", "startS:" + startSec);
        Log.i("distanceToPosition", "endS:" + endSec);
    }

    /**
     * Clamps to 2..15 seconds and shows the minimum in red, other values in grey; 1 is shown as 2
     * in red, 20 as 15 in grey.
     */
    private void setCurDuration(int sec) {
        if (sec > 15) {
            sec = 15;
        } else if (sec < 2) {
            sec = 2;
        }
        if (sec == 2) {
            durationText.setTextColor(0xffff6666);
        } else {
            durationText.setTextColor(0xff707070);
        }
        durationText.setText(sec + "″");
    }

    // 将进度条上的像素位置换算为缩略图列表中对应的秒数
    private int distanceToIndex(int startPix, int itemLeft, int firstVisible) {
        // Removes half of the screen width not used by the list and the anchor item's left,
        // divides by frameWidth with truncation, then offsets by firstVisible - 1; screen 1080,
        // list 1000, pixel 400, itemLeft 0, frameWidth 60 and firstVisible 1 give 1 + 360 / 60 - 1
        // = 6.
        return firstVisible + (startPix - (ViewUtils.screenWidth - recyclerView.getWidth()) / 2 - itemLeft) / frameWidth - 1;
    }

    /**
     * Reads the metadata on the calling thread; any exception is printed and the remaining setup
     * of this call is skipped.
     */
    private void loadVideoInfo() {
        try {
            thumbHeight = ViewUtils.scaleHeight(84);
            AVInfo avInfo = new AVInfo();
            AVUtils.avInfo(videoUrl, avInfo, false);
            durationMs = avInfo.duration;
            videoWidth = avInfo.width;
            videoHeight = avInfo.height;
            videoRotation = avInfo.videoRotation;
            startSec = 0;
            endSec = 14;
            videoDurationSec = Math.round(durationMs / 1000f);
            // A 9600 ms video rounds to 10 s, giving endSec 9 and a 10″ label; anything of 15 s or
            // more keeps endSec 14.
            endSec = videoDurationSec < 15 ? videoDurationSec - 1 : 14;
            setCurDuration(endSec + 1 - startSec);
            adjustVideoLayout();
            initPreviewTouch();
            // The player is created after 100 ms only if the surface already exists; otherwise
            // onSurfaceTextureAvailable creates it, and initPlayer ignores a second call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (surfaceReady)
                        initPlayer();
                }
            }, 100);

            // Fifteen thumbnails fit in the width left after the two scaled margins; 1080 pixels
            // at scale 1 give (1080 - 104 - 40) / 15 = 62.
            frameWidth = (ViewUtils.screenWidth - ViewUtils.scaleWidth(104) - ViewUtils.scaleWidth(40)) / 15;
            // The tags can span at most 15 thumbnails, fewer when the video is shorter.
            seekBar.initRange(frameWidth * (videoDurationSec <= 15 ? videoDurationSec : 15));
            seekBar.setThumbWid(frameWidth);
            frameIntervalMs = 1000;
            for (int i = 0; i < videoDurationSec + 2; i++) {
                FrameItem frameItem = new FrameItem();
                frameItem.thumb = null;
                frames.add(frameItem);
            }
            imageAdapter = new ImageAdapter(context, frames, frameIntervalMs, frameWidth, thumbHeight, videoUrl, videoRotation);
            recyclerView.setAdapter(imageAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调整视频宽高
     * videoInfo会返回原始视频宽高，根据旋转角度自行判断宽高是否需要交换
     */
    private void adjustVideoLayout() {
        if (videoRotation == 90 || videoRotation == 270) {
            int temp = videoWidth;
            videoWidth = videoHeight;
            videoHeight = temp;
        }
        // Sizes the texture to cover the mask while keeping the aspect ratio; in the last branch
        // the second test overrides the first. A 1920 by 1080 video in an 800 by 800 mask gets
        // 1422 by 800.
        float ratio = videoWidth * 1.f / videoHeight;
        maskHeight = maskView.getvRectH();
        maskWidth = maskView.getvRectW();
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        if (videoHeight < maskHeight && videoWidth > maskWidth) {
            flp.height = maskHeight;
            flp.width = (int) (maskHeight * ratio);
        } else if (videoHeight > maskHeight && videoWidth < maskWidth) {
            flp.height = (int) (maskWidth / ratio);
            flp.width = maskWidth;
        } else {
            if (maskWidth / ratio <= maskHeight) {
                flp.height = maskHeight;
                flp.width = (int) (maskHeight * ratio);
            }
            if (maskHeight * ratio < maskWidth) {
                flp.height = (int) (maskWidth / ratio);
                flp.width = maskWidth;
            }
        }
        textureView.setLayoutParams(flp);
        Log.i("videoinfo", "videoWidth:" + videoWidth);
        Log.i("videoinfo", "flp.width:" + flp.width);
        // For that example maxOffsetX is (1422 - 800) / 2 = 311 and maxOffsetY is 0; the view
        // starts at the positive bounds, which is also the drag origin.
        maxOffsetX = (flp.width - maskWidth) / 2f;
        maxOffsetY = (flp.height - maskHeight) / 2f;
        textureView.setTranslationX(maxOffsetX);
        textureView.setTranslationY(maxOffsetY);
        startTranslationX = textureView.getTranslationX();
        startTranslationY = textureView.getTranslationY();
    }

    /**
     * When no surface is available, reattaches the surface listener and touch handler so a fresh
     * SurfaceTexture creates the player again.
     */
    public void rebindSurface() {
        if (!surfaceReady) {
            initPreviewTouch();
        }
    }

    /**
     * Drags pan the texture inside the mask and pause playback; releasing resumes it and stores
     * the crop ratios. Returning true consumes the gesture so MOVE and UP keep arriving.
     */
    private void initPreviewTouch() {
        textureView.setSurfaceTextureListener(this);
        textureView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getRawX();
                        touchDownY = event.getRawY();
                        if (player != null)
                            if (player.isPlaying()) {
                                pausePlayback();
                            }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveDx = event.getRawX() - touchDownX;
                        moveDy = event.getRawY() - touchDownY;

                        float moveX = startTranslationX + moveDx;
                        float moveY = startTranslationY + moveDy;

                        // With maxOffsetX 311 and origin 311, a 50 pixel drag right gives 361,
                        // clamped to 311 * 361 / 361 = 311; a 700 pixel drag left gives -389,
                        // clamped to -311.
                        if (Math.abs(moveX) <= maxOffsetX) {
                            v.setTranslationX(moveX);
                        } else {
                            v.setTranslationX(maxOffsetX * moveX / Math.abs(moveX));
                        }

                        if (Math.abs(moveY) <= maxOffsetY) {
                            v.setTranslationY(moveY);
                        } else {
                            v.setTranslationY(maxOffsetY * moveY / Math.abs(moveY));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        startTranslationX = v.getTranslationX();
                        startTranslationY = v.getTranslationY();
                        if (player != null)
                            resumePlayback();
                        // At translation -311 with width 1422 this gives (311 + 311) / 1422, about
                        // 0.44 of the width.
                        ratioX = (maxOffsetX - startTranslationX) * 1.f / v.getWidth();
                        ratioY = (maxOffsetY - startTranslationY) * 1.f / v.getHeight();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Does nothing when a player exists, so the delayed and surface callbacks can both call it;
     * only onStarted reacts, by starting the progress animation.
     */
    private void initPlayer() {
        try {
            if (player != null) {
                return;
            }
            player = new VideoPlayer(getContext(), videoUrl);
            player.setSurface(surface);
            player.prepare();
            player.setOnPlayerStateListener(new PlayerStateListener() {
                @Override
                public void onStarted() {
                    startProgressAnimation();
                }

                @Override
                public void onPaused() {

                }

                @Override
                public void onStopped() {

                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(ExoPlaybackException exoPlaybackException) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the new texture in a Surface and creates the player at once in case the delayed call
     * already ran.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        surfaceReady = true;
        initPlayer();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    /**
     * Drops the player so initPlayer can build a fresh one for the next surface; returning true
     * lets the TextureView release the SurfaceTexture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        surfaceReady = false;
        try {
            if (player != null) {
                player.release();
                player = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Recreates the player 100 ms later if the surface is still available, for use when the host
     * resumes.
     */
    public void resumePreview() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (surfaceReady) {
                    Log.i("wwee", "onResume");
                    initPlayer();
                }
            }
        }, 100);
    }

    /**
     * Frees only the player and hides the bar, leaving the view ready for resumePreview.
     */
    public void releasePlayer() {
        try {
            if (player != null) {
                player.release();
                player = null;
            }
            hideProgressIndicator();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Final teardown: active false makes later trim callbacks return early, pending handler work
     * is dropped and the context is cleared, so the view is not meant to be used afterwards.
     */
    public void release() {
        active = false;
        try {
            player.release();
            player = null;
        } catch (Exception e) {
            player = null;
            e.printStackTrace();
        }
        if (imageAdapter != null) {
            imageAdapter.release();
            imageAdapter = null;
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (exportTask != null) {
            exportTask.cancel();
            exportTask = null;
        }
        handler.removeCallbacksAndMessages(null);
        context = null;
    }

    /**
     * Creates the configured video cache directory if missing and returns its path.
     */
    private String getCacheDirs() {
        File file = new File(AppConfig.videoCacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    /**
     * Marks exporting so later restarts only seek, sets the activity's static finishing flag and
     * reports export start. startSec 3 and endSec 9 trim 3000 to 10000 ms.
     */
    public void confirmClip() {
        exporting = true;
        VideoClipActivity.isFinishing = true;
        pausePlayback();
        EventTracker.onEvent(context, R.string.社交模块_注册登陆_补全信息页_头像视频裁剪页_完成裁剪);
        if (clipListener != null) {
            clipListener.onExportStateChanged(true);
        }
        exportTask = new VideoTrimTask.TrimBuilder(context).setInputPath(videoUrl).setOutputPath(outputPath).setRange(startSec * 1000, (endSec + 1) * 1000).setListener(exportListener).build();
        new Thread(exportTask).start();
    }

    /**
     * The task runs on a new thread, so each UI change is posted to the handler.
     */
    private VideoTrimTask.TrimListener exportListener = new VideoTrimTask.TrimListener() {
        @Override
        public void onStart() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadView.setVisibility(VISIBLE);
                }
            });
        }

        @Override
        public void onProgress(final int progress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadView.setProgress(progress);
                }
            });
            Log.d("comit", "onProgress: " + progress);
        }

        // Crops the exported first frame to the mask: offsets are the ratios times the frame size,
        // and sizes are mask size times frame-to-texture scale. For a 1920 by 1080 frame, a 1422
        // by 800 texture and ratioX 0.2, vX is 384 and the crop is about 1080 by 1080.
        @Override
        public void onFinish(final String outFilePath) {
            if (!active)
                return;
            String fileUrl = ViewUtils.extractFirstFrame(outFilePath);
            Bitmap temp = BitmapFactory.decodeFile(fileUrl);
            int vX = (int) (ratioX * temp.getWidth());
            int vY = (int) (ratioY * temp.getHeight());
            float scaleX = temp.getWidth() * 1f / textureView.getWidth();
            float scaleY = temp.getHeight() * 1f / textureView.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(temp, vX, vY, (int) (maskView.getvRectW() * scaleX), (int) (maskView.getvRectH() * scaleY));
            String headUrl = ViewUtils.saveBitmap(bitmap);
            bitmap.recycle();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadView.setProgress(100);
                    if (completeListener != null)
                        completeListener.onClipFinished(outFilePath, fileUrl, headUrl, Math.abs(ratioX), Math.abs(ratioY));
                }
            });
        }

        // Only the state listener hears of a failure, with false; the loading view keeps its
        // visibility.
        @Override
        public void onFail() {
            if (!active)
                return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (clipListener != null)
                        clipListener.onExportStateChanged(false);
                }
            });
        }
    };

    /**
     * Receives true when export starts and false when it fails.
     */
    public interface ClipStateListener {
        void onExportStateChanged(boolean clipping);
    }

    /**
     * onClipFinished gets the trimmed video, its first-frame image, the cropped image and the
     * absolute crop ratios; onCancel follows the cancel button.
     */
    public interface ClipCompleteListener {
        void onClipFinished(String clipPath, String filePath, String headPath, float ratioX, float ratioY);

        void onCancel();
    }
}
