package frame.util;

/** Text rules of the profile fields (see InputUtils). */
public class StringUtil {
    public static int getLength(String text) {
        return InputUtils.getCharWeight(text);
    }

    public static String truncate(String text, int maxWeight) {
        return InputUtils.filterText(text, maxWeight);
    }

    public static String filter(String text) {
        return InputUtils.removeInvalidChars(text);
    }
}
