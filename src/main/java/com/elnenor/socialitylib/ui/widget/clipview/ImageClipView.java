/*
 * Shows a bitmap inside a centered crop window, lets the user pan it with one finger and
 * pinch-zoom it with two, and renders the framed region into a new bitmap. onMeasure and the
 * setters run computeDisplaySize, which derives the window size (clipWidth/clipHeight) and stores
 * a base fit scale and centering position in an ImageInfo. onDraw and onTouchEvent layer the
 * user's ClipParams scale and offsets on top of that base. createClipBitmap and getProfileBmp
 * choose an output size and pass it to createCroppedBitmap, which rebuilds the same
 * translate-scale-translate matrix at output resolution. Changing the image, mode or ratio resets
 * the user transform, while setClipParams restores a saved one and makes it the baseline for
 * isParamsChanged.
 */
package com.elnenor.socialitylib.ui.widget.clipview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * 图片剪切View
 */
public class ImageClipView extends View {

    //自由模式
    public static final int MODE_CUSTOM_RATIO = 0;

    //头像模式
    public static final int MODE_PROFILE = 1;


    /**
     * Measured view size, assigned only in onMeasure; the crop window is fitted to and centered
     * against these values.
     */
    private int viewWidth, viewHeight;
    //绘制裁剪区域的真实宽高
    private int clipWidth, clipHeight;

    //缩放后的裁剪宽高（主要作用于头像模式）
    private int scaledClipWidth, scaledClipHeight;

    //宽高比
    private int ratioWidth, ratioHeight;

    /**
     * Bitmap from the last non-null setImageBitmap call; computeDisplaySize puts this same
     * reference into each new ImageInfo, so recycling through imageInfo also recycles this object.
     */
    private Bitmap sourceBitmap;

    private ImageInfo imageInfo;

    /**
     * Bounds for the pinch multiplier clipParams.scale, which is applied on top of
     * imageInfo.scale, so 1 means the base fit and 10 means ten times it.
     */
    private float maxScale = 10f;
    private float minScale = 1f;

    /**
     * Baseline for isParamsChanged; only setClipParams updates it, so before that call it holds
     * the defaults (zero offsets, scale 1, profile mode).
     */
    private ClipParams initialParams;//记录初始值
    private ClipParams clipParams;//参数值

    private PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private PorterDuffXfermode dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private PorterDuffXfermode dstOverMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    private PathEffect dashEffect = new DashPathEffect(new float[]{10, 10}, 1);

    private Matrix imageMatrix = new Matrix();
    private Paint paint = new Paint();

    private OnStateChangedListener stateListener;

    public ImageClipView(Context context) {
        super(context);
        initView();
    }

    public ImageClipView(Context context, int clipWidth, int clipHeight) {
        super(context);
        initView();
    }

    public ImageClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ImageClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        initialParams = new ClipParams();
        clipParams = new ClipParams();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // Profile mode paints the whole view and does not clip, so a zoomed image shows outside
        // the window; the other mode clips to the centered window, e.g. a 1080x810 window in a
        // 1080x1920 view spans y 555 to 1365.
        if (clipParams.mode == MODE_PROFILE) {
            //头像模式：填充背景色
            canvas.drawColor(0xfff0f0f0, PorterDuff.Mode.SRC_OVER);

        } else {
            //自定义宽高比裁剪
            canvas.clipRect((viewWidth - clipWidth) / 2f, (viewHeight - clipHeight) / 2f, (viewWidth - clipWidth) / 2f + clipWidth, (viewHeight - clipHeight) / 2f + clipHeight);
        }

        //移动图片，缩放，最后再移动到裁剪区域
        if (imageInfo != null && imageInfo.bitmap != null && !imageInfo.bitmap.isRecycled()) {
            // The bitmap is first centered in window-local coordinates, then scaled about the
            // window center, then moved into view space plus the user offsets. Example: a
            // 2000x1000 bitmap in a 1080x540 window has posX -460 and scale 0.54, so its left edge
            // maps to 540 + (-460 - 540) * 0.54 = 0 and its right edge to 1080.
            imageMatrix.reset();
            imageMatrix.postTranslate(imageInfo.posX, imageInfo.posY);
            imageMatrix.postScale(imageInfo.scale * clipParams.scale, imageInfo.scale * clipParams.scale, clipWidth / 2f, clipHeight / 2f);
            imageMatrix.postTranslate((viewWidth - clipWidth) / 2f + clipParams.offsetX, (viewHeight - clipHeight) / 2f + clipParams.offsetY);

            paint.reset();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            canvas.drawBitmap(imageInfo.bitmap, imageMatrix, paint);
        }

