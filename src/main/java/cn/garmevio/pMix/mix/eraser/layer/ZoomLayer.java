/*
 * Maintains a magnifier: a square offscreen bitmap that updateMagnifier fills with the background,
 * foreground and image layers around the touch point at 1.35× zoom, plus the eraser preview and a
 * white frame. drawZoom then copies that bitmap into the top-left or top-right corner. Both act
 * only while tailX is at most triggerLimit, and drawZoom also needs active, not drawing, and
 * hasImage. onResize must run before updateMagnifier, because it sizes zoomBitmap to the view
 * width and creates the canvas that is drawn into.
 */
package cn.garmevio.pMix.mix.eraser.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import cn.garmevio.pMix.mix.eraser.base.EraserTool;
import cn.garmevio.pMix.mix.eraser.base.ToolListener;
import cn.garmevio.pMix.mix.eraser.tool.PaintHolder;

import frame.util.BitmapUtils;

public class ZoomLayer extends EraserTool {
    public Bitmap zoomBitmap;
    public Canvas zoomCanvas;
    public int triggerLimit = 65;
    public boolean leftSide = true;
    public boolean drawing;
    public boolean active;
    public int zoomSize = 190;
    public int zoomRadius = 0;
    private float zoomFactor = 1.35F;
    private Paint borderPaint = new Paint();

    public ZoomLayer(ToolListener toolListener) {
        super(toolListener);
        this.borderPaint.setColor(Color.WHITE);
        this.borderPaint.setStyle(Paint.Style.FILL);
        this.borderPaint.setStrokeWidth(3.0F);
    }

    @Override
    public void onResize(int width, int height) {
        this.width = width;
        this.height = height;
        // The square is 31.25% of the view width: a 1080-wide view gives a zoomSize of 337 and a
        // zoomRadius of 168.
        this.zoomSize = (int)(width * 0.3125F);
        this.zoomRadius = this.zoomSize / 2;
        this.zoomBitmap = Bitmap.createBitmap(this.zoomSize, this.zoomSize, Bitmap.Config.ARGB_8888);
        this.zoomBitmap.eraseColor(Color.TRANSPARENT);
        this.zoomCanvas = new Canvas(this.zoomBitmap);
    }

    public void resetBitmap() {
        // Empties the magnifier by replacing the bitmap and canvas at the current size.
        this.zoomBitmap = Bitmap.createBitmap(this.zoomSize, this.zoomSize, Bitmap.Config.ARGB_8888);
        this.zoomBitmap.eraseColor(Color.TRANSPARENT);
        this.zoomCanvas = new Canvas(this.zoomBitmap);
    }

    public void drawZoom(Canvas canvas, int tailX, boolean hasImage) {
        if (tailX <= this.triggerLimit && hasImage && this.active && !this.drawing && BitmapUtils.isValid(this.zoomBitmap)) {
            Log.d("ZoomLayer", "draw: eraserZoomLeft = " + this.leftSide);
            if (this.leftSide) {
                canvas.drawBitmap(this.zoomBitmap, 0.0F, 0.0F, null);
            } else {
                canvas.drawBitmap(this.zoomBitmap, this.width - this.zoomSize, 0.0F, null);
            }
        }

    }

