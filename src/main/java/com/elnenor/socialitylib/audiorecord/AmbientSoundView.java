/*
 * Custom view that draws a round icon and, depending on the status code, lays a circular mask, a
 * centered image, a colored ring or a spinning image over it. setIcon and setImages supply the
 * bitmaps, and onDraw draws nothing until all six are present and not recycled. setStatus picks
 * the overlay. The two rotating states also start a background thread that raises rotationAngle
 * and posts redraws, and each new thread retires older ones through rotationToken. release stops
 * those threads and drops every bitmap reference.
 */
package com.elnenor.socialitylib.audiorecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import cn.garmevio.tianutils.BitmapUtils2;
import cn.garmevio.tianutils.ShareData;

public class AmbientSoundView extends View {
    // 只显示图标
    public static final int STATE_IDLE = 1000;
    // 遮罩 + 中心图片
    public static final int STATE_CENTER_IMAGE = 1001;
    // 蓝色圆环
    public static final int STATE_CIRCLE = 1002;
    // 遮罩 + 旋转图片
    public static final int STATE_ROTATING = 1003;
    // 遮罩 + 暂停图片
    public static final int STATE_PAUSED_IMAGE = 1004;
    // 遮罩 + 蓝色圆环 + 旋转图片
    public static final int STATE_ROTATING_CIRCLE = 1005;
    // 遮罩 + 红色圆环 + 中心图片
    public static final int STATE_RED_CIRCLE = 1006;
    /**
     * Icon already clipped to a circle by setIcon; it is drawn under every state.
     */
    private Bitmap iconBitmap;
    private Bitmap centerBitmap;
    private Bitmap pausedBitmap;
    private Bitmap rotatingBitmap;
    private Bitmap progressBitmap;
    private Bitmap shadowBitmap;
    private int status = STATE_IDLE;
    /**
     * Degrees, raised by the rotation thread and read by onDraw; reset to 0 each time rotation
     * starts.
     */
    private int rotationAngle;
    /**
     * Once true, every rotation thread leaves its loop.
     */
    private boolean released;
    /**
     * Incremented by each startRotation call; a thread keeps running only while the value it
     * captured still equals this.
     */
    private volatile int rotationToken;

    public AmbientSoundView(Context context) {
        super(context);
    }

    /**
     * Each call with a rotating status starts a new rotation thread, which replaces any earlier one,
     * and resets the angle to 0.
     */
    public void setStatus(int status) {
        this.status = status;
        invalidate();
        if (this.status == STATE_ROTATING || this.status == STATE_ROTATING_CIRCLE) {
            startRotation();
        }
    }

    public int getStatus() {
        return this.status;
    }

