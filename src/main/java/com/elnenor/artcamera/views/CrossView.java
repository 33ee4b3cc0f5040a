/*
 * Edits a two-layer picture in which a background bitmap, a foreground bitmap and an optional
 * shape bitmap each get a fit matrix and ten-float point arrays for their four corners and centre,
 * in both source and fitted coordinates. A brush image is turned into brush and cursor stamps
 * here, and changes to size or opacity rebuild those stamps. Most edits set mode, interrupt the
 * current workThread and start a fresh filter task, sometimes with a progress dialog; others call
 * applyDisplayFilter or applySmallFilter directly. updateCompleteState keeps hasResult true only
 * while both layers are usable, and releaseAll recycles the bitmaps listed there.
 */
package com.elnenor.artcamera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import com.elnenor.artcamera.bean.beanMaterials.MaterialParam;
import com.elnenor.artcamera.bean.beanMaterials.SkyColor;
import frame.util.BitmapUtils;
import com.elnenor.artcamera.utils.DialogUtils;

public class CrossView extends AbsCrossView {

    public CrossView(Context context) {
        this(context, null);
    }

    public CrossView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrossView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 设置背景图 */
    public void setBackBmp(Bitmap bitmap) {
        // The old background is recycled before the new one is stored. updateCompleteState runs
        // even when bitmap is null, so clearing a layer still updates hasResult and notifies
        // listeners.
        BitmapUtils.recycle(backBitmap);
        backBitmap = bitmap;
        updateCompleteState();

        if (backBitmap != null) {
            // Ten floats as x,y pairs: top-left, top-right, bottom-left, bottom-right, then the
            // centre. For a 400x300 bitmap the centre is (200,150), and all five points go through
            // backMatrix into backFitBounds.
            backSourcePoints = new float[]{0, 0, backBitmap.getWidth(), 0, 0, backBitmap.getHeight(), backBitmap.getWidth(), backBitmap.getHeight(),
                               backBitmap.getWidth() / 2, backBitmap.getHeight() / 2};
            backMappedPoints = new float[10];
            backMatrix = new Matrix(fitBitmapMatrix(backBitmap));
            backFitBounds = new float[10];
            backMatrix.mapPoints(backFitBounds, backSourcePoints);

            // busy is raised only around the display filter and the redraw request, and it is
            // lowered before listeners hear of the change.
            busy = true;
            applyDisplayFilter();
            invalidate();
            busy = false;
            notifyDisplayChanged();
        }
    }

    /** 设置前景 */
    public void setFrontBmp(Bitmap bitmap) {
        BitmapUtils.recycle(frontBitmap);
        frontBitmap = bitmap;
        updateCompleteState();

        if (frontBitmap != null) {
            // The points use the same corner-and-centre layout as the background, and
            // frontFitBounds records where the fitted points land.
            frontSourcePoints = new float[]{0, 0, frontBitmap.getWidth(), 0, 0, frontBitmap.getHeight(), frontBitmap.getWidth(), frontBitmap.getHeight(),
                                frontBitmap.getWidth() / 2, frontBitmap.getHeight() / 2};
            frontMappedPoints = new float[10];
            frontMatrix = new Matrix(fitBitmapMatrix(frontBitmap));
            frontFitBounds = new float[10];
            frontMatrix.mapPoints(frontFitBounds, frontSourcePoints);

            busy = true;
            applyDisplayFilter();
            invalidate();
            busy = false;
            notifyDisplayChanged();
        }
    }

    public void setEidtWho(int which) {
        mode = which;
        invalidate();
    }

    public void setAllowFront(boolean allowFront) {
        lockedFront = allowFront;
    }

    /** 清除画笔相关的图片和矩阵 */
    public void animateBounceBack() {
        // Drops the brush paint, recycles the brush, cursor, stroke, spare and erase bitmaps, and
        // nulls both matrices; initEraser recreates them.
        brushPaint = null;
        BitmapUtils.recycle(eraserBitmap);
        BitmapUtils.recycle(brushBitmap);
        BitmapUtils.recycle(cursorBitmap);
        BitmapUtils.recycle(spareBitmap);
        BitmapUtils.recycle(strokeBitmap);
        crossMatrix = null;
        inverseMatrix = null;
    }

