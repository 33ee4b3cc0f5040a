/*
 * Shrinks the font of an edit field in 0.1 px steps until its text fits within 95% of the view's
 * measured width. The constructor registers a one-shot global-layout listener because the width is
 * known only after layout. That listener attaches a TextWatcher, and every later edit calls
 * autoResize from afterTextChanged with the current measured width. Text set before the first
 * layout pass does not trigger resizing.
 */
package com.elnenor.datingwalletlib.wallet.customViews;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.elnenor.datingwalletlib.R;

public class EditTextAutoResize extends AppCompatEditText {
    private int measuredWidth;
    /**
     * Points at this same view and is passed to autoResize as the view to resize.
     */
    private EditTextAutoResize mEditTextAutoResize = EditTextAutoResize.this;
    private final static String TAG = "EditTextAutoResize";

    public EditTextAutoResize(Context context) {
        this(context, null);
    }

    public EditTextAutoResize(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextAutoResize(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //宽度在布局完成后才有值
                measuredWidth = getMeasuredWidth();
                //添加文本改变监听
                addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Example: a measured width of 400 px gives a limit of 380 px. The width
                        // is read again on every edit, so a later change in view size is picked
                        // up.
                        autoResize(mEditTextAutoResize, (int) (getMeasuredWidth() * 0.95f), s.toString());
                    }
                });
                //只需要监听一次
                getViewTreeObserver().removeGlobalOnLayoutListener(this);

            }
        });
    }

    /**
     * 自动调整文字大小
     *
     * @param target_line_view 目标控件
     * @param maxWidth         调整宽度
     * @return 返回处理后的字体大小
     */
    public float autoResize(EditText target_line_view, int maxWidth, String strText) {
        // 开始字体大小
        float textSize = getResources().getDimensionPixelSize(R.dimen.alipay_account_textsize_edit);
        // Each call starts again from the dimen size, so the text can grow back after characters
        // are deleted. The loop ends once the text fits or the size cannot shrink further.
        while (true) {
            // The size must be applied before measuring, because measureText uses the view's own
            // paint, which setTextSize updates.
            target_line_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);//设置字体
            float target_textWidth = target_line_view.getPaint().measureText(strText);
            if (target_textWidth <= maxWidth || textSize <= 0.1f) {

                break;
            }
            // 每次缩小0.1
            textSize -= 0.1;
        }
        // The view keeps whatever size the loop last set. If the text never fits, that is the
        // first size at or below 0.1 px.
        return textSize;
    }
}
