/*
 * A titleless dialog pinned to the bottom of the window, full width and wrapping its height, that
 * shows an inflated layout. The listener setter maps the layout root's first three children to the
 * three callbacks.
 */
package com.elnenor.missionhall.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A sheet at the bottom of the screen with the given layout, whose first three items are its
 * three choices.
 */
public class WalletBottomSheet extends Dialog {

    public interface OnBottomSheetListener {
        void onFirstItemClick();

        void onSecondItemClick();

        void onThirdItemClick();
    }

    private final ViewGroup content;

    public WalletBottomSheet(Context context, int layoutRes) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is inflated with no parent, so the root's own size params are dropped and
        // window.setLayout sets the size instead. The root must be a ViewGroup, or the cast
        // throws.
        content = (ViewGroup) LayoutInflater.from(context).inflate(layoutRes, null);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnBottomSheetListener(final OnBottomSheetListener listener) {
        // The root needs at least three children, or getChildAt returns null here. Calling the
        // setter again replaces all three click listeners.
        content.getChildAt(0).setOnClickListener(v -> listener.onFirstItemClick());
        content.getChildAt(1).setOnClickListener(v -> listener.onSecondItemClick());
        content.getChildAt(2).setOnClickListener(v -> listener.onThirdItemClick());
    }
}
