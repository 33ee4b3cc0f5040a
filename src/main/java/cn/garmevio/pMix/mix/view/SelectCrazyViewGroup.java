/*
 * Draws a vertical column of square items over a dimming backdrop and lets the user scroll, fling
 * and tap to pick one. initFront and initBack each build one item set once: the album/add entry at
 * index 0, then one decoded thumbnail per image. setIsBack points the shared locations and bitmaps
 * fields at one of those sets, and setPosition must supply the geometry before it runs, because
 * setIsBack copies marginLeft into leftLine. Touch input moves every ItemLocation.top by the same
 * delta, clamped in scrollBy, and onDraw paints from those tops. Three ValueAnimators do the
 * motion: a fling slide, an "in" animation that fans items out from minTop, and an "out" animation
 * that collapses them and then reports the choice through SelectListener; the last two share
 * startLocations and startTop.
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
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.play.model.PlayImg;

import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.ScreenUtils;

import frame.util.BitmapUtils;
import frame.util.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: index 0 is the album entry, the following indexes are image thumbnails.
 * Smaller indexes are drawn above larger ones; the selected item is highlighted.
 */

public class SelectCrazyViewGroup extends View {
    /**
     * Active set, aliasing frontLocations or backLocations after setIsBack; each top is a screen y
     * in pixels, and entry i pairs with bitmaps.get(i).
     */
    private List<ItemLocation> locations;
    private List<ItemLocation> frontLocations;
    private List<ItemLocation> backLocations;
    /**
     * Snapshot of tops taken just before inAnimator or outAnimator starts; their update listeners
     * interpolate between these values and startTop.
     */
    private List<ItemLocation> startLocations;
    private List<Bitmap> bitmaps;
    private List<Bitmap> backBitmaps;
    private List<Bitmap> frontBitmaps;

    private Paint textPaint;
    private Paint linePaint;
    private Paint overlayPaint;
    private Paint shadowPaint;
    private Paint bitmapPaint;
    private Paint clearPaint;
    private Paint darkPaint;

    private int frameWidth = (int) this.getResources().getDimension(R.dimen.xx_1080);
    private int itemSize;
    private int marginLeft;
    /**
     * Upper bound, in px/s, on the release velocity before it is scaled into flingVelocity.
     */
    private int maxFling = 30000;
    private float lineWidth = 0;
    /**
     * Left x of the column; 100 until setIsBack replaces it with marginLeft.
     */
    private int leftLine = 100;
    /**
     * Item index of the highlighted entry; every assignment stores image index + 1, so item 0
     * stays the album entry.
     */
    private int selectedIndex;
    private int titleTop;
    private int titleHeight;
    /**
     * Top y the selected item rests at; scrollBy also uses it as the lowest rest position of the
     * first image.
     */
    private int minTop;
    /**
     * Bottom margin the last item may not scroll past when the list is moved up.
     */
    private int maxBottom;

    private int screenHeight;
    private int chooseWidth;
    private int chooseHeight;
    private int itemGap;

    /**
     * Fraction 0..0.6 used as the black backdrop's alpha, raised by inAnimator and lowered by
     * outAnimator.
     */
    private float overlayAlpha = 0;
    private float currentY;
    /**
     * Sum of absolute finger movement since the last down, used to tell a tap from a drag.
     */
    private float totalMoved;
    private float startTop;
    /**
     * Full-strength step in pixels per slide-animator update; each update scales it by the
     * decaying animator value.
     */
    private float flingVelocity;
    /**
     * Previous y for the move delta; the value 0 is treated as unset.
     */
    private float lastY;

    /**
     * True while inAnimator or outAnimator runs; onTouchEvent consumes and ignores every event
     * during that time.
     */
    private boolean animating;
    private boolean animationDone;
    /**
     * Hides the album entry; set when outAnimator starts and cleared by setSelected and
     * showPosition.
     */
    private boolean selectHidden;
    /**
     * Makes the next outAnimator end call onDismiss instead of onItemSelected.
     */
    private boolean dismissPending;
    /**
     * Whether a fling still had speed at the down event, so the touch that stops it is not also
     * taken as a tap.
     */
    private  boolean wasFlinging;

