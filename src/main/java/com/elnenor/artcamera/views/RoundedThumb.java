/*
 * Draws a white rounded rectangle that fills the view. If an image is set, it then draws a
 * centre-cropped copy scaled to cover the view, painted through a BitmapShader inside a rounded
 * path inset by one pixel. setImageBitmap only stores the bitmap and requests a redraw, so onDraw
 * repeats the cropping and scaling on every draw.
 */
package com.elnenor.artcamera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class RoundedThumb extends View {

        protected Bitmap image = null;

        public RoundedThumb(Context context, AttributeSet attrs,
                            int defStyle) {
            super(context, attrs, defStyle);
        }

        public RoundedThumb(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RoundedThumb(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the spec sizes as given, whatever the measure mode.
            int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            int viewHeight = MeasureSpec.getSize(heightMeasureSpec);

            this.setMeasuredDimension(viewWidth, viewHeight);
        }

        public void setImageBitmap(Bitmap bmp) {
            image = bmp;
            this.invalidate();
        }

        /**
         * Decodes the resource on every call and passes the result to the bitmap overload.
         */
        public void setImageBitmap(int resId) {
            setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Turns on antialiasing and bitmap filtering for every draw on this canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

            int width = this.getWidth();
            int height = this.getHeight();

            Paint backPaint = new Paint();
            backPaint.setColor(Color.WHITE);
            backPaint.setStyle(Paint.Style.FILL);

            RectF backRect = new RectF(0,0,width,height);
            canvas.drawRoundRect(backRect, 10, 10,backPaint);

            if(image != null)
            {
                // For a 200x100 view and a 400x400 image, the scale is 0.5. Since 400*0.5 is not
                // below 100, it stays 0.5.
                float scale = (float)width/image.getWidth();
                // Scale by width first, and switch to height if the scaled image would fall short.
                // For a 100x200 view and a 400x400 image, 0.25 gives 100 < 200, so the scale
                // becomes 0.5.
                if(image.getHeight()*scale<height)
                    scale = (float)height/image.getHeight();
                // The crop is the view size in image pixels, clamped to the image. In the 100x200
                // example this gives 200x400, taken from x 100 and y 0, which scales back to
                // 100x200.
                int nWidth = (int) Math.ceil(width/scale);
                int nHeight = (int) Math.ceil(height/scale);
                nWidth = nWidth<0? 0:nWidth;
                nWidth = nWidth>image.getWidth()? image.getWidth():nWidth;
                nHeight = nHeight<0 ? 0: nHeight;
                nHeight = nHeight>image.getHeight()? image.getHeight():nHeight;

                Matrix scaleMat = new Matrix();
                scaleMat.postScale(scale, scale);
                // The crop is taken from the centre of the image, then scaled down to view size.
                Bitmap btm = Bitmap.createBitmap(image,
                        (image.getWidth()-nWidth)/2,
                        (image.getHeight()-nHeight)/2,
                        nWidth,
                        nHeight,
                        scaleMat,
                        true);

                Path path = new Path();
                // The one-pixel inset leaves the white background showing as a thin rounded
                // border.
                RectF rect = new RectF(1, 1, width-1, height-1);
                path.addRoundRect(rect, 10, 10, Path.Direction.CW);

                // With CLAMP, any sampling outside the cropped bitmap repeats its edge pixels.
                BitmapShader shader = new BitmapShader(btm,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
                backPaint.setShader(shader);

                canvas.drawPath(path, backPaint);
            }
        }
}
