/*
 * Shows a bitmap behind a fixed, centered clip rectangle of ratioWidth:ratioHeight, darkens
 * everything outside it and outlines it, and lets the user pan with one finger and pinch-zoom with
 * two. The user's adjustment lives in clipParams as a zoom multiplier plus pixel offsets from the
 * view center, on top of a base cover-fit scale that updateBitmapInfo keeps in bitmapInfo.
 * updateBitmapInfo depends on the measured view size, so it runs again from onMeasure, resetClip
 * and setClipParams. getClipBitmap replays the same transform on a larger offscreen canvas and
 * crops out the clip rectangle.
 */
package com.elnenor.socialitylib.ui.widget.clipview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.elnenor.socialitylib.util.ViewUtils;

public class ImageClipViewV2 extends View{
    //裁剪比
    private int ratioWidth = 3;
    /**
     * Clip aspect ratio, 3:4 by default; onMeasure replaces a zero component with the matching
     * view dimension.
     */
    private int ratioHeight = 4;
    /**
     * Limits for clipParams.scale, the multiplier applied on top of bitmapInfo.scale; minScale is
     * recomputed in updateBitmapInfo.
     */
    private float maxScale = 10f;
    private float minScale = 1f;
    /**
     * Overwritten by updateBitmapInfo; createClipBitmap divides by it to scale the offscreen
     * canvas up from the clip size.
     */
    private float fillRatio = 0.8f;

    /**
     * Baseline for isClipChanged; only setClipParams changes it, so resetClip leaves it as it was.
     */
    private ClipParams initialParams;
    /**
     * Live pan and zoom state, read by onDraw and createClipBitmap and written by touch handling.
     */
    private ClipParams clipParams;

    private Bitmap sourceBitmap;
    /**
     * Set by updateBitmapInfo whenever a usable sourceBitmap exists; shares the same Bitmap object
     * as sourceBitmap.
     */
    private BitmapInfo bitmapInfo;
    private PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private PorterDuffXfermode dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private PorterDuffXfermode dstOverMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    private Bitmap unusedBitmap;
    private PathEffect dashEffect = new DashPathEffect(new float[]{10f,10f},1);

    //画布尺寸
    private int viewWidth;
    private int viewHeight;
    //裁剪区域尺寸
    private int clipWidth;
    private int clipHeight;
    //合法区域
    private int boundWidth;
    /**
     * Kept equal to the clip size; the offset clamps and minScale measure the displayed image
     * against these.
     */
    private int boundHeight;

    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    private Path path = new Path();

    /**
     * Single-finger drag anchor, advanced after each applied move.
     */
    float touchDownX;
    float touchDownY;
    /**
     * Finger positions when the second pointer went down; calculateScale uses their distance as
     * the baseline for the pinch ratio.
     */
    float pointer0X;
    float pointer0Y;
    float pointer1X;
    float pointer1Y;
    float midX;
    float midY;
    /**
     * Snapshot of clipParams taken at ACTION_POINTER_DOWN, so each pinch move is computed from the
     * gesture start rather than accumulated.
     */
    private float startScale;
    private int startOffsetX;
    private int startOffsetY;
    /**
     * Set on ACTION_DOWN and cleared when any pointer goes up.
     */
    boolean dragging = false;

    private OnStateChangedListener listener;

    public ImageClipViewV2(Context context) {
        super(context);
        initClipParams();
    }

    public ImageClipViewV2(Context context, int layoutResId, int resource) {
        super(context);
        initClipParams();
    }

