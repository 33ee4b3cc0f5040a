package frame.util;

import android.graphics.Color;

/**
 * Colour helpers.
 */
public class ColorUtils {

    /**
     * A colour from six hex digits RRGGBB (no '#') with alpha 0..1, e.g. ("000000", 0.4f) is
     * black at 40%.
     */
    public static int parseColorWithAlpha(String rgb, float alpha) {
        int color = Color.parseColor("#" + rgb);
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return (a << 24) | (color & 0x00FFFFFF);
    }
}
