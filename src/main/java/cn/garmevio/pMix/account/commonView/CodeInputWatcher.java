/*
 * Keeps a code-entry EditText to one character and reports each entry to a listener: a single
 * character reports null, while longer text is cut back to its first character and the second is
 * handed on. Emptying the field only sets the cleared flag.
 */
package cn.garmevio.pMix.account.commonView;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CodeInputWatcher implements TextWatcher {

    private EditText editText;
    private CodeInputListener listener;
    private boolean cleared;

    public CodeInputWatcher(EditText editText) {
        this.editText = editText;
    }

    public void setListener(CodeInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 1) {
            //输入完毕
            if (listener != null) {
                listener.onCharInput(null);
            }
        } else if (s.length() > 1) {
            char current = s.charAt(0);
            // If this watcher is registered on editText, setText re-enters afterTextChanged with
            // one character, so the listener gets onCharInput(null) before the call below; for
            // "ab" the field shows "a" and the listener then receives "b".
            editText.setText(String.valueOf(current));
            editText.setSelection(editText.getText().length());

            if (listener != null) {
                String next = String.valueOf(s.charAt(1));
                listener.onCharInput(next);
            }

        } else if (s.length() == 0) {
            //清空
            cleared = true;
        }
    }

    /**
     * onCharInput gets null for a single typed character, or the second character of over-long
     * input.
     */
    public interface CodeInputListener {
        public void onCharInput(String val);
    }

}
