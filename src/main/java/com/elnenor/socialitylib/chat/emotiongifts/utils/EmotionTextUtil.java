/*
 * Finds bracketed names in a text with one pattern and asks EmotionResources whether each belongs
 * to a pack. containsEmotion stops at the first known name. parseEmotion covers each known name
 * with a square image span and leaves unknown names as plain text.
 */
package com.elnenor.socialitylib.chat.emotiongifts.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shows the emotion names of a pack ("[微笑]") in a text as their images. */
public class EmotionTextUtil {
    /**
     * Matches a [ followed by one or more characters that are neither bracket, then a ]. In
     * "[[微笑]]" it matches only "[微笑]".
     */
    private static final Pattern NAME = Pattern.compile("\\[[^\\[\\]]+\\]");

    public static boolean containsEmotion(int packId, String text) {
        if (text == null) return false;
        Matcher m = NAME.matcher(text);
        while (m.find()) {
            if (EmotionResources.getInstance().getResourceId(packId, m.group()) != 0) return true;
        }
        return false;
    }

    /** The text with each known emotion name drawn as its image at the given size. */
    public static SpannableString parseEmotion(int packId, Context context, int size, String text) {
        SpannableString result = new SpannableString(text == null ? "" : text);
        Matcher m = NAME.matcher(result);
        while (m.find()) {
            int res = EmotionResources.getInstance().getResourceId(packId, m.group());
            if (res == 0) continue;
            Drawable d = context.getResources().getDrawable(res);
            d.setBounds(0, 0, size, size);
            // Exclusive on both sides, so text typed right before or after the name does not
            // become part of the image span.
            result.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    public static SpannableString getEmotionText(int packId, Context context, int size, String text) { return parseEmotion(packId, context, size, text); }
}
