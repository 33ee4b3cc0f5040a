/*
 * Draws a background bitmap fitted to the view width beneath a view matrix supplied by the caller.
 * onResize works out the width-fit scale from whatever image is set at that moment, and draw
 * applies that scale on a copy of the caller's matrix, so image should be assigned before
 * onResize.
 */
package cn.garmevio.pMix.mix.eraser.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import cn.garmevio.pMix.mix.eraser.base.EraserTool;
import cn.garmevio.pMix.mix.eraser.base.ToolListener;

import com.elnenor.frame.util.LogUtils;

import frame.util.BitmapUtils;

public class BackgroundLayer extends EraserTool {
    public Bitmap image;
    private float scale = 1.0F;

    public BackgroundLayer(ToolListener toolListener) {
        super(toolListener);
    }

    @Override
    public void onResize(int width, int height) {
        this.width = width;
        this.height = height;
        if (this.image != null) {
            // For example, a 1080-wide view and a 2160-wide image give a scale of 0.5.
            this.scale = width * 1.0F / this.image.getWidth();
        }

    }

    public void draw(Canvas canvas, Matrix matrix) {
        if (BitmapUtils.isValid(this.image) && matrix != null) {
            Matrix m = new Matrix(matrix);
            // Pre-scaling applies the width fit in image space, before the caller's transform, so
            // the view translation is left unscaled.
            m.preScale(this.scale, this.scale);
            canvas.drawBitmap(this.image, m, null);
        } else {
            LogUtils.log("fuck", "后景丢失");
        }

    }
}
