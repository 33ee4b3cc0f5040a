package frame.util;

/** Text rules of the nickname field (see InputUtils). */
public class StringUtils {
    public static String truncate(String text, int maxWeight) {
        return InputUtils.filterText(text, maxWeight);
    }

    public static String removeInvalidChars(String text) {
        return InputUtils.removeInvalidChars(text);
    }
}
