/*
 * Holds screen measures in static fields that init fills from the context's display metrics, the
 * window manager and system resources; until init runs they keep defaults for a 720 x 1280 screen
 * at density 2. The scaling methods read screenWidth and screenHeight, so before init they return
 * results for that default size. hasNotch needs an attached activity window and is called from
 * init only when the context is an activity.
 */
package cn.garmevio.tianutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size, status bar and notch facts, read by init, and the scaling of sizes given for a
 * design width (720 px for scaleSize/scalePx, 1080 px for scale/scaleX, 1920 px high for scaleY,
 * 480 px for getRealPixel).
 */
public class ScreenUtils {

    /**
     * The width and height fields hold the shorter and the longer side whatever the orientation;
     * each pair with and without the screen prefix holds the same value.
     */
    public static int screenWidth = 720;
    public static int screenHeight = 1280;
    public static int width = 720;
    public static int height = 1280;
    public static int realScreenWidth = 720;
    public static int realScreenHeight = 1280;
    public static int realWidth = 720;
    public static int realHeight = 1280;
    /** The longer side of the screen. */
    public static int screenSize = 1280;
    public static float density = 2f;
    /** Screen width against a 720 px design. */
    public static float screenScale = 1f;
    public static int statusBarHeight;
    public static boolean hasStatusBar = true;
    public static boolean isTranslucentStatusBar;
    public static boolean hasNotch;
    public static int notchHeight;
    public static boolean notchAdapted;
    /** Whether full-screen windows must leave room for the status bar. */
    public static boolean needFitScreen;

    /**
     * Kept so dpToPx(float) can read live display metrics without a context argument.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = width = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = height = Math.max(dm.widthPixels, dm.heightPixels);
        density = dm.density;
        DisplayMetrics real = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // Real metrics include the system bars, so realScreenHeight can exceed screenHeight.
            wm.getDefaultDisplay().getRealMetrics(real);
            realScreenWidth = realWidth = Math.min(real.widthPixels, real.heightPixels);
            realScreenHeight = realHeight = Math.max(real.widthPixels, real.heightPixels);
        } else {
            realScreenWidth = realWidth = screenWidth;
            realScreenHeight = realHeight = screenHeight;
        }
        screenSize = screenHeight;
        // E.g. a 1080 px wide screen gives 1.5.
        screenScale = screenWidth / 720f;
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        hasStatusBar = statusBarHeight > 0;
        isTranslucentStatusBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        // True when the system bars take part of the real height, e.g. real 2340 against usable
        // 2210.
        needFitScreen = realScreenHeight > screenHeight;
        if (context instanceof Activity) hasNotch((Activity) context);
    }

    public static void initScreen(Activity activity) {
        init(activity);
    }

    /** Whether the activity's window has a display cutout; sets hasNotch and notchHeight. */
    public static boolean hasNotch(Activity activity) {
        // Insets are null until the decor view is attached to a window, so an early call leaves
        // hasNotch and notchHeight unchanged; nothing here sets hasNotch back to false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && activity.getWindow() != null
                && activity.getWindow().getDecorView().getRootWindowInsets() != null
                && activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null) {
            hasNotch = true;
            notchHeight = activity.getWindow().getDecorView().getRootWindowInsets()
                    .getDisplayCutout().getSafeInsetTop();
        }
        return hasNotch;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the status bar above the activity's content. */
    public static int getSystemBarHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // rect.top is 0 when the visible frame starts at the very top, e.g. before layout; then
        // the height read by init is used.
        return rect.top > 0 ? rect.top : statusBarHeight;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return appContext != null ? dpToPx(appContext, dp) : (int) (dp * density + 0.5f);
    }

    public static int scale(int px) {
        // Rounds half up from a 1080 px design, e.g. 100 on a 720 px wide screen: 100 * 720 / 1080
        // = 66.7, plus 0.5 truncates to 67.
        return (int) (px * screenWidth / 1080f + 0.5f);
    }

    public static int scaleX(int px) {
        return scale(px);
    }

    public static int scaleY(int px) {
        // E.g. 100 on a 1280 px high screen: 100 * 1280 / 1920 = 66.7, which rounds to 67.
        return (int) (px * screenHeight / 1920f + 0.5f);
    }

    public static int scaleSize(int px) {
        return (int) (px * screenWidth / 720f + 0.5f);
    }

    public static int scalePx(int px) {
        return scaleSize(px);
    }

    public static int getRealPixel(int px) {
        return (int) (px * screenWidth / 480f + 0.5f);
    }

    /** A scaled line width that never drops below one pixel. */
    public static int scaleLinePx(int px) {
        // E.g. 1 px on a 300 px wide screen: 300 / 720 = 0.42, plus 0.5 truncates to 0, raised
        // here to 1.
        return Math.max(1, scaleSize(px));
    }
}
