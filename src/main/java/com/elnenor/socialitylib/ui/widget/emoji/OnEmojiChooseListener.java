/*
 * Told of a picked emoji, or of a press on the delete key.
 */
package com.elnenor.socialitylib.ui.widget.emoji;

public interface OnEmojiChooseListener {
    void onChoose(Emoji emoji);

    void onDelete();
}
