/*
 * Base view that brushes an erase mask over an image with one finger, while two fingers pinch-zoom
 * and pan it. A single-finger drag extends a smoothed Path; each refresh stamps the brush bitmap
 * along only the newly added stretch, composites it into image space through the inverse of
 * displayMatrix, and rebuilds the foreground layer. A touch that never moves 3 pixels is stamped
 * once when the finger lifts. Pinching scales and translates baseMatrix and displayMatrix together
 * within size and edge limits. The bitmaps, canvases and matrices are public fields that none of
 * this code creates, so they must be set before touch or drawing, and onDraw does nothing while
 * skipDraw keeps its initial true.
 */
package cn.garmevio.pMix.mix.eraser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import jp.co.cyberagent.android.gpuimage.SuperLocation;

import frame.util.BitmapUtils;

import cn.garmevio.pMix.mix.eraser.base.ToolListener;
import cn.garmevio.pMix.mix.eraser.tool.BackupTool;
import cn.garmevio.pMix.mix.eraser.tool.PaintHolder;
import cn.garmevio.pMix.mix.eraser.tool.TransformAnimator;
import cn.garmevio.pMix.mix.eraser.layer.BackgroundLayer;
import cn.garmevio.pMix.mix.eraser.layer.ForegroundLayer;
import cn.garmevio.pMix.mix.eraser.layer.ProgressLayer;
import cn.garmevio.pMix.mix.eraser.layer.ZoomLayer;

public abstract class AbsEraserView extends View {


    /**
     * 视图宽高
     */
    public int viewWidth;
    public int viewHeight;

    /**
     * 图片与画布
     */
    public Bitmap sourceBitmap;
    public Bitmap eraseBitmap;
    public Bitmap brushBitmap;

    public Canvas brushCanvas;
    public Canvas eraseCanvas;


    public BackupTool backupTool;
    public TransformAnimator transformAnimator;
    public PaintHolder paints;


    /**
     * 持有的变换矩阵
     */
    public Matrix baseMatrix;
    public Matrix displayMatrix;//当前矩阵
    /**
     * Recomputed from displayMatrix before every composite, so its earlier contents never matter.
     */
    public Matrix inverseMatrix;//逆矩阵
    public Matrix maskMatrix;
    /**
     * Only its width, element 2 minus element 0, is read: zoom is capped below four times that
     * width.
     */
    public  float baseRect[];//初始rect对应点
    /**
     * Read as corner points: elements 0 and 1 are the first x,y, element 2 the second point's x,
     * element 7 the fourth point's y; handleZoom maps them into dstPoints for its bounds checks.
     */
    public float srcPoints[];
    public float dstPoints[];

    /**
     * 分层
     */
    public ForegroundLayer foreground;
    public BackgroundLayer background;



    /**
     * 放大镜
     */
    public ZoomLayer zoom;
    public Bitmap cursorBitmap;

    /**
     * 尺寸
     */
    public int brushSize = 100;
    public int brushSizeMax =  100;

    /**
     * 进度层
     */
    public ProgressLayer progress;

    /**
     * 刷子的绘制数据
     */
    private Path eraserPath;
    /**
     * Path length already stamped; reset to 0 on every finger lift so the next stroke stamps from
     * its start.
     */
    private float drawnLength;

    /**
     * 触摸
     */
    private float lastX;
    private float lastY;
    private float touchX;
    private float touchY;
    public boolean touching;
    /**
     * True from a single-finger down until a move of 3 pixels or a second finger clears it.
     */
    private boolean pendingTap;
     /**
     * 缩放
     */
    public double lastPinchDistance;
    public float pinchCenterX;
    public float pinchCenterY;
    /**
     * -1 in both coordinates means no pan center has been seen yet in this gesture.
     */
    private float lastCenterX = -1F;
    private float lastCenterY = -1F;
    public float pinchScale;

