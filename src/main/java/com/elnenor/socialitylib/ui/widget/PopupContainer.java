/*
 * Shows one content view in a full-window, focusable PopupWindow centred on a dimmed 0x99000000
 * background, replacing any popup shown before. The optional extra callback receives onAction
 * forwarded from ViewActionHost content. It receives onCancel when the popup closes by itself or
 * when the content calls onClose. dismiss clears the field before closing, so the dismiss listener
 * then sees a different window and does nothing.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnenor.socialitylib.callback.ViewActionCallBack;
import com.elnenor.socialitylib.callback.ViewActionHost;

/**
 * Shows a dialog-like view over the whole window, on a dimmed background. A ViewActionHost content
 * closes it through onClose.
 */
public class PopupContainer {
    private final Context context;
    private PopupWindow window;
    private ViewActionCallBack extraCallback;

    public PopupContainer(Context context) { this.context = context; }

    /** Also told of the content's actions and of a close without action. */
    public PopupContainer setCallBack(ViewActionCallBack callback) {
        extraCallback = callback;
        return this;
    }

    public void show(View anchor, View content) { show(anchor, content, 0); }

    public void show(View anchor, View content, int animationStyle) {
        // Closes the previous popup first; because dismiss clears window before the old popup's
        // listener runs, that listener returns early and sends no onCancel.
        dismiss();
        window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0x99000000));
        if (animationStyle != 0) window.setAnimationStyle(animationStyle);
        final PopupWindow popup = window;
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only the current popup clears state. A close from outside this class, such as a
                // back press or an outside touch, still has window == popup and reports onCancel.
                if (window != popup) return;
                window = null;
                if (extraCallback != null) extraCallback.onCancel();
            }
        });
        if (content instanceof ViewActionHost) {
            ((ViewActionHost) content).setOnViewActionCallBack(new ViewActionCallBack() {
                @Override
                public void onAction() {
                    if (extraCallback != null) extraCallback.onAction();
                }

                @Override
                public void onClose() {
                    // dismiss nulls window first, so the dismiss listener returns early and
                    // onCancel is sent once, here.
                    dismiss();
                    if (extraCallback != null) extraCallback.onCancel();
                }
            });
        }
        window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public boolean isShowing() { return window != null && window.isShowing(); }

    public void dismiss() {
        PopupWindow shown = window;
        window = null;
        // The isShowing check avoids dismissing a popup that is already closed.
        if (shown != null && shown.isShowing()) shown.dismiss();
    }

    public Context getContext() { return context; }
}
