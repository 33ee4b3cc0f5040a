/*
 * Draws a row of password cells over an EditText: a border, divider lines between cells and one
 * filled circle per entered character, without calling the base onDraw, so the text itself is not
 * drawn. Styling starts from field defaults taken from resources and is then overridden by the
 * PasswordEditText styleable attributes. addPassword, deleteLastPassword and deleteAll change the
 * text, and addPassword refuses to go past passWordCount characters. Each onDraw hands the current
 * text to the registered listener.
 */
package com.elnenor.datingwalletlib.password.customview.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.elnenor.datingwalletlib.R;

public class PasswordEditText extends AppCompatEditText {

    private int outBgColor = getResources().getColor(R.color._99000000);//边框颜色(外部背景色)
    private int bgColor = getResources().getColor(R.color._ffffff);//内部背景色
    private float outBgSize = getResources().getDimensionPixelOffset(R.dimen.y1);//外部边框大小
    private int outBgCorner = 0;//外部边框圆角
    private int divideLineColor = getResources().getColor(R.color._99000000);//分割线颜色
    private float divideLineSize = getResources().getDimensionPixelOffset(R.dimen.y1);//分割线高度
    private int passWordColor = outBgColor;//密码色
    private int passWordRadius = getResources().getDimensionPixelSize(R.dimen.x24);//密码半径
    private int passWordCount = 6;//密码位数
    /**
     * Recomputed in each onDraw from the view width; 0 until the first draw.
     */
    private int passWordWidth;//每个密码位子格宽度
    private int mInputMode = 0;
    private String passWordText;
    private Paint mPaint;
    private OnPasswordFullListener passwordFullListener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Paint is created first; field initializers have already filled the defaults that
        // getAttrs falls back to.
        initPaint();
        getAttrs(context, attrs);
        // Phone input type brings up a phone keypad soft keyboard; the cursor is hidden because
        // the cells are drawn by hand.
        setInputType(InputType.TYPE_CLASS_PHONE);
        setCursorVisible(false);
    }

    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PasswordEditText);
        //边框样式
        outBgColor = typedArray.getColor(R.styleable.PasswordEditText_outBgColor, outBgColor);//外边框颜色
        outBgCorner = typedArray.getDimensionPixelSize(R.styleable.PasswordEditText_outBgCorner, outBgCorner);//外边框圆角
        // Read with getFloat, not as a dimension, so the attribute is a raw pixel number;
        // drawPassWordBg overwrites this field with 0.5 on every draw.
        outBgSize = typedArray.getFloat(R.styleable.PasswordEditText_outBgSize, outBgSize);//外边框大小
        //分割线样式
        divideLineColor = typedArray.getColor(R.styleable.PasswordEditText_divideLineColor, outBgColor);//分割线颜色
        // Divider size likewise defaults to the border size just read.
        divideLineSize = typedArray.getFloat(R.styleable.PasswordEditText_divideLineSize, outBgSize);//分割线大小
        //密码样式
        passWordColor = typedArray.getColor(R.styleable.PasswordEditText_passWordColor, outBgColor);//密码色
        passWordRadius = typedArray.getDimensionPixelOffset(R.styleable.PasswordEditText_passWordRadius, passWordRadius);//密码半径
        passWordCount = typedArray.getInteger(R.styleable.PasswordEditText_passWordCount, passWordCount);//密码位数
        //其他样式
        mInputMode = typedArray.getInteger(R.styleable.PasswordEditText_inputMode, 0);//输入密码类型
        bgColor = typedArray.getColor(R.styleable.PasswordEditText_bgColor, bgColor);//内部背景色
        typedArray.recycle();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
    }

    /**
     * Cell width is the view width minus passWordCount - 1 divider widths, truncated and split
     * evenly: width 606, 6 cells and divider 1 give (int) 601 / 6 = 100.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //计算每个密码位占多少宽度
        passWordWidth = (int) (getWidth() - ((passWordCount - 1) * divideLineSize)) / passWordCount;
        //绘制背景，分割线，并画出密码
        drawPassWordBg(canvas);
        // Order matters: the background pass sets outBgSize to 0.5, which the divider and circle
        // positions then add.
        drawDivisionLine(canvas);
        drawPasswordCircle(canvas);
        // Fires on every redraw with the trimmed text, whatever its length, so a listener waiting
        // for a complete password compares its length with the cell count.
        if (passwordFullListener != null) {
            String passWord = getText().toString().trim();
            passwordFullListener.onPasswordFull(passWord);
        }
    }

    //密码
    private void drawPasswordCircle(Canvas canvas) {
        // One circle per character of the current text.
        int textLength = getText().length();
        mPaint.setColor(passWordColor);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < textLength; i++) {
            // Centre of cell i is border inset + i cell widths + half a cell + half a divider + i
            // dividers: with inset 0.5, width 100 and divider 1, cell 0 is at 51 and cell 1 at
            // 152, at half the view height.
            canvas.drawCircle(outBgSize + passWordWidth * i + passWordWidth / 2 + divideLineSize / 2 + divideLineSize * i, getHeight() / 2, passWordRadius, mPaint);
        }

    }

    //分割线
    private void drawDivisionLine(Canvas canvas) {
        mPaint.setColor(divideLineColor);
        mPaint.setStrokeWidth(divideLineSize);
        for (int i = 0; i < passWordCount - 1; i++) {
            // Divider i follows i + 1 cells and i + 1 dividers and is inset by the border at top
            // and bottom: with the same numbers the first sits at x = 101.5.
            canvas.drawLine(outBgSize + passWordWidth * (i + 1) + divideLineSize * (i + 1), outBgSize, outBgSize + passWordWidth * (i + 1) + divideLineSize * (i + 1), getHeight() - outBgSize, mPaint);
        }
    }

    //背景绘制
    private void drawPassWordBg(Canvas canvas) {
        // Resets the inset to 0.5 on each draw, so the attribute value no longer applies from here
        // on; the rectangle is inset by that much so the stroke stays inside the view.
        outBgSize = 0.5f;
        mPaint.setStrokeWidth(outBgSize);
        RectF rectF = new RectF(outBgSize, outBgSize, getWidth() - outBgSize, getHeight() - outBgSize);
        // A zero radius strokes only the outline in outBgColor; any other radius first fills the
        // rounded area with bgColor, then strokes it in a fixed resource colour instead of
        // outBgColor.
        if (outBgCorner == 0) {
            mPaint.setColor(outBgColor);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rectF, mPaint);
        } else {
            mPaint.setColor(bgColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rectF, outBgCorner, outBgCorner, mPaint);
            mPaint.setColor(getResources().getColor(R.color.bg_color_99000000));
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(outBgSize);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rectF, outBgCorner, outBgCorner, mPaint);

        }
    }

    //添加密码
    public void addPassword(String str) {
        String passWord = getText().toString().trim() + str;
        // Trimmed text plus the new characters must fit the cell count, else nothing changes: with
        // 6 cells, "12345" + "6" is kept but a further "7" is ignored.
        if (passWord.length() > passWordCount) {
            return;
        }
        setText(passWord);
    }

    //删除密码
    public void deleteLastPassword() {
        String passWord = getText().toString().trim();
        // Empty text has nothing to remove; otherwise the last character of the trimmed text is
        // dropped.
        if (TextUtils.isEmpty(passWord)) {
            return;
        }
        setText(passWord.substring(0, passWord.length() - 1));
    }

    public void deleteAll() {
        String passWord = getText().toString().trim();
        // Skips setText when the text is already empty.
        if (TextUtils.isEmpty(passWord)) {
            return;
        }
        setText("");
    }


    //每次绘制时回调当前的密码
    public interface OnPasswordFullListener {
        void onPasswordFull(String passWord);
    }

    public void setOnPasswordFullListener(OnPasswordFullListener passwordFullListener) {
        // Only one listener is kept; a new call replaces it and null removes it.
        this.passwordFullListener = passwordFullListener;
    }
}
