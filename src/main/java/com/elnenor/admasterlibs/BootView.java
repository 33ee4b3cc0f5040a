/*
 * Splash view that shows a video or an image, chosen by its source, plus an optional bottom view
 * from the callback and an optional tip image at the top right. show() decides the media kind.
 * Sources starting with http load as images through Glide. Local files whose bounds BitmapFactory
 * can read are images, and other non-null local files are played as video. A null source goes down
 * the image path. Video plays through a MediaPlayer drawn on an AutoFitSurfaceView. It is prepared
 * each time the surface is created, and the prepared listener seeks, then starts or defers start
 * according to autoPlay. Press and release coordinates are kept for the caller, and status and
 * clicks go out through BootCallback. release() frees the bitmap and the player and detaches the
 * surface callback.
 */
package com.elnenor.admasterlibs;

import cn.garmevio.pMix.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class BootView extends FrameLayout
{
    /**
     * Height kept for the callback's bottom view; the image and the video area both end above it.
     */
    public final int bottomMargin = ScreenUtils.scaleSize(232);
    private String source;
    private int videoWidth;
    private int videoHeight;
    /**
     * Position saved by pause(); restored by resume() and by the prepared listener on each
     * prepare.
     */
    private int playPosition;
    /**
     * Set when playback finishes, so a later prepare no longer seeks to the saved position.
     */
    private boolean completed;
    private boolean autoPlay;
    /**
     * True after the first prepare. Before that, play() only sets autoPlay so the listener starts
     * playback.
     */
    private boolean prepared;
    private boolean stretch;
    private MediaPlayer mediaPlayer;
    private AutoFitSurfaceView videoView;
    private SurfaceHolder surfaceHolder;
    private BootCallback callback;
    private FullScreenView fullScreenView;
    /**
     * Last ACTION_DOWN x and y at indexes 0 and 1, and ACTION_UP x and y at 2 and 3, in the
     * touched child's coordinates. A new array is made on each show().
     */
    private int[] touchPoints;

    public int[] getTouchArea()
    {
        // Null until show() has run once.
        return touchPoints;
    }

    public BootView(@NonNull Context context)
    {
        super(context);
    }

    public BootView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void show(String source, BootCallback callback)
    {
        show(source, true, false, callback);
    }

    public void show(String source, boolean autoPlay, boolean stretch, BootCallback callback)
    {
        show(source, autoPlay, stretch, true, callback);
    }

    public void show(String source, boolean autoPlay, boolean stretch, boolean showTip, BootCallback callback)
    {
        this.source = source;
        this.autoPlay = autoPlay;
        this.stretch = stretch;
        this.callback = callback;

        touchPoints = new int[4];
        /**
         * 判断是否是视频
         * 视频 - 走video player
         * 图片 - 本地，加载到内存，直接绘图
         *      - 网络，glide加载到内存，然后在view中绘图
         */

        boolean video = false;
        boolean network = false;
        if(source != null)
        {
            // Case-insensitive, so https sources also count as network images.
            if(source.toLowerCase().startsWith("http"))
            {
                network = true;
            }
            else
            {
                /**本地，直接加载图片尝试*/
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the bounds are decoded. A null mime type means the file isn't a readable
                // image, so it is treated as video.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(this.source, options);
                if(options.outMimeType == null)
                {
                    video = true;
                }
            }
        }
        if(video)
        {
            MediaMetadataRetriever retr = null;
            try
            {
                retr = new MediaMetadataRetriever();
                retr.setDataSource(this.source);
                String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // If a size is missing, Integer.valueOf throws. The error is logged and the sizes
                // keep their previous values, 0 on first use.
                videoWidth = Integer.valueOf(width);
                videoHeight = Integer.valueOf(height);
            }
            catch(Throwable t)
            {
                t.printStackTrace();
            }
            finally
            {
                if(retr != null)
                {
                    try
                    {
                        retr.release();
                    }
                    catch(Throwable t)
                    {}
                }
            }

            videoView = new AutoFitSurfaceView(getContext());
            // Ratio is width over height; 1280x720 gives about 1.78.
            videoView.setAspectRatio(((float)videoWidth) / videoHeight);
            layoutVideo(videoWidth, videoHeight);
            // Index 0 places the video beneath the bottom and tip views added later.
            addView(videoView, 0);
            if(this.callback != null)
            {
                // Status 4 is reported as soon as the video view is added; status 0 follows when
                // rendering starts.
                this.callback.onStatus(4);
            }

            videoView.setOnTouchListener(new OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if(event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        touchPoints[0] = (int)event.getX();
                        touchPoints[1] = (int)event.getY();
                    }
                    else if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        touchPoints[2] = (int)event.getX();
                        touchPoints[3] = (int)event.getY();
                    }
                    // Returning false lets the click listener still receive the event.
                    return false;
                }
            });
            videoView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(BootView.this.callback != null)
                    {
                        BootView.this.callback.onClick();
                    }
                }
            });

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener()
                    {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra)
                        {
                            if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
                            {
                                if(BootView.this.callback != null)
                                {
                                    BootView.this.callback.onStatus(0);
                                }
                            }
                            // Every info event is reported as handled, not only rendering start.
                            return true;
                        }
                    });
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        @Override
                        public void onCompletion(MediaPlayer mp)
                        {
                            completed = true;
                        }
                    });

                    if(!completed)
                    {
                        // Restores the position saved by pause() when the surface is recreated and
                        // the player prepared again.
                        mediaPlayer.seekTo(playPosition);
                    }
                    if(BootView.this.autoPlay)
                    {
                        mediaPlayer.start();
                    }
                    else
                    {
                        // With autoPlay off, the first prepare only switches it on, so the next
                        // prepare, or play(), starts playback.
                        BootView.this.autoPlay = true;
                    }
                    prepared = true;
                }
            });
            // Preparation waits for the surface; surfaceCallback attaches the display and source
            // when it is created.
            surfaceHolder = videoView.getHolder();
            surfaceHolder.addCallback(surfaceCallback);
        }
        else
        {
            fullScreenView = new FullScreenView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // The image stops above bottomMargin, leaving that strip to the bottom view.
            lp.bottomMargin = bottomMargin;
            addView(fullScreenView, 0, lp);
            if(this.source != null && network)
            {
                Glide.with(getContext())
                        .load(this.source)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>()
                        {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable GlideAnimation<? super Bitmap> transition)
                            {
                                // The check covers a bitmap arriving after release() has cleared
                                // the view.
                                if(fullScreenView != null)
                                {
                                    fullScreenView.setImage(resource, BootView.this.stretch);
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder)
                            {
                            }
                        });
            }
            else
            {
                // A local path, or a null source, is passed straight to FullScreenView to decode.
                fullScreenView.setImage(this.source, this.stretch);
            }
            fullScreenView.setOnTouchListener(new OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if(event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        touchPoints[0] = (int)event.getX();
                        touchPoints[1] = (int)event.getY();
                    }
                    else if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        touchPoints[2] = (int)event.getX();
                        touchPoints[3] = (int)event.getY();
                    }
                    return false;
                }
            });
            fullScreenView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(BootView.this.callback != null)
                    {
                        BootView.this.callback.onClick();
                    }
                }
            });
            if(this.callback != null)
            {
                // Images report status 0 at once, even a network image that is still loading.
                this.callback.onStatus(0);
            }
        }

        addBottomView();
        if(showTip)
        {
            addTipView();
        }
    }

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback()
    {
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            // Runs on each surface creation and rebuilds the player from the source, so the
            // prepared listener restores the position each time.
            if(mediaPlayer != null)
            {
                mediaPlayer.setDisplay(holder);
                try
                {
                    // reset returns the player to the idle state, the only state in which
                    // MediaPlayer accepts a new data source.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(source);
                }
                catch(Throwable t)
                {
                    t.printStackTrace();
                }
                try
                {
                    // Kept in its own try, so it is still attempted after a failed setDataSource.
                    mediaPlayer.prepareAsync();
                }
                catch(Throwable t)
                {
                    t.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {

        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the new video layout params are set after the current layout pass rather than
        // during it.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                layoutVideo(videoWidth, videoHeight);
            }
        });
    }

    /**
     * Scales the video by the larger of the two ratios, so it covers the area above bottomMargin,
     * centered, with the overflow cropped. For example, take a 1000x1232 view with bottomMargin
     * 232 and a 500x400 video. scaleW is 2 and scaleH is 2.5, so the size is 1250x1000, left is
     * -125 and top is 0.
     */
    private void layoutVideo(int videoWidth, int videoHeight)
    {
        if(this.videoView != null)
        {
            int width = getWidth();
            int height = getHeight();

            int newWidth;
            int newHeight;
            int newLeft = 0;
            int newTop = 0;
            // Does nothing while the view has no size; onSizeChanged runs it again once a size is
            // known.
            if (width > 0 && height > 0) {
                if (videoWidth > 0 && videoHeight > 0) {
                    /**按较大的比例缩放，铺满底部视图以上的区域*/
                    float scaleW = ((float) width) / videoWidth;
                    float scaleH = ((float) (height - bottomMargin)) / videoHeight;
                    float sc = ((scaleW > scaleH) ? scaleW : scaleH);
                    newWidth = (int) Math.ceil(((float) videoWidth) * sc);
                    newHeight = (int) Math.ceil(((float) videoHeight) * sc);
                    newLeft = (width - newWidth) / 2;
                    newTop = (height - bottomMargin - newHeight) / 2;

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(newWidth, newHeight);
                    lp.gravity = Gravity.LEFT | Gravity.TOP;
                    lp.leftMargin = newLeft;
                    lp.topMargin = newTop;
                    videoView.setLayoutParams(lp);
                } else {
                    // With an unknown video size, the surface fills the whole view, bottom strip
                    // included.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    videoView.setLayoutParams(lp);
                }
            }
        }
    }

    private void addTipView()
    {
        ImageView tipView = new ImageView(getContext());
        tipView.setImageResource(R.drawable.admasterlibs_ad_tip);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        lp.rightMargin = ScreenUtils.scaleSize(6);
        // The cast runs only when notchAdapted is true, and then the context must be an Activity.
        if(ScreenUtils.notchAdapted && ScreenUtils.hasNotch((Activity)getContext()))
        {
            lp.topMargin = ScreenUtils.scaleSize(50);
        }
        else
        {
            lp.topMargin = ScreenUtils.scaleSize(6);
        }
        addView(tipView, lp);
    }

    private void addBottomView()
    {
        if(this.callback != null)
        {
            // The callback builds the bottom view; a null result adds nothing.
            View view = this.callback.createView(getContext());
            if(view != null)
            {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottomMargin);
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                addView(view, lp);
            }
        }
    }

    public void pause()
    {
        if(mediaPlayer != null)
        {
            // The position is saved even when the player isn't playing.
            playPosition = mediaPlayer.getCurrentPosition();
            if(mediaPlayer.isPlaying())
            {
                mediaPlayer.pause();
            }
        }
    }

    public void resume()
    {
        if(mediaPlayer != null)
        {
            // Seeks to the saved position and starts, whatever autoPlay and completed hold.
            mediaPlayer.seekTo(playPosition);
            mediaPlayer.start();
        }
    }

    public boolean hasPlayer()
    {
        return mediaPlayer != null;
    }

    public void play()
    {
        if(prepared)
        {
            if(mediaPlayer != null)
            {
                mediaPlayer.start();
            }
        }
        else
        {
            // Not yet prepared, so start is left to the prepared listener.
            autoPlay = true;
        }
    }

    /**
     * Frees the bitmap, then detaches, stops, resets and releases the player, then removes the
     * surface callback and drops the callback. Each part is null-checked and nulled, so a second
     * call does nothing.
     */
    public void release()
    {
        if(this.fullScreenView != null)
        {
            this.fullScreenView.recycle();
            this.fullScreenView = null;
        }
        if(this.mediaPlayer != null)
        {
            try
            {
                this.mediaPlayer.setDisplay(null);
            }
            catch(Throwable t)
            {}
            try
            {
                // stop throws in states such as idle, so it is guarded on its own before reset and
                // release.
                this.mediaPlayer.stop();
            }
            catch(Throwable t)
            {}
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        if(this.surfaceHolder != null)
        {
            this.surfaceHolder.removeCallback(this.surfaceCallback);
            this.surfaceHolder = null;
        }
        this.callback = null;
    }

    /**
     * onStatus gets 4 when a video view is added, and 0 when an image is set or video rendering
     * starts. onClick reports taps on the image or video. createView supplies the bottom view,
     * sized to bottomMargin.
     */
    public static interface BootCallback
    {
        void onStatus(int status);
        void onClick();
        View createView(Context context);
    }
}
