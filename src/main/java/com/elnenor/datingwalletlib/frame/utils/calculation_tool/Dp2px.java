/*
 * Converts dp to whole pixels by screen density, rounding: 10 dp at density 2.75 gives 28.
 */
package com.elnenor.datingwalletlib.frame.utils.calculation_tool;

import android.content.Context;

public class Dp2px {
    public static int dp2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
