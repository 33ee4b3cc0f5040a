/*
 * Shows toasts through the application context, either at the default place, with a given gravity,
 * or centred with offsets. A null context shows nothing, and the alias methods forward to show,
 * showToast or showWithGravity.
 */
package com.elnenor.socialitylib.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** Toasts of the social library. */
public class ToastUtil {
    public static void show(Context context, CharSequence text, int duration) {
        // The application context lets the toast outlive the calling Activity without holding a
        // reference to it.
        if (context != null) Toast.makeText(context.getApplicationContext(), text, duration).show();
    }

    /**
     * Defaults to LENGTH_SHORT.
     */
    public static void show(Context context, CharSequence text) { show(context, text, Toast.LENGTH_SHORT); }

    public static void showToast(Context context, CharSequence text, int duration, int gravity) {
        if (context == null) return;
        Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
        // 0 keeps the default place at the bottom.
        if (gravity != 0) toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void show(Context context, CharSequence text, int duration, int gravity) { showToast(context, text, duration, gravity); }

    public static void showSimple(Context context, CharSequence text, int duration) { show(context, text, duration); }

    public static void showToast(Context context, CharSequence text, int duration) { show(context, text, duration); }

    /** A short toast in the middle of the screen, moved by the given offsets. */
    public static void showWithGravity(Context context, CharSequence text, int xOffset, int yOffset) {
        if (context == null) return;
        Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        // Centred, so the offsets move the toast away from the middle of the screen; the duration
        // is always short.
        toast.setGravity(Gravity.CENTER, xOffset, yOffset);
        toast.show();
    }

    public static void showToastAt(Context context, CharSequence text, int xOffset, int yOffset) { showWithGravity(context, text, xOffset, yOffset); }
}