    public boolean skipDraw = true;
    public boolean touchEnabled = true;
    /**
     * Unlike touchEnabled false, which refuses events at dispatch, touchDisabled true still
     * consumes them but ignores them.
     */
    public boolean touchDisabled = false;
    public boolean showPreview = false;
    public boolean useClipMode = true;
    /**
     * 接口
     */
    public EraserViewListener eraserListener;
    /**
     * Shared by every layer and tool, so any change they report redraws this view.
     */
    private ToolListener invalidator = new ToolListener() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };
    public AbsEraserView(Context context) {
        this(context,null);
    }

    public AbsEraserView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AbsEraserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        foreground = new ForegroundLayer(invalidator);
        background = new BackgroundLayer(invalidator);
        progress = new ProgressLayer(invalidator, getResources());
        zoom = new ZoomLayer(invalidator);
        backupTool = new BackupTool(invalidator);
        paints = new PaintHolder();
        transformAnimator = new TransformAnimator(invalidator);
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        eraserPath = new Path();
    }


    public void refreshEraseLayer() {
        // An empty path has nothing to stamp, and measuring it would give a zero length.
        if(eraserPath == null || eraserPath.isEmpty()) {
            return;
        }
        eraseBitmap.eraseColor(Color.TRANSPARENT);
        final PathMeasure pathMeasure = new PathMeasure(eraserPath, false);
        final float length = pathMeasure.getLength();
        final float delta = length - drawnLength;
        final Matrix matrix = new Matrix();
        // h is the fraction of the new stretch between stamps, clamped to 0.03..0.1, giving
        // roughly 10 to 34 stamps per refresh. brushSize 100 with delta 20 gives 1 / 4.786 ≈
        // 0.209, clamped to 0.1. With delta 200 the denominator is -5.15, and the lower clamp
        // turns the negative step into 0.03 so the loop still advances.
        float h = 1F / (brushSize * 0.0589F - 0.0552F * delta);
        if(h < 0.03F) {
            h = 0.03F;
        } else if(h > 0.1F) {
            h = 0.1F;
        }
        for(float i = 0; i < 1; i += h) {
            float distance = i * delta + drawnLength;
            pathMeasure.getMatrix(distance, matrix, PathMeasure.POSITION_MATRIX_FLAG);
            // getMatrix supplies only a translation to the path point; the pre-translate centers
            // the brush there.
            matrix.preTranslate(-brushBitmap.getWidth() / 2, -brushBitmap.getHeight() / 2);
            brushCanvas.drawBitmap(brushBitmap, matrix, null);
        }
        // Recording the stamped length stops the next refresh from restamping earlier parts of the
        // path.
        drawnLength = length;
        // Stamps are in view coordinates; the inverse of displayMatrix carries them onto the
        // image-space erase canvas.
        displayMatrix.invert(inverseMatrix);
        if (useClipMode) {
            //裁剪方式
            eraseCanvas.drawBitmap(eraseBitmap, inverseMatrix,null);
        } else {
            //擦除方式
            eraseCanvas.drawBitmap(eraseBitmap, inverseMatrix, paints.erasePaint);
        }

        // The foreground is rebuilt each time: cleared, preview bitmap drawn, then sourceBitmap
        // drawn through maskMatrix with erasePaint.
        foreground.image.eraseColor(Color.TRANSPARENT);
        foreground.canvas.drawBitmap(foreground.previewBitmap, 0, 0, null);
        foreground.canvas.drawBitmap(sourceBitmap, maskMatrix, paints.erasePaint);
        invalidate();
    }

    public boolean isTouchActive() {
        return touching;
    }

    /**
     * Sets zoom.active on every single-finger move so the magnifier shows; once a pinch has set
     * zoom.drawing, erasing stays off until the last finger lifts.
     */
    public void handleSingleMove(MotionEvent event) {
        zoom.active = true;
        if(zoom.drawing) {
            return;
        }
        float moveX = lastX;
        float moveY = lastY;
        touchX = event.getX();
        touchY = event.getY();
        float disX = Math.abs(touchX - moveX);
        float disY = Math.abs(touchY - moveY);
        // Moves under 3 pixels on both axes are ignored, which keeps jitter out of the path and
        // the tap pending.
        if (disX >= 3 || disY >= 3) {
            pendingTap = false;
            //平滑绘制路径
            float sx = (touchX + moveX)/2;
            float sy = (touchY + moveY)/2;
            // The previous point is the control point and the midpoint of previous and current the
            // end, so consecutive segments join smoothly.
            eraserPath.quadTo(moveX, moveY, sx, sy);
            //更新移动坐标
            lastX = touchX;
            lastY = touchY;
            // The backup is requested before the layer changes.
            backupTool.backupBitmap(sourceBitmap, eraserListener);
            refreshEraseLayer();
        }
    }

    public void handleZoom(MotionEvent event) {
        zoom.drawing = true;
        double currentDistance = pinchSpan(event);
        // pinchSpan floors both spans at 200, which keeps the ratio near 1 when the fingers are
        // close together.
        pinchScale = (float)(currentDistance / lastPinchDistance);
        // The scale is tried on a copy first and kept only if the mapped width is at least the
        // unscaled srcPoints width and below four times the baseRect width; both matrices then get
        // the same scale so they stay in step.
        Matrix ms = new Matrix(baseMatrix);
        ms.postScale(pinchScale,pinchScale, pinchCenterX, pinchCenterY);
        ms.mapPoints(dstPoints, srcPoints);
        if (dstPoints[2] - dstPoints[0] >= srcPoints[2] - srcPoints[0]
                && dstPoints[2] - dstPoints[0] < (baseRect[2] - baseRect[0]) * 4) {
            baseMatrix.postScale(pinchScale,pinchScale, pinchCenterX, pinchCenterY);
            displayMatrix.postScale(pinchScale,pinchScale, pinchCenterX, pinchCenterY);
        }
        // Updated even when the scale was rejected, so the next ratio is measured from this span.
        lastPinchDistance = currentDistance;

        //==================双指拖拽=====================
        float x0 = event.getX(0);
        float x1 = event.getX(1);
        float y0 = event.getY(0);
        float y1 = event.getY(1);
        float nowCenterX = (x0 + x1) / 2;
        float nowCenterY = (y0 + y1) / 2;
        // The first two-finger move after a reset only records the center, giving a zero pan.
        if(lastCenterX == -1 && lastCenterY == -1) {
            lastCenterX = nowCenterX;
            lastCenterY = nowCenterY;
        }
        float disX = nowCenterX - lastCenterX;
        float disY = nowCenterY - lastCenterY;
        baseMatrix.mapPoints(dstPoints, srcPoints);
        // A step that would pull the left or top edge inside the view, or leave the right or
        // bottom edge short of it, is cancelled.
        if(dstPoints[0] + disX > 0) {
            disX = 0;
        }
        if(dstPoints[2] + disX < viewWidth) {
            disX = 0;
        }
        if(dstPoints[1] + disY > 0) {
            disY = 0;
        }
        if(dstPoints[7] + disY < viewHeight) {
            disY = 0;
        }
        // Any gap already present is then closed outright: a left edge at 10 gives disX = -10. If
        // the image is narrower than the view, the right-edge rule is checked last and wins.
        if(dstPoints[0] > 0) {
            disX = -dstPoints[0];
        }
        if(dstPoints[2] < viewWidth) {
            disX = viewWidth - dstPoints[2];
        }
        if(dstPoints[1] + disY > 0) {
            disY = -dstPoints[1];
        }
        if(dstPoints[7] + disY < viewHeight) {
            disY = viewHeight - dstPoints[7];
        }
        baseMatrix.postTranslate(disX,disY);
        displayMatrix.postTranslate(disX,disY);
        invalidate();
        lastCenterX = nowCenterX;
        lastCenterY = nowCenterY;
    }




    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With touchEnabled false, events are refused, so this view does not consume them.
        if (touchEnabled) {
            return super.dispatchTouchEvent(event);
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(skipDraw) {
            return;
        }
        // Painted bottom to top: background, foreground, optional sourceBitmap preview with
        // alphaPaint, brush cursor centered on the finger while erasing, then the magnifier and
        // the progress overlay.
        canvas.drawColor(Color.TRANSPARENT);
        background.draw(canvas, baseMatrix);
        foreground.draw(canvas, baseMatrix);
        if (showPreview) {
            canvas.drawBitmap(sourceBitmap, displayMatrix, paints.alphaPaint);
        }
        if (!zoom.drawing && touching) {
            if(BitmapUtils.isValid(cursorBitmap)) {
                canvas.drawBitmap(cursorBitmap, touchX - cursorBitmap.getWidth() / 2, touchY - cursorBitmap.getHeight() / 2, null);
            }
        }
        zoom.drawZoom(canvas, brushSize, touching);
        progress.draw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event even though it is ignored.
        if (touchDisabled) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                touching = true;
                // getX and getY without an index read the first pointer, so a second finger going
                // down restarts the path at the first finger's position.
                lastX = event.getX();
                lastY = event.getY();
                touchX = lastX;
                touchY = lastY;
                eraserPath.reset();
                eraserPath.moveTo(touchX, touchY);
                // Two fingers record the pinch pivot and starting span that handleZoom needs;
                // other pointer counts leave pendingTap unchanged.
                if(event.getPointerCount() == 1) {
                    pendingTap = true;
                } else if (event.getPointerCount() == 2) {
                    pendingTap = false;
                    recordPinchCenter(event);
                    lastPinchDistance = (float) pinchSpan(event);
                }
                if(eraserListener != null) {
                    eraserListener.onTouchStateChanged(true);
                    return  true;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any lift ends touching; the backup is requested before a pending tap is stamped.
                touching = false;
                backupTool.backupBitmap(sourceBitmap, eraserListener);
                // A touch that never moved 3 pixels is drawn as a single dab at the touch point.
                if (pendingTap) {
                    pendingTap = false;
                    redrawErase();
                }
                // Per-stroke state is cleared so the next stroke backs up again, stamps from
                // length 0 and pans from a fresh center.
                backupTool.hasBackup = false;
                drawnLength = 0;
                lastCenterX = -1;
                lastCenterY = -1;
                // getAction equals ACTION_UP only when the last finger lifts, so zoom mode
                // survives a partial lift and a remaining finger cannot start erasing.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    zoom.drawing = false;
                    zoom.active = false;
                }
                if(eraserListener != null) {
                    // Reports whether a valid backup bitmap exists after the stroke.
                    eraserListener.onTouchStateChanged(BitmapUtils.isValid(backupTool.backup));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                touching = true;
                // Only one or two pointers are handled; moves with more fingers do nothing.
                if (event.getPointerCount() == 1) {
                    handleSingleMove(event);
                    zoom.updateMagnifier(event, brushSize,baseMatrix, displayMatrix, cursorBitmap, background, foreground, showPreview, sourceBitmap, paints);
                } else if (event.getPointerCount() == 2) {
                     handleZoom(event);
                }
                return true;
            default:
                return  true;
        }
    }
    /**
     * Euclidean distance between the first two pointers, floored at 200 pixels: fingers 50 apart
     * count as 200, so moving to 100 apart gives a ratio of 1 rather than 2.
     */
    public double pinchSpan(MotionEvent event){
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        double r = Math.sqrt(x * x + y * y);
        return r < 200 ? 200 : r;
    }

    public void redrawErase() {
        eraseBitmap.eraseColor(Color.TRANSPARENT);
        // Stamping the same brush 20 times at one spot lets partly transparent brush pixels build
        // up opacity under the default blending.
        for(int i = 0; i < 20; i++) {
            brushCanvas.drawBitmap(brushBitmap, touchX - brushBitmap.getWidth() / 2, touchY - brushBitmap.getHeight() / 2, null);
        }
        displayMatrix.invert(inverseMatrix);
        if (useClipMode) {
            eraseCanvas.drawBitmap(eraseBitmap, inverseMatrix,null);
        } else {
            eraseCanvas.drawBitmap(eraseBitmap, inverseMatrix, paints.erasePaint);
        }
        foreground.image.eraseColor(Color.TRANSPARENT);
        foreground.canvas.drawBitmap(foreground.previewBitmap, 0, 0, null);
        foreground.canvas.drawBitmap(sourceBitmap, maskMatrix, paints.erasePaint);
        invalidate();
    }

    public interface EraserViewListener {
        void onEraseStateChanged(boolean state);
        void onTouchStateChanged(boolean state);
    }

    public void setEraserViewListener(EraserViewListener eraserViewListener){
        this.eraserListener = eraserViewListener;
    }

    public void setTouchEnable(boolean touchEnable) {
        touchDisabled = !touchEnable;
    }


    /**
     * Midpoint of the first two pointers, set only when a pointer goes down, and used as the pivot
     * for every pinch scale until then.
     */
    public void recordPinchCenter(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        pinchCenterX = (x0 + x1) / 2;
        pinchCenterY = (y0 + y1) / 2;
    }

    /**
     * decode Bitmap Options
     */
    public  BitmapFactory.Options decodeOptions;

    public abstract void refresh(float x, float y);

    public abstract void setSourceImages(Bitmap curImg, Bitmap downImg, SuperLocation superLocation, Bitmap brush);

    public abstract void setLayoutSize(float width, float height);

    public abstract void setCanvasSize(int width, int height);

    public abstract void clearAll();

    public abstract void setMaskBitmap(Bitmap maskBitmap, boolean isTargetLayer);

    public abstract void setEraserSize(int progress, boolean isTargetLayer);

    public abstract void drawEraser();

    public abstract Bitmap getEraser();

    public abstract void setEraserPen(Bitmap src);

    public abstract void setEraserPenPosition(int position);

    public abstract void setHighLight(boolean value);

    public abstract void setIsEraser(boolean isClip);

    public abstract void setEraserStrength(int max, boolean mpx);
}
