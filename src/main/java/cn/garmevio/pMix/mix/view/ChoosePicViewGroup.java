/*
 * Shows a picture chooser that switches between a scrolling list and an animated stack of square
 * cover images. setPlayImgList fills a local PicItem list and the adapter, and setIconLocation
 * fixes iconLocationY and the album's lowest top margin, which every later position is measured
 * from. setNowPosition builds covers around one index and spreads them open, then hands control to
 * the RecyclerView. A pick in the adapter runs setExitAnim, which collapses the covers and reports
 * the index through ChooseListener. While the list is shown, dispatchTouchEvent splits each drag
 * between moving albumParent's top margin and scrolling the list, and a release ends in a slowing
 * fling.
 */
package cn.garmevio.pMix.mix.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.play.model.PlayImg;
import cn.garmevio.pMix.mix.adapter.ChoosePicAdapter;
import cn.garmevio.pMix.mix.adapter.PicItem;

import com.elnenor.frame.util.BitmapChecker;

import frame.util.BangUtils;
import frame.util.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择播放图片的封面布局
 */
public class ChoosePicViewGroup extends RelativeLayout {

    /**
     * Caps how many covers updateCovers builds above and, separately, below the chosen picture, so
     * the stack holds at most 3 + 1 + 3 images.
     */
    private static final int COVER_COUNT = 3;//为了实现一定的动画效果，封面展示的图片 最多三张
    /**
     * Cap used by doCoverPosition; it must equal COVER_COUNT, because both methods turn the same
     * top and bottom counts into child indices of coverLayout.
     */
    private static final int COVER_COUNT_LIMIT = 3;//封面动画、最多见三张

    private Context context;
    private View rootView;
    private LinearLayout albumLayout;
    private RelativeLayout coverLayout;
    private RelativeLayout albumParent;
    private MyRecyclerView recyclerView;
    private ChoosePicAdapter adapter;
    /**
     * Rebuilt by setPlayImgList; read by the cover builders and by release, which recycles each
     * item's bitmap.
     */
    List<PicItem> playImages;
    private ChooseListener onChooseListener;

    /**
     * Smallest top margin for albumParent, taken from BangUtils.getBangHeight in init; also the
     * floor for top covers and for albumLayout during animations.
     */
    private int albumMinPositionY;//跟随手指滑动，外片的最小位置
    /**
     * Largest top margin for albumParent, set by setIconLocation to one item plus one gap above
     * iconLocationY.
     */
    private int albumMaxPositionY;//跟随手指滑动，外片的最大位置
    /**
     * Current top margin of albumParent; setAlbumPositionY keeps it within [albumMinPositionY,
     * albumMaxPositionY].
     */
    private int albumPositionY;//跟随手指滑动，外片的位置
    /**
     * Top where the chosen cover rests during both animations; albumLayout is never placed lower
     * than this.
     */
    private int iconLocationY;

    /**
     * True from start to end of enterExitAnimator; dispatchTouchEvent swallows all input while it
     * is set.
     */
    private boolean animating;//动画进行中
    private boolean dragging;//滑动中
    /**
     * downY is compared with TOUCH_SLOP to start a drag; lastY gives the per-move delta.
     */
    private float downY, lastY;//用于判断
    private VelocityTracker velocityTracker;
    /**
     * Recreated on each animateCover call; afterAnimator runs the fling after a drag.
     */
    private ValueAnimator enterExitAnimator;
    private ValueAnimator afterAnimator;

    private Paint borderPaint;
    private int borderWidth;
    private int buttonSize;

    /**
     * Velocity cap in pixels per second, matching computeCurrentVelocity(1000).
     */
    private final int MAX_VELOCITY = 30000;//最大抛动速度

    private int itemWidth;
    private int itemGap;

    /**
     * Pixels the finger must travel from downY before a move counts as a drag.
     */
    private static final int TOUCH_SLOP = 30;//判断滑动的一位值

