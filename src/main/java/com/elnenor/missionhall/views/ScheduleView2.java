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

/**
 * Progress view: a checked icon at the top, text rows to its right, then a vertical line and a
 * lower icon that follow the checked flag.
 */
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

        // Both icons come from the app-namespace attributes "checked" and "check". The unchecked
        // icon's height sets the text size to 80% of it, so a 50 px icon gives 40 px text.
        int checked = attrs == null ? -1 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "checked", -1);
        checkedBitmap = BitmapFactory.decodeResource(getResources(), checked);
        int check = attrs == null ? -1 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "check", -1);
        uncheckedBitmap = BitmapFactory.decodeResource(getResources(), check);
        iconHeight = uncheckedBitmap == null ? 0 : uncheckedBitmap.getHeight();
        textSize = (int) (iconHeight * 0.8);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();
        // With a 1000 px width and a 50 px icon, lineX is 525, inset 200 and textLeft 550. Icons
        // start at x 300, the line sits at 325 (the centre of a square icon), and text starts at
        // 350.
        lineX = measuredWidth / 2 + iconHeight / 2;
        inset = (int) (measuredWidth * 0.2);
        textLeft = measuredWidth / 2 + iconHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until amount, account and status are all set.
        if (null != amount && null != account && null != status && null != submitText && null != hintText) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(8);
            paint.setColor(Color.parseColor(activeColor));
            Paint paint1 = new Paint();
            paint1.setStyle(Paint.Style.FILL);
            paint1.setAntiAlias(true);
            paint1.setStrokeWidth(1);
            paint1.setColor(Color.parseColor(activeColor));
            paint1.setTextSize(textSize);

            Paint paint2 = new Paint();
            paint2.setStyle(Paint.Style.FILL);
            paint2.setAntiAlias(true);
            paint2.setStrokeWidth(1);
            paint2.setColor(Color.parseColor(labelColor));
            paint2.setTextSize(textSize);

            Paint paint3 = new Paint();
            paint3.setStyle(Paint.Style.FILL);
            paint3.setAntiAlias(true);
            paint3.setStrokeWidth(2);
            paint3.setColor(Color.parseColor(activeColor));
            paint3.setTextSize((float) (textSize * 1.5));
            // The top icon always uses the checked bitmap.
            canvas.drawBitmap(checkedBitmap, measuredWidth / 2 - inset, 0, paint);

            // Baselines fall at 1, 3, 5, 7 and 10 times textSize. With 40 px text that is 40, 120,
            // 200, 280 and 400.
            canvas.drawText(submitText, textLeft - inset, textSize, paint1);

            canvas.drawText("提现 ", textLeft - inset, textSize * 3, paint1);

            canvas.drawText(amount + "元", textLeft - inset + textSize * 3, textSize * 3, paint3);

            canvas.drawText("到账 " + account, textLeft - inset, textSize * 5, paint1);

            canvas.drawText(status, textLeft - inset, textSize * 7, paint2);
            // Only the hint, the line and the lower icon follow the flag, because the rows above
            // are already drawn.
            if (checked) {
                paint.setColor(Color.parseColor(activeColor));
                paint1.setColor(Color.parseColor(activeColor));
            } else {
                paint.setColor(Color.parseColor(inactiveColor));
                paint1.setColor(Color.parseColor(inactiveColor));
            }
            canvas.drawText(hintText, textLeft - inset, textSize * 10, paint1);
            Path path = new Path();
            path.moveTo(lineX - inset, iconHeight);
            // The line runs from the bottom of the top icon to the top of the lower icon, at
            // textSize × 9.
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
