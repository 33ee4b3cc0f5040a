/*
 * Draws a background bitmap with a mesh-warped bitmap over it inside a four-corner frame, and
 * turns touches into edits of that frame. Touch events enter through onTouchEvent: in MOVE mode
 * handleTouch turns one-finger drags into translation and two-finger gestures into rotation and
 * scaling, while in POINT and SIDE modes a down event picks a corner or an edge midpoint and later
 * moves shift it. Each edit changes the inner TouchAction's corners, then updateDistortion passes
 * those corners to the QuadTreeNode params, which writes the mesh vertices that onDraw hands to
 * drawBitmapMesh. Nothing is drawn until drawDisabled is cleared, and touches are ignored until
 * touchDisabled is cleared.
 */
package cn.garmevio.pMix.mix.distortion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.effect.touch.GestureUtils;
import cn.garmevio.pMix.mix.distortion.bean.DistortionEditType;
import cn.garmevio.pMix.mix.distortion.bean.QuadTreeNode;

import com.elnenor.frame.util.LogUtils;

import frame.util.BitmapUtils;
import frame.util.MatrixUtil;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.SuperLocation;

public class AbsDistortionView extends View {

    /**
     * Shared by the mesh drawing in onDraw and by the corner handle bitmaps in TouchAction.draw
     * for MOVE and POINT modes.
     */
    protected Paint paint;
    /**
     * Flat x,y pairs for a 33 by 33 vertex grid, 33*33*2 = 2178 floats, allocated in initPaint,
     * filled in place by updateDistortion and read by onDraw.
     */
    protected float[] meshVertices;

    /**
     * Half-width in view pixels of the square hit box used by findHitPoint and findPointIndex: a
     * touch counts as a hit when both its x and y distance are below 50.
     */
    protected final static int TOUCH_RADIUS = 50;

    protected final int handleSize = 30;
    /**
     * Vertex counts per side; drawBitmapMesh is given one less in each direction, so the grid has
     * 32 by 32 cells.
     */
    protected static final int ROW_COUNT = 33;
    protected static final int COLUMN_COUNT = 33;
    /**
     * Decides how touches are read: MOVE goes through handleTouch, POINT drags single corners,
     * SIDE drags whole edges. Starts as SIDE.
     */
    protected DistortionEditType editType = DistortionEditType.SIDE;
    protected TouchAction touchAction;
    /**
     * Read by setBackBitmap to fit the background and by scale and scaleBy to turn pixel spans
     * into factors; onSizeChanged does not write them.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * backBitmap is drawn undistorted through backMatrix; meshBitmap is drawn over it through the
     * vertex grid, and only while it is present and not recycled.
     */
    protected Bitmap backBitmap, meshBitmap;
    protected Matrix backMatrix, meshMatrix;
    /**
     * Both flags start true, so the view draws nothing and ignores touches until a caller clears
     * them.
     */
    public boolean drawDisabled = true;
    public boolean touchDisabled = true;
    /**
     * Receives the current corners in updateDistortion and writes the mesh vertices; while null,
     * edits still move the frame but the mesh stays as it is.
     */
    protected QuadTreeNode params;

    /**
     * Holds a corner index 0 to 3 in POINT mode or an edge index 0 to 3 in SIDE mode, picked on
     * ACTION_DOWN; -1 means nothing was hit, and moveControlPoint then ignores moves.
     */
    protected int activePoint = -1; // 当前选中的点索引
    /**
     * Last touch position. In handleTouch a value of 0 in either coordinate is read as "no anchor
     * yet", and the next one-finger move re-anchors instead of translating.
     */
    protected float lastX = -1;
    protected float lastY = -1;

    /**
     * Called with the new value each time TouchAction's hasDoAction flag actually changes.
     */
    public static interface OnActionChangeListener {
        void onActionChanged(boolean has);
    }

    public OnActionChangeListener listener;

    public AbsDistortionView(Context context) {
        this(context, null);
    }

