/*
 * Inflates a layout without attaching it, then adds it to its parent ViewGroup on show and removes
 * it on dismiss. Whether the dialog is showing is read from the view's own parent, so no separate
 * flag is kept. A touch listener on the root view dismisses the dialog when a finger lifts outside
 * the bounds of the rect child.
 */
package com.elnenor.beautypaylibrary.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/** A dialog laid over its parent layout; a touch outside its rect view dismisses it. */
public class PayDialog {
    private final ViewGroup parent;
    private final View view;

    PayDialog(Context context, int layoutId, int rectId, ViewGroup parent) {
        this.parent = parent;
        // With attachToRoot false, the parent only supplies layout params here; the view joins the
        // parent in show.
        view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        final View rect = view.findViewById(rectId);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Event coordinates are relative to the root view, and the rect's edges are
                // relative to its parent, so the two line up when rect is a direct child of the
                // root. For example, with rect left 40 and right 280, an ACTION_UP at x 20
                // dismisses and one at x 100 does not. A null rect means touches never dismiss the
                // dialog.
                if (event.getAction() == MotionEvent.ACTION_UP && rect != null
                        && (event.getX() < rect.getLeft() || event.getX() > rect.getRight()
                        || event.getY() < rect.getTop() || event.getY() > rect.getBottom())) {
                    dismiss();
                }
                // Returning true consumes every touch on the root, so touches do not reach views
                // beneath the dialog in the parent.
                return true;
            }
        });
    }

    public View getView() {
        return view;
    }

    public void show() {
        // The guard keeps addView away from a view that already has a parent, because addView
        // throws in that case.
        if (!isShowing()) parent.addView(view);
    }

    public void show(Activity activity) {
        // Showing is skipped while the activity is finishing.
        if (!activity.isFinishing()) show();
    }

    public void dismiss() {
        parent.removeView(view);
    }

    public boolean isShowing() {
        return view.getParent() != null;
    }
}
