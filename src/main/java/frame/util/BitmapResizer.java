package frame.util;

import android.content.Context;

/**
 * The channel build's look: whether it shows a channel logo on the welcome screen, and the
 * channel suffix ("_r3" of a channel value "88.8.8_r3") that picks that logo. Read from the
 * manifest meta-data by init.
 */
public class BitmapResizer {

    public static boolean channelLogoEnabled;
    private static String suffix;

    public static void init(Context context) {
        ConfigUtil.loadMetaData(context);
        channelLogoEnabled = ConfigUtil.showChannelLogo;
        String value = ConfigUtil.getMiniVersion();
        int i = value == null ? -1 : value.lastIndexOf('_');
        suffix = i >= 0 ? value.substring(i) : null;
        AppFlavor.flavor = suffix == null ? "" : suffix;
        FeatureFlags.showExtraLogo = channelLogoEnabled;
    }

    public static String getSuffix() {
        return suffix;
    }
}