    private void startRotation() {
        rotationAngle = 0;
        final int token = ++rotationToken;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Status is read from this background thread. The loop ends once status leaves
                // both rotating states, release() sets released, or a newer rotation thread starts.
                while ((status == STATE_ROTATING || status == STATE_ROTATING_CIRCLE) && !released && token == rotationToken) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 10 degrees every 20 ms sleep is about 500 degrees per second, so a full turn
                    // takes 36 ticks, roughly 720 ms plus draw time.
                    rotationAngle += 10;
                    postInvalidate();
                }
            }
        }).start();
    }

    public void setImages(Bitmap centerBitmap, Bitmap rotatingBitmap, Bitmap progressBitmap, Bitmap pausedBitmap) {
        // The mask is rebuilt on each call: a square of the mask color, clipped to a circle so it
        // covers only the round icon area.
        shadowBitmap = toCircleBitmap(createBaseBitmap());

        this.centerBitmap = centerBitmap;
        this.rotatingBitmap = rotatingBitmap;
        this.progressBitmap = progressBitmap;
        this.pausedBitmap = pausedBitmap;
    }

    private Bitmap createBaseBitmap() {
        // The square side is PxToDpi_xhdpi(222), the same size setIcon uses, so mask and icon line
        // up when both are drawn at 0,0.
        Bitmap output = Bitmap.createBitmap(ShareData.PxToDpi_xhdpi(222), ShareData.PxToDpi_xhdpi(222), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawColor(0x66000000);
        return output;
    }

    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        // Null or recycled input yields null, which in turn keeps onDraw from drawing.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        //在画布上绘制一个黑色的圆形
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The circle's diameter equals the width and it is centered, so a square input is clipped
        // to its inscribed circle; for a taller input only the width sets the radius.
        canvas.drawCircle(width / 2f, height / 2f, width / 2f, paint);

        // 使用 SRC_IN
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    public void setIcon(Bitmap icon) {
        // The icon goes through BitmapUtils2.placeBitmap with the 222-based square size and is
        // then clipped to a circle; a null result leaves the view blank.
        this.iconBitmap = toCircleBitmap(BitmapUtils2.placeBitmap(icon, 0, 0, 512, ShareData.PxToDpi_xhdpi(222), ShareData.PxToDpi_xhdpi(222), Bitmap.Config.ARGB_8888));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // All six bitmaps are required even for STATE_IDLE, which only shows the icon, so both
        // setIcon and setImages must have run.
        if (iconBitmap == null || iconBitmap.isRecycled() || shadowBitmap == null || shadowBitmap.isRecycled()
                || centerBitmap == null || centerBitmap.isRecycled()
                || rotatingBitmap == null || rotatingBitmap.isRecycled()
                || progressBitmap == null || progressBitmap.isRecycled()
                || pausedBitmap == null || pausedBitmap.isRecycled()) {
            return;
        }

        canvas.drawBitmap(iconBitmap, 0, 0, null);

        switch (status) {
            case STATE_IDLE:
                break;
            case STATE_CENTER_IMAGE:
                canvas.drawBitmap(shadowBitmap, 0, 0, null);
                // Integer centering: a 60-pixel image in a 222-pixel view lands at (222 - 60) / 2
                // = 81.
                canvas.drawBitmap(centerBitmap, (getWidth() - centerBitmap.getWidth()) / 2, (getHeight() - centerBitmap.getHeight()) / 2, null);
                break;
            case STATE_PAUSED_IMAGE:
                canvas.drawBitmap(shadowBitmap, 0, 0, null);
                // Offset uses pausedBitmap's own size, so it is centered.
                canvas.drawBitmap(pausedBitmap, (getWidth() - pausedBitmap.getWidth()) / 2, (getHeight() - pausedBitmap.getHeight()) / 2, null);
                break;
            // Unlike the other overlay states, this one draws the ring without the mask.
            case STATE_CIRCLE: {
                Paint paint = new Paint();
                paint.setColor(0xff7c9bff);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(ShareData.PxToDpi_xhdpi(6));
                paint.setAntiAlias(true);
                // Radius 108 plus half of the 6-wide stroke reaches 111, which is half of 222, so
                // the ring's outer edge meets the icon border before PxToDpi_xhdpi scaling.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, ShareData.PxToDpi_xhdpi(108), paint);
            }
            break;
            case STATE_RED_CIRCLE: {
                canvas.drawBitmap(shadowBitmap, 0, 0, null);
                Paint paint = new Paint();
                paint.setColor(0xffff5161);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(ShareData.PxToDpi_xhdpi(6));
                paint.setAntiAlias(true);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, ShareData.PxToDpi_xhdpi(108), paint);
                canvas.drawBitmap(progressBitmap, (getWidth() - progressBitmap.getWidth()) / 2, (getHeight() - progressBitmap.getHeight()) / 2, null);
            }
            break;
            case STATE_ROTATING: {
                canvas.drawBitmap(shadowBitmap, 0, 0, null);
                Matrix matrix = new Matrix();
                // The rotating image is drawn at the view origin and turned about its own center,
                // so it sits centered only when its size matches the view.
                matrix.postRotate(rotationAngle, rotatingBitmap.getWidth() / 2, rotatingBitmap.getHeight() / 2);
                canvas.drawBitmap(rotatingBitmap, matrix, null);
            }
            break;
            case STATE_ROTATING_CIRCLE:
                canvas.drawBitmap(shadowBitmap, 0, 0, null);
                Paint paint = new Paint();
                paint.setColor(0xff7c9bff);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(ShareData.PxToDpi_xhdpi(6));
                paint.setAntiAlias(true);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, ShareData.PxToDpi_xhdpi(108), paint);

                Matrix matrix = new Matrix();
                matrix.postRotate(rotationAngle, rotatingBitmap.getWidth() / 2, rotatingBitmap.getHeight() / 2);
                canvas.drawBitmap(rotatingBitmap, matrix, null);
                break;
            default:
                break;
        }
    }

    public void release() {
        // Setting released ends any rotation thread at its next loop check, and the nulled bitmaps
        // make onDraw return early. The bitmaps are not recycled here.
        released = true;
        iconBitmap = null;
        progressBitmap = null;
        rotatingBitmap = null;
        shadowBitmap = null;
        centerBitmap = null;
        pausedBitmap = null;
        System.gc();
    }
}