    /**
     * Gesture handler for MOVE mode; it returns true for every event so the view keeps receiving
     * the stream. Down events store the anchor and, with two pointers, the starting span and
     * angle. One-pointer moves translate by the distance from the anchor; two-pointer moves rotate
     * by the angle change, then scale by the span change. Once a two-finger move has happened,
     * one-finger moves are ignored until a finger lifts while two are down.
     */
    public boolean handleTouch(MotionEvent e) {
        final int action = e.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                // ACTION_POINTER_DOWN for the second finger reports two pointers, so this seeds
                // the span and angle that the first pinch move compares against.
                if (e.getPointerCount() == 2) {
                    lastSpan = GestureUtils.getDistance(e);
                    lastAngle = GestureUtils.getAngle(e);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // During ACTION_POINTER_UP the lifting finger is still counted, so lifting one of
                // two fingers lands here. Zeroing lastX and lastY makes the next one-finger move
                // re-anchor rather than translate by the jump from the old position.
                if (e.getPointerCount() == 2) {
                    lastAngle = 0;
                    lastSpan = 0;
                    if (isMultiTouch) {
                        isMultiTouch = false;
                        lastX = 0;
                        lastY = 0;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int count = e.getPointerCount();
                float curX = e.getX();
                float curY = e.getY();
                float curDistance = 0;
                float curAngle = 0;
                // Example: anchor (100, 200) and a move to (130, 190) translate by (30, -10), and
                // the anchor becomes (130, 190).
                if (count == 1) {
                    if (isMultiTouch) {
                        break;
                    }
                    // 0 is the unset marker, so a move whose real x or y is 0 also re-anchors and
                    // translates by nothing for that event.
                    if (lastX == 0 || lastY == 0) {
                        lastX = curX;
                        lastY = curY;
                    }
                    float dx = curX - lastX;
                    float dy = curY - lastY;
                    translate(dx, dy);
                    lastX = curX;
                    lastY = curY;
                } else if (count == 2) {
                    // An angle or span of exactly 0 means "not seeded yet": the event only records
                    // the current value and returns, so the matching rotate or scale begins on the
                    // next move.
                    isMultiTouch = true;
                    float angle = lastAngle;
                    if (angle == 0) {
                        lastAngle = GestureUtils.getAngle(e);
                        return true;
                    }
                    curAngle = GestureUtils.getAngle(e);
                    float deltaAngle = curAngle - lastAngle;
                    rotate(deltaAngle);
                    // The local is reused here to test lastSpan. Rotation has already been applied
                    // above, so on a move that only seeds the span the angle change still takes
                    // effect.
                    angle = lastSpan;
                    if (angle == 0) {
                        lastSpan = GestureUtils.getDistance(e);
                        return true;
                    }
                    curDistance = GestureUtils.getDistance(e);
                    float delta = curDistance - lastSpan;
                    scale(delta);
                    lastAngle = curAngle;
                    lastSpan = curDistance;
                }
                break;
        }
        return true;
    }

    /**
     * Reached from the three-argument constructor, which both shorter constructors chain to, so
     * paint, touchAction and meshVertices exist before any draw or touch. Creating TouchAction
     * reads resources and decodes three handle images.
     */
    protected void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2f);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        touchAction = new TouchAction();

        meshVertices = new float[(ROW_COUNT) * (COLUMN_COUNT) * 2];
    }

    public AbsDistortionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Set on every two-finger move and cleared only when a finger lifts while exactly two are
     * down; while it is set, one-finger moves do nothing.
     */
    private boolean isMultiTouch = false;

    /**
     * Both this and lastSpan use 0 as "not seeded"; see the two-pointer branch of handleTouch.
     */
    private float lastAngle = 0f; // 上次手势的角度

    private float lastSpan = 0f; // 上次两指之间的距离

    public AbsDistortionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    /**
     * Draws in layers: the background through backMatrix, then meshBitmap warped by meshVertices,
     * then the frame outline and handles. A missing background is only logged, and the mesh is
     * still drawn. Handles appear only together with a usable mesh bitmap.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (drawDisabled) {
            return;
        }
        if (BitmapUtils.isValid(backBitmap) && backMatrix != null) {
            canvas.drawBitmap(backBitmap, backMatrix, null);
        } else {
            LogUtils.log("fuck", "背景丢失");
        }
        if (meshBitmap != null && !meshBitmap.isRecycled()) {
            // Mesh width and height are counted in cells, so 33 vertices per side give 32; vertex
            // offset 0, no colour array.
            canvas.drawBitmapMesh(meshBitmap, COLUMN_COUNT - 1, ROW_COUNT - 1, meshVertices, 0, null, 0, paint);
            touchAction.draw(canvas);
        }
    }

    /**
     * Rebuilds backMatrix from MatrixUtil.getFitInsideMatrix for the new size. Without a
     * background bitmap the old matrix is kept.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (backBitmap != null) {
            backMatrix = MatrixUtil.getFitInsideMatrix(backBitmap, w, h);
        }
    }

    /**
     * Fits with viewWidth and viewHeight, not the measured size, so they need to be set before
     * this call for the fit to match the view. A null bitmap keeps the previous backMatrix, and
     * onDraw then logs the missing background.
     */
    public void setBackBitmap(Bitmap backBitmap) {
        this.backBitmap = backBitmap;
        if (backBitmap != null) {
            backMatrix = MatrixUtil.getFitInsideMatrix(backBitmap, viewWidth, viewHeight);
        }
    }

    /**
     * Redraws at once because TouchAction.draw picks its handle images by this mode.
     */
    public void setEditType(DistortionEditType editType) {
        this.editType = editType;
        invalidate();
    }

    public void setOnActionChangeListener(OnActionChangeListener l) {
        this.listener = l;
    }

    /**
     * rotate, translate and scale follow the same order: change the frame corners, push them into
     * params through updateDistortion, then invalidate so onDraw picks up the new vertices.
     */
    private void rotate(float rotation) {
        touchAction.rotate(rotation);
        updateDistortion();
        invalidate();
    }

    private void translate(float offsetX, float offsetY) {
        touchAction.translate(offsetX, offsetY);
        updateDistortion();
        invalidate();
    }

    private void scale(float delta) {
        // Turns a span change in pixels into a multiplier relative to view width. With viewWidth
        // 1000, spreading by 50 gives 1 + 100/1000 = 1.1 and pinching by 50 gives 1 / (1 + 0.1) ≈
        // 0.909, so an equal spread and pinch cancel out and a change of 0 gives 1.
        float scale = delta > 0 ? 1 + delta * 2 / viewWidth : 1 / (1 - delta * 2 / viewWidth);
        touchAction.scale(scale);
        updateDistortion();
        invalidate();
    }

