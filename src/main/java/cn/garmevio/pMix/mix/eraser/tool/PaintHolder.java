/*
 * Holds shared paints: erasePaint uses DST_OUT, so drawing a mask removes destination pixels where
 * the mask is opaque, while alphaPaint draws at alpha 100 of 255.
 */
package cn.garmevio.pMix.mix.eraser.tool;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class PaintHolder {
    public Paint erasePaint;
    public Paint alphaPaint;

    public PaintHolder() {
        initPaints();
    }

    public void initPaints() {
        erasePaint = new Paint();
        erasePaint.setAntiAlias(true);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        alphaPaint = new Paint();
        alphaPaint.setAlpha(100);
    }
}
