/*
 * Composites a back image, a front image, an optional shape mask and an eraser mask in an abstract
 * Android view, and shows either the raw layers or a filtered preview. onTouchEvent sends each
 * gesture, by the current mode, to helpers that move, scale or rotate the per-layer matrices, or
 * that stamp eraser strokes and zoom the eraser view. On release, applyFilterByMode rebuilds
 * displayBitmap through the ImageFilter chain of blend, applyEffect and mix, which onDraw then
 * paints. The matrices, point arrays and bitmaps are shared state that this class reads but never
 * creates, so they must be assigned before any touch or draw. The Runnable tasks run the heavier
 * filter passes and post their results back through handler, and the two listeners receive bitmaps
 * and touch events.
 */
package com.elnenor.artcamera.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.image.ImageFilter;

import com.elnenor.artcamera.R;
import com.elnenor.artcamera.bean.beanMaterials.MaterialParam;
import com.elnenor.artcamera.bean.beanMaterials.SkyColor;
import com.elnenor.artcamera.stats.AppInitializer;
import frame.util.BitmapUtils;
import com.elnenor.artcamera.utils.DialogUtils;
import com.elnenor.artcamera.utils.Logger;

/**
 * Subclasses supply the bitmaps, the matrices and the source point arrays, and pick the mode. This
 * base class handles drawing, gestures and the filter passes.
 */
public abstract class AbsCrossView extends View {
    public Context context;
    /**
     * dimPaint (alpha 85 of 255) draws a layer that is being moved see-through over the preview.
     * clearPaint uses DST_OUT, so a bitmap drawn with it removes destination pixels wherever that
     * bitmap is opaque; this is how every eraser cut is made.
     */
    protected Paint dimPaint, brushPaint, overlayPaint, clearPaint, keepPaint, bitmapPaint, halfPaint, guidePaint;
    /**
     * Created with no Looper argument, so it is bound to the thread that builds the view. Every
     * filter task posts its finishing work back through it.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            switch (m.what) {
                case 3001:
                    if (mode == 16003) {
                    }
                    break;
            }
        }
    };
    /**
     * Set in onMeasure. Every working bitmap at view size, and every bound check, uses these two
     * values.
     */
    protected int viewWidth, viewHeight;
    /**
     * brushSize decides both whether the magnifier appears (it must be at most magnifierThreshold)
     * and how densely stampAlongPath places stamps.
     */
    protected int brushSize = 100, secondarySize = 100;
    /**
     * magnifierSize and magnifierHalf are recomputed from the width in onMeasure, so 190 holds
     * only until the first measure.
     */
    protected int magnifierSize = 190, magnifierHalf = 0, magnifierThreshold = 40;
    /**
     * touching is true from a down event until any up event. drawing and scaling track the eraser
     * gesture. softEraser picks whether a stroke adds to or removes from the eraser mask.
     * lockedFront picks free transform (true) or edge-clamped movement (false) for the front
     * image.
     */
    protected boolean pending = false, touching = false, moved = false, drawing, scaling, hasEraser = false, softEraser = true, useSkyColor = false, inTouchMove = false, hasResult = false, lockedFront = true;
    // 16001 and 16005 move the front image, 16002 the back image, 16003 erases, 16004 moves the shape
    protected int mode = 16002, filterStrength = 100;
    /**
     * Ratio of the current finger spacing to the previous one. The clamp methods read it again on
     * release to decide whether the image has shrunk below its fit size.
     */
    protected float scaleRatio;
    /**
     * Spacing and angle seen at the previous two-finger event; each move event updates them, so
     * every scale or rotate step is relative to the last one.
     */
    protected double lastDistance, lastAngle;
    protected SkyColor skyColor;
    protected MaterialParam material;
    /**
     * backBitmap and frontBitmap are the sources. displayBitmap is the view-size preview.
     * filteredBackBitmap and filteredShapeBitmap are the layers used in eraser mode. eraserBitmap
     * holds the accumulated mask in front-image coordinates. shapeBackupBitmap is the uncut
     * filtered front from which filteredShapeBitmap is rebuilt after each stroke. bigResultBitmap
     * holds the enlarged result for saving.
     */
    protected Bitmap backBitmap, frontBitmap, shapeBitmap, eraserBitmap, brushBitmap, spareBitmap, cursorBitmap, strokeBitmap, filteredBackBitmap, filteredShapeBitmap, shapeBackupBitmap, magnifierBitmap, displayBitmap, bigResultBitmap;
    /**
     * crossMatrix zooms and pans the filtered layers in eraser mode, and crossEraserMatrix moves
     * the eraser mask in step with it. inverseMatrix is recomputed from crossEraserMatrix to bring
     * view-space strokes back into mask space.
     */
    protected Matrix backMatrix, frontMatrix, shapeMatrix, crossMatrix, crossEraserMatrix, inverseMatrix;
    /**
     * Each task sets this back to null on the handler thread once its result has been posted.
     */
    protected Thread workThread;
    /**
     * Preview passes render at 1/smallScale size and scale back up. For example, a 1080x1920 view
     * is filtered at 720x1280 and then drawn at 1.5x.
     */
    private float smallScale = 1.5f, smallScaleInverse = 1 / smallScale;
    /**
     * Canvas over the current strokeBitmap; it is replaced every time a new stroke bitmap is made.
     */
    protected Canvas tempCanvas;
    protected int touchSlop;
    protected int maxSize;
    private boolean pathMoved = false, twoFingers = false;
    /**
     * Each mapped array is its source array passed through a matrix. The code reads index 0 and 1
     * as the first point, index 2 as the x of the second point, index 6 and 7 as the fourth
     * (bottom-right) point, and index 8 and 9 as the fifth point, used as the pivot.
     * viewCornerPoints holds the view's corners and centre in that order.
     */
    protected float[] backSourcePoints, backMappedPoints, backFitBounds, frontSourcePoints, frontMappedPoints, frontFitBounds, shapeSourcePoints, shapeMappedPoints, scratchPoints, viewCornerPoints, mappedCornerPoints, initialCornerPoints;
    /**
     * Path of the current eraser stroke in view coordinates. It is created on each down event and
     * cleared on release.
     */
    protected Path drawPath;
    /**
     * While true, onTouchEvent ignores every event.
     */
    protected boolean busy = false;
    /**
     * Scale of the save pass. For example, a 1080x1920 view produces a 1620x2880 result.
     */
    private float bigScale = 1.5f, bigScaleInverse = 1 / bigScale;
    /**
     * previousX/Y is the last point added to drawPath, and touchX/Y is where the cursor is drawn.
     * Both start at -1.
     */
    protected float previousX = -1, previousY = -1, touchX = -1, touchY = -1;
    private boolean magnifierLeft = true;
    /**
     * -1 in lastTouchX/Y and in centerX/Y marks that no earlier point exists, so the next move
     * event uses its own position as the reference and produces a zero delta. pivotX/Y is written
     * by several transform helpers.
     */
    protected float lastTouchX = -1, lastTouchY = -1, centerX = -1, centerY = -1, pivotX, pivotY;
    /**
     * The bounce fields hold how far each edge animation has already moved the matrices, so each
     * update applies only the remaining difference.
     */
    private float magnifierZoom = 1.35f, leftBounce = 0, topBounce = 0, rightBounce = 0, bottomBounce = 0;
    /**
     * Length in milliseconds of each edge bounce-back animation.
     */
    private int animDuration = 100;
    /**
     * Set while the animation for that edge runs. Any of them being set blocks a new round of
     * bounce-back.
     */
    private boolean leftBouncing = false, topBouncing = false, rightBouncing = false, bottomBouncing = false;

    public AbsCrossView(Context context) {
        this(context, null);
    }

    public AbsCrossView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Configures every paint once. The bitmaps, matrices and point arrays stay null here and must
     * be provided before drawing or touch handling.
     */
    public AbsCrossView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        this.dimPaint = new Paint();
        this.dimPaint.setAlpha(85);
        this.brushPaint = new Paint();
        this.brushPaint.setAntiAlias(true);
        this.overlayPaint = new Paint();
        this.overlayPaint.setAlpha(100);

        this.clearPaint = new Paint();
        this.clearPaint.setAntiAlias(true);
        this.clearPaint.setStyle(Paint.Style.STROKE);
        this.clearPaint.setStrokeWidth(5);
        // With DST_OUT, the destination keeps only (1 - source alpha) of its alpha. A fully opaque
        // eraser pixel therefore removes the pixel under it entirely.
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        this.keepPaint = new Paint();
        this.keepPaint.setAntiAlias(true);
        this.keepPaint.setStyle(Paint.Style.STROKE);
        this.keepPaint.setStrokeWidth(5);
        // DST_IN keeps the destination only where the source is opaque, which is the opposite of
        // clearPaint.
        this.keepPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        halfPaint = new Paint();
        halfPaint.setAntiAlias(true);
        halfPaint.setAlpha(50);

