package frame.util;

/**
 * Switches of the channel build; set by BitmapResizer.init. showExtraLogo puts the channel logo
 * on the boot ad too.
 */
public class FeatureFlags {
    public static boolean showExtraLogo;
}
