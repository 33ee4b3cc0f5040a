package com.elnenor.socialitylib.chat.emotiongifts.utils;

import com.elnenor.socialitylib.R;

import java.util.Arrays;
import java.util.List;

/** The emotion packs: the names of each pack's emotions and the drawable shown for each. */
public class EmotionResources {
    private static final EmotionResources INSTANCE = new EmotionResources();
    /** Pack 1, the default pack. */
    public static final List<String> PACK_1 = Arrays.asList("[微笑]", "[大笑]", "[爱心]", "[流泪]", "[生气]", "[害羞]", "[惊讶]", "[再见]");

    public static EmotionResources getInstance() { return INSTANCE; }

    public List<String> getEmotions(int packId) { return PACK_1; }

    /** 0 for a name that is not in the pack. */
    public int getResourceId(int packId, String emotion) {
        return getEmotions(packId).contains(emotion) ? R.drawable.icon_emotion_button : 0;
    }
}
