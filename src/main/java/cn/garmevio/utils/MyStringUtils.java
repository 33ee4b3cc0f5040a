package cn.garmevio.utils;

/**
 * String helpers of the legacy loaders.
 */
public class MyStringUtils {

    /** Only the digits of the text, e.g. "2016-05-03" gives "20160503"; "" for null. */
    public static String filterUnNumberForInt(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }
}
