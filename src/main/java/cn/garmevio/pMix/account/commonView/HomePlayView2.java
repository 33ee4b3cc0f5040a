/*
 * Shows a carousel of home-page items, each given as an image resource id or a file path, one at a
 * time in a full-size FakeImageView or BeautyVideoView, and advances on a timer or on a horizontal
 * swipe. setHomeInfoList stores the list and loads the current item at once through loadCurrent.
 * Later moves go through playCurrent, which sends still images to an ImageLoadHandler on a
 * background HandlerThread and gets the decoded bitmap back in handleMessage. Video items stop the
 * timer, and the video's finish callback restarts it. After release, the released flag turns
 * loading, playback, timer control and result handling into no-ops.
 */
package cn.garmevio.pMix.account.commonView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;

import cn.garmevio.imagecore.Utils;
import cn.garmevio.pMix.account.commonView.ImageLoadContract.ImageRequest;
import cn.garmevio.pMix.account.util.AccountManager;
import cn.garmevio.utils.BlurUtil;
import com.elnenor.frame.util.BitmapChecker;
import frame.storage.StoragePaths;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 主页自定义控件
 * 添加左右滑动
 * 异步线程解码
 */
public class HomePlayView2 extends FrameLayout implements Handler.Callback {

    /**
     * Returned by getTouchX and getTouchY when the tracked pointer is absent from an event.
     */
    private static final float INVALID_COORD = -1;
    /**
     * Horizontal speed, in pixels per second, at or above which a lifted swipe counts as a fling.
     */
    private static final float FLING_VELOCITY = 2500;
    private static final int DEFAULT_ANIM_TIME = 300;

    public static final int DEFAULT_TURNING_TIME = 4500;

    public static final String TYPE_VIDEO = "restype_video";
    public static final String TYPE_IMAGE = "restype_img";

    private FakeImageView imageView;
    private BeautyVideoView videoView;

    /**
     * Index into items of the entry on screen; incrementIndex and decrementIndex keep it within 0
     * to items.size() - 1.
     */
    private int currentIndex;
    private int viewHeight;

    private Context context;
    private List<ImageRequest> items;
    /**
     * Maps an item index to the file holding its blurred copy, so each index is blurred and saved
     * at most once.
     */
    private HashMap<Integer, String> cachePaths = new HashMap<>();
    private Handler handler;
    private HandlerThread decodeThread;
    private ImageLoadHandler decodeWorker;
    /**
     * When true, loadCurrent also produces the blurred background copy through cacheBitmap.
     */
    private boolean makeGlassBitmap = true;

    private ImageLoadContract.ImageLoadCallback clickListener;

    /**
     * Set only by release; every entry point that touches the child views or the worker checks it
     * first.
     */
    private boolean released;

    private AutoPlayTask autoPlayTask;
    /**
     * default 4.5s
     */
    private int turningTime = DEFAULT_TURNING_TIME;
    /**
     * whether a video is playing
     */
    private boolean videoPlaying;

    // ------------touch------------
    /**
     * down x,y
     */
    private float downX, downY;
    /**
     * when swiping, intercept touch
     */
    private boolean swiping;
    private int touchSlop;
    /**
     * monitoring speed
     */
    private VelocityTracker velocityTracker;
    /**
     * pointer
     */
    private int activePointerId;

    public HomePlayView2(@NonNull Context context) {
        this(context, null);
    }

    public HomePlayView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public HomePlayView2(@NonNull Context context, @Nullable AttributeSet attrs,
                         @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initViews();
        initWorkers();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        setClickable(true);
        imageView = new FakeImageView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lp);
        imageView.setVisibility(GONE);
        imageView.setClickable(true);
        addView(imageView);