        canvas.restore();
    }

    /**
     * A null argument is ignored and the previous image stays on screen.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            sourceBitmap = bitmap;
            //修改图片后，恢复默认参数值
            resetTransform();
        }
    }

    /**
     * 设置剪切模式
     *
     * @param mode 裁剪模式
     */
    public void setMode(int mode) {
        // The mode decides how computeDisplaySize shapes the window, so it must be recomputed
        // along with the reset.
        clipParams.mode = mode;
        resetTransform();
    }

    /**
     * 设置自由模式才需要设置宽高比，宽度可为0，也可以为具体数值
     *
     * @param ratioW 宽度
     * @param ratioH 高度
     */
    public void setAspectRatio(int ratioW, int ratioH) {
        // A zero component is replaced by the matching view dimension the next time onMeasure
        // runs.
        ratioWidth = ratioW;
        ratioHeight = ratioH;
        resetTransform();
    }

    /**
     * 恢复变换
     */
    public void resetTransform() {
        // Clears the user pan and zoom but keeps the mode; the scale listener is not notified
        // here.
        clipParams.scale = 1f;
        clipParams.offsetX = 0;
        clipParams.offsetY = 0;

        computeDisplaySize();

        invalidate();
    }


    /**
     * 计算显示尺寸，变换之前先移动到中心，然后放大到适合裁剪区域的值，最后再移动到裁剪区域
     */
    private void computeDisplaySize() {
        //存在空图片时返回
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            // Returning early keeps the previous imageInfo and window size.
            return;
        }

        // Profile mode gives the window the image's own aspect ratio, fitted to the view. Example:
        // 3000x2000 in a 1080x1920 view gives 1080x720; 1000x3000 gives 640x1920.
        if (clipParams.mode == MODE_PROFILE) {
            imageInfo = new ImageInfo();
            //图片宽高计算
            imageInfo.bitmap = sourceBitmap;
            imageInfo.width = imageInfo.bitmap.getWidth();
            imageInfo.height = imageInfo.bitmap.getHeight();
            imageInfo.halfWidth = imageInfo.width / 2;
            imageInfo.halfHeight = imageInfo.height / 2;

            //获取裁剪区域，以宽高比裁剪
            if (imageInfo.width >= imageInfo.height) {
                //以宽为基准
                clipWidth = viewWidth;
                //按比例算出高
                clipHeight = (int) (clipWidth * 1.0f * imageInfo.height / imageInfo.width);
                // A wide image can still be too tall for an even wider view. Example: 1200x1000 in
                // 1080x800 first gives height 900, which exceeds 800, so the result is 960x800.
                if (clipHeight > viewHeight) {
                    //以高为基准
                    clipHeight = viewHeight;
                    //按比例算出宽
                    clipWidth = (int) (clipHeight * 1.0f * imageInfo.width / imageInfo.height);
                }
            } else {
                //以高为基准
                clipHeight = viewHeight;
                //按比例算出宽
                clipWidth = (int) (clipHeight * 1.0f * imageInfo.width / imageInfo.height);
                if (clipWidth > viewWidth) {
                    //以宽为基准
                    clipWidth = viewWidth;
                    //按比例算出高
                    clipHeight = (int) (clipWidth * 1.0f * imageInfo.height / imageInfo.width);
                }
            }

            // The window grown by the user scale, capped at the view size. These values set the
            // pan limits and the output aspect ratio in profile mode.
            scaledClipWidth = clipWidth * clipParams.scale > viewWidth ? viewWidth : (int) (clipWidth * clipParams.scale);
            scaledClipHeight = clipHeight * clipParams.scale > viewHeight ? viewHeight : (int) (clipHeight * clipParams.scale);

            //计算放大比例，长的适合，短的会超过
            float widthScale = clipWidth * 1f / imageInfo.width;
            // The window shares the image's aspect ratio, so the two ratios differ only by integer
            // truncation; the smaller one keeps the whole image inside the window.
            float heightScale = clipHeight * 1f / imageInfo.height;

            //宽或者高哪个更小？以此为放大或缩小的标准
            imageInfo.scale = widthScale < heightScale ? widthScale : heightScale;

            //居中显示
            imageInfo.posX = (int) ((clipWidth - imageInfo.width) / 2f);
            // Centers the unscaled bitmap on the window in window-local pixels; posY subtracts 2
            // before halving, which moves the image up by one unscaled pixel.
            imageInfo.posY = (int) ((clipHeight - imageInfo.height - 2) / 2f);

        } else {
            // Every other mode value takes this branch, which fits the window to
            // ratioWidth:ratioHeight.
            imageInfo = new ImageInfo();
            imageInfo.bitmap = sourceBitmap;
            imageInfo.width = imageInfo.bitmap.getWidth();
            imageInfo.height = imageInfo.bitmap.getHeight();
            imageInfo.halfWidth = imageInfo.width / 2;
            imageInfo.halfHeight = imageInfo.height / 2;

            //计算裁剪区域，以宽高比裁剪
            float vRatio = Math.min(viewWidth * 1.0f / ratioWidth, viewHeight * 1.0f / ratioHeight);
            clipWidth = (int) (ratioWidth * vRatio);
            // Height is derived from the truncated width so the window keeps the requested ratio.
            clipHeight = (int) (clipWidth * 1.0f * ratioHeight / ratioWidth);

            // In this mode the scaled window never grows, because onTouchEvent updates these
            // values only in profile mode.
            scaledClipWidth = clipWidth;
            scaledClipHeight = clipHeight;

            //计算放大比例，短的适合，长的会超过
            float widthScale = clipWidth * 1f / imageInfo.width;
            float heightScale = clipHeight * 1f / imageInfo.height;

            //宽或者高哪个更大？以此为放大或缩小的标准，保证铺满裁剪区域
            imageInfo.scale = Math.max(widthScale, heightScale);

            //居中显示
            imageInfo.posX = (int) ((clipWidth - imageInfo.width) / 2f);
            imageInfo.posY = (int) ((clipHeight - imageInfo.height - 2) / 2f);
        }
    }

    /**
     * 触摸事件记录
     */
    float touchX, touchY;
    /**
     * Finger positions and their midpoint captured when the second finger lands; each pinch step
     * is measured against these, not incrementally.
     */
    float pointer0X, pointer0Y, pointer1X, pointer1Y, midX, midY;//保存开始时候的数据
    private float baseScale;
    private int baseOffsetX, baseOffsetY;

    /**
     * Set by the first finger and cleared when any finger lifts, so after a pinch the remaining
     * finger cannot pan from a stale touchX/touchY until a new gesture starts.
     */
    boolean isDragging = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imageInfo == null || imageInfo.bitmap == null || imageInfo.bitmap.isRecycled()) {
            // Consumes the event even without an image, so the view keeps receiving the rest of
            // the gesture.
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();

                isDragging = true;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                pointer0X = event.getX(0);
                pointer0Y = event.getY(0);

                pointer1X = event.getX(1);
                pointer1Y = event.getY(1);

                midX = (pointer0X + pointer1X) / 2f;
                midY = (pointer0Y + pointer1Y) / 2f;

                //记录之前已缩放的比例或者已经移动的距离
                baseScale = clipParams.scale;
                baseOffsetX = clipParams.offsetX;
                baseOffsetY = clipParams.offsetY;
                break;

            case MotionEvent.ACTION_MOVE:

                //多指触碰
                if (event.getPointerCount() > 1) {
                    // Ratio of the current finger spread to the spread at pointer-down. Example:
                    // 200 px growing to 300 px gives 1.5, and a base scale of 2 becomes 3.
                    float dis = getPinchScale(event.getX(0), event.getY(0), event.getX(1), event.getY(1));

                    //x，y的间距决定缩放比例
                    clipParams.scale = baseScale * dis;

                    //缩放到最小则不再缩小
                    if (clipParams.scale < minScale) {
                        clipParams.scale = minScale;
                    }

                    //缩放到最大则不再放大
                    if (clipParams.scale > maxScale) {
                        clipParams.scale = maxScale;
                    }

                    Log.d("clipView", "scale--->" + clipParams.scale);

                    // Only profile mode lets the window grow with zoom, capped at the view size.
                    if (clipParams.mode == MODE_PROFILE) {
                        scaledClipWidth = clipWidth * clipParams.scale > viewWidth ? viewWidth : (int) (clipWidth * clipParams.scale);
                        scaledClipHeight = clipHeight * clipParams.scale > viewHeight ? viewHeight : (int) (clipHeight * clipParams.scale);
                    }

                    // Keeps the point under the pinch midpoint fixed on screen. Example: zero base
                    // offset, view center 540, midpoint 340, fingers held still and dis 2 give an
                    // offset of 200 * 1 = 200; the content point 200 px left of center doubles to
                    // 400 px left, then moves back to 340.
                    float offsetX = baseOffsetX + viewWidth / 2f - midX;
                    float offsetY = baseOffsetY + viewHeight / 2f - midY;

                    clipParams.offsetX = (int) (baseOffsetX + (event.getX(0) + event.getX(1)) / 2f - midX + offsetX * (dis - 1));
                    clipParams.offsetY = (int) (baseOffsetY + (event.getY(0) + event.getY(1)) / 2f - midY + offsetY * (dis - 1));

                    //偏移不允许超过一定范围
                    int moveHorizontalBorder = (int) Math.abs((scaledClipWidth - imageInfo.width * imageInfo.scale * clipParams.scale) / 2f);
                    int moveVerticalBorder = (int) Math.abs((scaledClipHeight - imageInfo.height * imageInfo.scale * clipParams.scale) / 2f);
                    if (clipParams.offsetX < -moveHorizontalBorder) {
                        clipParams.offsetX = -moveHorizontalBorder;
                    }
                    if (clipParams.offsetX > moveHorizontalBorder) {
                        clipParams.offsetX = moveHorizontalBorder;
                    }
                    if (clipParams.offsetY < -moveVerticalBorder) {
                        clipParams.offsetY = -moveVerticalBorder;
                    }
                    if (clipParams.offsetY > moveVerticalBorder) {
                        clipParams.offsetY = moveVerticalBorder;
                    }

                    // The listener gets the user multiplier, not the combined scale.
                    if (stateListener != null) {
                        stateListener.onScaleChanged(clipParams.scale);
                    }

                    invalidate();

                    //单指触碰，且上次是非多指触碰状态（防止临界点变化）
                } else if (isDragging) {
                    // The compound assignment narrows the float sum back to int, truncating toward
                    // zero.
                    clipParams.offsetX += event.getX() - touchX;
                    clipParams.offsetY += event.getY() - touchY;

                    //偏移不允许超过一定范围
                    int moveHorizontalBorder = (int) Math.abs((scaledClipWidth - imageInfo.width * imageInfo.scale * clipParams.scale) / 2f);
                    int moveVerticalBorder = (int) Math.abs((scaledClipHeight - imageInfo.height * imageInfo.scale * clipParams.scale) / 2f);
                    if (clipParams.offsetX < -moveHorizontalBorder) {
                        clipParams.offsetX = -moveHorizontalBorder;
                    }
                    if (clipParams.offsetX > moveHorizontalBorder) {
                        clipParams.offsetX = moveHorizontalBorder;
                    }
                    if (clipParams.offsetY < -moveVerticalBorder) {
                        clipParams.offsetY = -moveVerticalBorder;
                    }
                    if (clipParams.offsetY > moveVerticalBorder) {
                        clipParams.offsetY = moveVerticalBorder;
                    }

                    // Storing the current position makes the next move's delta incremental.
                    touchX = event.getX();
                    touchY = event.getY();

                    invalidate();
                }
                break;
            // Lifting any finger stops single-finger panning for the rest of this gesture.
            case MotionEvent.ACTION_POINTER_UP:
                isDragging = false;
                break;

            case MotionEvent.ACTION_UP:
                isDragging = false;
                break;
        }

        return true;
    }

    /**
     * 计算缩放
     */
    public float getPinchScale(float x1, float y1, float x2, float y2) {
        // Start distance comes from the pointer-down snapshot; the arguments give the current
        // positions.
        float start = (float) (Math.sqrt((pointer0X - pointer1X) * (pointer0X - pointer1X) + (pointer0Y - pointer1Y) * (pointer0Y - pointer1Y)));
        float end = (float) (Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)));
        return end / start;
    }

    /**
     * 判断参数是否改变
     *
     * @return true 参数已改变 false 参数无改变
     */
    public boolean isParamsChanged() {
        // Exact field comparison, including the float scale, against the baseline from
        // setClipParams.
        return !clipParams.isSameAs(initialParams);
    }


    /**
     * 根据给定的最长边生成剪切后的bitmap
     *
     * @param max 生成的bitmap的较长边
     */
    private Bitmap createCroppedBitmap(int max) {
        // Rebuilds the on-screen transform at output resolution; max becomes the longer side of
        // the output.
        Bitmap result = null;
        //存在空图片时返回
        if (imageInfo.bitmap == null || imageInfo.bitmap.isRecycled()) {
            return result;
        }

        int targetW, targetH;
        if (clipParams.mode == MODE_PROFILE) {
            // Profile output uses the scaled window's aspect ratio, with max on the axis that is
            // longer in the source. Example: max 2000 and a 1080x720 scaled window give 2000 * 720
            // / 1080 = 1333 in integer division.
            if (imageInfo.width >= imageInfo.height) {
                //以宽为基准
                targetW = max;
                //按比例算出高
                targetH = targetW * scaledClipHeight / scaledClipWidth;
            } else {
                //以高为基准
                targetH = max;
                //按比例算出宽
                targetW = targetH * scaledClipWidth / scaledClipHeight;
            }
            result = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(result);

            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // Same centering as computeDisplaySize but in output pixels, rounded up, without the 2
            // px shift.
            int translateX = (int) Math.ceil((targetW - imageInfo.width) / 2f);
            int translateY = (int) Math.ceil((targetH - imageInfo.height) / 2f);

            //宽或者高哪个更小？以此为放大或缩小的标准
            float widthScale = targetW * 1f / imageInfo.width;
            float heightScale = targetH * 1f / imageInfo.height;

            float scale = widthScale < heightScale ? widthScale : heightScale;
            imageMatrix.reset();
            imageMatrix.postTranslate(translateX, translateY);
            imageMatrix.postScale(scale * clipParams.scale, scale * clipParams.scale, targetW / 2, targetH / 2);
            // Screen-pixel offsets are converted to output pixels. Example: an offset of 100 with
            // a 2000 px output and a 1080 px scaled window becomes about 185.2.
            imageMatrix.postTranslate(1f * clipParams.offsetX * targetW / scaledClipWidth, 1f * clipParams.offsetY * targetH / scaledClipHeight);

            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(imageInfo.bitmap, imageMatrix, paint);

        } else {
            // Output shape follows the requested ratio. Example: 4:3 with max 1600 gives
            // 1600x1200.
            float vRatio = ratioWidth * 1.0f / ratioHeight;
            //如果宽除以高大于1则保持宽度不变
            if (vRatio > 1) {
                targetW = max;
                //计算出高
                targetH = (int) (targetW / vRatio);
            } else {
                //以高为基准
                targetH = max;
                targetW = (int) (targetH * vRatio);
            }

            boolean flag = false;
            // If allocation runs out of memory, both sides are halved and it retries; if a side
            // reaches 0 the loop stops with result still null.
            do {
                try {
                    result = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888);
                    flag = true;
                } catch (OutOfMemoryError error) {
                    targetW /= 2;
                    targetH /= 2;
                    error.printStackTrace();
                }
            } while (!flag && targetW > 0 && targetH > 0);

            if (result != null) {
                Canvas canvas = new Canvas(result);

                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                int translateX = (targetW - imageInfo.width) / 2;
                int translateY = (targetH - imageInfo.height) / 2;

                // Adding 2 to each target side makes the cover scale slightly larger than an exact
                // fit, so the image overfills the output by about a pixel.
                float widthScale = (targetW + 2) * 1f / imageInfo.width;
                float heightScale = (targetH + 2) * 1f / imageInfo.height;

                float scale = widthScale > heightScale ? widthScale : heightScale;
                imageMatrix.reset();
                imageMatrix.postTranslate(translateX, translateY);
                imageMatrix.postScale(scale * clipParams.scale, scale * clipParams.scale, targetW / 2, targetH / 2);
                // Offsets are mapped by the output-to-window ratio, which stays correct after the
                // halving retries because the current target size is used.
                imageMatrix.postTranslate(1f * clipParams.offsetX * targetW / clipWidth, 1f * clipParams.offsetY * targetH / clipHeight);

                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(imageInfo.bitmap, imageMatrix, paint);
            }
        }

        return result;
    }


    /**
     * 剪切头像
     *
     * @return 返回适合大小的头像bitmap
     */
    public Bitmap getProfileBmp() {
        // The output's longer side becomes the source's shorter side, in whichever mode is
        // current. Example: a 3000x2000 source gives max 2000.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return null;
        }

        //生成的头像尺寸以原始较短边为准
        int size = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());

        return createCroppedBitmap(size);
    }

    /**
     * 剪切边长为max的bitmap
     *
     * @param maxValue 生成的bitmap面积的平方根
     * @return 返回剪切后的bitmap
     */
    public Bitmap createClipBitmap(int maxValue) {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return null;
        }

        int max = 0;

        //- 将长宽比等比放大，面积=maxValue的平方，并且算出新的宽度
        if (clipParams.mode == MODE_PROFILE) {
            // Scales the scaled window so that its area equals maxValue squared. Example: maxValue
            // 1000 and 1080x720 give sqrt(1000000 / 777600) ≈ 1.134, so 1224x816.
            float scale = (float) Math.sqrt(maxValue * 1.0f * maxValue / scaledClipWidth / scaledClipHeight);
            int newWidth = (int) (scaledClipWidth * scale);
            int newHeight = (int) (scaledClipHeight * scale);

            int originWidth = 0;
            int originHeight = 0;
            //- 根据拉伸的宽度，计算出按原图比例等比缩放的高度
            if (imageInfo.width < imageInfo.height) {
                originWidth = imageInfo.width;
                originHeight = (int) (imageInfo.width * 1.0f * scaledClipHeight / scaledClipWidth);
                max = originWidth > originHeight ? originWidth : originHeight;
            } else {
                originHeight = imageInfo.height;
                originWidth = (int) (imageInfo.height * 1.0f * scaledClipWidth / scaledClipHeight);
                max = originWidth > originHeight ? originWidth : originHeight;
            }

            //如果拉伸后面积不小于原图，则还原图
            if (newWidth * newHeight >= originWidth * originHeight) {
                max = originWidth > originHeight ? originWidth : originHeight;
            } else {
                //否则最大边长为拉伸边长度
                max = newWidth > newHeight ? newWidth : newHeight;
            }
        } else {
            // Same steps as the profile branch, using the requested ratio instead of the scaled
            // window.
            float scale = (float) Math.sqrt(maxValue * 1.0f * maxValue / ratioWidth / ratioHeight);
            int newWidth = (int) (ratioWidth * scale);
            int newHeight = (int) (ratioHeight * scale);

            int originWidth = 0;
            int originHeight = 0;
            //- 根据拉伸的宽度，计算出按原图比例等比缩放的高度
            if (imageInfo.width < imageInfo.height) {
                originWidth = imageInfo.width;
                originHeight = (int) (imageInfo.width * 1.0f * ratioHeight / ratioWidth);
                max = originWidth > originHeight ? originWidth : originHeight;
            } else {
                originHeight = imageInfo.height;
                originWidth = (int) (imageInfo.height * 1.0f * ratioWidth / ratioHeight);
                max = originWidth > originHeight ? originWidth : originHeight;
            }

            //如果拉伸后面积不小于原图，则还原图
            if (newWidth * newHeight >= originWidth * originHeight) {
                max = originWidth > originHeight ? originWidth : originHeight;
            } else {
                //否则最大边长为拉伸边长度
                max = newWidth > newHeight ? newWidth : newHeight;
            }

        }
        return createCroppedBitmap(max);
    }


    /**
     * Recycles the shared bitmap and drops it from imageInfo, so onDraw and onTouchEvent skip it;
     * because sourceBitmap is the same object, the export methods then return null.
     */
    public void releaseBitmap() {
        if (imageInfo != null && imageInfo.bitmap != null) {
            imageInfo.bitmap.recycle();
            imageInfo.bitmap = null;
            invalidate();
        }
    }

    /**
     * Returns a copy, so callers cannot change the live transform.
     */
    public ClipParams getClipParams() {
        return clipParams.copy();
    }

    /**
     * Restores a saved state into both the live parameters and the baseline, then recomputes the
     * window for the restored mode. Offsets are kept, and in profile mode the scaled window
     * reflects the restored scale.
     */
    public void setClipParams(ClipParams params) {
        clipParams.copyFrom(params);
        initialParams.copyFrom(params);
        computeDisplaySize();
        invalidate();
        if (stateListener != null) {
            stateListener.onScaleChanged(clipParams.scale);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs on every measure pass, recomputing the window from the current size while leaving
        // the user offsets untouched.
        final int w = measureWidth(widthMeasureSpec);
        final int h = measureHeight(heightMeasureSpec);

        viewWidth = w;
        viewHeight = h;

        if (ratioWidth == 0) {
            ratioWidth = viewWidth;
        }
        if (ratioHeight == 0) {
            ratioHeight = viewHeight;
        }

        computeDisplaySize();

        setMeasuredDimension(w, h);
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY uses the spec size; otherwise the bitmap width plus padding is used, capped by
        // the spec under AT_MOST and uncapped under UNSPECIFIED. Without a bitmap only the padding
        // counts.
        int result = specSize;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            int controlWidth = 0;
            //根据使用这个控件的图片信息来计算相应的宽度
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                controlWidth = 0;
            } else {
                controlWidth = sourceBitmap.getWidth();
            }
            result = controlWidth + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Same rules as measureWidth, applied to height and vertical padding.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result = specSize;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            int controlHeight = 0;
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                controlHeight = 0;
            } else {
                controlHeight = sourceBitmap.getHeight();
            }

            result = controlHeight + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }


    /**
     * 保存修改参数
     */
    public class ClipParams {
        /**
         * Offsets are in view pixels and scale is the user multiplier. The class is a non-static
         * inner class, so each instance belongs to an ImageClipView.
         */
        int offsetX = 0;
        int offsetY = 0;

        float scale = 1f;
        int mode = MODE_PROFILE;

        public ClipParams copy() {
            ClipParams params = new ClipParams();
            params.offsetX = offsetX;
            params.offsetY = offsetY;
            params.scale = scale;
            params.mode = mode;
            return params;
        }

        public void copyFrom(ClipParams param) {
            this.offsetX = param.offsetX;
            this.offsetY = param.offsetY;
            this.scale = param.scale;
            this.mode = param.mode;
        }

        /**
         * Used for change detection only; the float scale is compared exactly.
         */
        public boolean isSameAs(ClipParams param) {
            return offsetX == param.offsetX
                    && offsetY == param.offsetY
                    && scale == param.scale
                    && mode == param.mode;
        }

    }

    /**
     * Bitmap展示相关信息
     */
    public class ImageInfo {
        /**
         * scale is the base fit from computeDisplaySize, and posX/posY are the bitmap's centering
         * offsets in window-local, unscaled pixels.
         */
        private Bitmap bitmap;
        private float scale = 1f;
        private int width, height, halfWidth, halfHeight;
        private int posX, posY;
    }

    /**
     * 缩放变化监听
     */
    public interface OnStateChangedListener {
        /**
         * Called with the clamped user multiplier on each pinch move and on setClipParams.
         */
        void onScaleChanged(float scale);
    }

    /**
     * 设置缩放变化监听
     */
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        // Holds one listener, replacing any previous one; passing null stops notifications.
        stateListener = listener;
    }

}
