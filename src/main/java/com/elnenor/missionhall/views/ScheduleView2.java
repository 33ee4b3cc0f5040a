/*
 * Draws a two-step vertical progress timeline. A top icon sits beside a submission line, an amount
 * line, an account line and a status label, and a stroke runs down to a second icon beside a hint
 * line. The constructor loads both icon bitmaps from custom XML attributes, and the icon height
 * sets the text size. onMeasure derives the horizontal positions from the measured width, and
 * onDraw uses them. The lower stroke, icon and hint take the active or inactive colour depending
 * on `checked`.
 */
package com.elnenor.missionhall.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

@Deprecated
public class ScheduleView2 extends View {

    private int inset;
    private int textSize;
    private int textLeft;
    private int iconHeight;
    private int lineX;

    private String activeColor = "#5E8ACC";
    private String inactiveColor = "#9E9E9E";
    private String labelColor = "#BABABA";

    private String amount;
    private String account;
    private String status;
    private String submitText = "提交申请已经提交";
    private String hintText = "我们将在7个工作日内进行处理";

    private int measuredWidth;
    private int measuredHeight;

    private boolean checked = false;


    private Bitmap checkedBitmap;
    private Bitmap uncheckedBitmap;

    public ScheduleView2(Context context) {
        this(context, null);
    }

    public ScheduleView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScheduleView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads the resource ids from the app namespace attributes "checked" and "check". The id
        // is -1 when the attribute is absent or when there is no AttributeSet at all.
        int checkedResId = attrs == null ? -1 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "checked", -1);
        checkedBitmap = BitmapFactory.decodeResource(getResources(), checkedResId);
        int uncheckedResId = attrs == null ? -1 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "check", -1);
        uncheckedBitmap = BitmapFactory.decodeResource(getResources(), uncheckedResId);
        // The icon height comes from the unchecked bitmap only, and is 0 when that bitmap is null.
        iconHeight = uncheckedBitmap == null ? 0 : uncheckedBitmap.getHeight();
        // Every vertical position in onDraw is a multiple of this value. For example, a 60px icon
        // gives a text size of 48.
        textSize = (int) (iconHeight * 0.8);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();
        // Example: width 1000 and icon 60 give lineX 530, inset 200 and textLeft 560. After onDraw
        // subtracts the inset, the icon starts at x 300, the stroke is at 330 and the text starts
        // at 360.
        lineX = measuredWidth / 2 + iconHeight / 2;
        inset = (int) (measuredWidth * 0.2);
        textLeft = measuredWidth / 2 + iconHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing happens only when all five strings are non-null; otherwise the view stays blank.
        if (null != amount && null != account && null != status && null != submitText && null != hintText) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(8);
            paint.setColor(Color.parseColor(activeColor));
            Paint textPaint = new Paint();
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setAntiAlias(true);
            textPaint.setStrokeWidth(1);
            textPaint.setColor(Color.parseColor(activeColor));
            textPaint.setTextSize(textSize);

            Paint labelPaint = new Paint();
            labelPaint.setStyle(Paint.Style.FILL);
            labelPaint.setAntiAlias(true);
            labelPaint.setStrokeWidth(1);
            labelPaint.setColor(Color.parseColor(labelColor));
            labelPaint.setTextSize(textSize);

            Paint amountPaint = new Paint();
            amountPaint.setStyle(Paint.Style.FILL);
            amountPaint.setAntiAlias(true);
            amountPaint.setStrokeWidth(2);
            amountPaint.setColor(Color.parseColor(activeColor));
            amountPaint.setTextSize((float) (textSize * 1.5));
            // The top icon always uses the checked bitmap, whatever `checked` is.
            canvas.drawBitmap(checkedBitmap, measuredWidth / 2 - inset, 0, paint);

            // Text baselines fall at 1, 3, 5, 7 and 10 times textSize. With textSize 48 these are
            // 48, 144, 240, 336 and 480.
            canvas.drawText(submitText, textLeft - inset, textSize, textPaint);

            canvas.drawText("提现 ", textLeft - inset, textSize * 3, textPaint);

            // The amount sits three text sizes to the right of the label and is drawn 1.5 times
            // larger.
            canvas.drawText(amount + "元", textLeft - inset + textSize * 3, textSize * 3, amountPaint);

            canvas.drawText("到账 " + account, textLeft - inset, textSize * 5, textPaint);

            canvas.drawText(status, textLeft - inset, textSize * 7, labelPaint);
            // The colours switch only after the upper text has been drawn. That order keeps the
            // first four lines in the active colour and lets only the hint, the stroke and the
            // bottom icon follow `checked`.
            if (checked) {
                paint.setColor(Color.parseColor(activeColor));
                textPaint.setColor(Color.parseColor(activeColor));
            } else {
                paint.setColor(Color.parseColor(inactiveColor));
                textPaint.setColor(Color.parseColor(inactiveColor));
            }
            canvas.drawText(hintText, textLeft - inset, textSize * 10, textPaint);
            Path path = new Path();
            // The stroke runs from the bottom of the top icon down to the top of the bottom icon.
            // With a 60px icon that is y 60 to 432.
            path.moveTo(lineX - inset, iconHeight);
            path.lineTo(lineX - inset, textSize * 9);
            canvas.drawPath(path, paint);

            if (checked) {
                canvas.drawBitmap(checkedBitmap, measuredWidth / 2 - inset, textSize * 9, paint);
            } else {
                canvas.drawBitmap(uncheckedBitmap, measuredWidth / 2 - inset, textSize * 9, paint);
            }

        }
    }


}