    /**
     * Index -1 (nothing hit on down) returns before updateDistortion, so a drag that began away
     * from every handle changes nothing. Any other edit type reaches the default branch and moves
     * nothing, but still refreshes the vertices and redraws.
     */
    private void moveControlPoint(int index, int dx, int dy) {
        switch (editType) {
            case POINT:
                if (index == -1) {
                    return;
                }
                touchAction.movePoint(index, dx, dy);
                break;
            case SIDE:
                if (index == -1) {
                    return;
                }
                touchAction.moveSide(index, dx, dy);
                break;
            default:
                break;
        }
        updateDistortion();
        invalidate();
    }

    /**
     * Returns false while touchDisabled so the event can reach views below; otherwise every event
     * is consumed. MOVE goes entirely to handleTouch. POINT and SIDE use getAction and the first
     * pointer's position, so pointer down and up events for extra fingers match no case.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (touchDisabled) {
            return false;
        }
        if (editType == DistortionEditType.MOVE) {
            return handleTouch(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (editType) {
                    case POINT:
                        // POINT picks a corner 0 to 3 (top-left, top-right, bottom-left,
                        // bottom-right); SIDE picks an edge 0 to 3 (top, right, bottom, left) by
                        // its midpoint.
                        activePoint = touchAction.findHitPoint(e.getX(), e.getY());
                        break;
                    case SIDE:
                        activePoint = touchAction.findPointIndex(e.getX(), e.getY());
                        break;
                }

                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are cut to whole pixels, and the anchor advances by the same whole pixels
                // so the remainder carries over to the next move.
                int dx = (int) (e.getX() - lastX);
                int dy = (int) (e.getY() - lastY);
                moveControlPoint(activePoint, dx, dy);
                lastX += dx;
                lastY += dy;
                break;
            case MotionEvent.ACTION_UP:
                // Clearing the index ends the drag, so moves without a new down are ignored.
                activePoint = -1;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Holds the frame's four corners, its pivot and the handle images, and performs every
     * geometric edit. points is what the user sees and drags; recordPoints takes only whole-frame
     * translation, rotation, scaling and flips, never single corner or edge drags, so the gap
     * between the two is the local warp that getNormalizedOffsets measures. Translation, rotation
     * and scale are also forwarded to the optional SuperLocation filter and summed so
     * resetTransform can undo them.
     */
    class TouchAction {

        Bitmap pointBmp;
        Bitmap sideBmp;
        /**
         * linePaint strokes the outline; the inner paint draws only the SIDE handles, while MOVE
         * and POINT handles use the outer view's paint.
         */
        Paint linePaint;
        Paint paint;
        Bitmap moveBmp;
        float lineWidth;
        /**
         * Pivot for rotation, scaling and flips; it moves with translation but not with corner or
         * edge drags.
         */
        PointF center;
        /**
         * Angle in degrees, set by setPoints and increased in rotatePoints; within this class only
         * toString reads it.
         */
        float rotation;
        // pointF 序列为 左上 右上 左下 右下
        public PointF[] points = new PointF[4];
        public PointF[] recordPoints = new PointF[4];//用于计算偏移值
        private boolean flippedX;
        private boolean flippedY;

        /**
         * postX and postY grow in translateX and translateY, while offsetX and offsetY grow only
         * in translate, which calls both of those.
         */
        public float postX;
        public float postY;
        /**
         * Product of all scale multipliers since setPoints set it to 1; resetTransform scales by
         * its inverse.
         */
        private float scaleFactor;
        private float offsetX;
        private float offsetY;
        private float accumulatedRotation; // 累计旋转角度
        private SuperLocation filter;
        /**
         * Set to true by edits; setPoints does not clear it, so only a call to
         * setHasDoAction(false) does.
         */
        private boolean hasDoAction;

        /**
         * Fires the listener only when the value really changes, so a run of edits reports once.
         * The listener is read from the outer view at each call, so one registered later is still
         * used.
         */
        public void setHasDoAction(boolean hasDoAction) {
            if (this.hasDoAction != hasDoAction) {
                this.hasDoAction = hasDoAction;
                OnActionChangeListener listener = AbsDistortionView.this.listener;
                if (listener!=null) {
                    listener.onActionChanged(hasDoAction);
                }
            }
        }

        public boolean isHasDoAction() {
            return hasDoAction;
        }

        /**
         * Gives both corner arrays their own PointF objects so they can be changed in place, takes
         * the stroke width from a dimension resource and decodes the three handle images as
         * ARGB_8888.
         */
        public TouchAction() {
            for (int i = 0; i < points.length; i++) {
                points[i] = new PointF();
            }
            for (int i = 0; i < recordPoints.length; i++) {
                recordPoints[i] = new PointF();
            }
            center = new PointF();
            lineWidth = getContext().getResources().getDimension(R.dimen.xx_6);
            linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setDither(true);
            linePaint.setColor(0xff4781e4);
            linePaint.setStrokeWidth(lineWidth);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            moveBmp = BitmapFactory.decodeResource(AbsDistortionView.this.getResources(), R.drawable.mix_distortion_icon_point2, opt);
            pointBmp =
                BitmapFactory.decodeResource(AbsDistortionView.this.getResources(), R.drawable.mix_distortion_point1, opt);
            sideBmp = BitmapFactory.decodeResource(AbsDistortionView.this.getResources(), R.drawable.mix_distortion_slide, opt);
        }