        // Draws the border lines of the magnifier.
        guidePaint = new Paint();
        guidePaint.setColor(Color.WHITE);
        guidePaint.setStyle(Paint.Style.FILL);
        guidePaint.setStrokeWidth(3);
    }

    /**
     * Recomputes the sizes that depend on the view. For a 1080-wide view, the magnifier becomes
     * 337px square with half 168.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = getMeasuredWidth();
        this.viewHeight = getMeasuredHeight();

        this.magnifierSize = (int) (0.3125F * this.viewWidth);
        this.magnifierHalf = magnifierSize / 2;

        // Layout is top-left, top-right, bottom-left, bottom-right, then centre. Integer division
        // puts the centre at (540, 960) for a 1080x1920 view.
        this.viewCornerPoints = new float[]{
                0, 0,
                viewWidth, 0,
                0, viewHeight,
                viewWidth, viewHeight,
                viewWidth / 2, viewHeight / 2
        };
        // Scratch output for mapping viewCornerPoints through crossMatrix. It is overwritten on
        // every bound check.
        this.mappedCornerPoints = new float[10];
    }

    /**
     * Without a result, it paints the raw back image if valid, else the raw front, hands that
     * bitmap to the listener and returns. Only when neither is valid does it build a default
     * preview and continue into the mode switch. With hasResult set, it goes straight to the mode
     * switch.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!hasResult) {
            if (BitmapUtils.isValid(backBitmap)) {
                canvas.drawBitmap(backBitmap, backMatrix, bitmapPaint);
                notifyBitmapUpdate(backBitmap);
                return;
            } else if (BitmapUtils.isValid(frontBitmap)) {
                canvas.drawBitmap(frontBitmap, frontMatrix, bitmapPaint);
                notifyBitmapUpdate(frontBitmap);
                return;
            } else {
                // The default resource is fitted to cover the view. renderWithMatrix recycles the
                // decoded bitmap after drawing it into a new view-size bitmap.
                Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.diy_default);
                Matrix m = fitBitmapMatrix(b);
                displayBitmap = renderWithMatrix(b, m);
                notifyDisplayChanged();
            }
        }

        switch (mode) {
            // Move modes draw the preview and, while a finger is down, the moving layer at its
            // live matrix in dim alpha, so the user sees where the raw image sits before the
            // filter is rerun on release.
            case 16001:
                if (BitmapUtils.isValid(displayBitmap)) {
                    canvas.drawBitmap(displayBitmap, 0, 0, bitmapPaint);
                }
                if (touching) {
                    if (BitmapUtils.isValid(frontBitmap)) {
                        canvas.drawBitmap(frontBitmap, frontMatrix, dimPaint);
                    }
                }
                break;
            case 16002:
                if (BitmapUtils.isValid(displayBitmap)) {
                    canvas.drawBitmap(displayBitmap, 0, 0, bitmapPaint);
                }
                if (touching) {
                    if (BitmapUtils.isValid(backBitmap)) {
                        canvas.drawBitmap(backBitmap, backMatrix, dimPaint);
                    }
                }
                break;
            // Eraser mode draws both filtered layers through crossMatrix so that zoom and pan
            // apply, then overlays the eraser mask at overlayPaint alpha. hasEraser must only be
            // set once eraserBitmap exists, since it is drawn without a check.
            case 16003:
                if (BitmapUtils.isValid(filteredBackBitmap)) {
                    canvas.drawBitmap(filteredBackBitmap, crossMatrix, bitmapPaint);
                }
                if (BitmapUtils.isValid(filteredShapeBitmap)) {
                    canvas.drawBitmap(filteredShapeBitmap, crossMatrix, bitmapPaint);
                }
                if (hasEraser) {
                    if (softEraser && BitmapUtils.isValid(strokeBitmap)) {
                        canvas.drawBitmap(strokeBitmap, 0, 0, overlayPaint);
                    }
                    canvas.drawBitmap(eraserBitmap, crossEraserMatrix, overlayPaint);
                }
                // The brush cursor is centred on the finger. twoFingers stays true until the whole
                // gesture ends, so the cursor stays hidden after a pinch even if one finger
                // remains.
                if (!twoFingers && touching && BitmapUtils.isValid(cursorBitmap)) {
                    canvas.drawBitmap(cursorBitmap,
                            touchX - cursorBitmap.getWidth() / 2,
                            touchY - cursorBitmap.getHeight() / 2,
                            bitmapPaint);
                }
                // The magnifier is drawn only for brushes of 40px or less, during a one-finger
                // stroke. magnifierLeft picks the top-left or top-right corner.
                if (brushSize <= magnifierThreshold) {
                    if (touching && drawing && !scaling) {
                        if (BitmapUtils.isValid(magnifierBitmap)) {
                            if (magnifierLeft) {
                                canvas.drawBitmap(magnifierBitmap, 0, 0, null);
                            } else {
                                canvas.drawBitmap(magnifierBitmap, viewWidth - magnifierSize, 0, null);
                            }
                        }
                    }
                }
                break;
            // While dragging the shape, the filtered layers stay still and the raw shape is drawn
            // dimmed at its live matrix. After release, displayBitmap (rebuilt by getTempShape) is
            // shown.
            case 16004:
                if (BitmapUtils.isValid(filteredBackBitmap)) {
                    canvas.drawBitmap(filteredBackBitmap, 0, 0, bitmapPaint);
                }

                if (touching) {
                    if (BitmapUtils.isValid(filteredShapeBitmap)) {
                        canvas.drawBitmap(filteredShapeBitmap, 0, 0, bitmapPaint);
                    }
                    if (BitmapUtils.isValid(shapeBitmap)) {
                        canvas.drawBitmap(shapeBitmap, shapeMatrix, dimPaint);
                    }
                } else {
                    if (BitmapUtils.isValid(displayBitmap)) {
                        canvas.drawBitmap(displayBitmap, 0, 0, bitmapPaint);
                    }
                }
                break;
            // Falls back to drawing the raw back and front layers with their matrices when no
            // preview exists yet.
            case 16005:
                if (BitmapUtils.isValid(displayBitmap)) {
                    canvas.drawBitmap(displayBitmap, 0, 0, bitmapPaint);
                } else {
                    if (BitmapUtils.isValid(backBitmap)) {
                        canvas.drawBitmap(backBitmap, backMatrix, bitmapPaint);
                    }
                    if (BitmapUtils.isValid(frontBitmap)) {
                        canvas.drawBitmap(frontBitmap, frontMatrix, bitmapPaint);
                    }
                }

                if (touching) {
                    if (BitmapUtils.isValid(frontBitmap)) {
                        canvas.drawBitmap(frontBitmap, frontMatrix, dimPaint);
                    }
                }
                break;
        }
    }

    /**
     * Does nothing unless both source images are valid and no synchronous filter pass is running.
     * It returns true on every path, so the view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (BitmapUtils.isValid(frontBitmap) && BitmapUtils.isValid(backBitmap) && !busy) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                // A second finger arriving goes through this same branch, which in eraser mode
                // also restarts drawPath at the first pointer.
                case MotionEvent.ACTION_POINTER_DOWN:
                    moved = false;
                    touching = true;

                    notifyTouchDown();
                    invalidate();

                    if (mode == 16003) {
                        touchX = previousX = e.getX(0);
                        touchY = previousY = e.getY(0);

                        drawPath = new Path();
                        drawPath.moveTo(touchX, touchY);

                        // The midpoint of the two fingers becomes the fixed point for scaleShape's
                        // zoom.
                        if (e.getPointerCount() == 2) {
                            setPivot(e);
                        }
                    }

                    // Baselines for the first move. For example, fingers 200px apart that then
                    // spread to 250px give scaleRatio 1.25.
                    if (e.getPointerCount() == 2) {
                        twoFingers = true;
                        lastDistance = (float) fingerSpacing(e);
                        lastAngle = angleBetweenFingers(e);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Restores the touching state when moves arrive without a preceding down here,
                    // for example after one of two fingers was lifted and touching was cleared.
                    if (!moved || !touching) {
                        moved = true;
                        touching = true;

                        notifyTouchDown();
                        invalidate();
                    }

                    switch (mode) {
                        case 16001:
                            if (e.getPointerCount() == 1) {
                                dragOneFinger(e);
                            } else if (e.getPointerCount() == 2) {
                                scaleAndRotate(e);
                            }
                            break;
                        case 16002:
                            if (e.getPointerCount() == 1) {
                                dragOneFinger(e);
                            } else if (e.getPointerCount() == 2) {
                                scaleAndRotate(e);
                            }
                            break;
                        // inTouchMove is set on every move in eraser and shape modes.
                        case 16003:
                            inTouchMove = true;
                            if (e.getPointerCount() == 1) {
                                this.drawPathSegment(e);
                                this.updateMagnifier(e);
                            } else if (e.getPointerCount() == 2) {
                                this.scaleShape(e);
                            }
                            break;
                        case 16004:
                        case 16005:
                            inTouchMove = true;
                            if (e.getPointerCount() == 1) {
                                dragOneFinger(e);
                            } else if (e.getPointerCount() == 2) {
                                scaleAndRotate(e);
                            }
                            break;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends touching and runs the release work, even while
                // another finger stays down.
                case MotionEvent.ACTION_UP:
                    touching = false;
                    moved = false;
                    notifyTouchUp();

                    switch (mode) {
                        case 16001:
                        case 16005:
                            // A locked front keeps wherever it was placed. clampFrontBounds acts
                            // only in mode 16001, so in 16005 this call changes nothing.
                            if (!lockedFront) {
                                clampFrontBounds();
                            }
                            break;
                        case 16002:
                            // Brings the back image back to at least its fit size and closes any
                            // gap at the view edges.
                            clampBackBounds();
                            break;
                        case 16003:
                            // A tap with no stroke movement and no second finger still erases a
                            // single brush dab at the lift point.
                            if (!pathMoved && !twoFingers) {
                                this.startEraserStroke(e);
                            }
                            // Clearing pathLength makes the next stroke's stamping start from the
                            // beginning of its new path.
                            if (drawPath != null) {
                                drawPath.reset();
                                drawPath = null;
                                pathLength=0;
                            }
                            // In eraser mode this animates any gap between the zoomed layers and
                            // the view edges back to zero.
                            settleShapeBounds();
                            centerX = -1;
                            centerY = -1;
                            // getAction() carries a pointer index for ACTION_POINTER_UP, so only
                            // the last finger's plain ACTION_UP matches here. The stroke and pinch
                            // flags therefore reset only when the whole gesture ends.
                            if (e.getAction() == MotionEvent.ACTION_UP) {
                                twoFingers = false;
                                scaling = false;
                                drawing = false;
                            }
                            break;
                    }
                    // Forces the next drag to reseed its reference point instead of jumping by the
                    // distance since the last gesture.
                    lastTouchX = lastTouchY = -1;

                    pathMoved = false;

                    // The filter runs synchronously here, on the thread delivering touch events,
                    // after every release.
                    applyFilterByMode();
                    invalidate();
                    break;
            }
        }
        return true;
    }
    /**
     * Length of drawPath already covered by stamps. stampAlongPath stamps only the part beyond
     * this length.
     */
    private float pathLength=0.0f;

    /**
     * Picks the rebuild for the mode that was just released: the full blend of back and front for
     * 16001 and 16002, the shape composite for 16004, and the reduced-size pass with shape and
     * eraser for 16005. Eraser mode 16003 does nothing here.
     */
    protected void applyFilterByMode(){
        switch (this.mode) {
            case 16001:
            case 16002:
                busy = true;
                this.applyDisplayFilter();
                busy = false;
                notifyDisplayChanged();
                break;
            case 16004:
                this.getTempShape();
                notifyDisplayChanged();
                break;
            case 16005:
                //响应前后调整移动
                AppInitializer.recordEvent(R.integer.前景调整界面_移动);
                busy = true;
                this.applySmallFilter();
                busy = false;
                notifyDisplayChanged();
                break;
            default:
                break;
        }
    }



    /**
     * Blends the visible back with the visible front, runs the material effect on that blend, and
     * mixes the two by the material's B value. The material is read even in sky-colour mode, and a
     * B that is not an integer makes parseInt throw.
     */
    protected void applyDisplayFilter() {
        if ((this.backBitmap == null) || (this.frontBitmap == null))
            return;
        Bitmap back = null;
        if (this.useSkyColor && this.skyColor != null) {
            Logger.debug("fuck", "filterWork1 - 魔幻天空 - " + this.skyColor.getColorName() + " - " + this.skyColor.getColorNum() + " - value: " + this.filterStrength);
            // In sky-colour mode the inputs are the reduced-size renders, so the result must be
            // scaled back up below.
            back = ImageFilter.blend(getVisibleBackBmp_small(), getVisibleFrontBmp_small(), "魔幻天空", 0, this.skyColor.getColorNum(), this.filterStrength);
        } else {
            Logger.debug("fuck", "filterWork1 - " + this.material.getMaterialName() + " - blend:" + this.material.getBlend() + " - value: " + this.filterStrength);
            back = ImageFilter.blend(getVisibleBackBmp(), getVisibleFrontBmp(), this.material.getMaterialName(), 0, this.material.getBlend(), this.filterStrength);
        }
        Bitmap front = ImageFilter.applyEffect(back, getContext(), this.material.getEffect());
        Bitmap tempBitmap = ImageFilter.mix(back, front, Integer.parseInt(this.material.getB()));
        Bitmap newBitmap = null;
        if (this.useSkyColor && this.skyColor != null) {
            // With smallScale at 1.0 the reduced render is already view-sized, so a plain copy is
            // enough.
            if (this.smallScale == 1.0f) {
                newBitmap = Bitmap.createBitmap(tempBitmap);
            } else {
                // Enlarges the reduced result to the view. For example, a 720x1280 result scaled
                // by 1.5 fills 1080x1920.
                newBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBitmap);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                Matrix m = new Matrix();
                m.postScale(this.smallScale, this.smallScale, 0.0f, 0.0f);
                canvas.drawBitmap(tempBitmap, m, bitmapPaint);
            }
        } else {
            newBitmap = Bitmap.createBitmap(tempBitmap);
        }
        // The new preview is assigned before the old one is recycled, so the field never holds a
        // recycled bitmap.
        Bitmap oldBitmap = this.displayBitmap;
        this.displayBitmap = newBitmap;
        BitmapUtils.recycle(oldBitmap);
        BitmapUtils.recycle(tempBitmap);
        BitmapUtils.recycle(front);
        BitmapUtils.recycle(back);
    }

    /**
     * Produces the two eraser-mode layers. filteredShapeBitmap is the back blended with the
     * shape-masked front. filteredBackBitmap is the back blended with an empty transparent layer,
     * giving the filtered background alone.
     */
    protected void applyShapeFilter() {
        if ((this.backBitmap == null) || (this.frontBitmap == null))
            return;
        Bitmap back = null;
        if (this.useSkyColor && this.skyColor != null) {
            back = ImageFilter.blend(getVisibleBackBmp(), getfilterShape(), "魔幻天空", 0, this.skyColor.getColorNum(), this.filterStrength);
        } else {
            back = ImageFilter.blend(getVisibleBackBmp(), getfilterShape(), this.material.getMaterialName(), 0, this.material.getBlend(), this.filterStrength);
        }
        Bitmap front = ImageFilter.applyEffect(back, getContext(), this.material.getEffect());
        this.filteredShapeBitmap = ImageFilter.mix(back, front, Integer.parseInt(this.material.getB()));

        BitmapUtils.recycle(front);
        BitmapUtils.recycle(back);

        // Fully transparent view-size layer, used as the "front" so that only the back contributes
        // to the blend.
        Bitmap temBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
        temBitmap.eraseColor(Color.parseColor("#00000000"));

        if (this.useSkyColor && this.skyColor != null) {
            back = ImageFilter.blend(getVisibleBackBmp(), temBitmap, "魔幻天空", 0, this.skyColor.getColorNum(), this.filterStrength);
        } else {
            back = ImageFilter.blend(getVisibleBackBmp(), temBitmap, this.material.getMaterialName(), 0, this.material.getBlend(), this.filterStrength);
        }
        front = ImageFilter.applyEffect(back, getContext(), this.material.getEffect());
        this.filteredBackBitmap = ImageFilter.mix(back, front, Integer.parseInt(this.material.getB()));

        BitmapUtils.recycle(temBitmap);
        BitmapUtils.recycle(back);
        BitmapUtils.recycle(front);
    }

    /**
     * Same two-layer build as applyShapeFilter, except that the front is cut by the eraser mask
     * (through getfilterEraser) instead of masked by the shape.
     */
    protected void applyEraserFilter() {
        if ((this.backBitmap == null) || (this.frontBitmap == null))
            return;
        Bitmap back = null;
        if (this.useSkyColor && this.skyColor != null) {
            back = ImageFilter.blend(getVisibleBackBmp(), getfilterEraser(), "魔幻天空", 0, this.skyColor.getColorNum(), this.filterStrength);
        } else {
            back = ImageFilter.blend(getVisibleBackBmp(), getfilterEraser(), this.material.getMaterialName(), 0, this.material.getBlend(), this.filterStrength);
        }
        Bitmap front = ImageFilter.applyEffect(back, getContext(), this.material.getEffect());
        this.filteredShapeBitmap = ImageFilter.mix(back, front, Integer.parseInt(this.material.getB()));

        BitmapUtils.recycle(front);
        BitmapUtils.recycle(back);

        Bitmap temBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
        temBitmap.eraseColor(Color.parseColor("#00000000"));

        if (this.useSkyColor && this.skyColor != null) {
            back = ImageFilter.blend(getVisibleBackBmp(), temBitmap, "魔幻天空", 0, this.skyColor.getColorNum(), this.filterStrength);
        } else {
            back = ImageFilter.blend(getVisibleBackBmp(), temBitmap, this.material.getMaterialName(), 0, this.material.getBlend(), this.filterStrength);
        }
        front = ImageFilter.applyEffect(back, getContext(), this.material.getEffect());
        this.filteredBackBitmap = ImageFilter.mix(back, front, Integer.parseInt(this.material.getB()));

        BitmapUtils.recycle(temBitmap);
        BitmapUtils.recycle(back);
        BitmapUtils.recycle(front);
    }

    /**
     * Masks filteredShapeBitmap with the shape at its current matrix. Without a shape, the preview
     * becomes an uncut copy of filteredShapeBitmap.
     */
    protected void getTempShape() {
        if ((this.filteredShapeBitmap == null) || (this.filteredShapeBitmap.isRecycled()))
            return;
        if ((this.shapeBitmap == null) || this.shapeBitmap.isRecycled()) {
            displayBitmap = Bitmap.createBitmap(filteredShapeBitmap);
            return;
        }

        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        // The shape is first drawn into a view-size transparent bitmap, so that the shape's matrix
        // is applied before the mask step.
        Bitmap newShapBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
        newShapBitmap.eraseColor(Color.parseColor("#00000000"));
        Canvas shapCanvas = new Canvas(newShapBitmap);
        shapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        shapCanvas.drawBitmap(this.shapeBitmap, this.shapeMatrix, paint);

        this.displayBitmap = Bitmap.createBitmap(this.filteredShapeBitmap);
        Canvas displayCanvas = new Canvas(this.displayBitmap);
        displayCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // MULTIPLY gives result alpha = source alpha × destination alpha. Pixels outside the shape
        // (source alpha 0) therefore become transparent, and pixels inside keep the filtered
        // colour scaled by the shape's colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        displayCanvas.drawBitmap(newShapBitmap, 0, 0, paint);
    }

    /**
     * Builds the front layer used by the preview. The visible front is multiplied by the shape
     * drawn at shapeMatrix, then cut by the eraser mask drawn at frontMatrix, because the mask is
     * kept in front-image coordinates. When there is no shape, only the eraser cut (if any) is
     * applied.
     */
    protected Bitmap getfilterShapeAndEraser() {
        Bitmap temBitmap = null;
        if ((this.shapeBitmap == null) || this.shapeBitmap.isRecycled()) {
            if ((this.eraserBitmap != null) && !this.eraserBitmap.isRecycled()) {
                temBitmap = getVisibleFrontBmp();
                Canvas frontCanvas = new Canvas(temBitmap);
                frontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                frontCanvas.drawBitmap(this.eraserBitmap, this.frontMatrix, this.clearPaint);
                return temBitmap;
            } else {
                return getVisibleFrontBmp();
            }
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        Bitmap newShapBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
        newShapBitmap.eraseColor(Color.parseColor("#00000000"));
        Canvas shapCanvas = new Canvas(newShapBitmap);
        shapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        shapCanvas.drawBitmap(this.shapeBitmap, this.shapeMatrix, paint);

        temBitmap = getVisibleFrontBmp();
        Canvas frontCanvas = new Canvas(temBitmap);
        frontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        frontCanvas.drawBitmap(newShapBitmap, 0, 0, paint);

        if ((this.eraserBitmap != null) && !this.eraserBitmap.isRecycled()) {
            frontCanvas.drawBitmap(this.eraserBitmap, this.frontMatrix, this.clearPaint);
        }
        return temBitmap;
    }

    /**
     * Shape-only form of getfilterShapeAndEraser: the visible front multiplied by the placed
     * shape, with no eraser cut.
     */
    protected Bitmap getfilterShape() {
        Bitmap temBitmap = null;
        if ((this.shapeBitmap == null) || this.shapeBitmap.isRecycled()) {
            return getVisibleFrontBmp();
        }

        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        Bitmap newShapBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
        newShapBitmap.eraseColor(Color.parseColor("#00000000"));
        Canvas shapCanvas = new Canvas(newShapBitmap);
        shapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        shapCanvas.drawBitmap(this.shapeBitmap, this.shapeMatrix, paint);

        temBitmap = getVisibleFrontBmp();
        Canvas frontCanvas = new Canvas(temBitmap);
        frontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        frontCanvas.drawBitmap(newShapBitmap, 0, 0, paint);
        return temBitmap;
    }

    /**
     * Cuts the visible front with the eraser mask twice, once enlarged by 0.3% and once shrunk by
     * 0.7% around the front's pivot point. For a mask 1000px wide, the cut edge therefore extends
     * about 1.5px outward and 3.5px inward. Mapping overwrites frontMappedPoints as a side effect.
     */
    protected Bitmap getfilterEraser() {
        Bitmap temBitmap = getVisibleFrontBmp();

        if ((this.eraserBitmap != null) && !this.eraserBitmap.isRecycled()) {
            Canvas frontCanvas = new Canvas(temBitmap);
            frontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            Matrix matrix = new Matrix(this.frontMatrix);
            this.frontMatrix.mapPoints(this.frontMappedPoints, this.frontSourcePoints);
            float cX = this.frontMappedPoints[8];
            float cY = this.frontMappedPoints[9];
            matrix.postScale(1.0030f, 1.0030f, cX, cY);

            Matrix matrix2 = new Matrix(this.frontMatrix);
            matrix2.mapPoints(this.frontMappedPoints, this.frontSourcePoints);
            matrix2.postScale(0.9930f, 0.9930f, cX, cY);

            frontCanvas.drawBitmap(this.eraserBitmap, matrix, this.clearPaint);
            frontCanvas.drawBitmap(this.eraserBitmap, matrix2, this.clearPaint);
            return temBitmap;
        } else {
            return temBitmap;
        }
    }

    /**
     * Renders the back through backMatrix onto a new view-size bitmap. Areas the image does not
     * cover stay transparent, and each call allocates a new bitmap.
     */
    public Bitmap getVisibleBackBmp() {
        Bitmap bitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        canvas.drawBitmap(this.backBitmap, this.backMatrix, null);
        return bitmap;
    }

    public Bitmap getVisibleFrontBmp() {
        Bitmap bitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        canvas.drawBitmap(this.frontBitmap, this.frontMatrix, null);
        return bitmap;
    }

    /**
     * Reduced-size preview for mode 16005. The back is blended with the shape-and-eraser front,
     * run through the effect and mix steps, then scaled back to view size unless smallScale is
     * 1.0.
     */
    protected void applySmallFilter() {
        if ((this.backBitmap == null) || (this.frontBitmap == null))
            return;
        Bitmap back = null;
        if (this.useSkyColor && this.skyColor != null) {
            back = ImageFilter.blend(getVisibleBackBmp_small(), getfilterShapeAndEraser_small(), "魔幻天空", 0, this.skyColor.getColorNum(), this.filterStrength);
        } else {
            Logger.debug("fuck", "filterWork2 - " + this.material.getMaterialName() + " - blend:" + this.material.getBlend() + " - value: " + this.filterStrength + " - Effect: " + this.material.getEffect() + " - B: " + this.material.getB());
            back = ImageFilter.blend(getVisibleBackBmp_small(), getfilterShapeAndEraser_small(), this.material.getMaterialName(), 0, this.material.getBlend(), this.filterStrength);
        }
        Bitmap front = ImageFilter.applyEffect(back, getContext(), this.material.getEffect());
        Bitmap tempBitmap = ImageFilter.mix(back, front, Integer.parseInt(this.material.getB()));
        Bitmap newBitmap = null;
        if (this.smallScale == 1.0f) {
            newBitmap = Bitmap.createBitmap(tempBitmap);
        } else {
            newBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Matrix m = new Matrix();
            m.postScale(this.smallScale, this.smallScale, 0, 0);
            canvas.drawBitmap(tempBitmap, m, bitmapPaint);
        }
        // Here the old preview is recycled before the new one is assigned. Nothing must draw the
        // field between these two lines.
        BitmapUtils.recycle(this.displayBitmap);
        this.displayBitmap = newBitmap;
        BitmapUtils.recycle(tempBitmap);
        BitmapUtils.recycle(front);
        BitmapUtils.recycle(back);
    }

    /**
     * Working size truncates: 1080/1.5 = 720. Post-scaling the back matrix by 1/smallScale around
     * the origin keeps the same framing at two-thirds size.
     */
    public Bitmap getVisibleBackBmp_small() {
        Bitmap b = Bitmap.createBitmap((int) (this.viewWidth / this.smallScale), (int) (this.viewHeight / this.smallScale), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Matrix m = new Matrix(this.backMatrix);
        if (this.smallScale != 1.0f) {
            m.postScale(this.smallScaleInverse, this.smallScaleInverse, 0, 0);
        }
        c.drawBitmap(this.backBitmap, m, bitmapPaint);
        return b;
    }

    public Bitmap getVisibleFrontBmp_small() {
        Bitmap b = Bitmap.createBitmap((int) (this.viewWidth / this.smallScale), (int) (this.viewHeight / this.smallScale), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Matrix m = new Matrix(this.frontMatrix);
        if (this.smallScale != 1.0f) {
            m.postScale(this.smallScaleInverse, this.smallScaleInverse, 0, 0);
        }
        c.drawBitmap(this.frontBitmap, m, bitmapPaint);
        return b;
    }

    /**
     * Reduced-size form of getfilterShapeAndEraser. Every matrix gets the same 1/smallScale
     * post-scale, so the shape and eraser line up with the reduced front. When there is no shape,
     * the eraser is drawn twice at +0.4% and -0.4% around the front's pivot; after a shape it is
     * drawn once.
     */
    protected Bitmap getfilterShapeAndEraser_small() {
        Bitmap temBitmap = null;
        if ((this.shapeBitmap == null) || this.shapeBitmap.isRecycled()) {
            if ((this.eraserBitmap != null) && !this.eraserBitmap.isRecycled()) {
                temBitmap = getVisibleFrontBmp_small();
                Canvas frontCanvas = new Canvas(temBitmap);
                frontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                Matrix mm = new Matrix(this.frontMatrix);
                if (this.smallScale != 1.0f) {
                    mm.postScale(this.smallScaleInverse, this.smallScaleInverse, 0, 0);
                }


                Matrix matrix = new Matrix(mm);
                matrix.mapPoints(this.frontMappedPoints, this.frontSourcePoints);
                float cX = this.frontMappedPoints[8];
                float cY = this.frontMappedPoints[9];
                matrix.postScale(1.0040f, 1.0040f, cX, cY);

                Matrix matrix2 = new Matrix(mm);
                matrix2.mapPoints(this.frontMappedPoints, this.frontSourcePoints);
                matrix2.postScale(0.9960f, 0.9960f, cX, cY);

                frontCanvas.drawBitmap(this.eraserBitmap, matrix, this.clearPaint);
                frontCanvas.drawBitmap(this.eraserBitmap, matrix2, this.clearPaint);

                return temBitmap;
            } else {
                return getVisibleFrontBmp_small();
            }
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        Bitmap newShapBitmap = Bitmap.createBitmap((int) (this.viewWidth / this.smallScale), (int) (this.viewHeight / this.smallScale), Bitmap.Config.ARGB_8888);
        newShapBitmap.eraseColor(Color.parseColor("#00000000"));
        Canvas shapCanvas = new Canvas(newShapBitmap);
        shapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Matrix m = new Matrix(this.shapeMatrix);
        if (this.smallScale != 1.0f) {
            m.postScale(this.smallScaleInverse, this.smallScaleInverse, 0, 0);
        }
        shapCanvas.drawBitmap(this.shapeBitmap, m, paint);

        temBitmap = getVisibleFrontBmp_small();
        Canvas frontCanvas = new Canvas(temBitmap);
        frontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        frontCanvas.drawBitmap(newShapBitmap, 0, 0, paint);

        if ((this.eraserBitmap != null) && !this.eraserBitmap.isRecycled()) {
            Matrix mm = new Matrix(this.frontMatrix);
            if (this.smallScale != 1.0f) {
                mm.postScale(this.smallScaleInverse, this.smallScaleInverse, 0, 0);
            }
            frontCanvas.drawBitmap(this.eraserBitmap, mm, this.clearPaint);
        }
        return temBitmap;
    }

    /**
     * Full save pass at bigScale. The result is kept in bigResultBitmap for BigFilterTask to hand
     * to the save listener.
     */
    protected void applyBigFilter() {
        if ((this.backBitmap == null) || (this.frontBitmap == null))
            return;
        Bitmap back = null;
        if (this.useSkyColor && this.skyColor != null) {
            Logger.debug("fuck", "BIG:filterWork2 - 魔幻天空 - " + this.skyColor.getColorName() + " - " + this.skyColor.getColorNum() + " - value: " + this.filterStrength + " - Effect: " + this.material.getEffect() + " - B: " + this.material.getB());
            back = ImageFilter.blend(getVisibleBackBmp_BIG(), getfilterShapeAndEraser_BIG(), "魔幻天空", 0, this.skyColor.getColorNum(), this.filterStrength);
        } else {
            Logger.debug("fuck", "BIG:filterWork2 - " + this.material.getMaterialName() + " - blend:" + this.material.getBlend() + " - value: " + this.filterStrength + " - Effect: " + this.material.getEffect() + " - B: " + this.material.getB());
            back = ImageFilter.blend(getVisibleBackBmp_BIG(), getfilterShapeAndEraser_BIG(), this.material.getMaterialName(), 0, this.material.getBlend(), this.filterStrength);
        }
        Bitmap front = ImageFilter.applyEffect(back, getContext(), this.material.getEffect());
        this.bigResultBitmap = ImageFilter.mix(back, front, Integer.parseInt(this.material.getB()));

        BitmapUtils.recycle(front);
        BitmapUtils.recycle(back);
    }

    /**
     * The back matrix is post-scaled by bigScale around the origin, so the enlarged render keeps
     * the on-screen framing.
     */
    public Bitmap getVisibleBackBmp_BIG() {
        Bitmap b = Bitmap.createBitmap((int) (this.viewWidth * this.bigScale), (int) (this.viewHeight * this.bigScale), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Matrix m = new Matrix(this.backMatrix);
        m.postScale(this.bigScale, this.bigScale, 0, 0);
        c.drawBitmap(this.backBitmap, m, bitmapPaint);
        return b;
    }

    public Bitmap getVisibleFrontBmp_BIG() {
        Bitmap b = Bitmap.createBitmap((int) (this.viewWidth * this.bigScale), (int) (this.viewHeight * this.bigScale), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Matrix m = new Matrix(this.frontMatrix);
        m.postScale(this.bigScale, this.bigScale, 0, 0);
        c.drawBitmap(this.frontBitmap, m, bitmapPaint);
        return b;
    }

    /**
     * Enlarged form of getfilterShapeAndEraser. When there is no shape, the eraser cut is drawn at
     * +0.1% and -0.3% around the enlarged front's pivot.
     */
    protected Bitmap getfilterShapeAndEraser_BIG() {
        Bitmap temBitmap = null;
        if ((this.shapeBitmap == null) || this.shapeBitmap.isRecycled()) {
            if ((this.eraserBitmap != null) && !this.eraserBitmap.isRecycled()) {
                temBitmap = getVisibleFrontBmp_BIG();
                Canvas frontCanvas = new Canvas(temBitmap);
                frontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                Matrix mm = new Matrix(this.frontMatrix);
                mm.postScale(this.bigScale, this.bigScale, 0, 0);

                Matrix matrix = new Matrix(mm);
                matrix.mapPoints(this.frontMappedPoints, this.frontSourcePoints);
                float cX = this.frontMappedPoints[8];
                float cY = this.frontMappedPoints[9];
                matrix.postScale(1.0010f, 1.0010f, cX, cY);

                Matrix matrix2 = new Matrix(mm);
                matrix2.mapPoints(this.frontMappedPoints, this.frontSourcePoints);
                matrix2.postScale(0.9970f, 0.9970f, cX, cY);

                frontCanvas.drawBitmap(this.eraserBitmap, matrix, this.clearPaint);
                frontCanvas.drawBitmap(this.eraserBitmap, matrix2, this.clearPaint);
                return temBitmap;
            } else {
                return getVisibleFrontBmp_BIG();
            }
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        Bitmap newShapBitmap = Bitmap.createBitmap((int) (this.viewWidth * this.bigScale), (int) (this.viewHeight * this.bigScale), Bitmap.Config.ARGB_8888);
        newShapBitmap.eraseColor(Color.parseColor("#00000000"));
        Canvas shapCanvas = new Canvas(newShapBitmap);
        shapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Matrix m = new Matrix(this.shapeMatrix);
        m.postScale(this.bigScale, this.bigScale, 0, 0);
        shapCanvas.drawBitmap(this.shapeBitmap, m, paint);

        temBitmap = getVisibleFrontBmp_BIG();
        Canvas frontCanvas = new Canvas(temBitmap);
        frontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        frontCanvas.drawBitmap(newShapBitmap, 0, 0, paint);

        if ((this.eraserBitmap != null) && !this.eraserBitmap.isRecycled()) {
            Matrix mm = new Matrix(this.frontMatrix);
            mm.postScale(this.bigScale, this.bigScale, 0, 0);
            frontCanvas.drawBitmap(this.eraserBitmap, mm, this.clearPaint);
        }
        return temBitmap;
    }

    /**
     * Redraws the magnifier for the finger position. magnifierBitmap, brushBitmap and cursorBitmap
     * must already exist, since they are used unchecked.
     */
    protected void updateMagnifier(MotionEvent e) {
        if (this.brushSize > this.magnifierThreshold)
            return;

        float mx = e.getX();
        float my = e.getY();
        // Moves the magnifier to the opposite corner when the finger comes within its box plus one
        // brush width. For example, with a 337px magnifier and a 30px brush, a touch at (200, 100)
        // on the left side sends it right.
        if (this.magnifierLeft) {
            if (mx < this.magnifierSize + this.brushSize &&
                    my < this.magnifierSize + this.brushSize) {
                this.magnifierLeft = false;
            }
        } else {
            if (mx > this.viewWidth - (this.magnifierSize + this.brushSize) &&
                    my < this.magnifierSize + this.brushSize) {
                this.magnifierLeft = true;
            }
        }

        magnifierBitmap.eraseColor(Color.parseColor("#00000000"));
        Canvas magnifierCanvas = new Canvas(magnifierBitmap);

        Matrix magCrossMatrix = new Matrix(crossMatrix);
        Matrix magEraserMatrix = new Matrix(crossEraserMatrix);
        Matrix magCursorMatrix = new Matrix();

        // By default the translation puts the finger at the magnifier centre, and the zoom is
        // applied around that centre.
        float transX = -mx + this.magnifierHalf;
        float transY = -my + this.magnifierHalf;
        // Half-width in view pixels that the zoomed window covers. For example, 168 / 1.35 ≈
        // 124px.
        float minLimit = this.magnifierHalf * 1.0f / this.magnifierZoom;
        float cursorTransX = this.magnifierHalf - this.brushBitmap.getWidth() / 2;
        float cursorTransY = this.magnifierHalf - this.brushBitmap.getHeight() / 2;
        float cursorPivotX = this.magnifierHalf;
        float cursorPivotY = this.magnifierHalf;
        // Within about 124px of an edge, the window is pinned to the edge so nothing outside the
        // view shows. The cursor then leaves the centre to follow the finger: mx = 50 puts it at
        // 50 × 1.35 = 67.5px.
        if (mx < minLimit) {
            transX = this.magnifierHalf - minLimit;
            cursorTransX = mx * this.magnifierZoom - this.brushBitmap.getWidth() / 2;
            cursorPivotX = mx * this.magnifierZoom;
        } else if (mx > this.viewWidth - minLimit) {
            transX = -this.viewWidth + minLimit + this.magnifierHalf;
            cursorTransX = this.magnifierSize - (this.viewWidth - mx) * this.magnifierZoom - this.brushBitmap.getWidth() / 2;
            cursorPivotX = this.magnifierSize - (this.viewWidth - mx) * this.magnifierZoom;
        }
        if (my < minLimit) {
            transY = this.magnifierHalf - minLimit;
            cursorTransY = my * this.magnifierZoom - this.brushBitmap.getHeight() / 2;
            cursorPivotY = my * this.magnifierZoom;
        } else if (my > this.viewHeight - minLimit) {
            transY = -this.viewHeight + minLimit + this.magnifierHalf;
            cursorTransY = this.magnifierSize - (this.viewHeight - my) * this.magnifierZoom - this.brushBitmap.getHeight() / 2;
            cursorPivotY = this.magnifierSize - (this.viewHeight - my) * this.magnifierZoom;
        }

        // Translation must come before scaling, so that the zoom pivots on the magnifier centre
        // where the finger point was just placed.
        magCrossMatrix.postTranslate(transX, transY);
        magEraserMatrix.postTranslate(transX, transY);
        magCrossMatrix.postScale(this.magnifierZoom, this.magnifierZoom,
                this.magnifierHalf, this.magnifierHalf);
        magEraserMatrix.postScale(this.magnifierZoom, this.magnifierZoom,
                this.magnifierHalf, this.magnifierHalf);

        if (BitmapUtils.isValid(filteredBackBitmap)) {
            magnifierCanvas.drawBitmap(filteredBackBitmap, magCrossMatrix, null);
        }
        if (BitmapUtils.isValid(filteredShapeBitmap)) {
            magnifierCanvas.drawBitmap(filteredShapeBitmap, magCrossMatrix, null);
        }
        if (this.hasEraser) {
            if (BitmapUtils.isValid(filteredShapeBitmap)) {
                magnifierCanvas.drawBitmap(eraserBitmap, magEraserMatrix, this.overlayPaint);
            }
        }

        // The cursor is placed at its computed spot and scaled by the same zoom around the
        // finger's position inside the magnifier.
        magCursorMatrix.postTranslate(cursorTransX, cursorTransY);
        magCursorMatrix.postScale(this.magnifierZoom + 0.001f, this.magnifierZoom + .001f,
                cursorPivotX, cursorPivotY);
        magnifierCanvas.drawBitmap(cursorBitmap, magCursorMatrix, null);


        // Draws a frame on the magnifier's four edges. The right and bottom lines sit at size - 1
        // so they fall inside the bitmap.
        magnifierCanvas.drawLine(0, 0, 0, this.magnifierSize, this.guidePaint);
        magnifierCanvas.drawLine(0, 0, this.magnifierSize, 0, this.guidePaint);
        magnifierCanvas.drawLine(this.magnifierSize - 1, 0, this.magnifierSize - 1, this.magnifierSize, this.guidePaint);
        magnifierCanvas.drawLine(0, this.magnifierSize - 1, this.magnifierSize, this.magnifierSize - 1, this.guidePaint);
    }

    /**
     * Ignored while pinching. A move of less than 2px on both axes is not added, and previousX/Y
     * stay put so small moves add up until one passes the threshold.
     */
    protected void drawPathSegment(MotionEvent e) {
        this.drawing = true;

        if (!this.scaling) {
            float preX = this.previousX;
            float preY = this.previousY;
            Log.i("fuck", "path  previousX:" + this.previousX + "      previousY:" + this.previousY);

            this.touchX = e.getX();
            this.touchY = e.getY();
            float dx = Math.abs(this.touchX - preX);
            float dy = Math.abs(this.touchY - preY);
            if ((dx >= 2) || (dy >= 2)) {
                this.pathMoved = true;
                // A quadratic segment uses the last point as control and the midpoint as end,
                // which smooths the stroke. For example, from (100,100) to (110,104) it ends at
                // (105,102).
                float cX = (this.touchX + preX) / 2.0f;
                float cY = (this.touchY + preY) / 2.0f;
                this.drawPath.quadTo(preX, preY, cX, cY);
                this.previousX = this.touchX;
                this.previousY = this.touchY;
                this.stampAlongPath();
            }
        }
    }

    /**
     * Zooms the eraser-mode layers around the pinch pivot, then pans them by the midpoint's
     * movement. initialCornerPoints must hold the starting mapped corners before this runs.
     */
    protected void scaleShape(MotionEvent e) {
        this.scaling = true;

        double dis2 = fingerSpacing(e);
        this.scaleRatio = (float) (dis2 / this.lastDistance);

        Matrix tmpMatrix = new Matrix(this.crossMatrix);
        tmpMatrix.postScale(this.scaleRatio, this.scaleRatio, this.pivotX, this.pivotY);
        tmpMatrix.mapPoints(this.mappedCornerPoints, this.viewCornerPoints);
        // A zoom step is kept only if the layer width stays at least the view width and below four
        // times its initial width. For a 1080px view starting at 1080px, that is [1080, 4320).
        if ((this.mappedCornerPoints[2] - this.mappedCornerPoints[0] >= this.viewCornerPoints[2] - this.viewCornerPoints[0])
                && (this.mappedCornerPoints[2] - this.mappedCornerPoints[0] < 4.0f * (this.initialCornerPoints[2] - this.initialCornerPoints[0]))) {
            this.crossMatrix.postScale(this.scaleRatio, this.scaleRatio, this.pivotX, this.pivotY);
            this.crossEraserMatrix.postScale(this.scaleRatio, this.scaleRatio, this.pivotX, this.pivotY);
        }
        this.lastDistance = dis2;

        float mx = (e.getX(0) + e.getX(1)) / 2.0f;
        float my = (e.getY(0) + e.getY(1)) / 2.0f;
        // On the first pinch move, the midpoint becomes its own reference, so the pan starts at
        // zero.
        if (centerX == -1 && centerY == -1) {
            centerX = mx;
            centerY = my;
        }

        float dx = mx - this.centerX;
        float dy = my - this.centerY;

        this.crossMatrix.mapPoints(this.mappedCornerPoints, this.viewCornerPoints);

        // When the move would open a gap at an edge, the pan is damped by calcBounceFactor to give
        // a rubber-band drag. animateBounceBack closes the gap on release.
        if (dx > 0) {
            if ((this.mappedCornerPoints[0] + dx > 0) || (this.mappedCornerPoints[2] + dx < this.viewWidth)) {
                dx *= calcBounceFactor(this.mappedCornerPoints[0] + dx);
            }
        } else {
            if ((this.mappedCornerPoints[0] + dx > 0) || (this.mappedCornerPoints[2] + dx < this.viewWidth)) {
                dx *= calcBounceFactor(this.viewWidth - (this.mappedCornerPoints[2] + dx));
            }
        }
        if (dy > 0) {
            if ((this.mappedCornerPoints[1] + dy > 0) || (this.mappedCornerPoints[7] + dy < this.viewHeight)) {
                dy *= calcBounceFactor(this.mappedCornerPoints[1] + dy);
            }
        } else {
            if ((this.mappedCornerPoints[1] + dy > 0) || (this.mappedCornerPoints[7] + dy < this.viewHeight)) {
                dy *= calcBounceFactor(this.viewHeight - (this.mappedCornerPoints[7] + dy));
            }
        }
        this.crossMatrix.postTranslate(dx, dy);
        this.crossEraserMatrix.postTranslate(dx, dy);
        // inverseMatrix is shifted too, though getAfterEraserBmp recomputes it from
        // crossEraserMatrix before each use.
        this.inverseMatrix.postTranslate(dx, dy);

        invalidate();
        this.centerX = mx;
        this.centerY = my;
    }

    /**
     * Commits a single dab for a tap. The brush is drawn ten times at the same spot so partial
     * alpha builds up. For example, a 0.2-alpha pixel becomes 1 - 0.8^10 ≈ 0.89 under normal
     * source-over drawing.
     */
    protected void startEraserStroke(MotionEvent e) {
        this.strokeBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
        strokeBitmap.eraseColor(Color.parseColor("#00000000"));
        this.tempCanvas = new Canvas(strokeBitmap);
        float mx = e.getX();
        float my = e.getY();
        for (int i = 0; i < 10; i++) {
            tempCanvas.drawBitmap(brushBitmap, mx - (this.brushBitmap.getWidth() / 2), my - (this.brushBitmap.getHeight() / 2), brushPaint);
        }
        this.getAfterEraserBmp();
    }

    /**
     * Stamps the brush along only the part of drawPath added since the last call, into a fresh
     * view-size stroke bitmap, then commits it to the mask.
     */
    protected void stampAlongPath() {
        if ((this.drawPath == null) || (this.drawPath.isEmpty()))
            return;
        this.strokeBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
        this.strokeBitmap.eraseColor(Color.parseColor("#00000000"));
        tempCanvas = new Canvas(strokeBitmap);
        PathMeasure pathMeasure = new PathMeasure(this.drawPath, false);
        float length = pathMeasure.getLength();
        float mLength = length-pathLength;

        Matrix matrix = new Matrix();
        // step along the new part of the path, kept between 0.03 and 0.1
        float scale = 1.0f / (0.0589f * brushSize - 0.0552f * mLength);
        // The clamp keeps between about 10 and 34 stamps per segment. For example, brush 100 and
        // segment 20 give 1/4.79 ≈ 0.21, clamped to 0.1, so about 10 stamps 2px apart. Brush 20
        // and segment 50 give a negative step, clamped to 0.03. A zero denominator gives infinity,
        // clamped to 0.1.
        if (scale < 0.03f) {
            scale = 0.03f;
        } else if (scale > 0.1f) {
            scale = 0.1f;
        }
        Logger.debug("fuck", "length:" + length);
        // Positions run from pathLength to just under the full length. POSITION_MATRIX_FLAG
        // supplies only translation, so the brush is never turned along the path.
        for (float a = 0; a < 1.0f; a += scale) {
            pathMeasure.getMatrix(mLength * a+pathLength, matrix, PathMeasure.POSITION_MATRIX_FLAG);
            // Shifts by half the brush size so each stamp is centred on its path point.
            matrix.preTranslate(-brushBitmap.getWidth() / 2, -brushBitmap.getHeight() / 2);
            tempCanvas.drawBitmap(brushBitmap, matrix, this.brushPaint);
        }
        // Records the covered length so the next segment starts where this one ended.
        pathLength = length;

        this.getAfterEraserBmp();
        invalidate();
    }

    /**
     * Brings the view-space stroke into mask space through the inverse of crossEraserMatrix. A
     * soft stroke adds its alpha to the mask, which erases more. A hard stroke removes mask alpha
     * through DST_OUT, which restores content. The stroke bitmap is recycled once used.
     */
    protected void getAfterEraserBmp() {
        Canvas c = new Canvas(this.eraserBitmap);
        this.crossEraserMatrix.invert(this.inverseMatrix);
        if (this.softEraser) {
            c.drawBitmap(this.strokeBitmap, this.inverseMatrix, null);
        } else {
            c.drawBitmap(this.strokeBitmap, this.inverseMatrix, this.clearPaint);
        }
        BitmapUtils.recycle(this.strokeBitmap);

        // filteredShapeBitmap is rebuilt from a copy of the uncut backup each time, so erased
        // areas never accumulate twice. shapeBackupBitmap must exist before any stroke.
        Bitmap shapBitmap = Bitmap.createBitmap(this.shapeBackupBitmap);
        Canvas shapCanvas = new Canvas(shapBitmap);
        shapCanvas.drawBitmap(this.eraserBitmap, this.frontMatrix, this.clearPaint);

        BitmapUtils.recycle(this.filteredShapeBitmap);
        this.filteredShapeBitmap = shapBitmap;
    }

    /**
     * Re-applies the current mask to a fresh copy of the backup without adding a stroke. Without a
     * mask it does nothing.
     */
    protected void syncEraserToShape() {
        if ((this.eraserBitmap == null) || (this.eraserBitmap.isRecycled())) {
            return;
        }
        Bitmap shapBitmap = Bitmap.createBitmap(this.shapeBackupBitmap);
        Canvas shapCanvas = new Canvas(shapBitmap);
        shapCanvas.drawBitmap(this.eraserBitmap, this.frontMatrix, this.clearPaint);

        BitmapUtils.recycle(this.filteredShapeBitmap);
        this.filteredShapeBitmap = shapBitmap;
    }

    /**
     * Only eraser mode bounces its layers back; in other modes this does nothing.
     */
    protected void settleShapeBounds() {
        if (this.mode == 16003) {
            animateBounceBack();
        }
    }

    /**
     * For each edge that shows a gap, animates the offset from 0 to the gap over animDuration.
     * Each update translates by the change since the previous value, so the steps add up to the
     * full gap. For example, a left edge at 60 receives -60 in total and ends at 0. A new round is
     * skipped while any edge still animates.
     */
    private void animateBounceBack() {
        if (this.leftBouncing || this.topBouncing || this.rightBouncing || this.bottomBouncing)
            return;

        // Corners are mapped afresh before each edge's check.
        this.crossMatrix.mapPoints(this.mappedCornerPoints, this.viewCornerPoints);
        if (this.mappedCornerPoints[0] > 0) {
            Logger.debug("fuck", "左：" + this.mappedCornerPoints[0]);
            ValueAnimator moveAni_left = ValueAnimator.ofFloat(0, this.mappedCornerPoints[0]);
            moveAni_left.setDuration(this.animDuration);
            moveAni_left.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float)animation.getAnimatedValue();
                    crossMatrix.postTranslate(leftBounce - value, 0);
                    crossEraserMatrix.postTranslate(leftBounce - value, 0);
                    leftBounce = value;
                    invalidate();
                }
            });
            moveAni_left.addListener(new ValueAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    leftBounce = 0;
                    leftBouncing = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    leftBounce = 0;
                    leftBouncing = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            moveAni_left.start();
        }


        this.crossMatrix.mapPoints(this.mappedCornerPoints, this.viewCornerPoints);
        if (this.mappedCornerPoints[1] > 0) {
            Logger.debug("fuck", "上：" + this.mappedCornerPoints[1]);
            ValueAnimator moveAni_top = ValueAnimator.ofFloat(0, this.mappedCornerPoints[1]);
            moveAni_top.setDuration(this.animDuration);
            moveAni_top.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float)animation.getAnimatedValue();
                    crossMatrix.postTranslate(0, topBounce - value);
                    crossEraserMatrix.postTranslate(0, topBounce - value);
                    topBounce = value;
                    invalidate();
                }
            });
            moveAni_top.addListener(new ValueAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    topBounce = 0;
                    topBouncing = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    topBounce = 0;
                    topBouncing = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            moveAni_top.start();
        }

        this.crossMatrix.mapPoints(this.mappedCornerPoints, this.viewCornerPoints);
        // Index 6 is the bottom-right x. A right edge at 1000 in a 1080 view gives a gap of -80,
        // so the layers move +80.
        if (this.mappedCornerPoints[6] < this.viewWidth) {
            Logger.debug("fuck", "右：" + (this.mappedCornerPoints[6] - this.viewWidth));
            ValueAnimator moveAni_right = ValueAnimator.ofFloat(0, this.mappedCornerPoints[6] - this.viewWidth);
            moveAni_right.setDuration(this.animDuration);
            moveAni_right.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float)animation.getAnimatedValue();
                    crossMatrix.postTranslate(rightBounce - value, 0);
                    crossEraserMatrix.postTranslate(rightBounce - value, 0);
                    rightBounce = value;
                    invalidate();
                }
            });
            moveAni_right.addListener(new ValueAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    rightBounce = 0;
                    rightBouncing = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    rightBounce = 0;
                    rightBouncing = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            moveAni_right.start();
        }

        this.crossMatrix.mapPoints(this.mappedCornerPoints, this.viewCornerPoints);
        if (this.mappedCornerPoints[7] < this.viewHeight) {
            Logger.debug("fuck", "下：" + (this.mappedCornerPoints[7] - this.viewHeight));
            ValueAnimator moveAni_bottom = ValueAnimator.ofFloat(0, this.mappedCornerPoints[7] - this.viewHeight);
            moveAni_bottom.setDuration(animDuration);
            moveAni_bottom.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float)animation.getAnimatedValue();
                    crossMatrix.postTranslate(0, bottomBounce - value);
                    crossEraserMatrix.postTranslate(0, bottomBounce - value);
                    bottomBounce = value;
                    invalidate();
                }
            });
            moveAni_bottom.addListener(new ValueAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    bottomBounce = 0;
                    bottomBouncing = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomBounce = 0;
                    bottomBouncing = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            moveAni_bottom.start();
        }
    }

    /**
     * Damping falls with distance past the edge and never drops below 0.1. With a width of 1080,
     * 108px gives 0.6 - 0.1 = 0.5, and 540px or more gives 0.1.
     */
    public float calcBounceFactor(float value) {
        float ratio = 0.6f - (Math.abs(value) / this.viewWidth);
        return ratio < 0.1f ? 0.1f : ratio;
    }

    /**
     * Moves the layer for the current mode by the finger's change since the last event. A locked
     * front moves freely, while an unlocked front and the back go through the edge-checked moves.
     * The shape moves only when one exists.
     */
    protected void dragOneFinger(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        if ((lastTouchX == -1) && (lastTouchY == -1)) {
            lastTouchX = eventX;
            lastTouchY = eventY;
        }

        float dx = eventX - lastTouchX;
        float dy = eventY - lastTouchY;

        switch (mode) {
            case 16001:
                if (this.lockedFront) {
                    frontMatrix.postTranslate(dx, dy);
                } else {
                    moveFrontBy(dx, dy);
                }
                break;
            case 16002:
                moveBackBy(dx, dy);
                break;
            case 16004:
                if ((shapeBitmap != null) && !shapeBitmap.isRecycled()) {
                    shapeMatrix.postTranslate(dx, dy);
                }
                break;
            case 16005:
                if (this.lockedFront) {
                    frontMatrix.postTranslate(dx, dy);
                } else {
                    moveFrontBy(dx, dy);
                }
                break;
        }
        invalidate();
        lastTouchX = eventX;
        lastTouchY = eventY;
    }

    /**
     * Scales by the spacing ratio and rotates by the angle change. Since atan2 wraps at ±180°,
     * going from 179° to -179° yields -358°, which has the same effect on screen as +2°.
     */
    protected void scaleAndRotate(MotionEvent event) {
        double currentDistance = fingerSpacing(event);
        scaleRatio = (float) (currentDistance / lastDistance);
        float currentAngle = angleBetweenFingers(event);
        float rotationDelta = (float) (currentAngle - lastAngle);

        switch (mode) {
            case 16001:
                // A locked front may rotate and grow up to four times its fit width, with no lower
                // limit. An unlocked front and the back stay between one and four times the fit
                // width and never rotate.
                if (this.lockedFront) {
                    scaleWithLimit(frontMatrix, this.frontMappedPoints, this.frontSourcePoints,
                            scaleRatio, this.frontFitBounds, 4.0f, 0.0f);
                    rotateAroundPivot(frontMatrix, this.frontMappedPoints, this.frontSourcePoints, rotationDelta);
                } else {
                    scaleWithLimit(frontMatrix, this.frontMappedPoints, this.frontSourcePoints,
                            scaleRatio, this.frontFitBounds, 4.0f, 1.0f);
                }
                break;
            case 16002:
                scaleWithLimit(backMatrix, this.backMappedPoints, this.backSourcePoints,
                        scaleRatio, this.backFitBounds, 4.0f, 1.0f);
                break;
            case 16004:
                if ((shapeBitmap != null) && !shapeBitmap.isRecycled()) {
                    // The shape scales and rotates around its pivot with no limits.
                    scaleAroundPivot(shapeMatrix, this.shapeMappedPoints, this.shapeSourcePoints, scaleRatio);
                    rotateAroundPivot(shapeMatrix, this.shapeMappedPoints, this.shapeSourcePoints, rotationDelta);
                }
                break;
            case 16005:
                if (this.lockedFront) {
                    scaleWithLimit(frontMatrix, this.frontMappedPoints, this.frontSourcePoints,
                            scaleRatio, this.frontFitBounds, 4.0f, 0.0f);
                    rotateAroundPivot(frontMatrix, this.frontMappedPoints, this.frontSourcePoints, rotationDelta);
                } else {
                    scaleWithLimit(frontMatrix, this.frontMappedPoints, this.frontSourcePoints,
                            scaleRatio, this.frontFitBounds, 4.0f, 1.0f);
                }
                break;
        }
        invalidate();
        lastDistance = currentDistance;
        lastAngle = currentAngle;
    }

    /**
     * On release, if the back is at or below its fit width after the last ratio, it is rescaled to
     * exactly fit. For example, a fit width of 1080 and a current width of 1000 give 1.08. Then
     * any gap at each of the four edges is closed in turn.
     */
    protected void clampBackBounds() {
        if (this.mode == 16002) {
            this.backMatrix.mapPoints(this.backMappedPoints, this.backSourcePoints);
            if ((this.backMappedPoints[2] - this.backMappedPoints[0]) * scaleRatio <=
                    this.backFitBounds[2] - this.backFitBounds[0]) {
                float resetScale = (this.backFitBounds[2] - this.backFitBounds[0]) * 1.0F /
                        (this.backMappedPoints[2] - this.backMappedPoints[0]);
                scaleAroundPivot(backMatrix, this.backMappedPoints, this.backSourcePoints, resetScale);
            }

            this.backMatrix.mapPoints(this.backMappedPoints, this.backSourcePoints);
            if (this.backMappedPoints[0] > 0.0F) {
                backMatrix.postTranslate(-backMappedPoints[0], 0.0F);
            }
            this.backMatrix.mapPoints(this.backMappedPoints, this.backSourcePoints);
            if (this.backMappedPoints[1] > 0.0F) {
                backMatrix.postTranslate(0.0F, -backMappedPoints[1]);
            }
            this.backMatrix.mapPoints(this.backMappedPoints, this.backSourcePoints);
            if (this.backMappedPoints[6] < this.viewWidth) {
                backMatrix.postTranslate(this.viewWidth - backMappedPoints[6], 0.0F);
            }
            this.backMatrix.mapPoints(this.backMappedPoints, this.backSourcePoints);
            if (this.backMappedPoints[7] < this.viewHeight) {
                backMatrix.postTranslate(0.0F, this.viewHeight - backMappedPoints[7]);
            }
            invalidate();
        }
    }

    /**
     * Same as clampBackBounds for the front, and only in mode 16001.
     */
    protected void clampFrontBounds() {
        if (this.mode == 16001) {
            this.frontMatrix.mapPoints(this.frontMappedPoints, this.frontSourcePoints);
            if ((this.frontMappedPoints[2] - this.frontMappedPoints[0]) * scaleRatio <=
                    this.frontFitBounds[2] - this.frontFitBounds[0]) {
                float resetScale = (this.frontFitBounds[2] - this.frontFitBounds[0]) * 1.0F /
                        (this.frontMappedPoints[2] - this.frontMappedPoints[0]);
                scaleAroundPivot(frontMatrix, this.frontMappedPoints, this.frontSourcePoints, resetScale);
            }

            this.frontMatrix.mapPoints(this.frontMappedPoints, this.frontSourcePoints);
            if (this.frontMappedPoints[0] > 0.0F) {
                frontMatrix.postTranslate(-frontMappedPoints[0], 0.0F);
            }
            this.frontMatrix.mapPoints(this.frontMappedPoints, this.frontSourcePoints);
            if (this.frontMappedPoints[1] > 0.0F) {
                frontMatrix.postTranslate(0.0F, -frontMappedPoints[1]);
            }
            this.frontMatrix.mapPoints(this.frontMappedPoints, this.frontSourcePoints);
            if (this.frontMappedPoints[6] < this.viewWidth) {
                frontMatrix.postTranslate(this.viewWidth - frontMappedPoints[6], 0.0F);
            }
            this.frontMatrix.mapPoints(this.frontMappedPoints, this.frontSourcePoints);
            if (this.frontMappedPoints[7] < this.viewHeight) {
                frontMatrix.postTranslate(0.0F, this.viewHeight - frontMappedPoints[7]);
            }
            invalidate();
        }
    }

    /**
     * Trial-moves a copy of the matrix and keeps each axis only if the image would still cover the
     * view on that axis. For example, a left edge at -5 dragged by +10 would sit at 5, so the
     * horizontal part is dropped while the vertical part can still apply.
     */
    protected void moveBackBy(float dx, float dy) {
        Matrix temp = new Matrix(this.backMatrix);
        temp.postTranslate(dx, dy);
        temp.mapPoints(this.backMappedPoints, this.backSourcePoints);
        temp.mapPoints(this.backMappedPoints, this.backSourcePoints);
        boolean horizontal = false;
        boolean vertical = false;
        if (this.backMappedPoints[0] <= 0.0F) {
            horizontal = true;
        }
        if (this.backMappedPoints[1] <= 0.0F) {
            vertical = true;
        }
        if (this.backMappedPoints[6] < this.viewWidth) {
            horizontal = false;
        }
        if (this.backMappedPoints[7] < this.viewHeight) {
            vertical = false;
        }
        if (horizontal) {
            backMatrix.postTranslate(dx, 0.0F);
        }
        if (vertical) {
            backMatrix.postTranslate(0.0F, dy);
        }
        invalidate();
    }

    /**
     * Front-image form of moveBackBy, with the same per-axis rule.
     */
    protected void moveFrontBy(float dx, float dy) {
        Matrix temp = new Matrix(this.frontMatrix);
        temp.postTranslate(dx, dy);
        temp.mapPoints(this.frontMappedPoints, this.frontSourcePoints);
        temp.mapPoints(this.frontMappedPoints, this.frontSourcePoints);
        boolean horizontal = false;
        boolean vertical = false;
        if (this.frontMappedPoints[0] <= 0.0F) {
            horizontal = true;
        }
        if (this.frontMappedPoints[1] <= 0.0F) {
            vertical = true;
        }
        if (this.frontMappedPoints[6] < this.viewWidth) {
            horizontal = false;
        }
        if (this.frontMappedPoints[7] < this.viewHeight) {
            vertical = false;
        }
        if (horizontal) {
            frontMatrix.postTranslate(dx, 0.0F);
        }
        if (vertical) {
            frontMatrix.postTranslate(0.0F, dy);
        }
        invalidate();
    }

    /**
     * Scales the bitmap to cover the view on its shorter side and centres the overflow. For
     * example, 4000x3000 into 1080x1920 gives scale 0.64 and width 2560, shifted left by 740. An
     * upright image taller than the view's ratio allows gets a positive shift instead, leaving
     * bands above and below.
     */
    protected Matrix fitBitmapMatrix(Bitmap b) {
        int w = b.getWidth();
        int h = b.getHeight();
        Matrix m = new Matrix();
        if (w > h) {
            float scale = this.viewHeight * 1.0f / h;
            int desiredWidth = (int) (w * scale);
            int diff = (desiredWidth - this.viewWidth) / 2;
            m.postScale(scale, scale);
            m.postTranslate(-diff, 0);
        } else {
            float scale = this.viewWidth * 1.0f / w;
            int desiredHeight = (int) (h * scale);
            int diff = (desiredHeight - this.viewHeight) / 2;
            m.postScale(scale, scale);
            m.postTranslate(0, -diff);
        }
        return m;
    }

    /**
     * Uses the layer's mapped pivot point as the rotation centre and records it in pivotX/Y.
     */
    protected void rotateAroundPivot(Matrix matrix, float[] mappedArr, float[] sourceArr, float angle) {
        matrix.mapPoints(mappedArr, sourceArr);
        this.pivotX = mappedArr[8];
        this.pivotY = mappedArr[9];
        matrix.postRotate(angle, this.pivotX, this.pivotY);
    }

    protected void scaleAroundPivot(Matrix matrix, float[] mappedArr, float[] sourceArr, float scale) {
        matrix.mapPoints(mappedArr, sourceArr);
        this.pivotX = mappedArr[8];
        this.pivotY = mappedArr[9];
        matrix.postScale(scale, scale, this.pivotX, this.pivotY);
    }

    /**
     * Tries the scale on a copy first, then applies it only if the trial width stays below
     * maxFactor × fit width and, when minFactor is non-zero, above minFactor × fit width. A
     * minFactor of 0 means only the upper cap applies. With a fit width of 1080 and factors 4 and
     * 1, the width must stay in (1080, 4320).
     */
    protected void scaleWithLimit(Matrix matrix, float[] mappedArr, float[] sourceArr, float scale,
                                  float[] fitBounds, float maxFactor, float minFactor) {
        matrix.mapPoints(mappedArr, sourceArr);
        this.pivotX = mappedArr[8];
        this.pivotY = mappedArr[9];
        Matrix temp = new Matrix(matrix);
        temp.postScale(scale, scale, this.pivotX, this.pivotY);
        temp.mapPoints(mappedArr, sourceArr);

        if (minFactor == 0.0f) {
            float maxWidth = (fitBounds[2] - fitBounds[0]) * maxFactor;
            float width = mappedArr[2] - mappedArr[0];
            if (width < maxWidth) {
                matrix.postScale(scale, scale, this.pivotX, this.pivotY);
            }
        } else {
            float maxWidth = (fitBounds[2] - fitBounds[0]) * maxFactor;
            float minWidth = (fitBounds[2] - fitBounds[0]) * minFactor;
            float width = mappedArr[2] - mappedArr[0];
            if ((width < maxWidth) && (width > minWidth)) {
                matrix.postScale(scale, scale, this.pivotX, this.pivotY);
                // The edge corrections use the trial matrix's mapping, which matches the scaled
                // matrix before any of these shifts.
                temp.mapPoints(mappedArr, sourceArr);
                if (mappedArr[0] > 0.0F) {
                    matrix.postTranslate(-mappedArr[0], 0.0F);
                }
                temp.mapPoints(mappedArr, sourceArr);
                if (mappedArr[1] > 0.0F) {
                    matrix.postTranslate(0.0F, -mappedArr[1]);
                }
                temp.mapPoints(mappedArr, sourceArr);
                if (mappedArr[6] < fitBounds[6]) {
                    matrix.postTranslate(fitBounds[6] - mappedArr[6], 0.0F);
                }
                temp.mapPoints(mappedArr, sourceArr);
                if (mappedArr[7] < fitBounds[7]) {
                    matrix.postTranslate(0.0F, fitBounds[7] - mappedArr[7]);
                }
            }
        }
    }

    /**
     * Mirrors in bitmap coordinates with preScale, then translates so the pivot point returns to
     * where it was on screen.
     */
    protected void flipHorizontal(Matrix matrix, float[] mappedArr, float[] sourceArr) {
        matrix.mapPoints(mappedArr, sourceArr);
        float pivotX = mappedArr[8];
        float pivotY = mappedArr[9];
        matrix.preScale(-1.0F, 1.0F);
        matrix.mapPoints(mappedArr, sourceArr);
        matrix.postTranslate(pivotX - mappedArr[8], pivotY - mappedArr[9]);
    }

    /**
     * Vertical form of flipHorizontal: mirror on the y axis, then shift the pivot back into place.
     */
    protected void flipVertical(Matrix matrix, float[] mappedArr, float[] sourceArr) {
        matrix.mapPoints(mappedArr, sourceArr);
        float pivotX = mappedArr[8];
        float pivotY = mappedArr[9];
        matrix.preScale(1.0F, -1.0F);
        matrix.mapPoints(mappedArr, sourceArr);
        matrix.postTranslate(pivotX - mappedArr[8], pivotY - mappedArr[9]);
    }

    /**
     * Distance between pointers 0 and 1. The event must carry at least two pointers.
     */
    protected double fingerSpacing(MotionEvent event) {
        float xSpacing = Math.abs(event.getX(0) - event.getX(1));
        float ySpacing = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(xSpacing * xSpacing + ySpacing * ySpacing);
    }

    protected void setPivot(MotionEvent event) {
        float x1 = event.getX(0);
        float y1 = event.getY(0);
        float x2 = event.getX(1);
        float y2 = event.getY(1);
        this.pivotX = (x1 + x2) / 2.0f;
        this.pivotY = (y1 + y2) / 2.0f;
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, within (-180, 180].
     */
    protected float angleBetweenFingers(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), deltaX));
    }

    /**
     * Draws the source through the matrix into a new view-size bitmap and recycles the source, so
     * callers must not use the source afterwards.
     */
    protected Bitmap renderWithMatrix(Bitmap source, Matrix matrix) {
        Bitmap result = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        c.drawBitmap(source, matrix, bitmapPaint);
        BitmapUtils.recycle(source);
        return result;
    }

    /**
     * Runs the full preview filter on whatever thread executes it, then refreshes the view and
     * notifies the listener on the handler thread.
     */
    class DisplayFilterTask implements Runnable {
        @Override
        public void run() {
            applyDisplayFilter();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    invalidate();
                    notifyDisplayChanged();
                    workThread = null;
                    System.gc();
                }
            });
        }
    }

    /**
     * Runs the enlarged save pass off the handler thread. Back on the handler thread it dismisses
     * the dialog and passes bigResultBitmap to the save listener.
     */
    class BigFilterTask implements Runnable {
        @Override
        public void run() {
            applyBigFilter();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    workThread = null;
                    DialogUtils.dismiss();
                    System.gc();
                    notifySaved(bigResultBitmap);
                }
            });
        }
    }

    /**
     * Reduced preview pass. The result is shown 10ms later on the handler thread, after the dialog
     * is dismissed.
     */
    class SmallFilterTask implements Runnable {
        @Override
        public void run() {
            applySmallFilter();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    workThread = null;
                    notifyDisplayChanged();
                    DialogUtils.dismiss();
                    invalidate();
                    System.gc();
                }
            }, 10L);
        }
    }

    /**
     * Builds the eraser-mode layers, plus a blend of back and plain front that has no eraser cut.
     * The uncut result is assigned on the handler thread.
     */
    class EraserFilterTask implements Runnable {
        @Override
        public void run() {
            applyEraserFilter();
            Bitmap uncutBack = null;
            if (useSkyColor && skyColor != null) {
                uncutBack = ImageFilter.blend(getVisibleBackBmp(), getVisibleFrontBmp(), "魔幻天空", 0, skyColor.getColorNum(), filterStrength);
            } else {
                uncutBack = ImageFilter.blend(getVisibleBackBmp(), getVisibleFrontBmp(), material.getMaterialName(), 0, material.getBlend(), filterStrength);
            }
            Bitmap uncutFront = ImageFilter.applyEffect(uncutBack, getContext(), material.getEffect());
            final Bitmap uncutResult = ImageFilter.mix(uncutBack, uncutFront, Integer.parseInt(material.getB()));
            BitmapUtils.recycle(uncutFront);
            BitmapUtils.recycle(uncutBack);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                    workThread = null;
                    // Here the backup is the filtered result of the front without the eraser
                    // cut, so later strokes rebuild from the full content.
                    shapeBackupBitmap = uncutResult;
                    DialogUtils.dismiss();
                    System.gc();
                }
            });
            // Dismisses the dialog again 10 seconds later, whether or not the first dismissal has
            // run.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.dismiss();
                }
            }, 10000L);
        }
    }

    /**
     * Copies filteredShapeBitmap into the backup before syncEraserToShape cuts it. This order
     * leaves the backup uncut for later strokes to rebuild from.
     */
    class ShapeFilterTask implements Runnable {
        @Override
        public void run() {
            applyShapeFilter();
            shapeBackupBitmap = Bitmap.createBitmap(filteredShapeBitmap);
            syncEraserToShape();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                    workThread = null;
                    DialogUtils.dismiss();
                    System.gc();
                }
            });
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.dismiss();
                }
            }, 10000L);
        }
    }

    /**
     * onBitmapChanged receives either displayBitmap or, before a result exists, the raw layer just
     * drawn. onModeChanged receives hasResult.
     */
    public interface CrossViewListener {
        void onTouchDown();
        void onBitmapChanged(Bitmap b);
        void onTouchUp();
        void onModeChanged(boolean modeChanged);
    }

    private CrossViewListener listener;

    public void setCrossViewListener(CrossViewListener listener) {
        this.listener = listener;
    }

    /**
     * Each notifier does nothing when no listener is set.
     */
    protected void notifyDisplayChanged() {
        if (this.listener != null) {
            this.listener.onBitmapChanged(displayBitmap);
        }
    }

    protected void notifyBitmapUpdate(Bitmap bitmap) {
        if (this.listener != null) {
            this.listener.onBitmapChanged(bitmap);
        }
    }

    protected void notifyTouchDown() {
        if (this.listener != null) {
            this.listener.onTouchDown();
        }
    }

    protected void notifyTouchUp() {
        if (this.listener != null) {
            this.listener.onTouchUp();
        }
    }

    /**
     * Passes hasResult as the value of onModeChanged.
     */
    protected void notifyModeChanged() {
        if (this.listener != null) {
            this.listener.onModeChanged(this.hasResult);
        }
    }

    public interface CVSaveListener {
        void onSave(Bitmap bitmap);
    }

    private CVSaveListener saveListener;

    public void setCVSaveListener(CVSaveListener listener) {
        this.saveListener = listener;
    }

    /**
     * Forwards the enlarged result to the save listener, if one is set.
     */
    protected void notifySaved(Bitmap bitmap) {
        if (this.saveListener != null) {
            this.saveListener.onSave(bitmap);
        }
    }


}
