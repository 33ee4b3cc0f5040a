/*
 * Sets up and drives an eraser view that cuts a brush mask out of a foreground image.
 * setSourceImages reads viewWidth and viewHeight, so a size must be set first. It places the mask
 * on screen with displayMatrix, copies the foreground and cuts the mask into it with the DST_OUT
 * paint, then builds the canvases and the default circle pen. The pen shape, size and strength
 * setters each rebuild the brush, cursor and progress bitmaps through rebuildEraserPen. clearAll
 * animates baseMatrix back toward the view rectangle and then releases every bitmap through reset.
 */
package cn.garmevio.pMix.mix.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.mix.eraser.tool.TransformAnimator;

import com.elnenor.frame.util.LogUtils;

import frame.util.BitmapUtils;
import frame.util.MatrixUtil;

import jp.co.cyberagent.android.gpuimage.SuperLocation;

public class GLEraserView extends AbsEraserView {
    /**
     * Decode options for the pen shape drawables: ARGB_8888 keeps an alpha channel for the DST_IN
     * masking, and inScaled lets the decoder scale for screen density.
     */
    private BitmapFactory.Options decodeOptions2;

    public GLEraserView(Context context) {
        super(context);
        initOptions();
    }

    public GLEraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOptions();
    }

    public GLEraserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOptions();
    }

    /**
     * Forwards the percent shown by the progress layer, passing bottom through unchanged from
     * setEraserSize and setEraserStrength.
     */
    private void applyAlpha(int alpha, boolean bottom) {
        this.progress.setPercent(alpha, bottom);
    }

    private void initOptions() {
        decodeOptions2 = new BitmapFactory.Options();
        decodeOptions2.inPreferredConfig = Bitmap.Config.ARGB_8888;
        decodeOptions2.inScaled = true;
    }

    @Override
    public void refresh(float x, float y) {
        // Ignores the coordinates and only schedules a redraw.
        invalidate();
    }

    @Override
    public void setSourceImages(Bitmap curImg, Bitmap downImg,
                                SuperLocation superLocation, Bitmap brush) {
        skipDraw = false;
        useClipMode = true;
        // 回收预览图
        BitmapUtils.recycleBitmap(foreground.previewBitmap);
        BitmapUtils.recycleBitmap(background.image);
        foreground.previewBitmap = curImg;
        background.image = downImg;

        baseMatrix = new Matrix();
        sourceBitmap = brush;
        // Points are x,y pairs with four corners first, so indices 8 and 9 hold the center; the
        // center uses integer division, e.g. a width of 301 gives 150.
        float[] src = new float[]{
                // 4个顶点
                0, 0,
                brush.getWidth(), 0,
                0, brush.getHeight(),
                brush.getWidth(), brush.getHeight(),
                // 中心点
                brush.getWidth() / 2, brush.getHeight() / 2
        };
        float[] d = new float[5 * 2];
        // Fits the mask bitmap inside the view using viewWidth and viewHeight, which setLayoutSize
        // or setCanvasSize must already have set.
        displayMatrix = MatrixUtil.getFitInsideMatrix(brush, viewWidth, viewHeight);
        // 先修正layer里的偏移
        displayMatrix.postTranslate(superLocation.n(), superLocation.o());
        // Mapping runs after the translation, so d[8], d[9] is the mask center at its translated
        // position; the scale and rotation below pivot there and keep that point fixed.
        displayMatrix.mapPoints(d, src);
        // 再修正layer里的缩放、旋转
        displayMatrix.postScale(superLocation.a(), superLocation.b(),
                d[8], d[9]);
        displayMatrix.postRotate(superLocation.f(), d[8], d[9]);
        // 源点和基准点
        float[] s = new float[]{
                // 4个顶点
                0, 0,
                viewWidth, 0,
                0, viewHeight,
                viewWidth, viewHeight,
                // 中心点
                viewWidth / 2, viewHeight / 2
        };
        // srcPoints describe the whole view in the same corner-then-center layout; clearAll later
        // animates baseMatrix back toward them.
        srcPoints = s;
        dstPoints = new float[5 * 2];
        baseRect = new float[5 * 2];
        // baseMatrix is still identity here, so baseRect ends up equal to srcPoints.
        baseMatrix.mapPoints(baseRect, srcPoints);

        // 初始化图层
        BitmapUtils.recycleBitmap(this.foreground.image);
        // A mutable copy is needed because the mask is drawn into it; curImg stays untouched as
        // previewBitmap, which restoreBackup redraws from.
        this.foreground.image = curImg.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(this.foreground.image);
        // With DST_OUT, every opaque mask pixel makes the foreground copy transparent, in
        // proportion to the mask's alpha.
        canvas.drawBitmap(brush, displayMatrix, paints.erasePaint);

        // 初始化变量
        maskMatrix = new Matrix(displayMatrix);
        inverseMatrix = new Matrix(baseMatrix);
        BitmapUtils.recycleBitmap(eraseBitmap);
        eraseBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        brushCanvas = new Canvas(eraseBitmap);
        // eraseCanvas draws into the brush bitmap itself, so a restore changes sourceBitmap in
        // place.
        eraseCanvas = new Canvas(brush);
        foreground.canvas = new Canvas(foreground.image);
        zoom.resetBitmap();
        // Size and strength are set to 100 before the pen is rebuilt, so the default circle pen is
        // built at full size and full alpha.
        brushSize = 100;
        brushSizeMax = 100;
        showPreview = false;
        setEraserPenPosition(0); // 默认使用圆形笔刷
        touchEnabled = true;

        invalidate();
    }

    private int penWidth;
    private int penHeight;

    private Bitmap eraserPenBitmap;

    /**
     * Releases the bitmaps and drops the matrices and canvases. Afterwards drawEraser does nothing
     * because eraseCanvas is null, until setSourceImages rebuilds everything.
     */
    private void reset() {
        skipDraw = true;
        BitmapUtils.recycleBitmap(foreground.previewBitmap);
        BitmapUtils.recycleBitmap(background.image);
        baseMatrix = null;
        srcPoints = null;
        dstPoints = null;
        baseRect = null;
        baseMatrix = null;
        displayMatrix = null;
        BitmapUtils.recycleBitmap(foreground.image);
        BitmapUtils.recycleBitmap(backupTool.backup);
        maskMatrix = null;
        inverseMatrix = null;
        BitmapUtils.recycleBitmap(eraseBitmap);
        brushCanvas = null;
        eraseCanvas = null;
        foreground.canvas = null;
        invalidate();
    }

    @Override
    public void setLayoutSize(float width, float height) {
        viewWidth = (int) width;
        viewHeight = (int) height;
        progress.setSize(viewWidth, viewHeight);
        foreground.setSize(viewWidth, viewHeight);
        background.setSize(viewWidth, viewHeight);
        zoom.setSize(viewWidth, viewHeight);
        backupTool.setSize(viewWidth, viewHeight);
        transformAnimator.setSize(viewWidth, viewHeight);
        zoom.zoomSize = (int) (0.3125f * viewWidth);
        zoom.zoomRadius = zoom.zoomSize / 2;
    }

    @Override
    public void setCanvasSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;

        progress.onResize(width, height);
        foreground.onResize(width, height);
        background.onResize(width, height);
        zoom.onResize(width, height);
        backupTool.onResize(width, height);
        transformAnimator.onResize(width, height);
    }

    @Override
    public void clearAll() {
        // Touch is disabled first; reset runs only from the finish listener, so the bitmaps stay
        // alive while the animation frames are drawn.
        touchEnabled = false;
        transformAnimator.setFinishListener(new TransformAnimator.FinishListener() {
            @Override
            public void onFinish() {
                reset();
            }
        });
        transformAnimator.start(baseMatrix, srcPoints);
    }

    /**
     * Builds three solid-color bitmaps in the pen's shape: a red brush, a red cursor at 60% and a
     * white progress image. DST_IN keeps each color only where the pen is opaque, and all three
     * are then scaled by size / 180. Nothing happens until setEraserPen has stored a valid pen.
     */
    private void rebuildEraserPen() {
        int level = brushSizeMax;
        // 对alpha做最小保证
        int alpha;
        // Brush alpha is 100 at full strength, otherwise a fifth of the level with a floor of 2
        // except at 0; e.g. 50 gives 10, 5 gives 1 raised to 2, and 0 stays 0.
        if (level == 100) {
            alpha = 100;
        } else {
            alpha = (int) (level * 0.2f);
            if (level != 0) {
                if (alpha < 2) {
                    alpha = 2;
                }
            }
        }
        // Pen size is measured against 180: brushSize 100 gives 180, so percent is 1 and the pen
        // keeps its decoded size, while brushSize 40 gives 78, a factor of about 0.43.
        int size = (int) (brushSize * 1.7f + 10);
        if (BitmapUtils.isValid(eraserPenBitmap)) {
            Bitmap brush = Bitmap.createBitmap(eraserPenBitmap.getWidth(), eraserPenBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            brush.eraseColor(Color.RED);
            Canvas brushCanvas = new Canvas(brush);
            Bitmap cursor = Bitmap.createBitmap(eraserPenBitmap.getWidth(), eraserPenBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            cursor.eraseColor(Color.RED);
            Canvas cursorCanvas = new Canvas(cursor);
            Bitmap image = Bitmap.createBitmap(eraserPenBitmap.getWidth(), eraserPenBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.WHITE);
            Canvas imageCanvas = new Canvas(image);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // Progress image alpha runs from 5 at strength 0 to 255 at strength 100.
            paint.setAlpha((int) (brushSizeMax / 100f * 250) + 5);
            imageCanvas.drawBitmap(eraserPenBitmap, 0, 0, paint);
            paint.setAlpha(153); // 60%
            cursorCanvas.drawBitmap(eraserPenBitmap, 0, 0, paint);
            paint.setAlpha(alpha);
            brushCanvas.drawBitmap(eraserPenBitmap, 0, 0, paint);
            float percent = size * 1.0f / 180;
            Matrix m = new Matrix();
            m.postScale(percent, percent);
            BitmapUtils.recycleBitmap(brushBitmap);
            BitmapUtils.recycleBitmap(cursorBitmap);
            BitmapUtils.recycleBitmap(progress.image);
            // The old bitmaps are recycled before the scaled copies replace them, and the
            // full-size temporaries are recycled after.
            brushBitmap = Bitmap.createBitmap(brush, 0, 0, penWidth, penHeight, m, true);
            cursorBitmap = Bitmap.createBitmap(cursor, 0, 0, penWidth, penHeight, m, true);
            progress.image = Bitmap.createBitmap(image, 0, 0, penWidth, penHeight, m, true);
            BitmapUtils.recycleBitmap(brush);
            BitmapUtils.recycleBitmap(image);
            BitmapUtils.recycleBitmap(cursor);
            progress.imageMatrix = new Matrix();
            // Centers the progress image in the view, shifted vertically by textBaseOffset.
            progress.imageMatrix.postTranslate((viewWidth - progress.image.getWidth()) / 2,
                    (viewHeight - progress.image.getHeight()) / 2 + progress.textBaseOffset);
        }
    }

    @Override
    public void setMaskBitmap(Bitmap maskBitmap, boolean isTargetLayer) {
        progress.setImage(maskBitmap, isTargetLayer);
    }

    @Override
    public void setEraserSize(int progress, boolean isTargetLayer) {
        // A size of 0 maps to progress percent 5 and 100 maps to 100, e.g. 50 gives 52; the pen is
        // then rebuilt at the new size.
        brushSize = progress;
        int alpha = (int) (5 + 0.95f * progress);
        applyAlpha(alpha, isTargetLayer);
        rebuildEraserPen();
    }

    @Override
    public void drawEraser() {
        // Restores the backed-up mask into sourceBitmap through eraseCanvas; skipped after reset,
        // when eraseCanvas is null.
        if (eraseCanvas != null) {
            backupTool.restoreBackup(sourceBitmap, eraseCanvas, foreground, maskMatrix, paints, eraserListener);
        }
    }

    @Override
    public Bitmap getEraser() {
        return Bitmap.createBitmap(sourceBitmap);
    }

    @Override
    public void setEraserPen(Bitmap src) {
        // Copies src into a new ARGB_8888 bitmap and recycles src, so callers must not use src
        // afterwards; the copy's size sets penWidth and penHeight for rebuildEraserPen.
        BitmapUtils.recycleBitmap(eraserPenBitmap);
        LogUtils.log("fuck", "setEraserPenPosition");
        penWidth = src.getWidth();
        penHeight = src.getHeight();
        eraserPenBitmap = Bitmap.createBitmap(penWidth, penHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(eraserPenBitmap);
        canvas.drawBitmap(src, 0, 0, null);
        BitmapUtils.recycleBitmap(src);
        rebuildEraserPen();
    }

    @Override
    public void setEraserPenPosition(int position) {
        // Positions 0, 1 and 2 load the circle, soft and square shape resources; any other value
        // leaves the current pen unchanged.
        switch (position) {
            case 0:
                setEraserPen(BitmapFactory.decodeResource(getResources(), R.drawable.mix_eraser_shape_circle, decodeOptions2));
                break;
            case 1:
                setEraserPen(BitmapFactory.decodeResource(getResources(), R.drawable.mix_eraser_shape_soft, decodeOptions2));
                break;
            case 2:
                setEraserPen(BitmapFactory.decodeResource(getResources(), R.drawable.mix_eraser_shape_square, decodeOptions2));
                break;
        }
    }

    @Override
    public void setHighLight(boolean value) {
        showPreview = value;
        invalidate();
    }

    @Override
    public void setIsEraser(boolean isClip) {
        useClipMode = isClip;
    }

    @Override
    public void setEraserStrength(int max, boolean mpx) {
        // Strength is used directly as the progress percent and as brushSizeMax, which sets the
        // pen alpha in rebuildEraserPen.
        brushSizeMax = max;
        applyAlpha(max, mpx);
        rebuildEraserPen();
    }
}