        @Override
        public String toString() {
            return "TouchAction{" +
                "pointBmp=" + pointBmp +
                ", sideBmp=" + sideBmp +
                ", linePaint=" + linePaint +
                ", paint=" + paint +
                ", lineWidth=" + lineWidth +
                ", centerPoint=" + center +
                ", mRotation=" + rotation +
                ", points=" + Arrays.toString(points) +
                ", recordPoints=" + Arrays.toString(recordPoints) +
                ", postX=" + postX +
                ", postY=" + postY +
                ", hasDoAction=" + hasDoAction +
                '}';
        }

        /**
         * Every mode strokes the same closed outline in the order 0, 1, 3, 2, which goes round the
         * corner layout top-left, top-right, bottom-left, bottom-right. MOVE and POINT then centre
         * a handle on each corner; SIDE places a turned handle on each edge midpoint.
         */
        public void draw(Canvas canvas) {
            switch (editType) {
                case MOVE:
                    canvas.drawLine(points[0].x, points[0].y, points[1].x, points[1].y, linePaint);
                    canvas.drawLine(points[1].x, points[1].y, points[3].x, points[3].y, linePaint);
                    canvas.drawLine(points[3].x, points[3].y, points[2].x, points[2].y, linePaint);
                    canvas.drawLine(points[2].x, points[2].y, points[0].x, points[0].y, linePaint);
                    for (PointF point : points) {
                        canvas.drawBitmap(moveBmp, point.x - moveBmp.getWidth() / 2, point.y - moveBmp.getHeight() / 2,
                            AbsDistortionView.this.paint);
                    }
                    break;
                case POINT:
                    canvas.drawLine(points[0].x, points[0].y, points[1].x, points[1].y, linePaint);
                    canvas.drawLine(points[1].x, points[1].y, points[3].x, points[3].y, linePaint);
                    canvas.drawLine(points[3].x, points[3].y, points[2].x, points[2].y, linePaint);
                    canvas.drawLine(points[2].x, points[2].y, points[0].x, points[0].y, linePaint);
                    for (PointF point : points) {
                        canvas.drawBitmap(pointBmp, point.x - pointBmp.getWidth() / 2, point.y - pointBmp.getHeight() / 2,
                            AbsDistortionView.this.paint);
                    }
                    break;
                case SIDE:
                    canvas.drawLine(points[0].x, points[0].y, points[1].x, points[1].y, linePaint);
                    canvas.drawLine(points[1].x, points[1].y, points[3].x, points[3].y, linePaint);
                    canvas.drawLine(points[3].x, points[3].y, points[2].x, points[2].y, linePaint);
                    canvas.drawLine(points[2].x, points[2].y, points[0].x, points[0].y, linePaint);
                    canvas.drawBitmap(sideBmp, createSideMatrix(points[0], points[1]), paint);
                    canvas.drawBitmap(sideBmp, createSideMatrix(points[1], points[3]), paint);
                    canvas.drawBitmap(sideBmp, createSideMatrix(points[3], points[2]), paint);
                    canvas.drawBitmap(sideBmp, createSideMatrix(points[2], points[0]), paint);
                    break;
            }
        }

        /**
         * Uses the same pixel-to-factor mapping as the view's scale, but goes straight to
         * scalePoints, so scaleFactor, hasDoAction and the filter stay untouched.
         */
        public void scaleBy(float scale) {
            float factor = scale > 0 ? 1 + scale * 2 / viewWidth : 1 / (1 - scale * 2 / viewWidth);
            scalePoints(factor, factor);
        }

        /**
         * Marks an action only for a nonzero move. offsetX and offsetY sum the deltas so
         * resetTransform can move back, and the filter receives the same deltas through its d and
         * e methods.
         */
        public void translate(float deltaX, float deltaY) {
            if (!hasDoAction && (deltaX != 0 || deltaY != 0)) {
                setHasDoAction(true);
            }
            offsetX += deltaX;
            offsetY += deltaY;
            if (filter != null) {
                filter.d(deltaX);
                filter.e(deltaY);
            }
            translateX(deltaX);
            translateY(deltaY);
        }

        /**
         * Moves corners, recorded corners and pivot together, so neither the shape nor the gap
         * between points and recordPoints changes.
         */
        public void translateX(float deltaX) {
            postX += deltaX;
            for (int i = 0; i < points.length; i++) {
                points[i].x += deltaX;
                recordPoints[i].x += deltaX;
            }
            center.x += deltaX;
        }

        public void translateY(float deltaY) {
            postY += deltaY;
            for (int i = 0; i < points.length; i++) {
                points[i].y += deltaY;
                recordPoints[i].y += deltaY;
            }
            center.y += deltaY;

        }

        /**
         * Unlike translate, marks an action even for an angle of 0. rotatePoints treats the angle
         * as degrees.
         */
        public void rotate(float angle) {
            accumulatedRotation += angle;
            setHasDoAction(true);
            if (filter != null) {
                filter.a(angle);
            }
            rotatePoints(angle);
        }