    /**
     * Set when a gesture starts during an animation, so the rest of that gesture is swallowed
     * until UP or CANCEL.
     */
    private boolean consumingTouch;// 消耗掉点击事件

    public ChoosePicViewGroup(Context context) {
        super(context);
        init(context);
    }

    public ChoosePicViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChoosePicViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Covers are square, so itemWidth is both width and height; one list step is itemWidth +
        // itemGap.
        itemWidth = (int) context.getResources().getDimension(R.dimen.xx_472);
        itemGap = (int) context.getResources().getDimension(R.dimen.xx_4);
        borderWidth = (int) context.getResources().getDimension(R.dimen.xx_6);
        buttonSize = (int) context.getResources().getDimension(R.dimen.xx_90);
        albumMinPositionY = BangUtils.getBangHeight(context);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.FILL);
        // drawLine uses the stroke width whatever the style, so this sets the border thickness of
        // the selected cover.
        borderPaint.setStrokeWidth(borderWidth);
        initViews(context);
        bindListeners();
    }

    private void bindListeners() {
        albumLayout.setOnClickListener(v -> {
            if (onChooseListener != null) {
                onChooseListener.onChoose();
            }
        });
        // A pick in the list first runs the exit animation; the index reaches the listener only
        // when it ends.
        adapter.setListener(choosePosition -> setExitAnim(choosePosition));
    }

    /**
     * 退出动画
     *
     * @param choosePosition 选择了某个图片
     */
    public void setExitAnim(int choosePosition) {
        // Scroll distance that puts this item at the place where the entry animation ends; with a
        // step of 476, index 2 gives 952.
        int targetDistanceLocationY = choosePosition * (itemWidth + itemGap);
        // Current scroll distance: how far albumParent sits above its lowest top, plus the list's
        // own scroll.
        int nowDistanceLocationY = albumMaxPositionY - albumParent.getTop() + recyclerView.getLastScrollY();
        int differentDistance = nowDistanceLocationY - targetDistanceLocationY;
        Log.d("ChoosePicViewGroup", "setExitAnim: differentDistance = " + differentDistance);
        Log.d("ChoosePicViewGroup", "setExitAnim: choosePosition = " + choosePosition
                + " targetDistanceLocationY = " + targetDistanceLocationY
                + " nowDistanceLocationY = " + nowDistanceLocationY
                + " albumMaxPositionY = " + albumMaxPositionY
                + " rlAlbumParent.getTop() = " + albumParent.getTop()
                + " recyclerView.getLastScrollY() = " + recyclerView.getLastScrollY());
        // Covers start shifted by the gap between current and target distance and slide to
        // iconLocationY; if now is 1000 and target 952, they start 48 px above it.
        animateCover(choosePosition, false, iconLocationY - differentDistance, iconLocationY);
    }

    /**
     * 进入动画
     */
    public void setNowPosition(int choosePosition) {
        // Start and end are equal, so the chosen cover stays still while the others spread out
        // around it.
        animateCover(choosePosition, true, iconLocationY, iconLocationY);
    }

    /**
     * 滑动动画，收尾动画
     */
    private void startAfterAnim(int initialVelocity) {
        // Stops a running fling so two animators don't write positions at once.
        if (afterAnimator != null && afterAnimator.isRunning()) {
            afterAnimator.cancel();
        }
        // The caller passes a quarter of the release velocity, so 2000 px/s moves 500 px in total.
        int distance = initialVelocity;
        afterAnimator = ValueAnimator.ofFloat(0, 1);
        afterAnimator.setDuration(1000);
        // Read once, so every frame offsets from this fixed base rather than adding to the last
        // frame.
        int nowDistanceLocationY = albumMaxPositionY - albumParent.getTop() + recyclerView.getLastScrollY();
        Log.d("ChoosePicViewGroup", "doAfterAnim: recyclerView.getLastScrollY() = " + recyclerView.getLastScrollY());
        Log.d("ChoosePicViewGroup", "doAfterAnim: (iconLocationY - rlAlbumParent.getTop()) = " + (iconLocationY - albumParent.getTop()));
        afterAnimator.setInterpolator(new DecelerateInterpolator(2));
        afterAnimator.addUpdateListener(animation -> {
            int needChangeY = (int) ((float) animation.getAnimatedValue() * distance);
            Log.d("ChoosePicViewGroup", "doAfterAnim: needChangeY = " + needChangeY + " nowDistanceLocationY = " + nowDistanceLocationY);
            // A positive velocity (finger moving down) lowers the distance: from 1000 with
            // distance 500, the final frame sets 500.
            setDistanceLocationY(nowDistanceLocationY - needChangeY);
        });
        afterAnimator.start();
    }

    /**
     * 进入动画或者退出动画
     *
     * @param position    所选择的索引
     * @param isFirstSelected 是否是进入态，false代表退出态，index为退出态后所选择的index
     * @param start       从start到end
     */
    private void animateCover(int position, final boolean isFirstSelected, int start, int end) {
        // With both ends equal, as on entry, the offset is 0 and the chosen cover stays at start.
        int offset = end - start;
        // Covers are rebuilt before the animator starts, so the first update already finds its
        // children.
        updateCovers(context, position);
        // setFrameDelay is static, so this applies to ValueAnimator as a whole, not only this one.
        ValueAnimator.setFrameDelay(10);
        enterExitAnimator = ValueAnimator.ofFloat(0, 1);
        enterExitAnimator.setInterpolator(isFirstSelected ? new DecelerateInterpolator() : new AccelerateDecelerateInterpolator());
        enterExitAnimator.setDuration(300);
        enterExitAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            float alpha = 1;
            int top = (int) (start + offset * fraction);
            // Entry fades albumLayout in over the first fifth (fraction 0.1 gives alpha 0.5); exit
            // fades it out over the last fifth (0.9 gives 0.5).
            if (isFirstSelected && fraction <= 0.2f) {
                alpha = fraction / 0.2f;
            } else if ((!isFirstSelected) && (fraction >= 0.8f)) {
                alpha = (1 - fraction) / 0.2f;
            }
            // Entry passes fraction, so covers spread from 0 to 1; exit passes 1 - fraction, so
            // they close back together.
            doCoverPosition(position, itemGap, itemWidth, isFirstSelected ? fraction : 1 - fraction, top, alpha);
        });
        enterExitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                if (!isFirstSelected) {
                    if (onChooseListener != null) {
                        // Exit reports the index only now, after the covers have collapsed.
                        onChooseListener.onCoverSelected(position);
                    }
                } else {
                    if (recyclerView == null || coverLayout == null) {
                        return;
                    }
                    // Entry end switches back to list mode with the picked item marked in the
                    // adapter.
                    adapter.setSelected(position);
                    recyclerView.setVisibility(VISIBLE);
                    coverLayout.setVisibility(INVISIBLE);
                    // Clears the margin and alpha the animation left on albumLayout before it
                    // returns to albumParent.
                    setViewMarginTop(albumLayout, 0);
                    setChildrenAlpha(albumLayout, 1);
                    // A view can have only one parent, so albumLayout must leave coverLayout
                    // before addView.
                    coverLayout.removeView(albumLayout);
                    albumParent.addView(albumLayout);
                    int targetDistanceLocationY = position * (itemWidth + itemGap);
                    // Scrolls so the picked item sits where its cover stopped; this is the same
                    // target setExitAnim later measures against.
                    setDistanceLocationY(targetDistanceLocationY);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Hides the list and shows the cover layer for the whole animation.
                animating = true;
                if (coverLayout != null) {
                    coverLayout.setVisibility(VISIBLE);
                }
                if (recyclerView != null) {
                    recyclerView.setVisibility(INVISIBLE);
                }
            }
        });
        enterExitAnimator.start();
    }

    /**
     * 设置所有的view的alpha
     */
    private void setChildrenAlpha(ViewGroup viewGroup, float alpha) {
        if (viewGroup == null) {
            return;
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt == null) {
                continue;
            }
            childAt.setAlpha(alpha);
        }
    }

    /**
     * 动画具体变化
     *
     * @param position        点击第position张封面图
     * @param distance        每个item间的垂直距离
     * @param coverImgHeight  封面图的高度
     * @param tempFraction    从0到1的变化
     * @param albumImgTopStop album到了终点的top，album的到达终点的高度
     */
    private void doCoverPosition(int position, int distance, int coverImgHeight, float tempFraction, int albumImgTopStop, float alpha) {
        if (coverLayout == null) {
            return;
        }
        int topCount = 0;
        int bottomCount;
        // These counts must match updateCovers, because children are found by index: top covers
        // first, then bottom covers, then albumLayout, then the chosen cover.
        int totalCount = playImages.size();
        bottomCount = totalCount - 1 - position;
        if (bottomCount > COVER_COUNT_LIMIT) {
            bottomCount = COVER_COUNT_LIMIT;
        }
        if (position > COVER_COUNT_LIMIT) {
            position = COVER_COUNT_LIMIT;
        }
        topCount = position;
        int resultMarginTop;
        //top处理
        for (int i = 0; i < topCount; i++) {
            View childAt = coverLayout.getChildAt(i);
            // Top cover i is (topCount - i) steps above the stop; with step 476, topCount 2,
            // fraction 1 and stop 900, i=0 gives -52 (raised to the minimum) and i=1 gives 424.
            resultMarginTop = (int) (albumImgTopStop - (distance + coverImgHeight) * (topCount - i) * tempFraction);
            resultMarginTop = (resultMarginTop < albumMinPositionY) ? albumMinPositionY : resultMarginTop;
            setViewMarginTop(childAt, resultMarginTop);
        }
        //bottom处理
        for (int i = 0; i < bottomCount; i++) {
            View childAt = coverLayout.getChildAt(i + topCount);
            // Bottom cover i sits (i + 1) steps below the stop; with the same numbers, i=0 gives
            // 1376.
            resultMarginTop = (int) (albumImgTopStop + (distance + coverImgHeight) * (1 + i) * tempFraction);
            Log.d("ChoosePicViewGroup", "doCoverPosition: resultMarginTop 2= " + resultMarginTop);
            setViewMarginTop(childAt, resultMarginTop);
        }
        // Index topCount + bottomCount is albumLayout, so +1 is the chosen cover, added last by
        // updateCovers.
        View currentChildAt = coverLayout.getChildAt(topCount + bottomCount + 1);
        Log.d("ChoosePicViewGroup", "doCoverPosition: topCount = " + topCount + " bottomCount = " + bottomCount);
        Log.d("ChoosePicViewGroup", "doCoverPosition: rlCoverImg.size = " + coverLayout.getChildCount());
        setViewMarginTop(currentChildAt, albumImgTopStop);
        if (albumLayout != null) {
            // albumLayout goes one step above the highest top cover, held between
            // albumMinPositionY and iconLocationY.
            resultMarginTop = (int) (albumImgTopStop - (distance + coverImgHeight) * (topCount + 1) * tempFraction);
            resultMarginTop = (resultMarginTop < albumMinPositionY) ? albumMinPositionY : resultMarginTop;
            resultMarginTop = resultMarginTop > iconLocationY ? iconLocationY : resultMarginTop;
            setViewMarginTop(albumLayout, resultMarginTop);
            setChildrenAlpha(albumLayout, alpha);
        }
    }

    /**
     * 设置距离顶部的高度
     *
     * @param view      要更改位置的view
     * @param marginTop 距离顶部的高度
     */
    private void setViewMarginTop(View view, int marginTop) {
        if (view == null) {
            return;
        }
        // The cast needs the view to sit in a RelativeLayout; setLayoutParams then requests a new
        // layout.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(0, marginTop, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 更新coverImg
     */
    private void updateCovers(Context context, int position) {
        if (playImages == null) {
            return;
        }
        int topCount;
        int bottomCount;
        int totalCount = playImages.size();
        // Counts how many pictures follow the chosen one, capped at COVER_COUNT; the top count
        // likewise caps how many precede it.
        bottomCount = totalCount - 1 - position;
        bottomCount = bottomCount > COVER_COUNT ? COVER_COUNT : bottomCount;
        topCount = position <= COVER_COUNT ? position : COVER_COUNT;
        coverLayout.removeAllViews();
        for (int i = 0; i < topCount; i++) {
            // Top covers are the pictures just before the chosen one, oldest first; position 5
            // with topCount 3 adds 2, 3 and 4.
            int currentPosition = position - topCount + i;
            addCoverImage(context, currentPosition, false);
        }
        for (int i = 0; i < bottomCount; i++) {
            // Bottom covers follow the chosen one, so position 5 adds 6, 7, 8 if the list is long
            // enough.
            int currentPosition = position + 1 + i;
            addCoverImage(context, currentPosition, false);
        }
        // albumLayout moves into the cover layer before the chosen cover, so the chosen cover is
        // added last and drawn over it.
        albumParent.removeView(albumLayout);
        coverLayout.addView(albumLayout);
        addCoverImage(context, position, true);
    }

    /**
     * 添加封面图
     *
     * @param context  上下文
     * @param position 添加对应坐标的图片
     */
    private void addCoverImage(Context context, int position, boolean isCur) {
        PicItem picItem = playImages.get(position);
        ImageView image = new ImageView(context);
        // Square params, width and height both itemWidth; doCoverPosition later changes only the
        // top margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        image.setLayoutParams(params);
        // Translucent grey shows in place of a picture that fails to load.
        image.setBackgroundColor(0x99BBBBBB);
        image.setScaleType(ImageView.ScaleType.MATRIX);
        Bitmap bitmap = BitmapUtils.loadFinalImage(context, picItem.getPath(), itemWidth);
        // When loading fails, the empty view is still added for this position.
        if (bitmap == null) {
            coverLayout.addView(image);
            return;
        }
        // Stored on the item so release can recycle it.
        picItem.setBitmap(bitmap);
        if (isCur) {
            // The chosen cover is drawn into a new bitmap so the border and badge don't touch the
            // stored one.
            Bitmap finalBit = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finalBit);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Lines sit half a border width in from each edge, so the whole stroke falls inside
            // the square.
            canvas.drawLine(borderWidth / 2, 0, borderWidth / 2, itemWidth, borderPaint);
            canvas.drawLine(0, borderWidth / 2, itemWidth, borderWidth / 2, borderPaint);
            canvas.drawLine(itemWidth - borderWidth / 2, 0, itemWidth - borderWidth / 2, itemWidth, borderPaint);
            canvas.drawLine(0, itemWidth - borderWidth / 2, itemWidth, itemWidth - borderWidth / 2, borderPaint);
            Bitmap selectedBorder = BitmapFactory.decodeResource(context.getResources(), R.drawable.mix_picture_choose_in);
            // The badge fills a buttonSize square in the bottom-right corner, inside the border.
            canvas.drawBitmap(selectedBorder, null, new Rect(itemWidth - buttonSize - borderWidth, itemWidth - buttonSize - borderWidth, itemWidth - borderWidth, itemWidth - borderWidth), borderPaint);
            bitmap = finalBit;
        }
        image.setImageBitmap(bitmap);
        coverLayout.addView(image);
    }

    /**
     * 改变封面的数据
     *
     * @param playImages 播放数据
     */
    public void setPlayImgList(List<PlayImg> playImages) {
        if (adapter == null || playImages == null) {
            return;
        }
        // A new list is built each call; the adapter and this view share it.
        this.playImages = new ArrayList<>();
        for (PlayImg playImg : playImages) {
            PicItem picItem = new PicItem();
            String path = playImg.getPrePath();
            // The pre path is used only if it is non-empty and the file exists; otherwise the show
            // path is used unchecked.
            if (TextUtils.isEmpty(path) || (!(new File(path).exists()))) {
                path = playImg.getShowPath();
            }
            picItem.setPath(path);
            this.playImages.add(picItem);
        }
        adapter.setItems(this.playImages);
    }

    /**
     * 设置监听
     */
    public void setOnChooseClickListener(ChooseListener ChooseListener) {
        this.onChooseListener = ChooseListener;
    }

    /**
     * 初始化View
     */
    private void initViews(Context context) {
        // The layout is inflated without a parent and then added as this view's only child.
        rootView = LayoutInflater.from(context).inflate(R.layout.mix_layout_choose_pic, null);
        addView(rootView);
        albumLayout = (LinearLayout) rootView.findViewById(R.id.ll_album);
        albumParent = (RelativeLayout) rootView.findViewById(R.id.rl_album_parent);
        recyclerView = (MyRecyclerView) rootView.findViewById(R.id.rv_choose_main);
        coverLayout = (RelativeLayout) rootView.findViewById(R.id.rl_cover_img);
        adapter = new ChoosePicAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置具体距离，推动滑动
     */
    private void setDistanceLocationY(int distanceLocationY) {
        Log.d("ChoosePicViewGroup", "setDistanceLocationY: distanceLocationY = " + distanceLocationY + " albumMaxPositionY = " + albumMaxPositionY);
        // Splits one distance between the album and the list: with max 800 and min 100, 500 puts
        // the album at 300 and leaves the list at 0; 1000 puts the album at 100 and scrolls the
        // list 300.
        int needSetDistanceLocationY = (albumMaxPositionY - distanceLocationY) < albumMinPositionY ? albumMinPositionY : (albumMaxPositionY - distanceLocationY);
        setAlbumPositionY(needSetDistanceLocationY);
        // Distance beyond the album's own travel (max - min) goes to the list; below that the list
        // stays at 0.
        int rvScrollTop = (distanceLocationY - (albumMaxPositionY - albumMinPositionY));
        Log.d("ChoosePicViewGroup", "setDistanceLocationY: rvScrollTop = " + rvScrollTop);
        if (rvScrollTop < 0) {
            recyclerView.movePositionY(0);
        } else {
            recyclerView.movePositionY(rvScrollTop);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 动画进行中，不响应点击
        if (animating) {
            // The event is eaten; if the gesture is still under way, the flag keeps eating its
            // later events after the animation ends.
            consumingTouch = ev.getAction() != MotionEvent.ACTION_UP && ev.getAction() != MotionEvent.ACTION_CANCEL;
            return true;
        }
        if (consumingTouch) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                consumingTouch = false;
            }
            return true;
        }
        Log.d("MyRecyclerView", "dispatchTouchEvent: ev.getAction() = " + ev.getAction());
        if (velocityTracker == null) {
            // Obtained on first touch and kept for later gestures.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = ev.getY();
                dragging = false;
                // A new touch stops a running fling so the finger takes over at once.
                if (afterAnimator != null && afterAnimator.isRunning()) {
                    afterAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the slop is passed, dragging stays true for the rest of the gesture even if
                // the finger comes back.
                if (dragging || Math.abs(ev.getY() - downY) > TOUCH_SLOP) {
                    dragging = true;
                    boolean canScrollUp = recyclerView.canScrollVertically(-1);
                    // The album still moves until it reaches its top (albumMinPositionY); only
                    // then does the list scroll.
                    boolean noTouchPositionAlbum = albumPositionY != albumMinPositionY;
                    int moveY = (int) (ev.getY() - lastY);
                    Log.d("MyRecyclerView", "dispatchTouchEvent: moveY = " + moveY);
                    // 这里判断是滚动RecyclerView还是移动album位置
                    if ((!canScrollUp && moveY >= 0) || noTouchPositionAlbum) {
                        moveAlbum(moveY);
                    } else {
                        // The sign is flipped because a downward finger move should scroll the
                        // list content toward its start.
                        recyclerView.scrollByY(-moveY);
                    }
                }
                lastY = ev.getY();
                // Every MOVE is consumed here, so children never get move events.
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in pixels per second, clamped to ±MAX_VELOCITY before the fling.
                    velocityTracker.computeCurrentVelocity(1000);
                    int initialVelocity = (int) velocityTracker.getYVelocity();
                    if (initialVelocity > MAX_VELOCITY) {
                        initialVelocity = MAX_VELOCITY;
                    }
                    if (initialVelocity < -MAX_VELOCITY) {
                        initialVelocity = -MAX_VELOCITY;
                    }
                    Log.d("ChoosePicViewGroup", "dispatchTouchEvent: initialVelocity = " + initialVelocity);
                    // A drag release is consumed, so children don't treat it as a tap.
                    startAfterAnim(initialVelocity / 4);
                    return true;
                }
                break;
        }
        // DOWN, and UP or CANCEL without a drag, go on to the children, so taps on the list still
        // work.
        return super.dispatchTouchEvent(ev);
    }

    private void moveAlbum(int moveY) {
        // moveY is added directly: a finger moving down lowers the album.
        int needSetAlbumPosition = albumPositionY + moveY;
        setAlbumPositionY(needSetAlbumPosition);
    }

    /**
     * album整体移动
     *
     * @param needSetAlbumPosition album距顶部的距离
     */
    private void setAlbumPositionY(int needSetAlbumPosition) {
        // Clamps to [albumMinPositionY, albumMaxPositionY] and stores the result before setting
        // albumParent's top margin.
        needSetAlbumPosition = needSetAlbumPosition < albumMinPositionY ? albumMinPositionY : needSetAlbumPosition;
        needSetAlbumPosition = needSetAlbumPosition > albumMaxPositionY ? albumMaxPositionY : needSetAlbumPosition;
        albumPositionY = needSetAlbumPosition;
        LayoutParams layoutParams = (LayoutParams) albumParent.getLayoutParams();
        layoutParams.setMargins(0, needSetAlbumPosition, 0, 0);
        albumParent.setLayoutParams(layoutParams);
    }

    /*
    设置icon的位置
    第一个是icon距离顶部的距离，album的最大位置由它减去一个item的高度和间距得出
    第二个值交给adapter作为底部间距
     */
    public void setIconLocation(int iconLocationY, int albumMinPositionY) {
        if (adapter != null) {
            // The second argument goes only to the adapter as a bottom margin; the
            // albumMinPositionY field keeps the value set in init.
            adapter.setBottomMargin(albumMinPositionY);
        }
        this.iconLocationY = iconLocationY;
        // With iconLocationY 1200 and a step of 476, the album's lowest top is 724.
        this.albumMaxPositionY = iconLocationY - itemWidth - itemGap;
    }

    public void release() {
        // Both animators are cancelled before the adapter and bitmaps go away, so no frame touches
        // them afterwards.
        if (enterExitAnimator != null && enterExitAnimator.isRunning()) {
            enterExitAnimator.cancel();
        }
        if (afterAnimator != null && afterAnimator.isRunning()) {
            afterAnimator.cancel();
        }
        recyclerView.setAdapter(null);
        for (int i = 0; i < playImages.size(); i++) {
            PicItem picItem = playImages.get(i);
            if (picItem != null) {
                // Each bitmap stored by addCoverImage is passed to BitmapChecker.recycle.
                BitmapChecker.recycle(picItem.getBitmap());
            }
        }
    }


    /**
     * onChoose fires when albumLayout is tapped; onCoverSelected fires with the picked index once
     * the exit animation ends.
     */
    public interface ChooseListener {
        void onChoose();

        void onCoverSelected(int index);
    }
}
