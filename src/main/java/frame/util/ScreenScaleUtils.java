/*
 * Converts sizes measured on a design canvas to pixels for the current screen, by the ratio of the
 * screen width or height in ScreenUtils to the design size. Adding 0.5 before truncation rounds to
 * nearest: 100 at height 1920 against 1280 gives 150.
 */
package frame.util;

public class ScreenScaleUtils {
    /**
     * 按屏幕高度换算，针对UI高1280时输入的参数。
     */
    public static int scaleFrom1280(int size) {
        return (int) (size * cn.garmevio.tianutils.ScreenUtils.screenHeight / 1280F+0.5F);
    }

    /**
     * 按屏幕宽度折算的16:9高度换算，针对UI高1280时输入的参数。
     */
    public static int scaleFrom1280Ratio(int size) {
        // Uses the height a 16:9 screen of this width would have. Width 1080 counts as 1920 high,
        // so 100 becomes 150 whatever the real height.
        return (int) (size * (cn.garmevio.tianutils.ScreenUtils.screenWidth * 16F / 9F) / 1280F+0.5F);
    }

    /**
     * 按屏幕高度换算，针对UI高1920时输入的参数。
     */
    public static int scaleFrom1920(int size) {
        return (int) (size * cn.garmevio.tianutils.ScreenUtils.screenHeight / 1920F+0.5F);
    }

    /**
     * 按屏幕宽度折算的16:9高度换算，针对UI高1920时输入的参数。
     */
    public static int scaleFrom1920Ratio(int size) {
        return (int) (size * (cn.garmevio.tianutils.ScreenUtils.screenWidth * 16F / 9F) / 1920F+0.5F);
    }

    /**
     * 按屏幕宽度换算，针对UI宽720时输入的参数。
     */
    public static int scaleFrom720(int size) {
        return (int) (size * cn.garmevio.tianutils.ScreenUtils.screenWidth / 720F+0.5F);
    }

    /**
     * 按屏幕宽度换算，针对UI宽1080时输入的参数。
     */
    public static int scaleFrom1080(int size) {
        return (int) (size * cn.garmevio.tianutils.ScreenUtils.screenWidth / 1080F+0.5F);
    }
}