        /**
         * Multiplies scaleFactor and marks an action even for a factor of 1, and forwards the
         * factor to the filter's b method before resizing about the pivot.
         */
        public void scale(float s) {
            scaleFactor *= s;
            setHasDoAction(true);
            if (filter != null) {
                filter.b(s);
            }
            scalePoints(s, s);
        }

        /**
         * Loads a new frame: array holds four corner x,y pairs in top-left, top-right,
         * bottom-left, bottom-right order, then the pivot at indices 8 and 9, so it needs at least
         * 10 values. All sums and flip flags reset and recordPoints copies the corners, so the
         * warp offsets start at zero; hasDoAction keeps its value.
         */
        public void setPoints(float[] array, float rotation, SuperLocation filter) {
            this.points[0].set(array[0], array[1]);//第一个点坐标
            this.points[1].set(array[2], array[3]);//第二个点坐标
            this.points[2].set(array[4], array[5]);//第三个点坐标
            this.points[3].set(array[6], array[7]);//第四个点坐标
            this.center.set(array[8], array[9]);//中心点坐标
            this.rotation = rotation;
            this.filter = filter;
            offsetX = 0;
            offsetY = 0;
            accumulatedRotation = 0;
            scaleFactor = 1;
            postX = 0;
            postY = 0;
            flippedX = false;
            flippedY = false;
            for (int i = 0; i < points.length; i++) {
                recordPoints[i].x = points[i].x;
                recordPoints[i].y = points[i].y;
            }
        }

        /**
         * Converts each corner to an angle and distance about center, adds angle in degrees and
         * converts back. With y pointing down, a positive angle turns clockwise on screen: pivot
         * (0,0), corner (10,0) and angle 90 give (0,10), up to float rounding.
         */
        public void rotatePoints(float angle) {
            this.rotation += angle;
            for (int i = 0; i < points.length; i++) {
                // 计算点相对于旋转中心的向量角度
                double currentAngle = Math.toDegrees(Math.atan2(points[i].y - center.y, points[i].x - center.x));
                // 计算向量长度
                double distance =
                    Math.sqrt(Math.pow(points[i].y - center.y, 2) + Math.pow(points[i].x - center.x, 2));

                // 计算新的角度（加上传入的 angle 参数）
                double newAngle = currentAngle + angle;

                // 根据新的角度和距离，计算旋转后的坐标
                points[i].x = (float) (distance * Math.cos(Math.toRadians(newAngle))) + center.x;
                points[i].y = (float) (distance * Math.sin(Math.toRadians(newAngle))) + center.y;

                // 同样旋转 recordPoints
                double currentAngle2 =
                    Math.toDegrees(Math.atan2(recordPoints[i].y - center.y, recordPoints[i].x - center.x));
                double distance2 = Math.sqrt(
                    Math.pow(recordPoints[i].y - center.y, 2) + Math.pow(recordPoints[i].x - center.x, 2));

                double newAngle2 = currentAngle2 + angle;

                recordPoints[i].x = (float) (distance2 * Math.cos(Math.toRadians(newAngle2))) + center.x;
                recordPoints[i].y = (float) (distance2 * Math.sin(Math.toRadians(newAngle2))) + center.y;
            }
        }

        /**
         * Scales each corner's offset from the pivot: pivot (100,100), corner (150,80) and factor
         * 2 give (200,60).
         */
        public void scalePoints(float sx, float sy) {
            for (int i = 0; i < points.length; i++) {
                points[i].x = (points[i].x - center.x) * sx + center.x;
                points[i].y = (points[i].y - center.y) * sy + center.y;
                recordPoints[i].x = (recordPoints[i].x - center.x) * sx + center.x;
                recordPoints[i].y = (recordPoints[i].y - center.y) * sy + center.y;
            }
        }

        /**
         * Undoes the summed whole-frame edits: translate back, rotate by the negative total about
         * the pivot, then scale by the inverse product. Each step also adds to its own sum,
         * leaving offsetX, offsetY and accumulatedRotation at 0 and scaleFactor at 1. Corner and
         * edge drags and flips are not undone, and the rotate and scale steps mark hasDoAction
         * true.
         */
        public void resetTransform() {
            translate(-offsetX, -offsetY);
            rotate(-accumulatedRotation);
            scale(1 / scaleFactor);
        }

