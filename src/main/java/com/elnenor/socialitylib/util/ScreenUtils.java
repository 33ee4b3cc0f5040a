/*
 * Scales sizes from the 720-pixel-wide design to the screen by forwarding each call to ViewUtils,
 * which holds the screen state.
 */
package com.elnenor.socialitylib.util;

import android.content.Context;

/** Design-pixel scaling (720 px wide design), as ViewUtils. */
public class ScreenUtils {
    public static void init(Context context) { ViewUtils.init(context); }

    public static int scale(int design) { return ViewUtils.toPx(design); }

    public static int toScreenPx(int design) { return ViewUtils.toPx(design); }
}
