package cn.garmevio.tianutils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen facts of the legacy pages: width and height in pixels, the density scale, and sizes
 * given for an xhdpi (720 px wide) design turned into this screen's pixels.
 */
public class ShareData {

    public static int m_screenWidth = 720;
    public static int m_screenHeight = 1280;
    /** Display density (2 at xhdpi). */
    public static float m_resScale = 2f;

    public static void InitData(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        m_screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        m_screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        m_resScale = dm.density;
    }

    public static int PxToDpi_xhdpi(int px) {
        return (int) (px * m_screenWidth / 720f + 0.5f);
    }
}
