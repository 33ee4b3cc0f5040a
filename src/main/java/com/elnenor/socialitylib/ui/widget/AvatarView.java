/*
 * Arranges up to maxItemCount media slots in a custom grid, where slot 0 spans two columns and two
 * rows, slots 1 and 2 stack to its right, and later slots continue in rows of three that alternate
 * direction, and lets the user reorder filled slots by long-press dragging. mediaList holds the
 * data and items holds the child views that rebuildItems builds from it; setItemMedia, the upload
 * methods and animateShift all edit mediaList in place and move lastDataIndex, the last slot that
 * may be dragged. dispatchTouchEvent sees each touch first: it snapshots the hit child and posts
 * longPressRunnable, which floats a copy in the GridLayout given by setRootView, and crossing
 * another slot runs animateShift, whose end rebuilds the children. onTouch, installed on every
 * item, turns short taps into OnItemClickListener calls. An upload begins with addLoadingItem or
 * beginReplace, which set loading and block drag and click handling until onUploadSuccess or
 * markUploadFailed clears it.
 */
package com.elnenor.socialitylib.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.GridLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.ViewUtils;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.elnenor.socialitylib.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AvatarView extends ViewGroup implements OnTouchListener {

    /**
     * One AvatarItem per child, in child order: rebuildItems adds a view for each mediaList entry
     * and then blank views up to maxItemCount, so an index into mediaList is also an index into
     * items and into getChildAt.
     */
    private List<AvatarItem> items = new ArrayList<>();
    /**
     * Media shown in the slots, in slot order; uploadState 0 is read as uploaded and 1 as failed,
     * and the order of this list is what a drag or removal changes.
     */
    private ArrayList<MediaData> mediaList = new ArrayList<>();

    /**
     * Starts at -1 so onWindowFocusChanged fills it with this view's screen top; subtracting it
     * turns a screen y into a translation for the floating copy.
     */
    private int screenOffsetY = -1;//用以校准移动时的纵坐标偏移量
    /**
     * Layer the floating drag copy is added to; startDragAnimation and restoreDragItem use it
     * without a null check, so it must be set before the first long press.
     */
    private GridLayout rootView;
    private Context context;

    /**
     * Snapshot of the touched child taken on ACTION_DOWN, shown by the floating copy and recycled
     * in releaseResources.
     */
    private Bitmap dragBitmap;

    //手指按下在父容器内的坐标
    private int touchDownX, touchDownY;
    //手指移动或抬起时的当前坐标
    int touchX, touchY;

    OnItemClickListener itemClickListener;
    private OnItemChangeListener itemChangeListener;
    /**
     * Floating copy of the dragged slot; it is non-null only between startDragAnimation and
     * restoreDragItem, and moves and drop checks are skipped while it is null.
     */
    private AvatarItem dragItem;
    //偏移量
    private int rawOffsetX, rawOffsetY;

    //屏幕点按时间
    int clickDownX, clickDownY;
    /**
     * Set on an item's ACTION_DOWN in onTouch, together with clickDownX and clickDownY, to tell a
     * tap from a press or slide on ACTION_UP.
     */
    long clickDownTime;

    //水平和垂直间距
    public int horizontalPadding = -1, verticalPadding = -1;
    //目标所在列表中位置
    private int targetIndex = -1;
    //可拖动项的最大索引
    private int lastDataIndex = -1;
    //拖拽项在父容器内的当前位置编号
    private int dropIndex = -1, previousIndex = -1;
    //拖拽项移动到触点的位移动画
    ObjectAnimator positionAnimator;

    /**
     * Slot sizes recomputed by onLayout; they are 0 until the first layout, and
     * createItemLayoutParams and startDragAnimation copy them into layout params.
     */
    private int itemWidth, itemHeight, firstItemWidth, firstItemHeight;
    /**
     * Shared scratch params overwritten by createItemLayoutParams, startDragAnimation and
     * onLayout; each caller uses the object right after filling it.
     */
    private MarginLayoutParams itemLayoutParams;

    //触摸命中的视图索引
    private int currentIndex;
    /**
     * Distance from the source view's left and top to its centre, so the floating copy is centred
     * under the finger rather than hanging from its corner.
     */
    private int grabOffsetX, grabOffsetY;

    /**
     * Set by addLoadingItem and beginReplace and cleared by onUploadSuccess and markUploadFailed;
     * while true the drag and click handlers do nothing.
     */
    private boolean loading;//是否正在上传视频等，不允许编辑

    /**
     * True between beginReplace and the matching success or failure call, so the result goes to
     * currentIndex instead of the last entry.
     */
    private boolean replacePending;
    /**
     * False while a shift animation runs; updateDropTarget starts no new shift until
     * onAnimationEnd sets it back.
     */
    private boolean idle = true;

    /**
     * Set when onTouch delivers a click; longPressRunnable then skips starting a drag, and each
     * ACTION_DOWN clears it.
     */
    private boolean longPressed = false;
    /**
     * onLayout also reassigns it to the child at targetIndex after a shift, so restoreDragItem
     * shows the view that now holds the dragged entry.
     */
    private View sourceView = null;//拖拽可能开始的源视图
    /**
     * Slot count: rebuildItems pads items with blank views up to it, and setImage(List) ignores
     * entries past it.
     */
    private int maxItemCount = 6;//组件中最大照片数目

    //拖拽开始后源视图是否已隐藏
    boolean itemHidden = false;
    //长按检测Runnable，超时允许拖拽
    private Runnable longPressRunnable = new Runnable() {
        // Runs 150 ms after an ACTION_DOWN on a data slot unless ACTION_UP or ACTION_CANCEL
        // removed it first. The source is hidden once the copy is shown so the slot looks lifted,
        // and itemHidden then makes onTouch ask the parent not to intercept.
        public void run() {
            if (longPressed) {
                return;
            }
            if (sourceView.isShown()) {
                startDragAnimation();
                sourceView.setVisibility(GONE);
                itemHidden = true;
            }
        }
    };

    /**
     * Must be called before any drag: the floating copy is added to and removed from this
     * GridLayout.
     */
    public void setRootView(GridLayout rootView) {
        this.rootView = rootView;
    }

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Default gaps between slots are 20 and 24 units passed through ScreenUtils.toScreenPx; the
     * setters below replace them but request no new layout.
     */
    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        horizontalPadding = ScreenUtils.toScreenPx(20);
        verticalPadding = ScreenUtils.toScreenPx(24);
    }

    public void setHorizontalPadding(int px) {
        horizontalPadding = px;
    }

    public void setVerticalPadding(int px) {
        verticalPadding = px;
    }

    /**
     * Watches each gesture before the children see it and passes it to super on every path, so the
     * per-item onTouch still runs afterwards. While loading, nothing here runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!loading) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    longPressed = false;
                    removeCallbacks(longPressRunnable);

                    // Coordinates are local to this view, the same space as the children's hit
                    // rects that indexAt tests.
                    touchDownX = (int) ev.getX();
                    touchDownY = (int) ev.getY();
                    //由触点坐标检测命中的索引项
                    currentIndex = indexAt(touchDownX, touchDownY);
                    // A blank slot past lastDataIndex cannot start a drag; the event just goes on
                    // to the children.
                    if (currentIndex > lastDataIndex) {
                        break;
                    }
                    // A hit on a data slot prepares a possible drag by taking a snapshot and
                    // arming the long-press timer; a miss (-1) is handed straight to super.
                    if (currentIndex != -1) {
                        //上传失败的项目不可拖动
                        if (mediaList.get(currentIndex).uploadState == 1) {
                            return super.dispatchTouchEvent(ev);
                        }

                        //获取命中的源视图
                        sourceView = getChildAt(currentIndex);
                        //设置布局项
                        itemLayoutParams = createItemLayoutParams(currentIndex);
                        // Gives the source the slot size of its index before its drawing cache is
                        // read.
                        sourceView.setLayoutParams(itemLayoutParams);
                        //生成源视图的位图用以克隆显示
                        sourceView.setDrawingCacheEnabled(true);
                        Bitmap drawingCache = sourceView.getDrawingCache();
                        // Snapshot used as the floating copy's image in startDragAnimation.
                        dragBitmap = Bitmap.createBitmap(drawingCache);

                        sourceView.destroyDrawingCache();

                        //全局范围坐标和触点距离中心的偏移量
                        grabOffsetX = sourceView.getLeft() + sourceView.getWidth() / 2 - sourceView.getLeft();
                        // Both expressions reduce to half the source's width and height; for a 200
                        // by 270 slot that is 100 and 135.
                        grabOffsetY = sourceView.getTop() + sourceView.getHeight() / 2 - sourceView.getTop();

                        // getRawX minus getX is this view's screen origin, so adding it to a local
                        // x gives the finger's x on screen.
                        rawOffsetX = (int) (ev.getRawX() - touchDownX);
                        rawOffsetY = (int) (ev.getRawY() - touchDownY);

                        // The drag only starts if the finger stays down 150 ms; ACTION_UP or
                        // ACTION_CANCEL remove the callback before then.
                        postDelayed(longPressRunnable, 150);//长按检测计时启动
                    } else {
                        return super.dispatchTouchEvent(ev);
                    }
                    break;
                }
                // Before the long press fires dragItem is null, so early moves only record the
                // position.
                case MotionEvent.ACTION_MOVE: {
                    touchX = (int) ev.getX();
                    touchY = (int) ev.getY();
                    if (dragItem != null) {
                        // Puts the copy's top-left half a slot up-left of the finger, in screen x
                        // and in y shifted to this view's top plus the parent's scroll. Example:
                        // finger at local (300, 400), grab offset (100, 135), view origin on
                        // screen (0, 500), screenOffsetY 500 and scroll 0 give (200, 265).
                        moveDragItem(touchX - grabOffsetX + rawOffsetX, touchY - grabOffsetY + rawOffsetY - screenOffsetY + scrollDistance);
                        updateDropTarget(touchX, touchY);
                    }
                    break;
                }

                // A drop reports one listener call when the latest shift moved the entry to a
                // different data slot; mediaList was already reordered by animateShift during the
                // move.
                case MotionEvent.ACTION_UP:
                    touchX = (int) ev.getX();
                    touchY = (int) ev.getY();

                    if (dropIndex <= lastDataIndex) {
                        if (previousIndex != dropIndex && dropIndex != -1 && itemChangeListener != null) {
                            itemChangeListener.onItemChanged(previousIndex, dropIndex);
                        }
                    }

                    // endDrag removes the copy and clears drag indices; the timer is removed too,
                    // so a short tap never starts a drag afterwards.
                    endDrag();
                    removeCallbacks(longPressRunnable);
                    break;
                // A cancel ends the drag without calling the change listener.
                case MotionEvent.ACTION_CANCEL:
                    endDrag();
                    removeCallbacks(longPressRunnable);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Installed on every item by bindItemListeners and reached after dispatchTouchEvent, so by
     * ACTION_UP the drag has already been ended. Returns true on every path so the item keeps
     * receiving the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!loading) {
            // Once a drag has lifted the item, the scrolling parent is told not to take over the
            // gesture; ACTION_UP releases this.
            if (itemHidden) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    clickDownX = (int) event.getX();
                    clickDownY = (int) event.getY();
                    clickDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // The tag is the item's slot index, set in bindItemListeners.
                    int poistion = (int) v.getTag();
                    //传递的普通点击状态，不用于拖拽状态分支
                    if (poistion <= lastDataIndex) {
                        int upX = (int) event.getX();
                        int upY = (int) event.getY();
                        int dx = Math.abs(upX - clickDownX);
                        int dy = Math.abs(upY - clickDownY);
                        //点击时间小于200ms且移动小于20则视为点击响应
                        if (dx < 20 && dy < 20 && System.currentTimeMillis() - clickDownTime < 200) {
                            // A tap on a data slot calls back with hasMedia true only while no
                            // upload runs; longPressed records that a click was delivered.
                            if (!loading && itemClickListener != null) {
                                longPressed = true;
                                itemClickListener.onItemClick(getChildAt(poistion), poistion, true);
                            } else {
                                longPressed = false;
                            }
                        } else {
                            longPressed = false;
                        }
                    } else {
                        // A blank slot reacts to any release, with no time or distance check, and
                        // reports hasMedia false.
                        if (!loading && itemClickListener != null) {
                            longPressed = true;
                            itemClickListener.onItemClick(getChildAt(poistion), poistion, false);
                        } else {
                            longPressed = false;
                        }
                    }
                    break;
            }
            return true;
        }
        return true;
    }

    //获取触点下的视图在item中的索引值，没有命中任何视图则索引-1
    Rect hitRect = new Rect();

    /**
     * Walks children from last to first so the one drawn on top wins; hidden or gone views, such
     * as the source during a drag, are never hit. A point inside slot 2's hit rect returns 2, a
     * point in a gap returns -1.
     */
    private int indexAt(int x, int y) {
        for (int index = getChildCount() - 1; index >= 0; --index) {
            View childAt = getChildAt(index);
            //只检测可见的视图
            if (childAt.getVisibility() == View.VISIBLE) {
                childAt.getHitRect(hitRect);
                if (hitRect.contains(x, y)) {
                    return index;
                }
            }
        }

        return -1;
    }

    //当拖拽项目可见或手指在屏幕上有移动时父容器的滚动距离需要实时修正，否则截至位置对不准
    private int scrollDistance;//拖拽项目要开始异动时纵向滑动的距离，消除滚动距离影响

    /**
     * Reads this view's screen top on a focus change while it is still unset, so it is taken once
     * the view is on screen; a result of 0 leaves it to be read again next time.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (screenOffsetY <= 0) {
            screenOffsetY = getScreenTop(context);
        }
    }

    /**
     * Frees the Glide memory cache, the drag snapshot and view references when leaving the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseResources();
    }

    //设置父容器且相对的滚动距离，用以修正显示位置
    public void setScrollDistance(int y) {
        // The value is added to every y given to the floating copy, in startDragAnimation and on
        // ACTION_MOVE, so it has to follow the parent's scroll while dragging.
        scrollDistance = y;
    }

    /**
     * Creates or reuses the floating copy, sizes it to the source slot, adds it to rootView, and
     * starts two animations from the source's position: a 320 ms shrink to 90% and a 200 ms move
     * to under the finger.
     */
    private void startDragAnimation() {
        //由点击位置计算拖拽项动画的初始位置
        int[] location = new int[2];
        // Screen location of the source, converted to the same y space used on ACTION_MOVE.
        sourceView.getLocationOnScreen(location);
        //计算视图的屏幕位置
        float fromX = location[0];
        float fromY = location[1] - screenOffsetY + scrollDistance;

        //创建拖拽项并添加到父容器中显示
        if (dragItem == null) {
            dragItem = new AvatarItem(context);
        } else {
            // A reused copy may still be attached from an earlier drag, and addView below throws
            // for a view that already has a parent.
            ViewGroup parent = (ViewGroup) dragItem.getParent();
            if (parent != null) {
                parent.removeView(dragItem);
            }
        }
        // Elevation exists only from Lollipop on; earlier versions skip the lift.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dragItem.setZ(32);//上浮提升高度
        }
        itemLayoutParams = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        float dragToX, dragToY;
        if (currentIndex == 0) {
            itemLayoutParams.width = firstItemWidth;
            itemLayoutParams.height = firstItemHeight;
            // The scale targets 90% of the slot size over the source's current size; with the
            // source at its slot size both factors come to 0.9.
            dragToX = (float) (0.9 * firstItemWidth / sourceView.getWidth());
            dragToY = (float) (0.9 * firstItemHeight / sourceView.getHeight());
        } else {
            itemLayoutParams.width = itemWidth;
            itemLayoutParams.height = itemHeight;
            dragToX = (float) (0.9 * itemWidth / sourceView.getWidth());
            dragToY = (float) (0.9 * itemHeight / sourceView.getHeight());
        }
        dragItem.setLayoutParams(itemLayoutParams);
        dragItem.getImageView().setImageBitmap(dragBitmap);

        rootView.addView(dragItem);
        android.view.ViewGroup.LayoutParams layoutParams = getLayoutParams();
        rootView.setLayoutParams(layoutParams);

        // Same position formula as ACTION_MOVE, evaluated at the ACTION_DOWN point, so the move
        // animation ends where the first move would place the copy.
        float toX = touchDownX - grabOffsetX + rawOffsetX;
        float toY = touchDownY - grabOffsetY + rawOffsetY - screenOffsetY + scrollDistance;
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, dragToX);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, dragToY);
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(dragItem, scaleX, scaleY);

        //平滑上升
        scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimator.setDuration(320).start();

        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", fromX, toX);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", fromY, toY);
        positionAnimator = ObjectAnimator.ofPropertyValuesHolder(dragItem, translationX, translationY);

        positionAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // moveDragItem ends this animation at the first move so it does not fight the finger.
        positionAnimator.setDuration(200).start();
    }

    /**
     * Both generators give MarginLayoutParams, because onMeasure casts every child's params to
     * that type.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT,
                MarginLayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT,
                MarginLayoutParams.WRAP_CONTENT);
    }

    /**
     * Removes the floating copy and shows sourceView again; after a shift sourceView is the child
     * onLayout hid at targetIndex, not the one first touched.
     */
    private void restoreDragItem() {
        if (dragItem != null) {
            rootView.removeView(dragItem);
            dragItem = null;
            if (sourceView != null) {
                sourceView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Ending the position animation first jumps it to its end values, so later frames cannot
     * overwrite the translations set here.
     */
    private void moveDragItem(int x, int y) {
        if (dragItem != null) {
            if (positionAnimator != null) {
                if (positionAnimator.isRunning()) {
                    positionAnimator.end();
                }
            }

            ViewCompat.setTranslationX(dragItem, x);
            ViewCompat.setTranslationY(dragItem, y);
        }
    }

    //基于触点位置计算拖拽目标是否移动到新位置，如移动则自动换位置
    private void updateDropTarget(int x, int y) {
        // A shift starts only when the finger is over another data slot and no shift is running;
        // hits on blank slots, gaps and the current slot are ignored.
        if (dragItem != null) {
            //由触点命中的索引判定目标
            int index = indexAt(x, y);
            if (index > lastDataIndex) {
                return;
            }
            if (index == currentIndex || index == -1) {
                return;
            } else if (idle) {//换位动画结束后才更新
                // previousIndex takes the slot the entry leaves on this shift unless it already
                // equals the new target; ACTION_UP reports previousIndex and dropIndex.
                dropIndex = index;
                if (previousIndex != dropIndex) {
                    previousIndex = currentIndex;
                }
                // Reorders mediaList at once and animates the other views; currentIndex becomes
                // the new slot only when the animation ends.
                animateShift(currentIndex, index, false);
            }
        }
    }

    /**
     * Shared by UP and CANCEL; targetIndex -1 stops onLayout from hiding a child on the next pass.
     */
    private void endDrag() {
        itemHidden = false;
        dropIndex = -1;
        previousIndex = -1;
        restoreDragItem();
        targetIndex = -1;
    }

    /**
     * Falls back to the position within the window when the screen y is 0.
     */
    private int getScreenTop(Context context) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        int screenTop = location[1];
        if (screenTop == 0) {
            getLocationInWindow(location);
            screenTop = location[1];
        }
        return screenTop;
    }

    /**
     * Rebuilds right away; mediaList keeps entries beyond a smaller count, and rebuildItems still
     * makes a view for each.
     */
    public void setMaxItemCount(int count) {
        maxItemCount = count;
        rebuildItems();
    }

    //重建照片列表
    public void rebuildItems() {
        // Each call discards all children with their translations and makes new ones from
        // mediaList, which is how animateShift settles the grid after its animation.
        removeAllViews();
        items.clear();
        for (int i = 0; i < mediaList.size(); i++) {
            AvatarItem item = new AvatarItem(context);
            String s = "";
            // A failed entry shows its fake_url with the failed icon and gets no video badge.
            if (mediaList.get(i).uploadState == 1) {
                //上传失败
                s = mediaList.get(i).fake_url;
                item.getProgressImageView().setVisibility(View.VISIBLE);
                item.getProgressImageView().setImageResource(R.drawable.album_failed_icon);
            } else {
                // A local file is preferred over the remote url whenever local_photo_url is
                // non-empty.
                s = TextUtils.isEmpty(mediaList.get(i).local_photo_url) ? mediaList.get(i).photo_url : mediaList.get(i).local_photo_url;
                //视频时显示视频标志
                if (mediaList.get(i).type == 2) {
                    item.getVideoImageView().setVisibility(View.VISIBLE);
                } else {
                    item.getVideoImageView().setVisibility(View.GONE);
                }
            }
            Glide.with(context).load(s).crossFade(300).into(item.getImageView());

            items.add(item);
            addView(item, createItemLayoutParams(i));
        }

        // Pads with blank items so there is a view for each slot up to maxItemCount; with 2
        // entries and a maximum of 6, slots 2 to 5 are blank.
        if (mediaList.size() < maxItemCount) {
            for (int i = mediaList.size(); i < maxItemCount; i++) {
                AvatarItem item = new AvatarItem(context);
                items.add(item);
                addView(item, createItemLayoutParams(i));
            }
        }
        // Tags and listeners are bound again on every rebuild because the children are new
        // objects.
        bindItemListeners();
    }

    /**
     * Slot 0 gets the large size and every other index the small one; both are 0 before onLayout
     * has run.
     */
    private MarginLayoutParams createItemLayoutParams(int index) {
        itemLayoutParams = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        if (index == 0) {
            itemLayoutParams.width = firstItemWidth;
            itemLayoutParams.height = firstItemHeight;
        } else {
            itemLayoutParams.width = itemWidth;
            itemLayoutParams.height = itemHeight;
        }
        return itemLayoutParams;
    }

    /**
     * Fills slots from 0 in order through setItemMedia, ignoring a null or empty list and entries
     * past maxItemCount; items must already hold a view at each index, which rebuildItems or
     * setMaxItemCount provide.
     */
    public void setImage(List<MediaData> files) {
        if (files == null || files.size() == 0) {
            return;
        }
        int size = files.size();
        if (files.size() > maxItemCount) {
            size = maxItemCount;
        }
        for (int i = 0; i < size; i++) {
            MediaData file = files.get(i);
            setItemMedia(i, file);
        }
    }

    /**
     * Appends one entry after the current last, using the next blank item.
     */
    public void setImage(MediaData file) {
        setItemMedia(mediaList.size(), file);
    }

    //设置给定索引位置的视图图片
    public void setItemMedia(int index, MediaData file) {
        // Throws if index has no item yet.
        AvatarItem item = items.get(index);
        String s = "";
        if (TextUtils.isEmpty(file.local_photo_url)) {
            s = file.photo_url;
            Glide.with(context).load(s).diskCacheStrategy(DiskCacheStrategy.ALL).into(item.getImageView());
        } else {
            s = file.local_photo_url;
            Glide.with(context).load(s).diskCacheStrategy(DiskCacheStrategy.ALL).into(item.getImageView());
        }

        if (file.type == 2) {
            item.getVideoImageView().setVisibility(View.VISIBLE);
        } else {
            item.getVideoImageView().setVisibility(View.GONE);
        }

        // An index inside the list replaces that entry; an index at or past the end appends to
        // mediaList.
        if (index < mediaList.size()) {
            mediaList.set(index, file);
        } else {
            mediaList.add(file);
        }
        // Each call makes the last entry draggable, whatever its upload state.
        lastDataIndex = mediaList.size() - 1;
    }

    /**
     * Returns a snapshot of the slot's image view, or null when index is at or past maxItemCount.
     */
    public Bitmap getItemBitmap(int index) {
        if (index < maxItemCount) {
            AvatarItem item = items.get(index);
            item.getImageView().setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(item.getImageView().getDrawingCache());
            item.getImageView().destroyDrawingCache();
            return bitmap;
        }
        return null;
    }

    //该位置没有数据或已上传成功
    public boolean isUploadedOrEmpty(int index) {
        // An index past the end counts as empty and returns true; an entry with any uploadState
        // other than 0 returns false.
        if (mediaList.size() > index) {
            if (mediaList.get(index).uploadState != 0) {
                return false;
            }
        }
        return true;
    }

    //是否全部上传成功
    public boolean isAllUploaded() {
        // An empty list returns true.
        for (MediaData file : mediaList) {
            if (file.uploadState != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 上传成功后更新对应项
     */
    public void onUploadSuccess(MediaData file) {
        // Clears loading, writes the file into the slot chosen by currentIndex and replacePending,
        // marks it uploaded, redraws it, then fades out the status icon.
        if (file == null) return;
        loading = false;
        AvatarItem item;
        String s = "";
        // Here a local path is chosen whenever it is non-null.
        if (file.local_photo_url != null) {
            s = file.local_photo_url;
        } else {
            s = file.photo_url;
        }
        file.uploadState = 0;
        // Slot 0 is replaced in place; otherwise a pending replace targets currentIndex, and a
        // plain upload overwrites the last entry, the one addLoadingItem appended.
        if (currentIndex == 0) {
            item = items.get(0);
            mediaList.set(0, file);
        } else {
            if (replacePending && currentIndex <= mediaList.size()) {//替换指定位置视频成功
                item = items.get(currentIndex);
                mediaList.set(currentIndex, file);
            } else {
                item = items.get(mediaList.size() - 1);
                mediaList.set(mediaList.size() - 1, file);
            }
        }
        replacePending = false;
        // The uploaded entry becomes draggable by moving lastDataIndex to the end.
        lastDataIndex = mediaList.size() - 1;
        Glide.with(context).load(s).into(item.getImageView());
        if (file.type == 2) {
            item.getVideoImageView().setVisibility(View.VISIBLE);
        } else {
            item.getVideoImageView().setVisibility(View.GONE);
        }

        item.getProgressImageView().setImageResource(R.drawable.album_success_icon);
        AvatarItem itemRef = item;
        item.stopLoading();
        // After one second the success icon fades over 300 ms; setFillAfter keeps it transparent
        // until the end listener makes it INVISIBLE.
        item.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(300);
                animation.setFillAfter(true);
                itemRef.getProgressImageView().startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        itemRef.getProgressImageView().setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }, 1000);
    }

    /**
     * Starts an upload: with data present and currentIndex 0 it overwrites slot 0, otherwise it
     * appends to mediaList and uses the next blank item, so mediaList must be shorter than items.
     * currentIndex is kept for the later success or failure call.
     */
    public void addLoadingItem(MediaData file, int currentIndex) {
        if (file == null) {
            return;
        }
        loading = true;
        this.currentIndex = currentIndex;
        AvatarItem item;
        if (mediaList.size() > 0 && currentIndex == 0) {
            item = items.get(0);
            mediaList.set(0, file);
        } else {
            item = items.get(mediaList.size());
            mediaList.add(file);
        }
        // The preview from fake_url is loaded only when one is set; otherwise the item keeps its
        // current picture.
        if (!TextUtils.isEmpty(file.fake_url)) {
            Glide.with(context).load(file.fake_url).into(item.getImageView());
        }
        item.getProgressImageView().setImageResource(R.drawable.album_loading_icon);
        item.startLoading();
    }

    //发起替换排列指定位置的视频
    public void beginReplace(int currentIndex) {
        // Only marks the slot busy; mediaList changes when onUploadSuccess or markUploadFailed
        // arrives.
        loading = true;
        replacePending = true;
        this.currentIndex = currentIndex;
        AvatarItem item = items.get(currentIndex);
        item.getProgressImageView().setImageResource(R.drawable.album_loading_icon);
        item.startLoading();
    }

    public void markUploadFailed() {
        loading = false;
        AvatarItem item;
        // Outside slot 0, a pending replacement marks its own slot. Otherwise the failed state is
        // written to the last data entry, while the icon goes to currentIndex only if that entry
        // is already marked failed.
        if (currentIndex == 0) {
            item = items.get(0);
            mediaList.get(0).uploadState = 1;
        } else if (replacePending && currentIndex < mediaList.size()) {
            item = items.get(currentIndex);
            mediaList.get(currentIndex).uploadState = 1;
        } else {
            if (currentIndex < mediaList.size() && mediaList.get(currentIndex).uploadState == 1) {
                //当前索引的项已标记失败时取该项
                item = items.get(currentIndex);
            } else {
                //否则取最后一项
                item = items.get(mediaList.size() - 1);
            }
            mediaList.get(mediaList.size() - 1).uploadState = 1;
        }
        replacePending = false;
        // The slot keeps its last picture and gets the failed icon; a later rebuildItems shows its
        // fake_url instead.
        item.getProgressImageView().setImageResource(R.drawable.album_failed_icon);
        item.stopLoading();
    }

    /**
     * 照片列表 过滤掉上传失败的照片
     */
    public ArrayList<MediaData> getImageList() {
        // Keeps only uploaded entries, in slot order; failed or pending ones are dropped.
        ArrayList<MediaData> list = new ArrayList<>();
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i).uploadState == 0)
                list.add(mediaList.get(i));
        }
        return list;
    }

    /**
     * 全部媒体数量（含上传失败）
     */
    public int getAllImageSize() {
        return mediaList.size();
    }

    /** The profile may be saved once the avatar (slot 0) is uploaded. */
    public boolean canSave() {
        return mediaList.size() > 0 && mediaList.get(0).uploadState == 0;
    }

    /** The avatar is uploaded and, where faces are recognised, shows one. */
    public boolean isAvatarQualified() {
        return canSave() && (!ViewUtils.isFaceRecognitionEnabled() || mediaList.get(0).recognition_status == 1);
    }

    /** The picture of a slot: the local file when there is one, else its url. */
    public String getImagePath(int index) {
        MediaData file = mediaList.get(index);
        return TextUtils.isEmpty(file.local_photo_url) ? file.photo_url : file.local_photo_url;
    }

    /**
     * Returns null only when the list is empty; any other index outside the list throws.
     */
    public MediaData getMedia(int index) {
        return mediaList.size() > 0 ? mediaList.get(index) : null;
    }

    /**
     * Deletes the entry at index. The view at the last data slot is cleared first because that
     * slot becomes blank once the entry leaves. A middle entry is bubbled to the end by
     * animateShift, which drops it and redraws when its animation ends; the last entry is removed
     * directly.
     */
    public void removeItem(int index) {
        if (items == null || items.size() == 0) {
            return;
        }

        AvatarItem item = items.get(mediaList.size() - 1);
        item.setVisibility(View.VISIBLE);
        item.getImageView().setImageDrawable(null);
        item.getProgressImageView().setVisibility(View.GONE);
        item.getVideoImageView().setVisibility(View.GONE);
        if (index != mediaList.size() - 1) {
            animateShift(index, mediaList.size() - 1, true);
        } else {
            mediaList.remove(index);
            // The loop runs zero times here because index equals the new size; the cleared view
            // already shows the slot as blank.
            for (int i = index; i < mediaList.size(); i++) {
                MediaData file = mediaList.get(i);
                setItemMedia(i, file);
            }
        }

        //更新删除后当前移动项目的索引值
        if (!mediaList.isEmpty() && mediaList.get(mediaList.size() - 1).uploadState == 1) {
            //最后一项上传失败时不计入可拖动范围
            lastDataIndex = mediaList.size() - 1 - 1;
        } else {
            // A failed last entry is left out of the draggable range, otherwise every entry is
            // draggable; with three entries and the third failed, lastDataIndex becomes 1.
            lastDataIndex = mediaList.size() - 1;
        }
        // The next upload result without a pending replace targets this last slot.
        currentIndex = mediaList.size() - 1;
    }

    /**
     * 绑定每一个子项的点击事件，在父容器中分发，统一回调
     */
    private void bindItemListeners() {
        // Tags each item with its slot index for onTouch and makes a long click ask the parent not
        // to intercept; the long click returns false, so it does not consume the gesture.
        for (int i = 0; i < items.size(); i++) {
            AvatarItem item = items.get(i);
            item.setTag(i);
            item.setOnTouchListener(this);
            item.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }
    }

    /**
     * Wraps one translation animator in a set; duration and interpolator come from the set that
     * animateShift plays these in.
     */
    private AnimatorSet createTranslateAnimator(View target, float fromX, float toX, float fromY, float toY) {
        AnimatorSet set = new AnimatorSet();

        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", fromX, toX);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", fromY, toY);
        ObjectAnimator shiftAnimator = ObjectAnimator.ofPropertyValuesHolder(target, translationX, translationY);

        set.playTogether(shiftAnimator);
        return set;
    }

    /**
     * Like createTranslateAnimator but also scales from 1 to the given factors, used when a view
     * moves between slot 0 and slot 1.
     */
    private AnimatorSet createTranslateScaleAnimator(View target, float fromX, float toX, float fromY, float toY, float scaleToX, float scaleToY) {
        AnimatorSet set = new AnimatorSet();

        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", fromX, toX);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", fromY, toY);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, scaleToX);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, scaleToY);
        ObjectAnimator shiftAnimator = ObjectAnimator.ofPropertyValuesHolder(target, translationX, translationY, scaleX, scaleY);

        set.playTogether(shiftAnimator);
        return set;
    }

    //交换列表中两个位置的元素
    public void swapItems(List<?> adapter, int src, int target) {
        ((List) adapter).set(target, ((List) adapter).set(src, adapter.get(target)));
    }

    /**
     * Row direction for slots from 6 on: each multiple of three sets it and the slots after it
     * read it. As fields, they keep the value from the last multiple reached, in this or an
     * earlier call.
     */
    boolean forwardFlipFlag = true;
    boolean backwardFlipFlag = true;

    //当索引位置切换时修正移动后位置视图和内存数据
    //removeLast表示结束后移除列表最后一项
    AnimatorSet shiftAnimatorSet = null;

    /**
     * Moves the entry at src to target: each view in between slides one slot toward src along the
     * grid's order, mediaList is reordered at once, and when the 150 ms overshoot animation ends
     * rebuildItems redraws everything from the new list. With removeLast the moved entry is then
     * dropped from mediaList.
     */
    public void animateShift(final int src, final int target, boolean removeLast) {
        boolean forward = (target > src);
        List<Animator> animators = new LinkedList<>();

        // Forward: views src+1 to target each step back one slot. Slot order runs down the right
        // column (1, 2), then right to left along row 3 (3, 4, 5), then rows of three alternating
        // direction, which decides each direction below.
        if (forward) {
            for (int i = src + 1; i <= target; i++) {
                View view = getChildAt(i);
                if (i < 6) {
                    // Slot 1 grows into slot 0, moving up-left and scaling by slot 0's size over
                    // its own. With 200 by 270 items and gaps of 20 and 24, slot 0 is 420 by 564,
                    // giving ratios 2.1 and about 2.09.
                    if (i == 1) {
                        float dY = view.getHeight() / 2;
                        float gapX = horizontalPadding / 2;
                        float gapY = verticalPadding / 2;
                        float ratioX = (float) getChildAt(0).getWidth() / view.getWidth();
                        float ratioY = (float) getChildAt(0).getHeight() / view.getHeight();
                        Animator animator = createTranslateScaleAnimator(view, 0, -(view.getWidth() + horizontalPadding + gapX + dY), 0, dY + gapY, ratioX, ratioY);
                        animators.add(animator);
                    }
                    // Slot 2 moves up to slot 1, and slot 3, the right end of row 3, moves up to
                    // slot 2.
                    if ((i == 2) || (i == 3)) {
                        Animator animator = createTranslateAnimator(view, 0, 0, 0, -(view.getHeight() + verticalPadding));
                        animators.add(animator);
                    }
                    // Slots 4 and 5 move right, since row 3 is laid out right to left.
                    if ((i == 4) || (i == 5)) {
                        Animator animator = createTranslateAnimator(view, 0, view.getWidth() + horizontalPadding, 0, 0);
                        animators.add(animator);
                    }
                } else {
                    // From slot 6 on, a multiple of three starts a row and moves up to the row end
                    // above it; rows starting at a multiple of six run left to right, so their
                    // other slots move left, and the rest move right.
                    if (i % 3 == 0) {
                        if (i % 6 == 0) {
                            forwardFlipFlag = true;
                        } else {
                            forwardFlipFlag = false;
                        }
                        Animator animator = createTranslateAnimator(view, 0, 0, 0, -(view.getHeight() + verticalPadding));
                        animators.add(animator);
                    } else if (forwardFlipFlag) {
                        Animator animator = createTranslateAnimator(view, 0, -(view.getWidth() + horizontalPadding), 0, 0);
                        animators.add(animator);
                    } else {
                        Animator animator = createTranslateAnimator(view, 0, view.getWidth() + horizontalPadding, 0, 0);
                        animators.add(animator);
                    }
                }
                // Each step carries the src entry one place on. Example: src 1, target 3 turns [x,
                // a, b, c] into [x, b, a, c], then [x, b, c, a].
                swapItems(mediaList, i, i - 1);
            }
        } else {
            // Backward: views target to src-1 each step forward one slot, mirroring the cases
            // above.
            for (int i = target; i < src; i++) {
                View view = getChildAt(i);
                if (i < 5) {
                    // Slot 0 shrinks into slot 1, moving down-right and scaling by slot 1's size
                    // over slot 0's.
                    if (i == 0) {
                        float dY = getChildAt(1).getHeight() / 2;
                        float gapX = horizontalPadding / 2;
                        float firstWidth = getChildAt(0).getWidth();
                        float ratioX = getChildAt(1).getWidth() / firstWidth;
                        float ratioY = getChildAt(1).getHeight() / (float) getChildAt(0).getHeight();
                        Animator animator = createTranslateScaleAnimator(view, 0, getChildAt(1).getWidth() + horizontalPadding + gapX + dY, 0, -(dY + gapX), ratioX, ratioY);
                        animators.add(animator);
                    }

                    // Slots 1 and 2 move down, and slots 3 and 4 move left along row 3.
                    if (i == 1 || i == 2) {
                        Animator animator = createTranslateAnimator(view, 0, 0, 0, view.getHeight() + verticalPadding);
                        animators.add(animator);
                    }
                    if (i == 3 || i == 4) {
                        Animator animator = createTranslateAnimator(view, 0, -(view.getWidth() + horizontalPadding), 0, 0);
                        animators.add(animator);
                    }
                } else {
                    // From slot 5 on, an index just before a multiple of three ends a row and
                    // moves down into the next one; slot 5 sets the flag for the left-to-right row
                    // of slots 6 to 8, whose slots then move right.
                    if ((i + 1) % 3 == 0) {
                        if ((i + 1) % 6 == 0) {
                            backwardFlipFlag = true;
                        } else {
                            backwardFlipFlag = false;
                        }
                        Animator animator = createTranslateAnimator(view, 0, 0, 0, view.getHeight() + verticalPadding);
                        animators.add(animator);
                        // Row ends skip the direction checks below.
                        continue;
                    }
                    if (backwardFlipFlag) {
                        Animator animator = createTranslateAnimator(view, 0, view.getWidth() + horizontalPadding, 0, 0);
                        animators.add(animator);
                    } else {
                        Animator animator = createTranslateAnimator(view, 0, -(view.getWidth() + horizontalPadding), 0, 0);
                        animators.add(animator);
                    }
                }
            }

            // Carries the src entry down to target by swapping neighbours from src downward.
            for (int i = src; i > target; i--) {
                swapItems(mediaList, i, i - 1);
            }
        }
        // targetIndex tells onLayout which child to hide after the rebuild, the one now holding
        // the dragged entry; a removal hides nothing.
        if (removeLast) {
            targetIndex = -1;
            mediaList.remove(mediaList.size() - 1);
        } else {
            targetIndex = target;
        }

        // The same set is reused across calls, and its listeners are removed at each end so they
        // do not pile up.
        if (shiftAnimatorSet == null) {
            shiftAnimatorSet = new AnimatorSet();
        }
        shiftAnimatorSet.playTogether(animators);
        shiftAnimatorSet.setDuration(150);
        shiftAnimatorSet.setInterpolator(new OvershootInterpolator(1.6f));
        // idle blocks updateDropTarget for the length of the animation.
        shiftAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                idle = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Rebuilding resets every translation and scale, since the new children are laid
                // out directly at their slots.
                if (!idle) {
                    rebuildItems();
                    shiftAnimatorSet.removeAllListeners();
                    shiftAnimatorSet.clone();
                    // From now on drag positions are compared against the slot the entry moved to.
                    currentIndex = targetIndex;
                }
                idle = true;
            }
        });
        shiftAnimatorSet.start();
        animators.clear();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        //列表内把单项的点击事件统一转发
        this.itemClickListener = listener;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.itemChangeListener = listener;
    }

    /**
     * Clears Glide's memory cache for this context; clearImageMemory below does the same.
     */
    public void releaseImageMemory() {
        Glide.get(context).clearMemory();
    }

    public void clearImageMemory() {
        Glide.get(context).clearMemory();
    }

    //重写ViewGroup的onMeasure方法，当ViewGroup的高/宽的属性值为wrap_content时，设置它的宽/高。
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured and packed into rows only to find the widest row; with a non-exact
        // height mode the height is contentBottom from the previous layout pass, which is 0 before
        // the first one.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //获取父容器传递荣来的尺寸
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //如果当前ViewGroup的宽高为WRAP_CONTENT,根据子view的尺寸计算其尺寸
        int maxWidth = 0, maxHeight = 0;
        int width = 0, height = 0;

        //获得父容器宽和高的测量模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        //确定childView的个数
        int childCount = getChildCount();

        //获取childView的高度纵向累计尺寸（各行之和）
        for (int i = 0; i < getChildCount(); i++) {
            //获得子View
            View childAt = getChildAt(i);
            //测量子View
            this.measureChild(childAt, widthMeasureSpec, heightMeasureSpec);

            //获取LayoutParams对象来确定childView的测量尺寸
            MarginLayoutParams layoutParams = (MarginLayoutParams) childAt.getLayoutParams();
            // Child sizes include margins; the cast holds because both layout param generators
            // above return MarginLayoutParams.
            int cWidth = childAt.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            int cHeight = childAt.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

            //如果子View加入当前行总宽度还是小于父容器宽度
            if ((width + cWidth) <= getMeasuredWidth()) {
                //累加到当前行
                width += cWidth;
                height = Math.max(height, cHeight);
            } else {
                //超出父容器宽度则换行，并把当前已测量的宽和高累加到总宽和高上
                maxWidth = Math.max(width, maxWidth);
                width = cWidth;
                maxHeight += height;
                height += cHeight;
            }
            //测量结束调整布局
            if (i == childCount - 1) {
                // The last child sets the height to contentBottom, so the row heights summed above
                // are not used; six slots give 3 × (itemHeight + verticalPadding).
                maxHeight = contentBottom;
                maxWidth = Math.max(maxWidth, width);
            }
        }

        // An exact size from the parent wins over the computed one.
        width = (widthMode == MeasureSpec.EXACTLY) ? widthSize : maxWidth;
        height = (heightMode == MeasureSpec.EXACTLY) ? heightSize : maxHeight;
        setMeasuredDimension(width, height);
    }


    //重写ViewGroup的onLayout方法，确定子View的具体位置
    int columnCounter = 1;
    boolean zigzagRight = false;
    int contentBottom = 0;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Item size is fixed at 204 by 273 units through ScreenUtils.toScreenPx and does not
        // depend on this view's width.
        itemWidth = ScreenUtils.toScreenPx(204);
        itemHeight = ScreenUtils.toScreenPx(273);

        // Three columns with two gaps are centred horizontally; a view narrower than that gives a
        // negative left.
        int totalWidth = itemWidth * 3 + horizontalPadding * 2;
        int left = (getMeasuredWidth() - totalWidth) / 2, top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            itemLayoutParams = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            //针对要求的特殊布局分别进行处理
            if (i == 0) {
                // Slot 0 covers two columns and two rows plus the gaps between them;
                // createItemLayoutParams and the shift scaling reuse this size.
                firstItemWidth = itemWidth * 2 + horizontalPadding;
                firstItemHeight = itemHeight * 2 + verticalPadding;

                itemLayoutParams.width = firstItemWidth;
                itemLayoutParams.height = firstItemHeight;
                childAt.setLayoutParams(itemLayoutParams);

                childAt.layout(left, top, left + firstItemWidth, top + firstItemHeight);

                // left jumps to the right column, where slots 1 and 2 stack; leftMargin is 0 on
                // freshly made params.
                left = left + firstItemWidth + horizontalPadding + itemLayoutParams.leftMargin;
            } else if (i == 1 || i == 2) {
                itemLayoutParams.width = itemWidth;
                itemLayoutParams.height = itemHeight;
                childAt.setLayoutParams(itemLayoutParams);

                childAt.layout(left, top, left + itemWidth, top + itemHeight);

                // After slot 2, top is two rows down, where slot 3 starts in the right column.
                top = top + itemHeight + verticalPadding;
            } else {
                itemLayoutParams.width = itemWidth;
                itemLayoutParams.height = itemHeight;
                childAt.setLayoutParams(itemLayoutParams);

                childAt.layout(left, top, left + itemWidth, top + itemHeight);
                // Every third slot from 3 on ends a row: the direction flips and top moves down
                // while left stays, so the next row starts under the end of this one. Slots 3, 4,
                // 5 run right to left, then 6, 7, 8 left to right.
                if (columnCounter % 3 == 0) {
                    zigzagRight = !zigzagRight;
                    top = top + itemHeight + verticalPadding;
                } else {
                    if (zigzagRight) {
                        left = left + itemWidth + horizontalPadding;
                    } else {
                        left = left - itemWidth - horizontalPadding;
                    }
                }

                columnCounter++;
            }

            // After a drag shift, the child now holding the dragged entry stays hidden and becomes
            // sourceView, so restoreDragItem shows it on drop.
            if (i == targetIndex) {
                childAt.setVisibility(View.GONE);
                sourceView = childAt;
            }
        }

        // contentBottom feeds the next onMeasure, and the counters are reset so each pass starts
        // from the same pattern.
        contentBottom = top;
        columnCounter = 1;
        zigzagRight = false;
    }

    /**
     * index is the slot; hasMedia is true for a tap on a data slot and false for a blank one.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int index, boolean hasMedia);
    }

    /**
     * Called once per drop with the slots from the latest shift.
     */
    public interface OnItemChangeListener {
        void onItemChanged(int old, int newIndex);
    }

    /**
     * Nulls the context and view references and recycles the drag snapshot; context is read again
     * by rebuildItems, setItemMedia and the upload methods.
     */
    private void releaseResources() {
        Glide.get(context).clearMemory();

        context = null;

        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }

        sourceView = null;
        dragItem = null;
    }
}
