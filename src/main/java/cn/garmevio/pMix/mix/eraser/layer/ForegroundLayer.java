/*
 * Draws the foreground bitmap fitted to the view width under a view matrix supplied by the caller,
 * in the same way as the background layer. onResize computes the scale from the image present at
 * that moment, so a later image swap keeps the old fit until the next resize.
 */
package cn.garmevio.pMix.mix.eraser.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import cn.garmevio.pMix.mix.eraser.base.EraserTool;
import cn.garmevio.pMix.mix.eraser.base.ToolListener;

import com.elnenor.frame.util.LogUtils;

import frame.util.BitmapUtils;

public class ForegroundLayer extends EraserTool {
    public Bitmap image;
    public Canvas canvas;
    public Bitmap previewBitmap;
    private float scale = 1.0F;

    public ForegroundLayer(ToolListener toolListener) {
        super(toolListener);
    }

    @Override
    public void onResize(int width, int height) {
        this.width = width;
        this.height = height;
        if (this.image != null) {
            this.scale = width * 1.0F / this.image.getWidth();
        }

    }

    public void draw(Canvas canvas, Matrix matrix) {
        if (BitmapUtils.isValid(this.image) && matrix != null) {
            // Copying leaves the caller's matrix unchanged, so the same matrix can be passed on to
            // other layers.
            Matrix m = new Matrix(matrix);
            // The width fit is applied before the caller's matrix, about the origin.
            m.preScale(this.scale, this.scale);
            canvas.drawBitmap(this.image, m, null);
        } else {
            LogUtils.log("fuck", "前景丢失");
        }

    }

    public void clear() {
    }
}