    private Bitmap chooseBitmap;

    private VelocityTracker velocityTracker;
    private ValueAnimator slideAnimator;
    private ValueAnimator inAnimator;
    private ValueAnimator outAnimator;

    private SelectListener selectListener;

    /**
     * Set by release(); onDraw then returns at once, so recycled bitmaps are never drawn.
     */
    private boolean released;

    /**
     * Mutable holder, so scrolling and animators can update an item's top in place without
     * replacing list entries.
     */
    class ItemLocation {
        float top;
    }

    /**
     * Callbacks; onItemSelected receives an image index, which is the item index minus one.
     */
    public interface SelectListener {
        void onDismiss();
        void onItemSelected(int index);
        void onAddClick();
    }

    public SelectCrazyViewGroup(Context context) {
        this(context, null);
    }

    public SelectCrazyViewGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectCrazyViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenHeight = ScreenUtils.getScreenHeight(context);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmaps are recycled by release(), so drawing must stop here.
        if (released) return;
        // draw overlay
        canvas.drawColor(ColorUtils.parseColorWithAlpha("000000",overlayAlpha));
        int textHeight = titleHeight;
        int offset = titleTop;
        // draw items before selected item
        for (int i = 1; i < selectedIndex; i++) {
            // Skips items fully off screen: the top must lie between -itemSize and screenHeight.
            if (locations.get(i).top < screenHeight && locations.get(i).top > -itemSize) {
                canvas.drawRect(leftLine, locations.get(i).top,leftLine + itemSize, locations.get(i).top+itemSize, shadowPaint);
                canvas.drawBitmap(bitmaps.get(i), leftLine, locations.get(i).top, bitmapPaint);
            }
        }

        // draw items after selected item
        for (int i = bitmaps.size() - 1; i > selectedIndex; i--) {
            if (locations.get(i).top < screenHeight && locations.get(i).top > -itemSize) {
                canvas.drawRect(leftLine, locations.get(i).top,leftLine + itemSize, locations.get(i).top+itemSize, shadowPaint);
                canvas.drawBitmap(bitmaps.get(i), leftLine, locations.get(i).top, bitmapPaint);
            }
        }

