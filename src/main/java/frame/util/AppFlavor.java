package frame.util;

/**
 * The channel build's suffix ("_r39" ...), "" for the plain build; set by BitmapResizer.init.
 */
public class AppFlavor {
    public static String flavor = "";
}
