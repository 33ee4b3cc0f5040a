package cn.garmevio.pMix.account.commonView;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Six one-digit boxes for an SMS code. A typed digit moves the focus to the next box (a second
 * digit in a box goes on to it); when every box holds a digit the listener gets the code.
 */
public class VerificationCodeInput extends LinearLayout {
    private static final int SIZE = 6;
    private final EditText[] boxes = new EditText[SIZE];
    private OnCompleteListener listener;

    public VerificationCodeInput(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < SIZE; i++) {
            final EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            final int next = i + 1;
            CodeInputWatcher watcher = new CodeInputWatcher(box);
            watcher.setListener(val -> {
                if (next < SIZE) {
                    boxes[next].requestFocus();
                    if (val != null) boxes[next].setText(val);
                }
                checkComplete();
            });
            box.addTextChangedListener(watcher);
            boxes[i] = box;
            addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void checkComplete() {
        StringBuilder code = new StringBuilder();
        for (EditText box : boxes) {
            if (box.getText().length() == 0) return;
            code.append(box.getText());
        }
        if (listener != null) listener.onComplete(code.toString());
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public interface OnCompleteListener {
        void onComplete(String code);
    }
}
