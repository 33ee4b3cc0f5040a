package com.elnenor.socialitylib.ui.widget.emoji;

/** One emoji of the picker: its drawable, its text, and a tag (the delete key has its own). */
public class Emoji {
    public String tag = "";
    public int resId;
    public String text;

    public Emoji(String tag, int resId, String text) {
        this.tag = tag;
        this.resId = resId;
        this.text = text;
    }
}