        // draw selected item
        if(locations.get(0).top < 0) {
            float selectedTop = locations.get(selectedIndex).top;
            // The grey fill shows through transparent thumbnail pixels; a null paint keeps the
            // selected thumbnail opaque while outAnimator fades bitmapPaint for the others.
            canvas.drawRect(leftLine, selectedTop,leftLine + itemSize, selectedTop +itemSize, overlayPaint);
            canvas.drawBitmap(bitmaps.get(selectedIndex), leftLine, selectedTop, null);

            // The four edges are inset by lineWidth/2 so the stroke stays inside the square; with
            // lineWidth 6 and leftLine 100, the left edge runs along x 103 and covers 100..106.
            canvas.drawLine(leftLine+lineWidth/2,selectedTop,leftLine+lineWidth/2,selectedTop+itemSize,linePaint);
            canvas.drawLine(leftLine,selectedTop+lineWidth/2,leftLine+itemSize,selectedTop+lineWidth/2, linePaint);
            canvas.drawLine(leftLine+itemSize-lineWidth/2,selectedTop,leftLine+itemSize-lineWidth/2,selectedTop+itemSize, linePaint);
            canvas.drawLine(leftLine,selectedTop+itemSize-lineWidth/2,leftLine+itemSize,selectedTop+itemSize-lineWidth/2, linePaint);

            // The check badge sits in the square's bottom-right corner, inside the border.
            canvas.drawBitmap(chooseBitmap, leftLine+itemSize - lineWidth-chooseWidth, selectedTop+itemSize - lineWidth-chooseHeight, null);

            if(!selectHidden) {
                // Clamps the album entry's top to 0 so it sticks to the screen top; in this branch
                // the result is 0.
                float arcCenter = locations.get(0).top < 0 ? 0 : locations.get(0).top;
                canvas.drawRect(leftLine,arcCenter,leftLine + itemSize,arcCenter +itemSize, darkPaint);
                // Icon and label are centred as a block titleHeight tall inside the square and
                // shifted down by titleTop. For example, itemSize 400, titleHeight 142 and
                // titleTop 5 put the icon top at 134 and the label baseline at 276 from the
                // square's top.
                canvas.drawBitmap(bitmaps.get(0),
                        leftLine + (itemSize - bitmaps.get(0).getWidth()) / 2,
                        (itemSize - textHeight) / 2 + offset + arcCenter, null);
                // textPaint is centre-aligned, so x is the square's middle.
                canvas.drawText("相 册",
                        leftLine + itemSize / 2,
                        (itemSize + textHeight) / 2 + offset + arcCenter,
                        textPaint);
            }
        } else {
            // The album entry is still on screen, so it is drawn first and the selection may
            // overlap it.
            if(!selectHidden) {
                float arcCenter = locations.get(0).top < 0 ? 0 : locations.get(0).top;
                canvas.drawRect(leftLine,arcCenter,leftLine + itemSize,arcCenter +itemSize, darkPaint);
                canvas.drawBitmap(bitmaps.get(0),
                        leftLine + (itemSize - bitmaps.get(0).getWidth()) / 2,
                        (itemSize - textHeight) / 2 + offset + arcCenter,null);
                canvas.drawText("相 册",
                        leftLine + itemSize / 2,
                        (itemSize + textHeight) / 2 + offset + arcCenter,
                        textPaint);
            }

            float selectedTop = locations.get(selectedIndex).top;
            // CLEAR erases what was already painted inside this square, both the backdrop and any
            // overlapping album entry, before the grey fill and thumbnail go on.
            canvas.drawRect(leftLine, selectedTop,leftLine + itemSize, selectedTop + itemSize,clearPaint);
            canvas.drawRect(leftLine, selectedTop,leftLine + itemSize, selectedTop + itemSize,overlayPaint);
            canvas.drawBitmap(bitmaps.get(selectedIndex), leftLine, selectedTop, null);

            canvas.drawLine(leftLine+lineWidth/2,selectedTop,leftLine+lineWidth/2,selectedTop+itemSize,linePaint);
            canvas.drawLine(leftLine,selectedTop+lineWidth/2,leftLine+itemSize,selectedTop+lineWidth/2, linePaint);
            canvas.drawLine(leftLine+itemSize-lineWidth/2,selectedTop,leftLine+itemSize-lineWidth/2,selectedTop+itemSize, linePaint);
            canvas.drawLine(leftLine,selectedTop+itemSize-lineWidth/2,leftLine+itemSize,selectedTop+itemSize-lineWidth/2, linePaint);

            canvas.drawBitmap(chooseBitmap, leftLine+itemSize - lineWidth-chooseWidth, selectedTop+itemSize - lineWidth-chooseHeight, null);
        }
    }

    /**
     * Switches the active set. Call it after setPosition, since leftLine is copied from marginLeft
     * here. Call it after the matching init method too, since onDraw and touch handling read these
     * lists.
     */
    public void setIsBack(boolean b) {
        if(b) {
            locations = backLocations;
            bitmaps = backBitmaps;
        }
        else {
            locations = frontLocations;
            bitmaps = frontBitmaps;
        }
        leftLine = marginLeft;
        LogUtils.d("SelectCrazyViewGroup","setIsBack: leftLine = "+leftLine+" b = "+b+" frameWidth = "+frameWidth+" marginLeft = "+marginLeft + " itemSize = "+itemSize);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events are swallowed while items fan out or collapse, so tops are not moved in the
        // middle of an interpolation.
        if (animating)
            return true;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                float eventX = ev.getX();
                // A down outside the column's x range collapses onto the current selection and
                // then dismisses; selectedIndex - 1 converts back to an image index.
                if (eventX < leftLine || eventX>leftLine+itemSize) {
                    animateToSelected(selectedIndex - 1);
                    dismissPending = true;
                    return true;
                }
                // slideAnimator runs from 1 to 0, so a value above 0.1 means the fling still had
                // speed; cancel followed by end stops it where it is.
                wasFlinging = (float) slideAnimator.getAnimatedValue() > 0.1f;
                slideAnimator.cancel();
                slideAnimator.end();

                totalMoved = 0;
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == 0) {
                    lastY = ev.getY();
                }
                currentY = ev.getY();
                totalMoved += Math.abs(currentY-lastY);
                scrollBy(currentY - lastY);
                lastY = currentY;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                int yVel = (int)velocityTracker.getYVelocity();
                // Fling: the velocity is clamped to ±maxFling, then integer-divided by 70 into a
                // per-update step. For example, -7000 px/s gives -100, which is applied with
                // decaying weight on each slideAnimator frame.
                if (Math.abs(yVel) > 1000) {
                    yVel = yVel > maxFling ? maxFling : yVel;
                    yVel = yVel <-maxFling ? -maxFling : yVel;
                    flingVelocity = yVel / 70;
                    slideAnimator.start();
                } else if(Math.abs(yVel)<100 && totalMoved<screenHeight*0.026041666f && !wasFlinging) {
                    int index = indexAt(ev.getY());
                    LogUtils.i("fuck","点击:"+index);
                    // Empty space dismisses, just like a down outside the column; -1 is the album
                    // entry.
                    if(index == -2) {
                        animateToSelected(selectedIndex - 1);
                        dismissPending = true;
                    } else if(index == -1) {
                        if(selectListener!= null)
                            selectListener.onAddClick();
                    } else {
                        animateToSelected(index);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Moves every item by dy within bounds. The album entry may not come lower than one slot above
     * minTop, so the first image stops at minTop. The last item may not rise above screenHeight -
     * maxBottom - itemSize. Hitting a bound moves only the remaining distance and stops any fling.
     */
    private void scrollBy(float dy) {
        if(dy == 0)
            return;
        // to handle move above top
        if(locations.get(0).top + dy > minTop-itemSize-itemGap) {
            float toMove = minTop-itemSize -itemGap- locations.get(0).top;
            if(toMove >0)
                moveItems(toMove);
            slideAnimator.cancel();
            slideAnimator.end();
            return;
        }

        // to handle move below bottom
        if(locations.get(locations.size()-1).top + dy < screenHeight-maxBottom-itemSize) {
            float toMove = screenHeight-maxBottom-itemSize- locations.get(locations.size()-1).top;
            if(toMove < 0)
                moveItems(toMove);
            slideAnimator.cancel();
            slideAnimator.end();
            return;
        }

        moveItems(dy);
    }

    public void setSelectCrayViewListener(SelectListener listener) {
        selectListener = listener;
    }

    /**
     * Recycles both sets and the badge, which assumes both initFront and initBack have run; from
     * then on onDraw draws nothing.
     */
    public void release() {
        released = true;
        for(Bitmap bitmap:backBitmaps) {
            BitmapUtils.recycleBitmap(bitmap);
        }
        for(Bitmap bitmap:frontBitmaps) {
            BitmapUtils.recycleBitmap(bitmap);
        }
        BitmapUtils.recycleBitmap(chooseBitmap);
    }

    /**
     * Adds the 1x1 placeholder only if the failing iteration had not yet added its entry, so the
     * list length stays index + 1 and entries keep matching imageList positions.
     */
    private void addPlaceholder(List<Bitmap> bitmapList, List<ItemLocation> locationList, int index) {
        if (bitmapList.size() == index) {
            bitmapList.add(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            locationList.add(new ItemLocation());
        }
    }

    /**
     * Builds the front set only while frontBitmaps is null, so later calls do nothing. Entry 0 is
     * the add icon scaled by xx_84, and entry i is the preview of imageList[i-1], decoded with
     * xx_472 as the size argument. A null imageList leaves both lists empty. Also sets itemGap,
     * which spaces the slots.
     */
    public void initFront(List<PlayImg> imageList) {
        int ids = (int) getResources().getDimension(R.dimen.xx_472);
        itemGap = (int) getResources().getDimension(R.dimen.xx_4);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inScaled = false;
        if (frontBitmaps == null) {
            frontBitmaps = new ArrayList<>();
            frontLocations = new ArrayList<>();

            if (imageList != null) {
                for (int i = 0; i < imageList.size() + 1; i++) {
                    // A failed decode is logged and the entry is filled with an empty placeholder,
                    // so later slots keep matching imageList positions.
                    try {
                        if (i == 0) {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mix_icon_select_add, options);
                            bitmap = BitmapUtils.scaleBitmap(bitmap,(int)getResources().getDimension(R.dimen.xx_84));
                            frontBitmaps.add(bitmap);
                            ItemLocation itemLocation = new ItemLocation();
                            frontLocations.add(itemLocation);
                        } else {
                            PlayImg img = imageList.get(i - 1);
                            Bitmap bitmap = BitmapUtils.decodeBitmap(this.getContext(), img.getPrePath(), ids);
                            LogUtils.d("SelectCrazyViewGroup","setPreSrc: bitmap.width = "+bitmap.getWidth() +" bitmap.height = "+bitmap.getHeight() );
                            frontBitmaps.add(bitmap);
                            ItemLocation itemLocation = new ItemLocation();
                            frontLocations.add(itemLocation);
                        }
                    }
                    catch (Exception e) {
                        Log.e("SelectCrazyViewGroup", "initFrontDate: e = " + e);
                        addPlaceholder(frontBitmaps, frontLocations, i);
                    } catch (OutOfMemoryError error) {
                        Log.e("SelectCrazyViewGroup", "initFrontDate: error = " + error);
                        addPlaceholder(frontBitmaps, frontLocations, i);
                    }
                }
            }
        }
    }

    /**
     * Builds the back set the same way initFront builds the front set: once only, with the add
     * icon at 0 and previews after it.
     */
    public void initBack(List<PlayImg> imageList) {
        int ids = (int) getResources().getDimension(R.dimen.xx_472);
        itemGap = (int) getResources().getDimension(R.dimen.xx_4);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inScaled = false;
        if (backBitmaps == null) {
            backBitmaps = new ArrayList<>();
            backLocations = new ArrayList<>();

            if (imageList != null) {
                for (int i = 0; i < imageList.size() + 1; i++) {
                    try {
                        if (i == 0) {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mix_icon_select_add, options);
                            bitmap = BitmapUtils.scaleBitmap(bitmap,(int)getResources().getDimension(R.dimen.xx_84));
                            backBitmaps.add(bitmap);
                            ItemLocation itemLocation = new ItemLocation();
                            backLocations.add(itemLocation);
                        } else {
                            PlayImg img = imageList.get(i - 1);
                            Bitmap bitmap = BitmapUtils.decodeBitmap(this.getContext(), img.getPrePath(), ids);
                            backBitmaps.add(bitmap);
                            ItemLocation itemLocation = new ItemLocation();
                            backLocations.add(itemLocation);
                        }
                    } catch (Exception e) {
                        Log.e("SelectCrazyViewGroup", "initBackDate: e = " + e);
                        addPlaceholder(backBitmaps, backLocations, i);
                    } catch (OutOfMemoryError error) {
                        Log.e("SelectCrazyViewGroup", "initBackDate: error = " + error);
                        addPlaceholder(backBitmaps, backLocations, i);
                    }
                }
            }
        }
    }

    /**
     * Each target lies one slot (itemSize + itemGap) per index away from the selection, which
     * lands at minTop; inAnimator grows every offset from startTop. With minTop 300, itemSize 400,
     * itemGap 4 and selectedIndex 2, the tops are -508, -104, 300 and 704, and at half progress
     * item 3 is at 502.
     */
    private void animateToDefault() {
        slideAnimator.cancel();
        startLocations = new ArrayList<>();
        for (int i = 0; i < bitmaps.size(); i++) {
            ItemLocation itemLocation = new ItemLocation();
            itemLocation.top = minTop + (i - selectedIndex) * (itemSize + itemGap);
            startLocations.add(itemLocation);
        }
        startTop = minTop;
        inAnimator.start();
    }

    /**
     * Takes an image index from 0 to locations.size() - 2 and ignores any other. It selects the
     * item, snapshots the current tops and starts outAnimator, which pulls every item toward
     * minTop while fading it; that animator's end listener then reports the result.
     */
    private void animateToSelected(int position) {
        if (position > locations.size()-2 || position < 0)
            return;
        selectedIndex = position + 1;
        slideAnimator.cancel();
        startLocations = new ArrayList<>();
        startTop = minTop;
        for (int i = 0; i < bitmaps.size(); i++) {
            ItemLocation itemLocation = new ItemLocation();
            itemLocation.top = locations.get(i).top;
            startLocations.add(itemLocation);
        }
        outAnimator.start();
    }

    /**
     * Creates the paints, the check badge and the three animators; their listeners read locations,
     * so none should run before setIsBack.
     */
    private void initPaints() {
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize((int) this.getResources().getDimension(R.dimen.xx_44));
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(CoreApplication.getInstance().secondaryTypeface);
        darkPaint = new Paint();
        darkPaint.setColor(0xff333333);
        darkPaint.setStyle(Paint.Style.FILL);
        lineWidth = (int) this.getResources().getDimension(R.dimen.xx_6);
        linePaint = new Paint();
        linePaint.setColor(0xffffffff);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(lineWidth);
        overlayPaint = new Paint();
        overlayPaint.setColor(0x99828282);
        overlayPaint.setStyle(Paint.Style.FILL);

        shadowPaint = new Paint();
        // A colour without an alpha byte is fully transparent, so alpha 153 (0x99) follows,
        // matching overlayPaint's grey.
        shadowPaint.setColor(0x828282);
        shadowPaint.setAlpha(153);
        shadowPaint.setStyle(Paint.Style.FILL);
        bitmapPaint = new Paint();

        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inScaled = false;
        chooseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mix_picture_choose_in, options);
        chooseBitmap = BitmapUtils.scaleBitmap(chooseBitmap,(int) getResources().getDimension(R.dimen.xx_90));
        chooseWidth = chooseBitmap.getWidth();
        chooseHeight = chooseBitmap.getHeight();

        // Offsets that place the album icon and label inside their square.
        titleTop = (int) this.getResources().getDimension(R.dimen.xx_5);;

        titleHeight = (int) this.getResources().getDimension(R.dimen.xx_142);

        // Decays from 1 to 0 over 2 s; each update scrolls by value * flingVelocity, so steps
        // shrink as the fling slows, and scrollBy's bounds can stop it early.
        slideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        slideAnimator.setDuration(2000);
        slideAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                scrollBy(value * flingVelocity);
            }
        });

        inAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        inAnimator.setDuration(160);
        inAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // force to restore alpha of the item paints
                bitmapPaint.setAlpha(0xFF);
                // outAnimator fades these paints toward 0, so they are reset before the items are
                // shown again.
                darkPaint.setAlpha(0xFF);
                shadowPaint.setAlpha(0x99);
                animating = true;
                animationDone = true;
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
        inAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (Float) animation.getAnimatedValue();
                for (int i = 0; i < locations.size(); i++) {
                    // Linear from startTop at v = 0, with all items stacked at minTop, to each
                    // target top at v = 1.
                    locations.get(i).top = (startLocations.get(i).top - startTop)
                            * animatedValue
                            + startTop;
                }
                overlayAlpha = animatedValue * 0.6f;
                invalidate();
            }
        });

        outAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        outAnimator.setDuration(160);
        outAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                selectHidden = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                animationDone = true;
                invalidate();
                // Dismissal takes priority over selection, and the flag is cleared so the next
                // collapse reports a selection; selectedIndex - 1 is the image index.
                if (selectListener != null) {
                    if (dismissPending) {
                        selectListener.onDismiss();
                        dismissPending = false;
                    } else {
                        selectListener.onItemSelected(selectedIndex-1);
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
        outAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (Float) animation.getAnimatedValue();
                for (int i = 0; i < locations.size(); i++) {
                    // Moves each item from its snapshot toward startTop; the paints fade with 1 -
                    // v, and the backdrop goes from 0.6 to 0.
                    locations.get(i).top = startLocations.get(i).top
                            + animatedValue
                            * (startTop - startLocations.get(i).top);
                }
                overlayAlpha = (1f - animatedValue) * 0.6f;
                bitmapPaint.setAlpha((int) ((1f - animatedValue) * 0xFF));
                darkPaint.setAlpha((int) ((1f - animatedValue) * 0xFF));
                shadowPaint.setAlpha((int) ((1f - animatedValue) * 0x99));
                invalidate();
            }
        });
    }

    /**
     * Geometry in pixels: left is the column x (applied later by setIsBack), itemHeight is the
     * square side, minTop is the selected slot's top, and maxBottom is the bottom margin for
     * scrolling.
     */
    public void setPosition(int left, int itemHeight, int minTop, int maxBottom) {
        LogUtils.d("SelectCrazyViewGroup","setPosition: left = "+left+" itemHeight = "+itemHeight+" minTop = "+minTop+" maxBottom = "+maxBottom);
        this.minTop = minTop;
        this.marginLeft = left;
        this.itemSize = itemHeight;
        this.maxBottom = maxBottom;
    }

    // returns -1 for the album entry, -2 when no item is hit, otherwise the image index
    private int indexAt(float y) {
        // With the album entry pinned at y 0, any y above itemSize hits it first. Images are
        // matched by strict bounds, so a y exactly on an edge or in a gap returns -2. Only y is
        // checked here; x is checked on the down event.
        if (locations.get(0).top < 0) {
            if (y < itemSize)
                return -1;
            for (int i = 1; i < locations.size(); i++) {
                float top = locations.get(i).top;
                if (y > top && y < top + itemSize) {
                    return i-1;
                }
            }
        } else {
            // Unpinned, entry 0 is tested like the others, and i - 1 yields -1 for it.
            for (int i = 0; i < locations.size(); i++) {
                float top = locations.get(i).top;
                if (y > top && y < top + itemSize) {
                    return i-1;
                }
            }
        }
        return -2;
    }

    /**
     * Places items at once, with no animation: item i goes to minTop + (i - index - 1) * (itemSize
     * + itemGap), so the selection sits at minTop. It also restores the faded paints but leaves
     * the backdrop alpha unchanged. Out-of-range indexes are ignored.
     */
    public void setSelected(int index) {
        if (index > locations.size()-2 || index < 0)
            return;
        selectHidden = false;
        selectedIndex = index + 1;
        slideAnimator.cancel();
        bitmapPaint.setAlpha(0xFF);
        darkPaint.setAlpha(0xFF);
        shadowPaint.setAlpha(0x99);
        for(int i = 0; i < bitmaps.size(); i++) {
            locations.get(i).top = minTop + (i - index - 1) * (itemSize + itemGap);
        }
        invalidate();
    }

    public void setSelectedWithTop(int index, int top) {
        this.minTop = top;
        // Chosen so that scrollBy's lower limit for the last item works out to top.
        this.maxBottom = screenHeight-top-itemSize;
        setSelected(index);
    }

    private void moveItems(float dy) {
        // Every item moves by the same delta, so spacing never changes.
        for(ItemLocation location: locations) {
            location.top += dy;
        }
        invalidate();
    }

    public void showPositionWithTop(int index, int top) {
        this.minTop = top;
        this.maxBottom = screenHeight-top-itemSize;
        showPosition(index);
    }

    public void showPosition(int index) {
        LogUtils.d("SelectCrazyViewGroup","showPositionWithAnim: position = "+index+" showingLocations.size = "+locations.size());
        // Same range check as setSelected, followed by the animated fan-out with the backdrop
        // fading in.
        if (index > locations.size()-2 || index < 0)
            return;
        selectHidden = false;
        selectedIndex = index + 1;
        animateToDefault();
    }
}
