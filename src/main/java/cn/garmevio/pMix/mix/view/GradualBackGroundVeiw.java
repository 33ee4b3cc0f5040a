/*
 * Paints a fixed-size backdrop: a vertical four-stop linear gradient fills a rectangle whose width
 * and height are both read from the yy_1920 dimension. Then drawColor blends one more fixed color
 * over the whole canvas. The paint and its shader are built once in init, reached from every
 * constructor, so onDraw only replays them.
 */
package cn.garmevio.pMix.mix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import cn.garmevio.pMix.R;

public class GradualBackGroundVeiw extends View {
    protected float viewWidth;
    protected float viewHeight;
    private Paint gradientPaint;

    public GradualBackGroundVeiw(Context context) {
        this(context, null);
    }

    public GradualBackGroundVeiw(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradualBackGroundVeiw(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        viewWidth = getResources().getDimension(R.dimen.yy_1920);
        viewHeight = getResources().getDimension(R.dimen.yy_1920);
        gradientPaint = new Paint();
        // The gradient spans y = 0 to viewHeight with stops at 0, 0.25, 0.5 and 1, so three color
        // changes happen in the top half and the last one spans the whole bottom half; MIRROR
        // tiling would only show below viewHeight, which the rectangle never reaches.
        Shader shader = new LinearGradient(0, 0, 0, viewHeight, new int[]{0xff3f8aa4, 0xff73b2b1, 0xff447487, 0xff2a3c47}, new float[]{0, 0.25f, 0.5f, 1}, Shader.TileMode.MIRROR);
        gradientPaint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, viewWidth, viewHeight, gradientPaint);
        canvas.drawColor(0x80000000);
    }
}
