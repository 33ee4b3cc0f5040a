/*
 * Draws a vertical column of square thumbnails, with an add tile at list position 0, that the user
 * can drag, fling, tap to pick one, or tap outside to close. setupItems builds two parallel slot
 * and bitmap list pairs, and setIsBack chooses which pair is live and on which side of the screen
 * the column sits. selectItem runs the expand animation, which fans the slots out from
 * startOffset. Drags and flings move every slot through scrollBy, which clamps at both ends; a tap
 * starts the collapse animation, which slides all slots back to startOffset, fades them and
 * reports to the listener when it ends.
 */
package cn.garmevio.pMix.mix.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;

import frame.util.BitmapUtils;
import frame.util.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class SellectCrazyView extends View {
    /**
     * Left x of the column; stays 100 until setIsBack places the column at the left or right side.
     */
    private int columnX = 100;

    private List<ItemSlot> frontItems;
    private List<ItemSlot> backItems;

    private List<Bitmap> frontBitmaps;
    private List<Bitmap> backBitmaps;

    /**
     * Active pair picked by setIsBack (front after setupItems): items.get(i) is the slot for
     * bitmaps.get(i), and position 0 is the add tile.
     */
    private List<ItemSlot> items;
    private List<Bitmap> bitmaps;

    private VelocityTracker velocityTracker;
    /**
     * Fling speeds from VelocityTracker are clamped to plus or minus this many pixels per second.
     */
    private int maxFling = 30000;
    private float flingSpeed;
    private ValueAnimator flingAnimator;
    /**
     * Position of the chosen thumbnail in items, which is the caller's index plus one because the
     * add tile sits at position 0.
     */
    private int selectedIndex;
    /**
     * True when the current gesture went down while a fling was still moving; such a gesture is
     * never treated as a tap.
     */
    private boolean flinging;
    private boolean animating;
    private float borderWidth = 0;
    private Paint borderPaint;
    private Paint maskPaint;
    private Paint shadePaint;
    private Paint textPaint;
    private Paint bgPaint;
    private Paint clearPaint;
    private Paint bitmapPaint;
    private int labelHeight;
    private int textOffset;
    private Bitmap cornerBitmap;
    /**
     * Alpha of the black veil drawn behind the column, from 0 to 0.6; both animators drive it.
     */
    private float overlayAlpha;

    /**
     * Per-slot start offsets and the common end offset read by both animator update listeners;
     * startExpand and startCollapse rebuild them before each start.
     */
    private List<ItemSlot> startPositions;
    private float targetOffset;
    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;
    /**
     * Set when a collapse starts and cleared by selectItem; while it is set, onDraw skips the add
     * tile.
     */
    private boolean selected;
    private int cornerWidth;
    private int cornerHeight;
    /**
     * Once set, onDraw returns at once, so recycled bitmaps are never drawn.
     */
    private boolean released;
    private SellectCrazyViewListener listener;

    private int startOffset;
    private int bottomMargin;

    private int itemSize;
    private int itemGap;
    private int sideMargin;

    /**
     * Side placement, off-screen culling and the lower scroll limit use these resource sizes, not
     * the measured view size.
     */
    private int screenWidth = (int) getResources().getDimension(R.dimen.xx_1080);
    private int screenHeight = (int) getResources().getDimension(R.dimen.yy_1920);

    /**
     * Total vertical travel since ACTION_DOWN; a tap needs less than screenHeight × 0.026041666,
     * just under 50 when screenHeight is 1920.
     */
    private float moveDistance;
    /**
     * Set by a tap outside the column or on a gap so that the collapse end calls onItemDeleted
     * instead of onItemChanged; it is set just after startCollapse, which is early enough because
     * the end callback fires 160 ms later.
     */
    private boolean returnPending;

    public SellectCrazyView(Context context) {
        this(context, null);
    }

    public SellectCrazyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SellectCrazyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Sets released before freeing the bitmaps so that any later onDraw stops early; it expects
     * setupItems to have filled the bitmap lists.
     */
    public void recycle() {
        released = true;
        for (Bitmap bitmap : frontBitmaps) {
            BitmapUtils.recycleBitmap(bitmap);
        }
        for (Bitmap bitmap : backBitmaps) {
            BitmapUtils.recycleBitmap(bitmap);
        }
        BitmapUtils.recycleBitmap(cornerBitmap);
    }

    /**
     * Each list gets one more entry than its paths: position 0 is the scaled add icon and position
     * i holds path i - 1 decoded at itemSize. Slots are spaced itemSize + itemGap apart, with
     * position 1 at startOffset.
     */
    public void setupItems(int startOffset, int bottomMargin, int itemSize, int itemGap, int sideMargin, ArrayList<String> fronts, ArrayList<String> backs) {
        this.startOffset = startOffset;
        this.bottomMargin = bottomMargin;
        this.itemSize = itemSize;
        this.itemGap = itemGap;
        this.sideMargin = sideMargin;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inScaled = false;

        frontItems = new ArrayList<>();
        backItems = new ArrayList<>();

        frontBitmaps = new ArrayList<>();
        backBitmaps = new ArrayList<>();

        // 第0项是"相册"按钮，其余是图片
        for (int i = 0; i < fronts.size() + 1; i++) {
            if (i == 0) {
                Bitmap origin = BitmapFactory.decodeResource(getResources(), R.drawable.icon_select_add, options);
                Bitmap b = BitmapUtils.scaleBitmap(origin, (int) getResources().getDimension(R.dimen.xx_84));
                frontBitmaps.add(b);
                ItemSlot item = new ItemSlot();
                // For i = 0 this gives startOffset - itemSize - itemGap; with startOffset 300,
                // itemSize 200 and itemGap 20 that is 80, and position 1 lands at 300. This is
                // also the top scroll limit in scrollBy.
                item.offset = startOffset + (i - 1) * (itemSize + itemGap);
                frontItems.add(item);
            } else {
                Bitmap b = BitmapUtils.decodeBitmap(getContext(), fronts.get(i - 1), itemSize);
                frontBitmaps.add(b);
                ItemSlot item = new ItemSlot();
                item.offset = startOffset + (i - 1) * (itemSize + itemGap);
                frontItems.add(item);
            }


        }

        for (int i = 0; i < backs.size() + 1; i++) {
            if (i == 0) {
                Bitmap origin = BitmapFactory.decodeResource(getResources(), R.drawable.icon_select_add, options);
                Bitmap b = BitmapUtils.scaleBitmap(origin, (int) getResources().getDimension(R.dimen.xx_84));
                backBitmaps.add(b);
                ItemSlot item = new ItemSlot();
                item.offset = startOffset + (i - 1) * (itemSize + itemGap);
                backItems.add(item);
            } else {
                Bitmap b = BitmapUtils.decodeBitmap(getContext(), backs.get(i - 1), itemSize);
                backBitmaps.add(b);
                ItemSlot item = new ItemSlot();
                item.offset = startOffset + (i - 1) * (itemSize + itemGap);
                backItems.add(item);
            }


        }
        // The front pair is live until setIsBack is called.
        bitmaps = frontBitmaps;
        items = frontItems;
    }

    // 初始化
    private void initView() {
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize((int) getResources().getDimension(R.dimen.xx_44));
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(CoreApplication.getInstance().primaryTypeface);

        bgPaint = new Paint();
        bgPaint.setColor(0xff333333);
        bgPaint.setStyle(Paint.Style.FILL);

        borderWidth = (int) getResources().getDimension(R.dimen.xx_6);

        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStrokeWidth(borderWidth);

        maskPaint = new Paint();
        maskPaint.setColor(0x99828282);
        maskPaint.setStyle(Paint.Style.FILL);

        shadePaint = new Paint();
        shadePaint.setColor(0x828282);
        shadePaint.setAlpha(153);
        shadePaint.setStyle(Paint.Style.FILL);

        bitmapPaint = new Paint();

        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inScaled = false;

        // Badge drawn in the bottom-right corner of the chosen thumbnail; its measured size places
        // it in onDraw.
        cornerBitmap = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pic_sellect_in, options), (int) getResources().getDimension(R.dimen.xx_90));
        cornerWidth = cornerBitmap.getWidth();
        cornerHeight = cornerBitmap.getHeight();
        textOffset = (int) getResources().getDimension(R.dimen.xx_5);
        labelHeight = (int) getResources().getDimension(R.dimen.xx_142);

        // Runs from 1 down to 0 with deceleration, so each frame's scroll step shrinks toward
        // nothing over 2 s.
        flingAnimator = ValueAnimator.ofFloat(1, 0);
        flingAnimator.setDuration(2000);
        flingAnimator.setInterpolator(new DecelerateInterpolator(2));
        flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The step is flingSpeed scaled by the remaining value; scrollBy stops this
                // animator once either scroll limit is hit.
                scrollBy(flingSpeed * value);
            }
        });

        expandAnimator = ValueAnimator.ofFloat(0, 1);
        expandAnimator.setDuration(160);
        expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Restores the alphas that a previous collapse faded to 0, so the expanded list is
                // fully visible again.
                bitmapPaint.setAlpha(255);
                bgPaint.setAlpha(255);
                shadePaint.setAlpha(153);
                animating = true;
                started = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                for (int i = 0; i < items.size(); i++) {
                    // Moves from targetOffset at value 0 to the laid-out start position at value
                    // 1; a slot laid out at 740 with targetOffset 300 sits at 520 halfway through.
                    items.get(i).offset = (startPositions.get(i).offset - targetOffset) * value + targetOffset;
                }
                overlayAlpha = 0.6f * value;
                invalidate();
            }
        });

        collapseAnimator = ValueAnimator.ofFloat(0, 1);
        collapseAnimator.setDuration(160);
        collapseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                selected = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener receives selectedIndex - 1, the caller-side index that skips the
                // add tile.
                started = true;
                invalidate();
                if (listener != null) {
                    if (returnPending) {
                        listener.onItemDeleted();
                        returnPending = false;
                    } else {
                        listener.onItemChanged(selectedIndex - 1);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                for (int i = 0; i < items.size(); i++) {
                    ItemSlot current = items.get(i);
                    // Runs opposite to expand: each slot moves from its captured position to
                    // targetOffset as value goes from 0 to 1.
                    float distance = (targetOffset - startPositions.get(i).offset) * value;
                    current.offset = startPositions.get(i).offset + distance;
                }
                overlayAlpha = (1 - value) * 0.6f;
                // Only unselected thumbnails use bitmapPaint; the chosen one is drawn with a null
                // paint, so it stays opaque while the rest fade out.
                bitmapPaint.setAlpha((int) (255 * (1 - value)));
                bgPaint.setAlpha((int) (255 * (1 - value)));
                shadePaint.setAlpha((int) (153 * (1 - value)));
                invalidate();
            }
        });

    }

    boolean started;

    @Override
    protected void onDraw(Canvas canvas) {
        if (released) {
            return;
        }
        // The veil is drawn first so that every tile is painted over it.
        canvas.drawColor(ColorUtils.parseColorWithAlpha("000000", overlayAlpha));
        // Unselected thumbnails are drawn from both ends toward the selection and the selection is
        // drawn last, so it is never covered by a neighbour.
        for (int i = 1; i < selectedIndex; i++) {
            // Skips slots lying wholly above the top (offset at or below -itemSize) or starting at
            // or below screenHeight.
            if (items.get(i).offset < screenHeight && items.get(i).offset > -itemSize) {
                canvas.drawRect(columnX, items.get(i).offset, columnX + itemSize, items.get(i).offset + itemSize, shadePaint);
                canvas.drawBitmap(bitmaps.get(i), columnX, items.get(i).offset, bitmapPaint);
            }
        }
        for (int i = bitmaps.size() - 1; i > selectedIndex; i--) {
            if (items.get(i).offset < screenHeight && items.get(i).offset > -itemSize) {
                canvas.drawRect(columnX, items.get(i).offset, columnX + itemSize, items.get(i).offset + itemSize, shadePaint);
                canvas.drawBitmap(bitmaps.get(i), columnX, items.get(i).offset, bitmapPaint);
            }
        }

        // When the add tile's slot has scrolled above the top, the tile is pinned at y = 0 and
        // drawn after the selection so it stays on top; otherwise it is drawn first and the
        // selection covers it.
        if (items.get(0).offset < 0) {
            float top = items.get(selectedIndex).offset;
            canvas.drawRect(columnX, top, columnX + itemSize, top + itemSize, maskPaint);
            canvas.drawBitmap(bitmaps.get(selectedIndex), columnX, top, null);
            // Each border line is inset by half the stroke width so the stroke lies wholly inside
            // the thumbnail square.
            canvas.drawLine(columnX + borderWidth / 2, top, columnX + borderWidth / 2, top + itemSize, borderPaint);
            canvas.drawLine(columnX, top + borderWidth / 2, columnX + itemSize, top + borderWidth / 2, borderPaint);
            canvas.drawLine(columnX + itemSize - borderWidth / 2, top, columnX + itemSize - borderWidth / 2, top + itemSize, borderPaint);
            canvas.drawLine(columnX, top + itemSize - borderWidth / 2, columnX + itemSize, top + itemSize - borderWidth / 2, borderPaint);
            // The badge's right and bottom edges sit one border width inside the thumbnail's
            // corner.
            canvas.drawBitmap(cornerBitmap, columnX + itemSize - borderWidth - cornerWidth, top + itemSize - borderWidth - cornerHeight, null);
            if (!selected) {
                // Clamps the tile to y = 0, so it stays visible at the top while its slot is off
                // screen.
                float offset = items.get(0).offset < 0 ? 0 : items.get(0).offset;
                canvas.drawRect(columnX, offset, columnX + itemSize, offset + itemSize, bgPaint);
                // Icon top and text baseline sit symmetrically around the tile centre: with
                // itemSize 300 and labelHeight 142 they are 79 and 221 plus textOffset, using
                // integer division.
                canvas.drawBitmap(bitmaps.get(0), columnX + (itemSize - bitmaps.get(0).getWidth()) / 2, offset + (itemSize - labelHeight) / 2 + textOffset, null);
                canvas.drawText("相 册", columnX + itemSize / 2, offset + (itemSize + labelHeight) / 2 + textOffset, textPaint);
            }
        } else {
            if (!selected) {
                float offset = items.get(0).offset < 0 ? 0 : items.get(0).offset;
                canvas.drawRect(columnX, offset, columnX + itemSize, offset + itemSize, bgPaint);
                canvas.drawBitmap(bitmaps.get(0), columnX + (itemSize - bitmaps.get(0).getWidth()) / 2, offset + (itemSize - labelHeight) / 2 + textOffset, null);
                canvas.drawText("相 册", columnX + itemSize / 2, offset + (itemSize + labelHeight) / 2 + textOffset, textPaint);
            }
            float top = items.get(selectedIndex).offset;
            // The CLEAR rectangle erases the veil and any add tile under the selection, so the
            // mask draws onto transparent pixels.
            canvas.drawRect(columnX, top, columnX + itemSize, top + itemSize, clearPaint);
            canvas.drawRect(columnX, top, columnX + itemSize, top + itemSize, maskPaint);
            canvas.drawBitmap(bitmaps.get(selectedIndex), columnX, top, null);
            canvas.drawLine(columnX + borderWidth / 2, top, columnX + borderWidth / 2, top + itemSize, borderPaint);
            canvas.drawLine(columnX, top + borderWidth / 2, columnX + itemSize, top + borderWidth / 2, borderPaint);
            canvas.drawLine(columnX + itemSize - borderWidth / 2, top, columnX + itemSize - borderWidth / 2, top + itemSize, borderPaint);
            canvas.drawLine(columnX, top + itemSize - borderWidth / 2, columnX + itemSize, top + itemSize - borderWidth / 2, borderPaint);
            canvas.drawBitmap(cornerBitmap, columnX + itemSize - borderWidth - cornerWidth, top + itemSize - borderWidth - cornerHeight, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed but ignored while an animation has animating set.
        if (animating) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                float x = event.getX();//点击的x坐标
                //点击在列外，收起
                if (x < columnX || x > columnX + itemSize) {
                    startCollapse(selectedIndex - 1);//回到之前的index
                    returnPending = true;
                    return true;
                }
                // A value above 0.1 means the fling still had over a tenth of its speed left, so
                // this touch only stops it and cannot become a tap.
                if ((float) flingAnimator.getAnimatedValue() > 0.1f) {
                    flinging = true;
                } else {
                    flinging = false;
                }
                flingAnimator.cancel();
                flingAnimator.end();

                moveDistance = 0;
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // handle Fling
                velocityTracker.computeCurrentVelocity(1000);
                int speed = (int) velocityTracker.getYVelocity();
                if (Math.abs(speed) > 1000) {
                    if (speed > maxFling) {
                        speed = maxFling;
                    }
                    if (speed < -maxFling) {
                        speed = -maxFling;
                    }
                    // Integer division: 7000 px/s becomes a first-frame step of 100 px, and the
                    // clamped maximum of 30000 gives 428.
                    flingSpeed = speed / 70;
                    flingAnimator.start();
                } else if (Math.abs(speed) < 100 && moveDistance < screenHeight * 0.026041666f && !flinging) {
                    // handle Click
                    int index = findTouchedIndex(event.getY());
                    Log.e("fuck", "点击:" + index);
                    // findTouchedIndex returns -2 for a gap and -1 for the add tile; any other
                    // value is a caller-side thumbnail index.
                    if (index == -2) {//点击在空白处，收起
                        startCollapse(selectedIndex - 1);
                        returnPending = true;
                    } else if (index == -1) {
                        if (listener != null) {
                            listener.onAddClicked();
                        }
                    } else {//点击选中
                        startCollapse(index);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // handle Drag
                if (lastY == 0) {
                    lastY = event.getY();
                }
                currentY = event.getY();
                moveDistance += Math.abs(currentY - lastY);
                scrollBy(currentY - lastY);
                lastY = currentY;
                break;
        }
        return true;
    }

    private float lastY;
    private float currentY;

    /**
     * At most one limit is handled per call, and the top limit is tested first. Hitting either
     * limit snaps the list exactly onto it and stops any fling.
     */
    private void scrollBy(float offset) {
        //如果滑动距离为0，直接返回
        if (offset != 0) {
            //滑动后第一项超过顶部极限
            if (items.get(0).offset + offset > startOffset - itemSize - itemGap) {
                //距离超界=> 顶部位置-目前位置
                float overStep = startOffset - itemSize - itemGap - items.get(0).offset;
                //第0个bitmap的y如果超出上滑极限，就回到极限位置
                if (overStep > 0) {
                    moveItems(overStep);
                }
                flingAnimator.cancel();
                flingAnimator.end();
            } else if (items.get(items.size() - 1).offset + offset < screenHeight - bottomMargin - itemSize) {
                float overStep = screenHeight - bottomMargin - itemSize - items.get(items.size() - 1).offset;
                if (overStep < 0) {
                    moveItems(overStep);
                }
                flingAnimator.cancel();
                flingAnimator.end();
            } else {
                moveItems(offset);
            }
        }
    }

    private void moveItems(float offset) {
        for (ItemSlot item : items) {
            item.offset += offset;
        }
        invalidate();
    }

    /**
     * Returns the slot position minus one. Edges are exclusive, so a touch on an exact border or
     * in a gap yields -2.
     */
    private int findTouchedIndex(float touchY) {
        if (items.get(0).offset < 0) {
            // While the add tile is pinned at the top, any touch within the first itemSize pixels
            // hits it, even though its slot is off screen.
            if (touchY < itemSize) {
                return -1;//点击在左上角"相册"按钮
            } else {
                for (int i = 1; i < items.size(); i++) {
                    ItemSlot item = items.get(i);
                    if (touchY > item.offset && touchY < item.offset + itemSize) {
                        return i - 1;//点击在缩略图上
                    }
                }
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                ItemSlot item = items.get(i);
                if (touchY > item.offset && touchY < item.offset + itemSize) {
                    return i - 1;
                }
            }
        }
        return -2;//点击在空白处
    }

    /**
     * Must run after setupItems because it reads those lists. For false, with screenWidth 1080,
     * sideMargin 40 and itemSize 300, the column starts at x = 740.
     */
    public void setIsBack(boolean isBack) {
        if (isBack) {
            items = frontItems;
            bitmaps = frontBitmaps;
            columnX = sideMargin;
        } else {
            items = backItems;
            bitmaps = backBitmaps;
            columnX = (screenWidth - sideMargin - itemSize);
        }
    }

    // 选中Item
    public void selectItem(int index) {
        // Valid indices run from 0 to items.size() - 2, because the add tile takes one position;
        // anything else is ignored.
        if (index > items.size() - 2 || index < 0) {
            return;
        }
        selected = false;
        selectedIndex = index + 1;
        startExpand();
    }

    // 播放展开的动画
    public void startExpand() {
        flingAnimator.cancel();
        startPositions = new ArrayList<>();
        for (int i = 0; i < bitmaps.size(); i++) {
            ItemSlot item = new ItemSlot();
            // Lays the list out with the selection at startOffset: for selectedIndex 3,
            // startOffset 300 and itemSize + itemGap 220, slot 0 gets -360, so the add tile is
            // drawn pinned at the top.
            item.offset = startOffset + (i - selectedIndex) * (itemGap + itemSize);
            startPositions.add(item);
        }
        targetOffset = startOffset;

        expandAnimator.start();
    }

    /**
     * Takes a caller-side index and ignores out-of-range values, so a selection of 0 (nothing
     * chosen yet) starts no collapse from an outside tap.
     */
    private void startCollapse(int selectIndex) {
        if (selectIndex > items.size() - 2 || selectIndex < 0) {
            return;
        }

        selectedIndex = selectIndex + 1;
        flingAnimator.cancel();
        startPositions = new ArrayList<>();
        targetOffset = startOffset;
        for (int i = 0; i < bitmaps.size(); i++) {
            ItemSlot item = new ItemSlot();
            // Snapshots the current, possibly scrolled, positions as each slot's start so the
            // collapse begins from where the user left the list.
            item.offset = items.get(i).offset;
            startPositions.add(item);
        }

        collapseAnimator.start();
    }

    public void setSellectCrayViewListener(SellectCrazyViewListener listener) {
        this.listener = listener;
    }

    /**
     * onItemChanged and onItemDeleted fire only when a collapse animation ends; onAddClicked fires
     * directly from a tap on the add tile.
     */
    public interface SellectCrazyViewListener {
        void onAddClicked();

        void onItemChanged(int index);

        void onItemDeleted();
    }

    /**
     * Mutable top y of one tile on screen; scrolling and both animators rewrite it in place.
     */
    class ItemSlot {
        float offset;
    }
}
