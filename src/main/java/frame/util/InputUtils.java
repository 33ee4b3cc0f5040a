package frame.util;

import android.text.InputFilter;

/**
 * Input length rules: a character's weight is 2 for CJK and full-width characters, 1 for the
 * rest; limits cut text to a weight.
 */
public class InputUtils {
    public static int getCharWeight(char c) {
        return c >= 0x2E80 ? 2 : 1;
    }

    /** The summed weight of the text; 0 for null. */
    public static int getCharWeight(String text) {
        int weight = 0;
        if (text != null) {
            for (int i = 0; i < text.length(); i++) weight += getCharWeight(text.charAt(i));
        }
        return weight;
    }

    public static int countChars(String text) {
        return getCharWeight(text);
    }

    /** The longest head of the text whose weight is at most maxWeight. */
    public static String filterText(String text, int maxWeight) {
        int weight = 0;
        for (int i = 0; i < text.length(); i++) {
            weight += getCharWeight(text.charAt(i));
            if (weight > maxWeight) {
                if (i > 0 && Character.isLowSurrogate(text.charAt(i))
                        && Character.isHighSurrogate(text.charAt(i - 1))) i--;
                return text.substring(0, i);
            }
        }
        return text;
    }

    public static String sanitize(String text, int maxWeight) {
        return filterText(text, maxWeight);
    }

    /** Keeps letters, digits, '_', '-' and spaces. */
    public static String removeInvalidChars(String text) {
        return text.replaceAll("[^\\p{L}\\p{N}_\\- ]", "");
    }

    /** Caps an EditText at maxLength characters. */
    public static class MaxLengthFilter extends InputFilter.LengthFilter {
        public MaxLengthFilter(int maxLength) {
            super(maxLength);
        }
    }
}
