/*
 * Builds a dialog in code: a vertical white column holding an items column and a fixed cancel
 * button that dismisses the dialog. addItem appends buttons to the items column, and addHeader
 * puts a view at the very top; both return the dialog for chaining before show. The window fills
 * the screen's width and wraps its content at the bottom.
 */
package com.elnenor.socialitylib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.util.ViewUtils;

/** A sheet of text buttons at the bottom of the screen, with a cancel button; red items warn. */
public class ActionSheetDialog extends Dialog {
    private final LinearLayout content;
    private final LinearLayout items;

    public ActionSheetDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        content.addView(items);
        // Cancel is added after the items column and stays after it, so every item added later
        // appears above cancel.
        content.addView(button("取消", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) { dismiss(); }
        }));
        // getWindow can return null, so gravity and size are set only when a window exists.
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView button(String text, boolean red, View.OnClickListener listener) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        tv.setTextColor(red ? 0xFFFF3B30 : 0xFF333333);
        tv.setMinHeight(ViewUtils.toPx(100));
        tv.setOnClickListener(listener);
        return tv;
    }

    public ActionSheetDialog addItem(String text, boolean red, View.OnClickListener listener) {
        items.addView(button(text, red, listener));
        return this;
    }

    public ActionSheetDialog addHeader(View header) {
        // Index 0 puts the header above the items; a second call puts the newer header above the
        // older one.
        content.addView(header, 0);
        return this;
    }

    public ActionSheetDialog setHeaderView(View header) { return addHeader(header); }

    /**
     * The anchor is not used; the sheet always shows at the bottom of the screen.
     */
    public void showAt(View anchor) { show(); }

    public void close() { dismiss(); }
}