    /** 初始化画笔参数 */
    public void initEraser(Bitmap brush) {
        mode = 16003;
        brushPaint = new Paint();
        brushPaint.setAntiAlias(true);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(5);

        // touchSlop and maxSize hold the brush image's width and height. They must be set before
        // setEraserType, because applyBrushSize crops the scaled stamp to that size.
        touchSlop = brush.getWidth();
        maxSize = brush.getHeight();

        magnifierBitmap = Bitmap.createBitmap(magnifierSize, magnifierSize, Bitmap.Config.ARGB_8888);
        magnifierBitmap.eraseColor(Color.parseColor("#00000000"));

        setEraserType(brush);

        // The erase and stroke layers are sized to the foreground and are created only when no
        // usable erase layer exists, so marks from an earlier session are kept. frontBitmap must
        // already be set.
        if (eraserBitmap == null || eraserBitmap.isRecycled()) {
            eraserBitmap = Bitmap.createBitmap(frontBitmap.getWidth(), frontBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            eraserBitmap.eraseColor(Color.parseColor("#00000000"));
            strokeBitmap = Bitmap.createBitmap(frontBitmap.getWidth(), frontBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            strokeBitmap.eraseColor(Color.parseColor("#00000000"));
        }

        // crossMatrix fits the current display bitmap, and crossEraserMatrix copies the
        // foreground's placement. inverseMatrix starts as a plain copy, not an inverse.
        crossMatrix = new Matrix(fitBitmapMatrix(displayBitmap));
        crossEraserMatrix = new Matrix(frontMatrix);
        inverseMatrix = new Matrix(crossMatrix);
        initialCornerPoints = new float[10];
        crossMatrix.mapPoints(initialCornerPoints, viewCornerPoints);

        // This restart pattern recurs throughout: interrupt only asks the old thread to stop, the
        // field is cleared, and a new task starts after a hint to the garbage collector ahead of
        // heavy bitmap work.
        if (workThread != null) {
            workThread.interrupt();
            workThread = null;
        }
        if (workThread == null) {
            System.gc();
            workThread = new Thread(new ShapeFilterTask());
            workThread.start();
            DialogUtils.showProgress(getContext(), false);
        }
    }

    /** 重置画笔大小与透明度并刷新效果图 */
    public void startEraserMode() {
        // Resets size and opacity to 100, switches to the soft eraser with the highlight off,
        // frees the magnifier, and then rebuilds the preview on a SmallFilterTask thread.
        mode = 16005;
        BitmapUtils.recycle(magnifierBitmap);
        brushSize = 100;
        secondarySize = 100;
        softEraser = true;
        hasEraser = false;
        if (workThread != null) {
            workThread.interrupt();
            workThread = null;
        }
        if (workThread == null) {
            System.gc();
            workThread = new Thread(new SmallFilterTask());
            workThread.start();
            DialogUtils.showProgress(getContext(), false);
        }
    }

    /** 设置橡皮高亮 */
    public void setEraserHighLight(boolean ishide) {
        hasEraser = ishide;
        invalidate();
    }

    /** 设置橡皮模式 */
    public void setIsEraser(boolean isSoftEraser) {
        softEraser = isSoftEraser;
        // A fresh stroke paint replaces the old one, and the stroke layer is recycled whenever the
        // eraser setting changes.
        brushPaint = new Paint();
        brushPaint.setAntiAlias(true);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(5);
        BitmapUtils.recycle(strokeBitmap);
    }

    /** 当前是否是橡皮模式 */
    public boolean getIsEraser() {
        return softEraser;
    }

    /** 设置画笔类型 */
    public void setEraserType(Bitmap brush) {
        BitmapUtils.recycle(spareBitmap);
        spareBitmap = Bitmap.createBitmap(brush.getWidth(), brush.getHeight(), Bitmap.Config.ARGB_8888);
        // spareBitmap becomes solid red, and DST_IN then keeps that red only where the brush has
        // alpha. The result is a red stamp with the brush's shape and soft edges.
        spareBitmap.eraseColor(Color.parseColor("#ffff0000"));
        Canvas canvas = new Canvas(spareBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(brush, 0, 0, paint);

        // The brush argument is recycled here, so callers must not use it afterwards. The stamp is
        // then rescaled at the current size and opacity.
        BitmapUtils.recycle(brush);
        applyBrushSize(brushSize, secondarySize, false);
    }

    /** 设置画笔大小 (大小(默认100)/透明(默认100)) */
    public void applyBrushSize(int size, int secondSize, boolean doDraw) {
        secondarySize = secondSize;
        brushSize = size;
        // For opacity, secondSize 100 gives alpha 100; any other value gives secondSize*0.2 with a
        // floor of 5. So 50 gives 10, and 20 gives 4, which is raised to 5.
        int tempSize = 5;
        if (secondarySize != 100) {
            int alpha = (int) (secondarySize * 0.2f);
            if (alpha >= 5) {
                tempSize = alpha;
            }
        } else {
            tempSize = 100;
        }
        // For size, brushSize 100 gives bSize 180 and a scale of 180/48 = 3.75, which is applied
        // to the whole stamp.
        int bSize = (int) (1.7f * brushSize + 10);
        if (BitmapUtils.isAvailable(spareBitmap)) {
            Bitmap temp = Bitmap.createBitmap(spareBitmap.getWidth(), spareBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            temp.eraseColor(Color.parseColor("#00000000"));
            Canvas oCanvas = new Canvas(temp);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
            paint.setAlpha(tempSize);
            oCanvas.drawBitmap(spareBitmap, 0, 0, paint);
            float scale = bSize * 1.0f / 48;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            BitmapUtils.recycle(brushBitmap);
            // touchSlop and maxSize are the size of the brush given to initEraser, which is also
            // the size of spareBitmap when that brush built it. The crop therefore takes the full
            // stamp, and the matrix scales it.
            brushBitmap = Bitmap.createBitmap(temp, 0, 0, touchSlop, maxSize, matrix, true);
            BitmapUtils.recycle(temp);

            temp = Bitmap.createBitmap(spareBitmap.getWidth(), spareBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            temp.eraseColor(Color.parseColor("#00000000"));
            oCanvas = new Canvas(temp);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
            // The cursor is the same stamp at a fixed alpha of 127 and the same scale.
            paint.setAlpha(127);
            oCanvas.drawBitmap(spareBitmap, 0, 0, paint);

            BitmapUtils.recycle(cursorBitmap);
            cursorBitmap = Bitmap.createBitmap(temp, 0, 0, touchSlop, maxSize, matrix, true);
            BitmapUtils.recycle(temp);
        }
    }

    /** 恢复撤销画笔 */
    public void startRedo() {
        mode = 16004;
        if (workThread != null) {
            workThread.interrupt();
            workThread = null;
        }
        if (workThread == null) {
            System.gc();
            workThread = new Thread(new EraserFilterTask());
            workThread.start();
            DialogUtils.showProgress(getContext(), false);
        }
    }

    /** 小图刷新效果图 */
    public void startEraserRefresh() {
        // The view is redrawn with the new mode first, and then the SmallFilterTask thread
        // refreshes the preview.
        mode = 16005;
        invalidate();
        if (workThread != null) {
            workThread.interrupt();
            workThread = null;
        }
        if (workThread == null) {
            System.gc();
            workThread = new Thread(new SmallFilterTask());
            workThread.start();
            DialogUtils.showProgress(getContext(), false);
        }
    }

    /** 设置边界图 */
    public void setShapeBmp(Bitmap bitmap) {
        BitmapUtils.recycle(shapeBitmap);
        shapeBitmap = bitmap;
        if (shapeBitmap != null) {
            // Shape points follow the same corner-and-centre layout, and scratchPoints receives
            // their fitted positions.
            shapeSourcePoints = new float[]{0, 0, shapeBitmap.getWidth(), 0, 0, shapeBitmap.getHeight(), shapeBitmap.getWidth(), shapeBitmap.getHeight(),
                                shapeBitmap.getWidth() / 2, shapeBitmap.getHeight() / 2};
            shapeMappedPoints = new float[10];
            shapeMatrix = new Matrix(fitBitmapMatrix(shapeBitmap));
            scratchPoints = new float[10];
            shapeMatrix.mapPoints(scratchPoints, shapeSourcePoints);
        } else {
            BitmapUtils.recycle(shapeBitmap);
            shapeSourcePoints = null;
            shapeMappedPoints = null;
            shapeMatrix = null;
            scratchPoints = null;
        }
        // getTempShape runs in both branches, so the derived shape follows whatever shapeBitmap
        // now holds.
        getTempShape();
        invalidate();
    }

    /** 清除边界 */
    public void clearShape() {
        BitmapUtils.recycle(shapeBitmap);
        shapeSourcePoints = null;
        shapeMappedPoints = null;
        shapeMatrix = null;
        scratchPoints = null;
        getTempShape();
    }

    /** 背景和前景图进行互换 */
    public void swapBitmaps(boolean fromTrad) {
        // The foreground takes the old background's matrix, and the new background gets a fresh
        // fit matrix.
        Bitmap temp = backBitmap;
        backBitmap = frontBitmap;
        frontBitmap = temp;
        frontMatrix = backMatrix;
        backMatrix = fitBitmapMatrix(backBitmap);

        // The mode depends on fromTrad, and the rebuild runs on a DisplayFilterTask thread without
        // a progress dialog.
        mode = fromTrad ? 16002 : 16001;
        if (workThread != null) {
            workThread.interrupt();
            workThread = null;
        }
        if (workThread == null) {
            System.gc();
            workThread = new Thread(new DisplayFilterTask());
            workThread.start();
        }
    }

    /** 设置滤镜强度并重新处理小图 */
    public void applyMaterialIndex(int index, boolean reset) {
        // Without reset, a running worker is left alone and the call is dropped, filterStrength
        // included. With reset, the worker is interrupted and a new SmallFilterTask starts at the
        // given strength.
        if (reset && workThread != null) {
            workThread.interrupt();
            workThread = null;
        }
        if (workThread == null) {
            filterStrength = index;
            System.gc();
            workThread = new Thread(new SmallFilterTask());
            workThread.start();
        }
    }

    /** 绑定素材参数并刷新 */
    public void setMaterialParamWithIndex(MaterialParam materialParam, boolean ifEraserBrush, int index) {
        material = materialParam;
        // The caller's index is used unless this is the eraser brush or index is -1. In those
        // cases the strength comes from the material, and parseInt throws NumberFormatException
        // for non-numeric text.
        if (!ifEraserBrush && index != -1) {
            filterStrength = index;
        } else {
            filterStrength = Integer.parseInt(material.getA());
        }
        // The small filter is called directly rather than through a worker thread, and then
        // touch-up listeners are told.
        applySmallFilter();
        notifyTouchUp();
        invalidate();
    }

    /** 选择素材并应用滤镜 */
    public void applyMaterialParam(MaterialParam materialParam) {
        material = materialParam;
        filterStrength = Integer.parseInt(material.getA());
        // The running worker is stopped but no new one is started; the display filter is called
        // directly instead.
        if (workThread != null) {
            workThread.interrupt();
            workThread = null;
        }
        applyDisplayFilter();
        invalidate();
    }

    /** 绑定素材参数 (不重新处理图片) */
    public void bindMaterialParam(MaterialParam materialParam) {
        material = materialParam;
        // This only stores the material and its strength; nothing is refiltered or redrawn.
        filterStrength = Integer.parseInt(material.getA());
    }

    /** 水平翻转前景图并刷新 */
    public void refreshFront() {
        if (frontMatrix != null) {
            // flipHorizontal updates the foreground matrix from its source and mapped points, and
            // the preview is then rebuilt on a worker without a progress dialog.
            flipHorizontal(frontMatrix, frontMappedPoints, frontSourcePoints);
        }
        if (workThread != null) {
            workThread.interrupt();
            workThread = null;
        }
        if (workThread == null) {
            System.gc();
            workThread = new Thread(new SmallFilterTask());
            workThread.start();
        }
    }

    /** 垂直翻转前景图并刷新 */
    public void refreshBack() {
        if (frontMatrix != null) {
            flipVertical(frontMatrix, frontMappedPoints, frontSourcePoints);
        }
        if (workThread != null) {
            workThread.interrupt();
            workThread = null;
        }
        if (workThread == null) {
            System.gc();
            workThread = new Thread(new SmallFilterTask());
            workThread.start();
        }
    }

    /** 天空特效：设置是否使用天空颜色 */
    public void setIsSky(boolean useSkyColor) {
        this.useSkyColor = useSkyColor;
    }

    /** 天空特效：设置天空颜色 */
    public void setSkyColor(SkyColor skyColor) {
        this.skyColor = skyColor;
    }

    /** 保存图片（大处理） */
    public void startSave(CVSaveListener listener) {
        // The listener is stored first, and then the full-size filter runs on a new BigFilterTask
        // thread.
        setCVSaveListener(listener);
        if (workThread != null) {
            workThread.interrupt();
            workThread = null;
            System.gc();
        }
        if (workThread == null) {
            System.gc();
            workThread = new Thread(new BigFilterTask());
            workThread.start();
        }
    }

    /** 获取当前展示图片 */
    public Bitmap getSavePre() {
        // 获取主场景当前图片
        if (BitmapUtils.isAvailable(displayBitmap)) {
            // Returns null when no usable display bitmap exists.
            return Bitmap.createBitmap(displayBitmap);
        }
        return null;
    }

    /** 设置是否已编辑 */
    public void setHasEdited(boolean hasEdit) {
        // The edited flag lives in inTouchMove, which this setter and getHasEdited share.
        inTouchMove = hasEdit;
    }

    /** 获取当前是否已编辑 */
    public boolean getHasEdited() {
        return inTouchMove;
    }

    /** 前景图和背景图是否都已设置 */
    public boolean getIsComplited() {
        return hasResult;
    }

    protected void updateCompleteState() {
        // hasResult is true only when both layers exist and are not recycled. Once both are
        // present, the old display bitmap is recycled, and listeners are notified either way.
        hasResult = BitmapUtils.isAvailable(frontBitmap) && BitmapUtils.isAvailable(backBitmap);
        if (hasResult) {
            BitmapUtils.recycle(displayBitmap);
        }
        notifyModeChanged();
    }

    /** 回收图片等资源 */
    public void releaseAll() {
        // Each bitmap is recycled, but the fields are not set to null.
        BitmapUtils.recycle(backBitmap);
        BitmapUtils.recycle(frontBitmap);
        BitmapUtils.recycle(shapeBitmap);
        BitmapUtils.recycle(eraserBitmap);
        BitmapUtils.recycle(brushBitmap);
        BitmapUtils.recycle(cursorBitmap);
        BitmapUtils.recycle(spareBitmap);
        BitmapUtils.recycle(strokeBitmap);
        BitmapUtils.recycle(filteredBackBitmap);
        BitmapUtils.recycle(filteredShapeBitmap);
        BitmapUtils.recycle(shapeBackupBitmap);
        BitmapUtils.recycle(magnifierBitmap);
        BitmapUtils.recycle(displayBitmap);
        BitmapUtils.recycle(bigResultBitmap);
    }
}
