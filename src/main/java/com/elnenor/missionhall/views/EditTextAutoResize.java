/*
 * Shrinks the text size of an EditText until its current text fits the view's width. After the
 * first global layout it attaches a TextWatcher whose afterTextChanged refits the text to 95% of
 * the measured width. It then removes the layout listener, so the watcher is attached only once.
 * Each refit starts again from a fixed dimension resource, so the text can grow back after
 * characters are deleted.
 */
package com.elnenor.missionhall.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.elnenor.missionhall.R;

public class EditTextAutoResize extends EditText {

    private static final String TAG = "EditTextAutoResize";

    /**
     * Points to this view so the anonymous TextWatcher can pass it to autoResize.
     */
    private EditTextAutoResize mEditTextAutoResize = this;
    private int measuredWidth;

    public EditTextAutoResize(Context context) {
        this(context, null);
    }

    public EditTextAutoResize(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextAutoResize(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                measuredWidth = getMeasuredWidth();
                EditTextAutoResize.this.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Text is fitted into 95% of the current width; e.g. 400px gives 380px.
                        autoResize(mEditTextAutoResize, (int) (getMeasuredWidth() * 0.95f), s.toString());
                    }
                });
                // Without this removal, each later layout pass would add another TextWatcher, and
                // the fit would run once per watcher on every change.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Starting at the resource size, this sets the size, measures the text with the view's paint,
     * and steps down by 0.1px until the text fits; it returns the size that was last applied.
     */
    public float autoResize(EditText textView, int availableWidth, String text) {
        float genFontSize = getResources().getDimensionPixelSize(R.dimen.alipay_account_textsize_edit);
        float targetWidth;
        while(true) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,  genFontSize);
            targetWidth = textView.getPaint().measureText(text);
            // The 0.1px floor ends the loop for text that can never fit, for example when
            // availableWidth is zero or negative.
            if (targetWidth <= availableWidth || genFontSize <= 0.1f) {
                return genFontSize;
            }
            genFontSize = (float) (genFontSize - 0.1);
        }
    }

}
