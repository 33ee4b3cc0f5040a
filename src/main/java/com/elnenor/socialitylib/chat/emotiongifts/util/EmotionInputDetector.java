/*
 * Watches one chat input for a known pack 1 emotion name. When the text holds one, it replaces the
 * whole text with a copy where each such name is drawn as its picture, and it keeps the cursor.
 * create makes the detector, bindEditText attaches the watcher, and release detaches it. The
 * activity is kept only to load the pictures.
 */
package com.elnenor.socialitylib.chat.emotiongifts.util;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.elnenor.socialitylib.chat.emotiongifts.utils.EmotionTextUtil;

/** Shows the emotion codes typed or inserted in the chat's input as their pictures. */
public class EmotionInputDetector {
    private final Activity activity;

    private EmotionInputDetector(Activity activity) { this.activity = activity; }

    public static EmotionInputDetector create(Activity activity) { return new EmotionInputDetector(activity); }

    private EditText editText;
    private TextWatcher watcher;

    public EmotionInputDetector bindEditText(final EditText editText) {
        this.editText = editText;
        editText.addTextChangedListener(watcher = new TextWatcher() {
            private boolean busy;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // setText below fires this method again, and the busy flag makes that nested call
                // return at once instead of parsing again without end.
                if (busy || !EmotionTextUtil.containsEmotion(1, s.toString())) return;
                busy = true;
                int cursor = editText.getSelectionStart();
                // Pictures are 1.5 times the text size, cut to whole pixels, so a 15 px text gives
                // 22.
                editText.setText(EmotionTextUtil.parseEmotion(1, activity, (int) (editText.getTextSize() * 1.5), s.toString()));
                // The cursor goes back where it was, capped at the new length so a shorter text
                // cannot put it out of range.
                editText.setSelection(Math.min(cursor, editText.getText().length()));
                busy = false;
            }
        });
        return this;
    }

    public void release() {
        if (editText != null) editText.removeTextChangedListener(watcher);
        editText = null;
    }
}