    public ImageClipViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClipParams();
    }

    public ImageClipViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClipParams();
    }

    private void initClipParams(){
        initialParams = new ClipParams();
        clipParams = new ClipParams();
    }

    /**
     * Draws the transformed bitmap, then the dim overlay and the border on top, so the overlay
     * always covers the image.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if(bitmapInfo != null && bitmapInfo.bitmap != null && !bitmapInfo.bitmap.isRecycled()){
            // Centers the bitmap on the view, scales it about the view center, then shifts it by
            // the user offset. For a 1000x2000 bitmap in a 720x1280 view, left = -140 and top =
            // -360, putting the bitmap center (500,1000) at (360,640); the scale keeps that point
            // fixed.
            matrix.reset();
            matrix.postTranslate(bitmapInfo.left, bitmapInfo.top);
            matrix.postScale(clipParams.scale * bitmapInfo.scale, clipParams.scale * bitmapInfo.scale, viewWidth/2, viewHeight/2f);
            matrix.postTranslate(clipParams.offsetX, clipParams.offsetY);
            paint.reset();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            canvas.drawBitmap(bitmapInfo.bitmap, matrix, paint);
        }
        //裁剪区域背景
        RectF rectF01 = new RectF(0, 0, viewWidth, (viewHeight - clipHeight)/2f);
        // The four rectangles tile the view minus the clip area: full-width strips above and
        // below, and left and right strips only within the clip's vertical band, so no region is
        // darkened twice.
        RectF rectF02 = new RectF(0, (viewHeight - clipHeight)/2f, (viewWidth - clipWidth)/2f, (viewHeight - clipHeight)/2f + clipHeight);
        RectF rectF03 = new RectF((viewWidth - clipWidth)/2f + clipWidth, (viewHeight - clipHeight)/2f, viewWidth, (viewHeight - clipHeight)/2f + clipHeight);
        RectF rectF04 = new RectF(0, (viewHeight - clipHeight)/2f + clipHeight, viewWidth, viewHeight);
        paint.reset();
        paint.setColor(0x89000000);
        canvas.drawRect(rectF01, paint);
        canvas.drawRect(rectF02, paint);
        canvas.drawRect(rectF03, paint);
        canvas.drawRect(rectF04, paint);
        //边框
        path.reset();
        // The stroke is centered on the clip edge, so half its width falls over the image inside
        // the clip area.
        path.moveTo((viewWidth - clipWidth)/2f, (viewHeight - clipHeight)/2f);
        path.lineTo((viewWidth - clipWidth)/2f + clipWidth, (viewHeight - clipHeight)/2f);
        path.lineTo((viewWidth - clipWidth)/2f + clipWidth, (viewHeight - clipHeight)/2f + clipHeight);
        path.lineTo((viewWidth - clipWidth)/2f, (viewHeight - clipHeight)/2f + clipHeight);
        path.close();
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ViewUtils.dpToPx(4));
        paint.setColor(0xffffffff);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
    /**
     * A null bitmap is ignored and the current one kept; a new bitmap always starts from scale 1
     * and zero offsets.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if(bitmap != null){
            sourceBitmap = bitmap;
            resetClip();
        }
    }

    /**
     * A zero component is only replaced by a view dimension on the next onMeasure.
     */
    public void setRatio(int ratioWidth, int ratioHeight) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        resetClip();
    }

    //重置裁剪参数，并根据原图尺寸、view尺寸和裁剪比重新计算裁剪信息
    public void resetClip(){
        // Only the live parameters are reset; initialParams keeps whatever setClipParams last
        // stored.
        clipParams.scale = 1f;
        clipParams.offsetX = 0;
        clipParams.offsetY = 0;
        updateBitmapInfo();
        invalidate();
    }

    /**
     * Rebuilds bitmapInfo and the clip geometry from sourceBitmap, the measured view size and the
     * ratio; the results are only correct after onMeasure has set viewWidth and viewHeight.
     */
    private void updateBitmapInfo(){
        if(sourceBitmap != null && !sourceBitmap.isRecycled()){
            Log.v("clipviewv2", "viewWidth--->" + viewWidth);
            Log.v("clipviewv2", "viewHeight--->" + viewHeight);

            bitmapInfo = new BitmapInfo();
            bitmapInfo.bitmap = sourceBitmap;
            bitmapInfo.width = bitmapInfo.bitmap.getWidth();
            bitmapInfo.height = bitmapInfo.bitmap.getHeight();
            bitmapInfo.centerX = bitmapInfo.width / 2;
            bitmapInfo.centerY = bitmapInfo.height / 2;

            // Multiplied back by viewWidth on the next line, so clipWidth comes out as the
            // ViewUtils result, truncated, and clipHeight follows from the ratio.
            fillRatio = 1f * ViewUtils.scaleToScreenWidth(613) / viewWidth;
            clipWidth = (int) (viewWidth * fillRatio);
            clipHeight = (int) (1f * clipWidth * ratioHeight / ratioWidth);

            boundWidth = clipWidth;
            boundHeight = clipHeight;

            // 原始缩放，取较大的缩放比使图片铺满裁剪区域
            float scaleX = clipWidth * 1f / bitmapInfo.width;
            float scaleY = clipHeight * 1f / bitmapInfo.height;
            // The larger ratio makes the image cover the clip area: a 1000x2000 bitmap with a
            // 480x640 clip gives 0.48 against 0.32, so 0.48 is used and the image shows at
            // 480x960.
            bitmapInfo.scale = scaleX > scaleY ? scaleX : scaleY;

            // Places the unscaled bitmap so its center sits on the view center, the pivot onDraw
            // scales about.
            bitmapInfo.left = (int) ((viewWidth - bitmapInfo.width) / 2f);
            bitmapInfo.top = (int) ((viewHeight - bitmapInfo.height) / 2f);

            // Smallest multiplier that keeps the image covering the clip on both axes. With the
            // cover scale above, 480/1000/0.48 = 1 and 640/2000/0.48 ≈ 0.67, so minScale is 1 and
            // the user cannot zoom out past the fit.
            minScale = 1f * boundWidth / bitmapInfo.width / bitmapInfo.scale;
            float min1 = 1f * boundHeight / bitmapInfo.height / bitmapInfo.scale;
            minScale = minScale > min1 ? minScale : min1;
        }
    }

    /**
     * Always returns true so the gesture stream keeps arriving, but ignores it while no usable
     * bitmap exists.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(bitmapInfo != null && bitmapInfo.bitmap != null && !bitmapInfo.bitmap.isRecycled()){
            switch (event.getActionMasked()){
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    dragging = true;
                    break;
                // Snapshots the finger positions, their midpoint and the current clip state as the
                // reference for the whole pinch.
                case MotionEvent.ACTION_POINTER_DOWN:
                    pointer0X = event.getX(0);
                    pointer0Y = event.getY(0);
                    pointer1X = event.getX(1);
                    pointer1Y = event.getY(1);
                    midX = (pointer0X + pointer1X)/2f;
                    midY = (pointer0Y + pointer1Y)/2f;
                    startScale = clipParams.scale;
                    startOffsetX = clipParams.offsetX;
                    startOffsetY = clipParams.offsetY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only pointers 0 and 1 take part; extra fingers are ignored.
                    if(event.getPointerCount() > 1){
                        float scaling = calculateScale(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        clipParams.scale = startScale * scaling;
                        if(clipParams.scale < minScale){
                            clipParams.scale = minScale;
                        }
                        if(clipParams.scale > maxScale){
                            clipParams.scale = maxScale;
                        }
                        Log.d("clipView", "scale--->" + clipParams.scale);

                        // Zoom about the fingers' midpoint: with startOffset 0, viewWidth/2 = 300,
                        // midX = 400 and the scale doubled, offsetX1 = (300 - 400) * 1 = -100. It uses
                        // the clamped scale relative to startScale.
                        float offsetX1 = (startOffsetX + viewWidth/2f) - midX;
                        float offsetY1 = (startOffsetY + viewHeight/2f) - midY;
                        offsetX1 *= clipParams.scale / startScale - 1;
                        offsetY1 *= clipParams.scale / startScale - 1;
                        clipParams.offsetX = (int) (startOffsetX + ((event.getX(0) + event.getX(1))/2f) - midX + offsetX1);
                        clipParams.offsetY = (int) (startOffsetY + ((event.getY(0) + event.getY(1))/2f) - midY + offsetY1);

                        // Half the slack between displayed image size and clip size. For the
                        // 480x960 image over a 480x640 clip, maxH = 0 and maxV = 160, so the image
                        // can move only vertically, by up to 160 pixels either way, keeping the
                        // clip covered.
                        int maxH = (int) Math.abs((boundWidth - bitmapInfo.width * bitmapInfo.scale * clipParams.scale) / 2f);
                        int maxV = (int) Math.abs((boundHeight - bitmapInfo.height * bitmapInfo.scale * clipParams.scale) / 2f);
                        if(clipParams.offsetX < -maxH){
                            clipParams.offsetX = -maxH;
                        }
                        if(clipParams.offsetX > maxH){
                            clipParams.offsetX = maxH;
                        }
                        if(clipParams.offsetY < -maxV){
                            clipParams.offsetY = -maxV;
                        }
                        if(clipParams.offsetY > maxV){
                            clipParams.offsetY = maxV;
                        }

                        if(listener != null){
                            listener.onScaleChanged(clipParams.scale);
                        }
                        invalidate();
                    }else{
                        // Only runs after an ACTION_DOWN with no pointer lifted since.
                        if(dragging){
                            // Only whole pixels are applied; the fractional part stays in the
                            // distance from the anchor.
                            clipParams.offsetX += (int) (event.getX() - touchDownX);
                            clipParams.offsetY += (int) (event.getY() - touchDownY);
                            // Clamping happens after the move is applied, while the anchor below
                            // still advances by the raw delta, so motion past an edge is dropped
                            // rather than stored, and moving back responds at once.
                            int maxH = (int) Math.abs((boundWidth - bitmapInfo.width * bitmapInfo.scale * clipParams.scale) / 2f);
                            int maxV = (int) Math.abs((boundHeight - bitmapInfo.height * bitmapInfo.scale * clipParams.scale) / 2f);
                            if(clipParams.offsetX < -maxH){
                                clipParams.offsetX = -maxH;
                            }
                            if(clipParams.offsetX > maxH){
                                clipParams.offsetX = maxH;
                            }
                            if(clipParams.offsetY < -maxV){
                                clipParams.offsetY = -maxV;
                            }
                            if(clipParams.offsetY > maxV){
                                clipParams.offsetY = maxV;
                            }
                            // Advance the anchor by the applied whole pixels so the remainder
                            // carries over to the next event.
                            touchDownX += (int) (event.getX() - touchDownX);
                            touchDownY += (int) (event.getY() - touchDownY);
                            invalidate();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // Lifting any finger ends dragging, so after a pinch the remaining finger does not
                // pan until a new ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_UP:
                    dragging = false;
                    break;
            }
        }
        return true;
    }

    /**
     * Returns the current finger distance divided by the distance recorded at ACTION_POINTER_DOWN;
     * for example, 150 apart now against 100 at the start gives 1.5.
     */
    public float calculateScale(float pointer0X, float pointer0Y, float pointer1X, float pointer1Y){
        float distance1 = (float) Math.sqrt((this.pointer0X - this.pointer1X) * (this.pointer0X - this.pointer1X) + (this.pointer0Y - this.pointer1Y) * (this.pointer0Y - this.pointer1Y));
        float distance2 = (float) Math.sqrt((pointer0X - pointer1X) * (pointer0X - pointer1X) + (pointer0Y - pointer1Y) * (pointer0Y - pointer1Y));
        return distance2/distance1;
    }

    /**
     * Compares against the last setClipParams value, or the defaults (0, 0, 1) if it was never
     * called; scale is compared exactly as a float.
     */
    public boolean isClipChanged(){
        return !clipParams.equalTo(initialParams);
    }

    /**
     * Renders the clip at a requested long-side length by redrawing the view's layout on a canvas
     * scaled up so the clip rectangle is that large, then cropping that rectangle out.
     */
    private Bitmap createClipBitmap(int targetMinWH){
        Bitmap result = null;
        if(bitmapInfo.bitmap != null && !bitmapInfo.bitmap.isRecycled()){
            int targetClipWidth;
            int targetClipHeight;
            // The long side of the ratio gets targetMinWH: a 3:4 ratio (0.75) with 1200 gives
            // height 1200 and width 900.
            float ratio = ratioWidth*1f/ratioHeight;
            //以目标尺寸作为长边进行缩放
            if(ratio > 1){
                //宽边为长边
                targetClipWidth = targetMinWH;
                targetClipHeight = (int) (targetClipWidth/ratio);
            }else{
                //高边为长边
                targetClipHeight = targetMinWH;
                targetClipWidth = (int) (targetClipHeight * ratio);
            }

            //先计算出画布尺寸，按照剪裁矩形区域按比例放大
            int w = (int) (targetClipWidth/fillRatio);
            // The canvas keeps the view's proportions. With fillRatio 0.8 and a 720x1280 view,
            // 900/0.8 = 1125 wide and 1125*1280/720 = 2000 high.
            int h = (int) (1f*w*viewHeight/viewWidth);

            //根据尺寸生成位图
            boolean success;
            // On OutOfMemoryError, both clip sides are halved and the canvas size recomputed; the
            // loop stops when an allocation succeeds or a side reaches zero.
            do {
                try {
                    result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    success = true;
                } catch (OutOfMemoryError error) {
                    targetClipWidth /= 2;
                    targetClipHeight /= 2;
                    w = (int) (targetClipWidth/fillRatio);
                    h = (int) (1f*w*viewHeight/viewWidth);
                    error.printStackTrace();
                    success = false;
                }
            } while (!success && targetClipWidth > 0 && targetClipHeight > 0);
            // A null result here means every allocation attempt failed.
            if(result != null){
                Canvas canvas = new Canvas(result);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                int bitmapWidth = viewWidth;
                int bitmapHeight = clipWidth;
                int bitmapWidthOffset = viewHeight;
                int bitmapHeightOffset = clipHeight;
                // Centers the bitmap on the canvas, as bitmapInfo.left and top do in the view; a
                // 1000x2000 bitmap on 1125x2000 gives 62, 0.
                int bitmapLeft = (w - bitmapInfo.width)/2;
                int bitmapTop = (h - bitmapInfo.height)/2;
                float scale1 = targetClipWidth*1f/bitmapInfo.width;
                float scale2 = targetClipHeight*1f/bitmapInfo.height;
                // Cover scale for the target clip, the counterpart of bitmapInfo.scale: 900/1000 =
                // 0.9 beats 1200/2000 = 0.6.
                scale1 = scale1 > scale2? scale1:scale2;
                float translateX1 = bitmapLeft;
                float translateY1 = bitmapTop;

                matrix.reset();
                matrix.postTranslate(translateX1, translateY1);
                matrix.postScale(clipParams.scale * scale1, clipParams.scale * scale1, w / 2, h / 2);
                // View-pixel offsets are scaled by canvas/view size, for example 1125/720 = 1.5625
                // horizontally, so the same image region ends up in the clip.
                matrix.postTranslate(clipParams.offsetX * 1f * w / viewWidth, clipParams.offsetY * 1f * h / viewHeight);
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);

                canvas.drawBitmap(bitmapInfo.bitmap, matrix, paint);

                // Crops the centered clip area inset by one pixel, giving
                // (targetClipWidth-1)x(targetClipHeight-1), for example 899x1199 starting at (113,
                // 401).
                result = Bitmap.createBitmap(result, (w - targetClipWidth) / 2 + 1, (h - targetClipHeight) / 2 + 1, targetClipWidth - 1, targetClipHeight - 1);
            }
        }
        return result;
    }

    /**
     * @param targetW 生成图片的目标面积为targetW的平方
     * @return 裁剪后的图片，原图不可用时为null
     */
    public Bitmap getClipBitmap(int targetW){
        Bitmap result = null;
        if(sourceBitmap != null && !sourceBitmap.isRecycled()){
            // Scales the ratio so the clip area is targetW squared: 1200 with 3:4 gives unit ≈
            // 346.4, clip 1039x1385 and clipMax 1385.
            float size = targetW;
            //按裁剪比计算面积为targetW平方的裁剪尺寸
            float unit = (float) Math.sqrt(size * 1f * size / ratioWidth / ratioHeight);
            int clipW = (int) (ratioWidth * unit);
            int clipH = (int) (ratioHeight * unit);
            int clipMax = clipW > clipH ? clipW : clipH;
            int targetWidth;
            int targetHeight;
            int minH;
            // Builds the ratio rectangle whose width or height equals the source's shorter side;
            // minH is its long side.
            if(bitmapInfo.width < bitmapInfo.height){
                targetWidth = bitmapInfo.width;
                targetHeight = (int) (1f * bitmapInfo.width * ratioHeight / ratioWidth);
                minH = (targetWidth > targetHeight ? targetWidth : targetHeight);
            }else{
                targetHeight = bitmapInfo.height;
                targetWidth = (int) (1f * bitmapInfo.height * ratioWidth / ratioHeight);
                minH = (targetWidth > targetHeight ? targetWidth : targetHeight);
            }
            // When the requested area is at least that source-based area, the long side is capped
            // at minH. A 1000x2000 source at 3:4 gives 1000x1333; 1039*1385 exceeds 1000*1333, so
            // 1333 is used instead of 1385.
            if(clipW * clipH >= targetWidth * targetHeight){
                result = createClipBitmap(minH);
            }else{
                result = createClipBitmap(clipMax);
            }
        }
        return result;
    }

    /**
     * Recycles the bitmap passed to setImageBitmap, so callers must not use it afterwards;
     * bitmapInfo keeps its old sizes, but onDraw and touch handling skip it once its bitmap is
     * null.
     */
    public void recycleBitmap(){
        if(bitmapInfo != null && bitmapInfo.bitmap != null){
            bitmapInfo.bitmap.recycle();
            bitmapInfo.bitmap = null;
            sourceBitmap = null;
            invalidate();
        }
    }

    /**
     * Returns a copy, so callers cannot change the live state without going through setClipParams.
     */
    public ClipParams getClipParams(){
        return clipParams.copy();
    }

    /**
     * Stores the parameters as both live state and baseline, so isClipChanged is false right
     * afterwards; the listener hears the new scale.
     */
    public void setClipParams(ClipParams params){
        clipParams.set(params);
        initialParams.set(params);
        updateBitmapInfo();
        invalidate();
        if(listener != null){
            listener.onScaleChanged(clipParams.scale);
        }
    }

    /**
     * Records the measured size before calling updateBitmapInfo, since the clip geometry depends
     * on viewWidth and viewHeight.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        viewWidth = width;
        viewHeight = height;
        // A zero ratio component takes the view dimension, so 0:0 makes the clip match the view's
        // aspect.
        if(ratioWidth == 0){
            ratioWidth = viewWidth;
        }
        if(ratioHeight == 0){
            ratioHeight = viewHeight;
        }
        updateBitmapInfo();
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY takes the given size; otherwise the bitmap width plus padding is used, capped at
     * specSize only for AT_MOST. Without a bitmap the result is the padding alone.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        //获取测量模式
        int specMode = MeasureSpec.getMode(measureSpec);
        //获取Android给的控件宽度和建议宽度（可用布局，建议布局）
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY)//精确模式
        {
            //用户给控件指定的具体值或者填写了match_parent
            result = specSize;
        } else//控件是wrap_content
        {
            if(sourceBitmap != null && !sourceBitmap.isRecycled()){
                //大小取决于图片
                result = sourceBitmap.getWidth();
            }
            //加上左右内边距
            result += getPaddingLeft() + getPaddingRight();
            //再和specSize比较
            //如果是wrap_content，result就是自己测量的大小
            if (specMode == MeasureSpec.AT_MOST)
            {
                //AT_MOST--->wrap_content--->从0到系统提供的最大值specSize
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Same rules as measureWidth, using the bitmap height and vertical padding.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        //获取测量模式
        int specMode = MeasureSpec.getMode(measureSpec);
        //获取Android给的控件高度和建议高度（可用布局，建议布局）
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY)//精确模式
        {
            //用户给控件指定的具体值或者填写了match_parent
            result = specSize;
        } else//控件是wrap_content
        {
            if(sourceBitmap != null && !sourceBitmap.isRecycled()){
                //大小取决于图片
                result = sourceBitmap.getHeight();
            }
            //加上上下内边距
            result += getPaddingTop() + getPaddingBottom();

            //再和specSize比较
            //如果是wrap_content，result就是自己测量的大小
            if (specMode == MeasureSpec.AT_MOST)
            {
                //AT_MOST--->wrap_content--->从0到系统提供的最大值specSize
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Called on each pinch move and from setClipParams; single-finger drags and resetClip do not
     * call it.
     */
    public interface OnStateChangedListener{
        void onScaleChanged(float scale);
    }

    /**
     * Base placement of the source bitmap in view pixels: scale is the cover-fit scale, and left
     * and top center the unscaled bitmap.
     */
    public class BitmapInfo{
        private Bitmap bitmap;//原始bitmap
        //原始bitmap原始数据
        private int width;//原始bitmap的宽
        private int height;//原始bitmap的高
        private int centerX;//原始bitmap的中心横坐标,即width/2
        private int centerY;//原始bitmap的中心纵坐标,即height/2
        //原始bitmap变换后数据
        private float scale = 1f;//变换后的缩放
        private int left;//居中显示时的横向偏移
        private int top;//居中显示时的纵向偏移
    }

    /**
     * Offsets are in view pixels, and scale multiplies bitmapInfo.scale; createClipBitmap rescales
     * the offsets to its canvas size.
     */
    public class ClipParams{
        int offsetX = 0;//屏幕中央为原点，向右为正
        int offsetY = 0;//屏幕中央为原点，向下为正
        float scale = 1f;

        public ClipParams copy(){
            ClipParams clipParams = new ClipParams();
            clipParams.offsetX = offsetX;
            clipParams.offsetY = offsetY;
            clipParams.scale = scale;
            return clipParams;
        }

        public void set(ClipParams clipParams){
            this.offsetX = clipParams.offsetX;
            this.offsetY = clipParams.offsetY;
            this.scale = clipParams.scale;
        }

        /**
         * Exact comparison, so any scale difference, however small, counts as a change.
         */
        public boolean equalTo(ClipParams clipParams){
            return this.offsetX == clipParams.offsetX && this.offsetY == clipParams.offsetY && this.scale == clipParams.scale;
        }

    }
}