    public void updateMagnifier(MotionEvent event, int tailX, Matrix originMatrix, Matrix matrix, Bitmap eraserPreview, BackgroundLayer backgroundLayer, ForegroundLayer foregroundLayer, boolean hasImage, Bitmap image, PaintHolder paintHolder) {
        if (tailX <= this.triggerLimit) {
            float x = event.getX();
            float y = event.getY();
            // Move the magnifier to the other corner when the touch gets under it
            if (this.leftSide) {
                // The left magnifier covers x and y below zoomSize plus tailX. A touch inside that
                // square moves it to the right, and a touch inside the mirrored square moves it
                // back.
                if (x < this.zoomSize + tailX && y < this.zoomSize + tailX) {
                    this.leftSide = false;
                }
            } else if (x > this.width - (this.zoomSize + tailX) && y < this.zoomSize + tailX) {
                this.leftSide = true;
            }

            // The bitmap is reused on every call, so the previous frame is cleared first.
            this.zoomBitmap.eraseColor(Color.TRANSPARENT);
            Matrix originZoom = new Matrix(originMatrix);
            Matrix zoom = new Matrix(matrix);
            Matrix eraserMatrix = new Matrix();
            // Translating by the radius minus the touch point puts that point at the magnifier
            // centre, and the later scale about the centre keeps it there.
            float transX = this.zoomRadius - x;
            float transY = this.zoomRadius - y;
            float eraserTransX = this.zoomRadius - eraserPreview.getWidth() / 2;
            float eraserTransY = this.zoomRadius - eraserPreview.getHeight() / 2;
            float eraserScaleX = this.zoomRadius;
            float eraserScaleY = this.zoomRadius;
            // Near the view edges the magnified area stops scrolling and the eraser preview moves instead
            if (x < 1.0F * this.zoomRadius / this.zoomFactor) {
                transX = this.zoomRadius - 1.0F * this.zoomRadius / this.zoomFactor;
                eraserTransX = x * this.zoomFactor - eraserPreview.getWidth() / 2;
                eraserScaleX = x * this.zoomFactor;
            } else if (x > this.width - 1.0F * this.zoomRadius / this.zoomFactor) {
                // The right and bottom branches mirror this, pinning the view's far edge to the
                // magnifier's far edge.
                transX = -this.width + 1.0F * this.zoomRadius / this.zoomFactor + this.zoomRadius;
                eraserTransX = this.zoomSize - (this.width - x) * this.zoomFactor - eraserPreview.getWidth() / 2;
                eraserScaleX = this.zoomSize - (this.width - x) * this.zoomFactor;
            }

            if (y < 1.0F * this.zoomRadius / this.zoomFactor) {
                transY = this.zoomRadius - 1.0F * this.zoomRadius / this.zoomFactor;
                eraserTransY = y * this.zoomFactor - eraserPreview.getHeight() / 2;
                eraserScaleY = y * this.zoomFactor;
            } else if (y > this.height - 1.0F * this.zoomRadius / this.zoomFactor) {
                transY = this.zoomRadius + (-this.height + 1.0F * this.zoomRadius / this.zoomFactor);
                eraserTransY = this.zoomSize - (this.height - y) * this.zoomFactor - eraserPreview.getHeight() / 2;
                eraserScaleY = this.zoomSize - (this.height - y) * this.zoomFactor;
            }

            // The translation must come before the scale about the centre; reversing the order
            // would scale the offset and move the touch point off centre.
            originZoom.postTranslate(transX, transY);
            zoom.postTranslate(transX, transY);
            originZoom.postScale(this.zoomFactor, this.zoomFactor, this.zoomRadius, this.zoomRadius);
            zoom.postScale(this.zoomFactor, this.zoomFactor, this.zoomRadius, this.zoomRadius);
            // Layers are drawn back to front: background and foreground use originMatrix, while
            // the image uses matrix and the alpha paint from paintHolder.
            if (BitmapUtils.isValid(backgroundLayer.image)) {
                this.zoomCanvas.drawBitmap(backgroundLayer.image, originZoom, null);
            }

            if (BitmapUtils.isValid(foregroundLayer.image)) {
                this.zoomCanvas.drawBitmap(foregroundLayer.image, originZoom, null);
            }

            if (hasImage && BitmapUtils.isValid(foregroundLayer.image)) {
                this.zoomCanvas.drawBitmap(image, zoom, paintHolder.alphaPaint);
            }

            // The preview is first placed so its centre sits on the touch point in magnifier
            // space, then scaled about that same point, since eraserScale equals eraserTrans plus
            // half the preview size, so it grows around its centre.
            eraserMatrix.postTranslate(eraserTransX, eraserTransY);
            eraserMatrix.postScale(this.zoomFactor + 0.001F, this.zoomFactor + 0.001F, eraserScaleX, eraserScaleY);
            this.zoomCanvas.drawBitmap(eraserPreview, eraserMatrix, null);
            // The four lines frame the square; the right and bottom lines sit at zoomSize - 1 so
            // they fall inside the bitmap.
            this.zoomCanvas.drawLine(0.0F, 0.0F, 0.0F, this.zoomSize, this.borderPaint);
            this.zoomCanvas.drawLine(0.0F, 0.0F, this.zoomSize, 0.0F, this.borderPaint);
            this.zoomCanvas.drawLine(this.zoomSize - 1, 0.0F, this.zoomSize - 1, this.zoomSize, this.borderPaint);
            this.zoomCanvas.drawLine(0.0F, this.zoomSize - 1, this.zoomSize, this.zoomSize - 1, this.borderPaint);
        }

    }
}
