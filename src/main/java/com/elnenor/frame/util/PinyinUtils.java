package com.elnenor.frame.util;

import android.icu.text.Transliterator;

/**
 * Pinyin of Chinese names (ICU's Han-Latin transliteration), for sorting by letter.
 */
public class PinyinUtils {

    public static String getPinyin(String text) {
        if (text == null) return "";
        try {
            return Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(text)
                    .replace(" ", "").toLowerCase();
        } catch (RuntimeException e) {
            return text.toLowerCase();
        }
    }

    /** The upper-case first letter, or "#" when it is no letter. */
    public static String getSortLetter(String pinyin) {
        if (pinyin == null || pinyin.isEmpty()) return "#";
        char c = Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