        videoView = new BeautyVideoView(context);
        videoView.setVideoMute(true);
        videoView.setVisibility(GONE);
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        videoView.setLayoutParams(lp2);
        videoView.setClickable(true);
        addView(videoView);

    }

    /**
     * 初始化主页 任务 解析
     */
    private void initWorkers() {
        // The callback handler uses the looper of the constructing thread, so decode results come
        // back on that thread.
        handler = new Handler(this);
        decodeThread = new HandlerThread("decode_home_img");
        decodeThread.start();
        // The worker runs on the decode thread's looper and posts its results back through
        // handler.
        decodeWorker = new ImageLoadHandler(context, handler, decodeThread.getLooper());
        autoPlayTask = new AutoPlayTask();
        if (items != null && items.size() > 0) {
            loadCurrent();

            ImageRequest item = this.items.get(0);
            if (items.size() > 1 && !item.path.equals(TYPE_VIDEO)) {
                resumeAutoPlay(turningTime);
            }
        }

        // touchSlop is the minimum movement, in pixels, before a drag counts as a move rather than
        // a tap.
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
    }

    /**
     * 定时任务
     */
    private class AutoPlayTask implements Runnable {

        /**
         * Cleared by stop and cancel; run does nothing once it is false, even if a post is already
         * queued.
         */
        public boolean running;

        private void scheduleNext() {
            // Reads turningTime when it runs, so setTurningTime affects the next scheduled step.
            postDelayed(this, turningTime);
        }

        private void scheduleNow() {
            post(this);
        }

        public void start(int delayed) {
            // Removing any queued copy first means repeated start calls never stack up several
            // timers.
            removeCallbacks(this);
            running = true;
            // The argument only chooses between now (0) and later: any nonzero value waits
            // turningTime, not the given number.
            if (delayed == 0) {
                scheduleNow();
            } else {
                scheduleNext();
            }
        }

        public void stop() {
            running = false;
            removeCallbacks(this);
        }

        @Override
        public void run() {
            if (running && items != null && items.size() > 0) {
                incrementIndex();
                playCurrent();
                ImageRequest request = items.get(currentIndex);
                String path = request.path;
                // A video item leaves the timer unscheduled; the video's onFinished callback
                // restarts it with resumeAutoPlay(0).
                if (!path.equals(TYPE_VIDEO)) {
                    scheduleNext();
                }
            }
        }

        public void cancel() {
            running = false;
            stop();
        }

    }

    /**
     * 自动向前翻动
     */
    private void incrementIndex() {
        // With 3 items, index 2 becomes 3, which is past the end, so it wraps to 0.
        if (++currentIndex > items.size() - 1) {
            currentIndex = 0;
        }
        currentIndex %= items.size();
    }

    /**
     * 自动向后翻动
     */
    private void decrementIndex() {
        // With 3 items, index 0 becomes -1 and wraps to 2, the last item.
        if (--currentIndex < 0) {
            currentIndex = items.size() - 1;
        }
        currentIndex %= items.size();
    }


    /**
     * 处理异步解码结果
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Results that arrive after release are consumed and dropped, because the child views are
        // gone by then.
        if (released) {
            return true;
        }
        switch (msg.what) {
            // Carries a DecodeResult back from the decode thread; requests go out as MSG_DECODE.
            case ImageLoadHandler.MSG_RESULT:
                ImageLoadHandler.DecodeResult result = (ImageLoadHandler.DecodeResult) msg.obj;
                // A decoded bitmap replaces the video with the image, which cross-fades in, and
                // reports the index with the result's shouldBlur flag.
                if (result.bitmap != null) {
                    if (videoView != null) {
                        videoView.setVisibility(GONE);
                    }
                    if (imageView != null) {
                        imageView.setVisibility(VISIBLE);
                        imageView.setImageBmp(result.bitmap);
                    }
                    if (clickListener != null) {
                        clickListener.onCheckedChanged(currentIndex, result.shouldBlur);
                    }
                }
                // replace when needed
                if (result.blurred != null) {
                    if (clickListener != null) {
                        clickListener.onImageReady(null, result.blurred);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 生成并缓存模糊背景图
     */
    private void cacheBitmap(Bitmap bmp, Object source, int index) {
        // The first time an index is seen, the bitmap is halved in each dimension (1080x1920
        // becomes 540x960), blurred, saved and reported to the listener.
        if (!cachePaths.containsKey(index)) {
            Bitmap scaledBmp = Bitmap
                    .createScaledBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2, true);
            Bitmap blurredBmp = BlurUtil.sBlurEffectOrder(context, scaledBmp, 25f, "#7fff0000", 1.0f);
            String path = "";
            if (source instanceof Integer) {
                // A resource id names the file by its number, and a path names it by the text
                // after its last slash; with any other source type the path stays empty.
                path = StoragePaths.getGlassDir() + File.separator + source;
            } else if (source instanceof String) {
                String s = (String) source;
                path = StoragePaths.getGlassDir() + File.separator + s.substring(s.lastIndexOf("/")
                        + 1);
            }
            BitmapChecker.saveBitmap(blurredBmp, path, 100);
            cachePaths.put(index, path);
            // The latest blurred file path is also kept in AccountManager.bgPicPath for use
            // elsewhere.
            AccountManager.bgPicPath = path;
            if (clickListener != null) {
                clickListener.onImageReady(path, blurredBmp);
            }
        } else {
            // Later visits decode the saved file again instead of blurring anew, and report it
            // only when the stored path is non-empty.
            String path = cachePaths.get(index);
            AccountManager.bgPicPath = path;
            Bitmap blurredBmp = Utils.DecodeImage(context, path, -1, -1, -1, -1);
            if (clickListener != null && !TextUtils.isEmpty(path)) {
                clickListener.onImageReady(path, blurredBmp);
            }
        }
    }

    /**
     * 解析图片
     *
     * @param request
     */
    private void requestDecode(ImageRequest request) {
        // Items whose path equals TYPE_VIDEO are never decoded; everything else is queued to the
        // decode thread.
        if (!request.path.equals(TYPE_VIDEO)) {
            ImageLoadHandler.DecodeRequest r = new ImageLoadHandler.DecodeRequest();
            // The request is tagged with the index that was current when it was sent.
            r.requestId = currentIndex;
            r.request = request;
            Message msg = Message.obtain();
            msg.what = ImageLoadHandler.MSG_DECODE;
            msg.obj = r;
            decodeWorker.sendMessage(msg);
        }
    }

    /**
     * 暂停自动播放
     */
    public void pauseAutoPlay() {
        if (released) {
            return;
        }
        // A visible, playing video is paused in place; otherwise only the slideshow timer is
        // stopped.
        if (videoPlaying && videoView.getVisibility() == VISIBLE) {
            videoView.pause();
        } else {
            if (autoPlayTask != null) {
                autoPlayTask.stop();
            }
        }
    }

    /**
     * 重列自动播放
     *
     * @param time
     */
    public void resumeAutoPlay(int time) {
        if (released) {
            return;
        }
        // Mirrors pauseAutoPlay: it resumes the visible video, or else restarts the timer with
        // time passed to AutoPlayTask.start.
        if (videoPlaying && videoView.getVisibility() == VISIBLE) {
            videoView.resume();
        } else {
            if (autoPlayTask != null) {
                autoPlayTask.start(time);
            }
        }

    }

    /**
     * 暂停正在播放的视频
     */
    private void pauseVideo() {
        if (videoPlaying) {
            videoView.pause();
        }
    }

    /**
     * 是否在自动播放
     */
    public boolean isAutoPlaying() {
        // Reports the timer flag only; it stays false while a video plays, because the timer is
        // stopped then.
        return autoPlayTask != null && autoPlayTask.running;
    }

    /**
     * 加载图片逻辑
     */
    private void loadCurrent() {
        if (released) {
            return;
        }
        ImageRequest request = items.get(currentIndex);
        Object source = request.source;
        if (source instanceof Integer) {
            Bitmap bmp = cn.garmevio.imagecore.Utils
                    .DecodeImage(context, source, 0, -1f, -1, -1);
            if (bmp != null) {
                if (makeGlassBitmap) {
                    cacheBitmap(bmp, source, currentIndex);
                }
                imageView.setVisibility(VISIBLE);
                videoView.setVisibility(GONE);
                imageView.setImageBmp(bmp);
                if (clickListener != null) {
                    clickListener.onCheckedChanged(currentIndex, request.enabled);
                }
            }
        } else if (source instanceof String) {
            String path = ((String) source);
            // Decoding only the bounds reads the header to get the MIME type without loading
            // pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            String type = options.outMimeType;
            // A null MIME type means the file was not recognised as an image, so it is played as a
            // video.
            if (type != null) {
                // GIF files are not drawn here, but the listener still gets onCheckedChanged for
                // the index.
                if (!type.equals("image/gif")) {
                    Bitmap bmp = cn.garmevio.imagecore.Utils
                            .DecodeImage(context, source, 0, -1f,
                                    -1, -1);

                    if (bmp != null) {
                        if (makeGlassBitmap) {
                            cacheBitmap(bmp, source, currentIndex);
                        }
                        videoView.setVisibility(GONE);
                        imageView.setVisibility(VISIBLE);
                        imageView.setImageBmp(bmp);
                    }
                }
                if (clickListener != null) {
                    clickListener.onCheckedChanged(currentIndex, request.enabled);
                }
            } else {
                if (clickListener != null) {
                    clickListener.onCheckedChanged(currentIndex, request.enabled);
                    clickListener.onImageReady(null, null);
                }
                imageView.setVisibility(GONE);
                imageView.recycleBitmaps();

                // Clearing videoPlaying for this one call makes pauseAutoPlay stop the timer
                // instead of pausing a video; the flag is then set for the new video.
                videoPlaying = false;
                pauseAutoPlay();
                videoPlaying = true;

                videoView.setVisibility(GONE);
                // The video view stays hidden until onReady, and onFinished restarts the slideshow
                // at once.
                videoView.setVideoCallback(new BeautyVideoView.VideoCallback() {
                    @Override
                    public void onReady() {
                        if (videoView != null) {
                            videoView.setVisibility(VISIBLE);
                        }
                    }

                    @Override
                    public void onFinished() {
                        videoPlaying = false;
                        resumeAutoPlay(0);
                    }
                });
                videoView.setVideoPath(path);
                videoView.prepare();
                videoView.start();
            }
        }
    }

    /***
     * 播放当前的图片
     */
    private void playCurrent() {
        if (released) {
            return;
        }
        // Called after the index changes; the image shows later, when handleMessage receives the
        // decode result.
        ImageRequest request = items.get(currentIndex);
        Object source = request.source;
        if (source instanceof String) {
            String path = ((String) source);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            String type = options.outMimeType;
            if (type != null) {
                if (!type.equals("image/gif")) {
                    // A GIF path matches neither branch, so nothing new is shown for it.
                    requestDecode(request); // (见requestDecode())
                }
            } else {
                // Same trick as in loadCurrent: with the flag cleared for the call, pauseAutoPlay
                // stops the timer.
                videoPlaying = false;
                pauseAutoPlay();
                videoPlaying = true;

                videoView.setVisibility(GONE);
                videoView.setVideoCallback(new BeautyVideoView.VideoCallback() {
                    @Override
                    public void onReady() {
                        if (clickListener != null) {
                            clickListener.onCheckedChanged(currentIndex, request.enabled);
                            clickListener.onImageReady(null, null);
                        }
                        imageView.setVisibility(View.GONE);
                        imageView.recycleBitmaps();
                        if (videoView != null) {
                            videoView.setVisibility(VISIBLE);
                        }
                    }

                    @Override
                    public void onFinished() {
                        videoPlaying = false;
                        resumeAutoPlay(0);
                    }
                });
                videoView.setVideoPath(path);
                videoView.prepare();
                videoView.start();
            }
        } else if (source instanceof Integer) {
            requestDecode(request); // (见requestDecode())
        }
    }

    /**
     * 显示下一张，向左滑动触发
     */
    private void showNext() {
        if (released) {
            return;
        }
        // Clears the touch state so that the gesture that caused this move cannot trigger a second
        // one.
        resetTouch();
        if (items != null && items.size() > 0) {
            incrementIndex();
            // Stops any running video and the timer before switching, so neither can advance the
            // index again during the switch.
            if (videoPlaying) {
                videoView.stop();
            }
            if (autoPlayTask != null) {
                autoPlayTask.stop();
            }
            playCurrent();
            ImageRequest request = items.get(currentIndex);
            String path = request.path;
            // The timer restarts with a full turningTime delay unless the new item is a video.
            if (!path.equals(TYPE_VIDEO)) {
                if (autoPlayTask != null) {
                    autoPlayTask.start(turningTime);
                }
            }
        }
    }

    /**
     * 显示上一张，向右滑动触发
     */
    private void showPrevious() {
        if (released) {
            return;
        }
        resetTouch();
        if (items != null && items.size() > 0) {
            // Same sequence as showNext, moving backwards.
            decrementIndex();
            if (videoPlaying) {
                videoView.stop();
            }
            if (autoPlayTask != null) {
                autoPlayTask.stop();
            }
            playCurrent();
            ImageRequest request = items.get(currentIndex);
            String path = request.path;
            if (!path.equals(TYPE_VIDEO)) {
                if (autoPlayTask != null) {
                    autoPlayTask.start(turningTime);
                }
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Set first so that decode results and callbacks arriving during teardown are ignored.
        released = true;
        // Drops decode requests still waiting in the queue before the thread's looper quits.
        decodeWorker.removeMessages(ImageLoadHandler.MSG_DECODE);
        decodeThread.quit();
        if (autoPlayTask != null) {
            autoPlayTask.cancel();
            autoPlayTask = null;
        }
        clickListener = null;

        // The child views are recycled and released, then dropped; later calls are guarded by
        // released.
        imageView.recycleBitmaps();
        videoView.release();

        imageView = null;
        videoView = null;
    }

    // ------图片点击---------

    /**
     * 重置触摸点
     */
    private void resetTouch() {
        downY = downX = 0;
        // -1 means no pointer is tracked, so getTouchX and getTouchY return INVALID_COORD until
        // the next down event.
        activePointerId = -1;
        swiping = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                downX = getTouchX(ev);
                downY = getTouchY(ev);
                // A down event without the tracked pointer cannot start a swipe.
                if (downX == INVALID_COORD || downY == INVALID_COORD) {
                    swiping = false;
                    return super.onInterceptTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = getTouchX(ev);
                float currentY = getTouchY(ev);
                float diffX = currentX - downX;
                float diffY = currentY - downY;
                // A swipe needs a start beyond the first tenth of the width and a horizontal
                // movement of at least touchSlop that exceeds the vertical one; with width 1080
                // and slop 24, a start at x 120 and a move of 30 across by 10 down qualifies.
                if (downX >= (getWidth() / 10) // 触摸点是否在右侧9/10屏幕
                        && Math.abs(diffX) >= touchSlop // touch x 方向的位移绝对值是否大于最小识别位移
                        && Math.abs(diffX) > Math.abs(diffY)) { // x方向位移是否大于y方向位移
                    swiping = true; // 是否在滑动
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
                currentX = getTouchX(ev);
                currentY = getTouchY(ev);
                // A lift with no swipe and less than touchSlop of movement on both axes counts as
                // a tap and reports the current index.
                if (!swiping
                        && Math.abs(currentX - downX) < touchSlop // 没滑动且位移小于识别位移则点击
                        && Math.abs(currentY - downY) < touchSlop) {
                    resetTouch();
                    if (clickListener != null) {
                        clickListener.onIndexSelected(currentIndex);
                    }
                }
                break;
        }
        // Once swiping is true, the rest of the gesture is taken from the children and goes to
        // onTouchEvent.
        return swiping || super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        float currentX;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = event.getPointerId(0);
                downX = getTouchX(event);
                downY = getTouchY(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The tracker is created lazily on the first move and is fed only move events.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                onPointerUp(event);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // computeCurrentVelocity(1000) gives pixels per second: 3000 goes to the previous
                // item, -3000 to the next, and 1000 falls through to the displacement check.
                if (swiping && velocityTracker != null && activePointerId != -1) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float v = velocityTracker.getXVelocity(activePointerId);
                    // Recycled before the branch so a new tracker is obtained for the next
                    // gesture.
                    velocityTracker.recycle();
                    velocityTracker = null;
                    if (v >= FLING_VELOCITY) {
                        showPrevious();
                        break;
                    } else if (v <= -FLING_VELOCITY) {
                        showNext();
                        break;
                    }
                }
                // A slower swipe is decided by its direction: moving right shows the previous
                // item, any other movement shows the next.
                if (swiping) {
                    currentX = getTouchX(event);
                    float diffX = currentX - downX;
                    if (diffX > 0) {
                        showPrevious();
                    } else {
                        showNext();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }


    private float getTouchY(MotionEvent event) {
        // Tracking by pointer id keeps the coordinates on the same finger after others touch down
        // or lift.
        int index = event.findPointerIndex(activePointerId);
        if (index < 0) {
            return INVALID_COORD;
        }
        return event.getY(index);
    }

    private float getTouchX(MotionEvent event) {
        int index = event.findPointerIndex(activePointerId);
        if (index < 0) {
            return INVALID_COORD;
        }
        return event.getX(index);
    }

    private void onPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // When the tracked finger lifts, tracking switches to whichever of pointer indexes 0
            // and 1 is not lifting.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    public void setHomeClickListener(ImageLoadContract.ImageLoadCallback clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only changes the delay of steps scheduled after this call.
     */
    public void setTurningTime(int turningTime) {
        this.turningTime = turningTime;
    }

    public void setHomeInfoList(List<ImageRequest> list) {
        if (list != null && list.size() > 0) {
            this.items = list;
            // The current index is kept when the new list is long enough; otherwise it restarts at
            // 0.
            if (currentIndex >= list.size()) {
                currentIndex = 0;
            }
            loadCurrent(); // (见loadCurrent())
            ImageRequest item = this.items.get(0);
            // Autoplay starts only with more than one item, and only when the first item's path is
            // not TYPE_VIDEO, whichever item is current.
            if (list.size() > 1 && !item.path
                    .equals(TYPE_VIDEO)) {
                resumeAutoPlay(turningTime);
            }
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    public void setMakeGlassBitmap(boolean makeGlassBitmap) {
        this.makeGlassBitmap = makeGlassBitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewHeight = h;
    }

}
