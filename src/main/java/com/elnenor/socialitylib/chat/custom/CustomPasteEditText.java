/*
 * EditText that takes over the paste menu action. It inserts the clipboard text at the caret, runs
 * the whole resulting string through EmotionTextUtil.getEmotionText, and puts the caret after the
 * pasted part. A null or empty clipboard falls back to the default paste.
 */
package com.elnenor.socialitylib.chat.custom;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.elnenor.socialitylib.chat.emotiongifts.utils.EmotionTextUtil;

public class CustomPasteEditText extends EditText {
    public CustomPasteEditText(Context context) {
        super(context);
    }

    public CustomPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence text = clipboard.getText();
            String value = text == null ? null : text.toString();
            if (TextUtils.isEmpty(value)) {
                return super.onTextContextMenuItem(id);
            }
            int startPos = getSelectionStart();
            StringBuilder sb = new StringBuilder();
            sb.append(getText().toString());
            // Insertion happens at the selection start: text "ab" with the caret at 1 and
            // clipboard "xy" becomes "axyb", and the caret then moves to 1 + 2 = 3. The int
            // argument is 1.5 times the text size, truncated, so 28 px gives 42.
            sb.insert(startPos, value);
            setText(EmotionTextUtil.getEmotionText(1, getContext(), (int) (getTextSize() * 1.5), sb.toString()));
            setSelection(startPos + value.length());
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
