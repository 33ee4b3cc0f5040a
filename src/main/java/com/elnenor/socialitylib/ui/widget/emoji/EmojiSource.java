package com.elnenor.socialitylib.ui.widget.emoji;

import java.util.ArrayList;
import java.util.List;

/** The emoji of one picker page set. */
public class EmojiSource {
    public final List<Emoji> emojis = new ArrayList<>();
}