        /**
         * Square hit test, not circular. Corners are checked in index order and the first within
         * 50 px on both axes wins, so where handles overlap the lower index is chosen.
         */
        public int findHitPoint(float x, float y) {
            for (int i = 0; i < points.length; i++) {
                PointF pp = points[i];
                if (Math.abs(x - pp.x) < TOUCH_RADIUS && Math.abs(y - pp.y) < TOUCH_RADIUS) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * This and the three finders below return the corner object itself, not a copy, so
         * changing the result moves that corner. On ties the earliest index is kept.
         */
        public PointF findLeftPoint() {
            PointF leftPoint = points[0];
            for (int i = 1; i < points.length; i++) {
                if (points[i].x < leftPoint.x) {
                    leftPoint = points[i];
                }
            }
            return leftPoint;
        }

        public PointF findRightmostPoint() {
            PointF rightPoint = points[0];
            for (int i = 1; i < points.length; i++) {
                if (points[i].x > rightPoint.x) {
                    rightPoint = points[i];
                }
            }
            return rightPoint;
        }

        public PointF findTopPoint() {
            PointF topPoint = points[0];
            for (int i = 1; i < points.length; i++) {
                if (points[i].y < topPoint.y) {
                    topPoint = points[i];
                }
            }
            return topPoint;
        }

        // 找出y值最大的点
        public PointF findBottomPoint() {
            PointF bottomPoint = points[0];
            for (int i = 1; i < points.length; i++) {
                if (points[i].y > bottomPoint.y) {
                    bottomPoint = points[i];
                }
            }
            return bottomPoint;
        }

        /**
         * Adding 2*(90 - a) to angle a gives 180 - a, which keeps y and negates x relative to the
         * pivot: pivot (0,0) and corner (10,5) give (-10,5). Nothing happens unless the flag
         * changes, and indices are not swapped, so after a flip corner 0 sits on the right.
         */
        public void setFlippedX(boolean flipped) {
            if (flippedX != flipped) {
                flippedX = flipped;
                for (int i = 0; i < points.length; i++) {
                    // 计算点相对于旋转中心的向量角度
                    double currentAngle = Math.toDegrees(Math.atan2(points[i].y - center.y, points[i].x - center.x));
                    // 计算向量长度
                    double distance = Math.sqrt(
                        Math.pow(points[i].y - center.y, 2) + Math.pow(points[i].x - center.x, 2));

                    // 水平镜像：新角度 = 180 - 原角度
                    double newAngle = currentAngle + (90 - currentAngle) * 2;
                    // 根据新的角度和距离，计算翻转后的坐标
                    points[i].y = (float) (distance * Math.sin(Math.toRadians(newAngle))) + center.y;
                    points[i].x = (float) (distance * Math.cos(Math.toRadians(newAngle))) + center.x;

                    // 同样翻转 recordPoints
                    double currentAngle2 =
                        Math.toDegrees(Math.atan2(recordPoints[i].y - center.y, recordPoints[i].x - center.x));
                    double distance2 = Math.sqrt(
                        Math.pow(recordPoints[i].y - center.y, 2) + Math.pow(recordPoints[i].x - center.x, 2));

                    double newAngle2 = currentAngle2 + (90 - currentAngle2) * 2;
                    recordPoints[i].y = (float) (distance2 * Math.sin(Math.toRadians(newAngle2))) + center.y;
                    recordPoints[i].x = (float) (distance2 * Math.cos(Math.toRadians(newAngle2))) + center.x;
                }
            }
        }

        /**
         * Negating the angle keeps x and negates y relative to the pivot, so pivot (0,0) and
         * corner (10,5) give (10,-5). Like setFlippedX it acts only when the flag changes and does
         * not swap indices.
         */
        public void setFlippedY(boolean flipped) {
            if (flippedY != flipped) {
                flippedY = flipped;
                for (int i = 0; i < points.length; i++) {
                    // 计算点相对于旋转中心的向量角度
                    double currentAngle = Math.toDegrees(Math.atan2(points[i].y - center.y, points[i].x - center.x));
                    // 计算向量长度
                    double distance = Math.sqrt(
                        Math.pow(points[i].y - center.y, 2) + Math.pow(points[i].x - center.x, 2));

                    // 垂直镜像：角度取负
                    double newAngle = currentAngle - currentAngle * 2;

                    // 根据新的角度和距离，计算翻转后的坐标
                    points[i].y = (float) (distance * Math.sin(Math.toRadians(newAngle))) + center.y;
                    points[i].x = (float) (distance * Math.cos(Math.toRadians(newAngle))) + center.x;

                    // 同样翻转 recordPoints
                    double currentAngle2 =
                        Math.toDegrees(Math.atan2(recordPoints[i].y - center.y, recordPoints[i].x - center.x));
                    double distance2 = Math.sqrt(
                        Math.pow(recordPoints[i].y - center.y, 2) + Math.pow(recordPoints[i].x - center.x, 2));

                    double newAngle2 = currentAngle2 - currentAngle2 * 2;
                    recordPoints[i].y = (float) (distance2 * Math.sin(Math.toRadians(newAngle2))) + center.y;
                    recordPoints[i].x = (float) (distance2 * Math.cos(Math.toRadians(newAngle2))) + center.x;
                }
            }
        }

        /**
         * Moves one corner of points only; recordPoints stays, so the drag appears as a warp
         * offset. The index has to be 0 to 3, which moveControlPoint ensures by dropping -1.
         */
        public void movePoint(int activePoint, int dx, int dy) {
            if (!hasDoAction && (dx != 0 || dy != 0)) {
                setHasDoAction(true);
            }
            this.points[activePoint].x = this.points[activePoint].x + dx;
            this.points[activePoint].y = this.points[activePoint].y + dy;
        }

        /**
         * Centres sideBmp on the origin, turns it by the edge's slope angle and moves it to the
         * edge midpoint. atan of the slope lies between -90 and 90 degrees, so an edge gets the
         * same angle whichever way it runs; a vertical edge gives an infinite slope, whose atan is
         * ±90.
         */
        private Matrix createSideMatrix(PointF start, PointF end) {
            Matrix matrix = new Matrix();
            double k = (end.y - start.y) / (end.x - start.x);
            double k1 = Math.atan(k);
            matrix.postTranslate(-sideBmp.getWidth() / 2, -sideBmp.getHeight() / 2);
            matrix.postRotate((float) (k1 / Math.PI * 180));
            matrix.postTranslate((start.x + end.x) / 2, (start.y + end.y) / 2);
            return matrix;
        }

        /**
         * Edges are numbered top 0, right 1, bottom 2, left 3, matching the outline order in draw
         * and the cases in moveSide and computeOffset; the hit box is the same 50 px square used
         * for corners.
         */
        public int findPointIndex(float x, float y) {
            // 计算每条边的中点
            PointF[] middlePoints = new PointF[4];
            // 上边：起始点到起始点+宽度（左上角到右上角）
            middlePoints[0] = new PointF((this.points[0].x + this.points[1].x) / 2,
                (this.points[0].y + this.points[1].y) / 2);
            // 右边：起始点+宽度到起始点+宽度+高度（右上角到右下角）
            middlePoints[1] = new PointF((this.points[1].x + this.points[3].x) / 2,
                (this.points[1].y + this.points[3].y) / 2);
            // 下边：起始点+宽度+高度到起始点+高度（右下角到左下角）
            middlePoints[2] = new PointF((this.points[3].x + this.points[2].x) / 2,
                (this.points[3].y + this.points[2].y) / 2);
            // 左边：起始点+高度到起始点（左下角到左上角）
            middlePoints[3] = new PointF((this.points[2].x + this.points[0].x) / 2,
                (this.points[2].y + this.points[0].y) / 2);

            for (int i = 0; i < middlePoints.length; i++) {
                PointF point = middlePoints[i];
                if (Math.abs(x - point.x) < TOUCH_RADIUS && Math.abs(y - point.y) < TOUCH_RADIUS) {
                    return i;
                }
            }
            return -1;
        }


        /**
         * Both ends of the chosen edge move by the same vector, so the edge keeps its length and
         * direction. computeOffset limits that vector to the line through this edge's midpoint and
         * the opposite edge's midpoint.
         */
        public void moveSide(int activePoint, int dx, int dy) {
            if (!hasDoAction && (dx != 0 || dy != 0)) {
                setHasDoAction(true);
            }
            //计算沿边法线方向的偏移，然后平移该边的两个端点
            float[] offset = computeOffset(activePoint, dx, dy);
            switch (activePoint) {
                case 0:
                    //上边
                    this.points[0].x = this.points[0].x + offset[0];
                    this.points[0].y = this.points[0].y + offset[1];
                    this.points[1].x = this.points[1].x + offset[0];
                    this.points[1].y = this.points[1].y + offset[1];
                    break;
                case 1:
                    //右边
                    this.points[1].x = this.points[1].x + offset[0];
                    this.points[1].y = this.points[1].y + offset[1];
                    this.points[3].x = this.points[3].x + offset[0];
                    this.points[3].y = this.points[3].y + offset[1];
                    break;
                case 2:
                    //下边
                    this.points[3].x = this.points[3].x + offset[0];
                    this.points[3].y = this.points[3].y + offset[1];
                    this.points[2].x = this.points[2].x + offset[0];
                    this.points[2].y = this.points[2].y + offset[1];
                    break;
                case 3:
                    //左边
                    this.points[2].x = this.points[2].x + offset[0];
                    this.points[2].y = this.points[2].y + offset[1];
                    this.points[0].x = this.points[0].x + offset[0];
                    this.points[0].y = this.points[0].y + offset[1];
                    break;
            }

        }

        /**
         * startPoint is the dragged edge's midpoint, endPoint the opposite edge's midpoint, and
         * controlPoint the dragged midpoint shifted by the drag. The result is the drag projected
         * onto the direction from endPoint to startPoint. An index outside 0 to 3 returns {0, 0}.
         */
        public float[] computeOffset(int activePoint, int dx, int dy) {
            float[] offset = new float[2];
            PointF startPoint, endPoint, controlPoint;
            switch (activePoint) {
                case 0:
                    // 上边：起始点到起始点+宽度（左上角到右上角）
                    startPoint = new PointF((this.points[1].x + this.points[0].x) / 2,
                        (this.points[1].y + this.points[0].y) / 2);
                    endPoint = new PointF((this.points[2].x + this.points[3].x) / 2,
                        (this.points[2].y + this.points[3].y) / 2);
                    controlPoint = new PointF((this.points[1].x + this.points[0].x) / 2 + dx,
                        (this.points[1].y + this.points[0].y) / 2 + dy);
                    break;
                case 1:
                    // 右边：起始点+宽度到起始点+宽度+高度（右上角到右下角）
                    startPoint = new PointF((this.points[1].x + this.points[3].x) / 2,
                        (this.points[1].y + this.points[3].y) / 2);
                    endPoint = new PointF((this.points[2].x + this.points[0].x) / 2,
                        (this.points[2].y + this.points[0].y) / 2);
                    controlPoint = new PointF((this.points[1].x + this.points[3].x) / 2 + dx,
                        (this.points[1].y + this.points[3].y) / 2 + dy);
                    break;
                case 2:
                    // 下边：起始点+宽度+高度到起始点+高度（右下角到左下角）
                    startPoint = new PointF((this.points[3].x + this.points[2].x) / 2,
                        (this.points[3].y + this.points[2].y) / 2);
                    endPoint = new PointF((this.points[1].x + this.points[0].x) / 2,
                        (this.points[1].y + this.points[0].y) / 2);
                    controlPoint = new PointF((this.points[3].x + this.points[2].x) / 2 + dx,
                        (this.points[3].y + this.points[2].y) / 2 + dy);
                    break;
                case 3:
                    // 左边：起始点+高度到起始点（左下角到左上角）
                    startPoint = new PointF((this.points[2].x + this.points[0].x) / 2,
                        (this.points[2].y + this.points[0].y) / 2);
                    endPoint = new PointF((this.points[3].x + this.points[1].x) / 2,
                        (this.points[3].y + this.points[1].y) / 2);
                    controlPoint = new PointF((this.points[2].x + this.points[0].x) / 2 + dx,
                        (this.points[2].y + this.points[0].y) / 2 + dy);
                    break;
                default:
                    return offset;
            }
            // Example: corners (0,0), (100,0), (0,100), (100,100) and a top-edge drag of (10,-20)
            // give start (50,0), end (50,100), k1 = -90 and k2 ≈ 116.6. With a drag length ≈
            // 22.36, x ≈ 20 and the offset is (0,-20), so the edge moves up and the sideways part
            // is dropped. A zero drag gives length 0 and offset (0,0).
            double k1 = Math.toDegrees(Math.atan2(startPoint.y - endPoint.y, startPoint.x - endPoint.x));
            double k2 = Math.toDegrees(Math.atan2(startPoint.y - controlPoint.y, startPoint.x - controlPoint.x));
            //拖动的距离
            double moveLenth = Math.sqrt(Math.pow(dy, 2) + Math.pow(dx, 2));
            //根据k1计算x，y的偏移大小，*-1代表偏移量的方向
            double x = -moveLenth * Math.cos(Math.toRadians(k1 - k2));
            offset[0] = (float) (Math.cos(Math.toRadians(k1)) * x);
            offset[1] = (float) (x * Math.sin(Math.toRadians(k1)));
            return offset;
        }

        /**
         * 手动计算偏移量
         */
        public void getNormalizedOffsets(float[] normalizedOffsets) {
            // Writes 8 values, x then y for each corner, of points minus recordPoints divided by
            // the length of the recorded top edge, so the warp does not depend on frame size.
            // Example: a top edge 200 long and corner 0 dragged by (20,-10) give 0.1 and -0.05.
            // The array needs at least 8 slots.
            PointF[] normalizedPoints = new PointF[4];
            PointF[] normalizedPoints2 = new PointF[4];

            // 复制点数据
            for (int i = 0; i < points.length; i++) {
                normalizedPoints[i] = new PointF();
                normalizedPoints[i].set(this.points[i].x, this.points[i].y);

                normalizedPoints2[i] = new PointF();
                normalizedPoints2[i].set(this.recordPoints[i].x, this.recordPoints[i].y);
            }

            float width = (float) Math.sqrt(
                Math.pow(this.recordPoints[1].x - this.recordPoints[0].x, 2) +
                    Math.pow(this.recordPoints[1].y - this.recordPoints[0].y, 2));

            for (int i = 0; i < 4; i++) {
                normalizedOffsets[i * 2] = (normalizedPoints[i].x - normalizedPoints2[i].x) / width;
                normalizedOffsets[i * 2 + 1] = (normalizedPoints[i].y - normalizedPoints2[i].y) / width;
            }

        }

        /**
         * 手动计算偏移量
         * normalizedOffsets[] 约定偏移量为已知数组。 即（points[i].x - recordPoints[i].x）/w
         * out[]  输出值，即  表示points[]的坐标
         * base[] 表示基准点，输出为 (base / width + 偏移量) * width，width 由 recordPoints 求得。
         */
        public void applyOffsets(float[] normalizedOffsets, PointF[] out, PointF[] base) {
            // Inverse of getNormalizedOffsets with base in place of recordPoints: (b/w + o)*w
            // equals b + o*w, so width 200, base x 50 and offset 0.1 give 70. With a zero-length
            // recorded top edge it returns and leaves out untouched. out needs at least
            // base.length points and normalizedOffsets twice that many values.
            float width = (float) Math.sqrt(
                Math.pow(this.recordPoints[1].x - this.recordPoints[0].x, 2) +
                    Math.pow(this.recordPoints[1].y - this.recordPoints[0].y, 2));
            if (width == 0) {
                return;
            }
            for (int i = 0; i < base.length; i++) {
                out[i].x = (base[i].x / width + normalizedOffsets[i * 2]) * width;
                out[i].y = (base[i].y / width + normalizedOffsets[i * 2 + 1]) * width;
            }
        }

    }

    /**
     * Passes the corners in top-left, top-right, bottom-left, bottom-right order to params, then
     * has it fill meshVertices in place. It runs after each corner change so the mesh drawn in
     * onDraw follows the frame; with params null it does nothing.
     */
    public void updateDistortion() {
        if (params != null) {
            params.setCorners(touchAction.points[0], touchAction.points[1], touchAction.points[2], touchAction.points[3]);
            params.writeVertices(meshVertices);
        }
    }
}
