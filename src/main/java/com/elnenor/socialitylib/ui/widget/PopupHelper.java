/*
 * Inflates a layout into a wrap-content, focusable PopupWindow and shows it over an Activity,
 * lowering the alpha of the whole activity window while it is open. create sets up the popup and a
 * dismiss listener that restores the alpha to 1 and then calls the callback. show and
 * showAsDropDown set the alpha and then display the popup, and the remaining public methods are
 * aliases of these.
 */
package com.elnenor.socialitylib.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/** Small popups made from a layout; the window behind is dimmed to the given alpha while one shows. */
public class PopupHelper {
    public static abstract class PopupCallback {
        /**
         * By default onViewCreated calls onCreateView, so a subclass may override either one;
         * overriding onViewCreated without calling super skips onCreateView.
         */
        public void onViewCreated(View view) { onCreateView(view); }
        public void onCreateView(View view) { }
        public void onDismiss() { }
    }

    public static PopupWindow create(final Activity activity, int layoutId, boolean outsideTouchable, int animationStyle, final PopupCallback callback) {
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(outsideTouchable);
        // A PopupWindow dismisses on outside touches only when it has a background, so a
        // transparent one is set.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setAnimationStyle(animationStyle);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The alpha is restored before the callback runs, so the callback sees the window
                // at full alpha.
                setAlpha(activity, 1f);
                if (callback != null) callback.onDismiss();
            }
        });
        // Called before the popup is returned and shown, so the callback can find and wire the
        // inflated views.
        if (callback != null) callback.onViewCreated(view);
        return popup;
    }

    public static PopupWindow createPopup(Activity activity, int layoutId, boolean outsideTouchable, int animationStyle, PopupCallback callback) {
        return create(activity, layoutId, outsideTouchable, animationStyle, callback);
    }

    private static void setAlpha(Activity activity, float alpha) {
        // Changes the alpha of the whole activity window, not only the area behind the popup; 1f
        // is fully opaque.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public static void show(Activity activity, PopupWindow popup, int gravity, float alpha) {
        setAlpha(activity, alpha);
        // Shown against the decor view, so gravity is relative to the whole window.
        popup.showAtLocation(activity.getWindow().getDecorView(), gravity, 0, 0);
    }

    public static void showAtGravity(Activity activity, PopupWindow popup, int gravity, float alpha) { show(activity, popup, gravity, alpha); }

    public static void showPopup(Activity activity, PopupWindow popup, int gravity, float alpha) { show(activity, popup, gravity, alpha); }

    public static void showAsDropDown(Activity activity, PopupWindow popup, View anchor, float alpha, int xOff, int yOff) {
        setAlpha(activity, alpha);
        // As in show, the alpha is set before the popup appears; the offsets are measured from the
        // anchor's bottom-left corner.
        popup.showAsDropDown(anchor, xOff, yOff);
    }

    public static void showPopup(Activity activity, PopupWindow popup, View anchor, float alpha, int xOff, int yOff) { showAsDropDown(activity, popup, anchor, alpha, xOff, yOff); }
}
