package frame.util;

/**
 * Switches of the channel build. asrBannerFlag replaces the settings' recommend entry by a spacer.
 */
public class AppFlags {
    public static boolean asrBannerFlag;
}
