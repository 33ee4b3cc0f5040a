/*
 * Corrects an amount as it is typed and reports whether the result is above zero.
 */
package com.elnenor.datingwalletlib.frame.utils;

import android.widget.EditText;

/** Keeps a typed amount to two decimals and tells whether it is a usable amount (above 0). */
public class MoneyWithDrawUtils {
    public interface OnShow {
        void onShowStatus(boolean result);
    }

    public void showMoneyLimit(CharSequence text, EditText editText, OnShow onShow) {
        String s = text.toString();
        int dot = s.indexOf('.');
        // A leading dot gets a 0 in front, so ".5" becomes "0.5"; more than two decimals are cut,
        // so "3.456" becomes "3.45"; either way the cursor moves to the end.
        if (dot == 0) {
            s = "0" + s;
            editText.setText(s);
            editText.setSelection(s.length());
        } else if (dot > 0 && s.length() - dot - 1 > 2) {
            s = s.substring(0, dot + 3);
            editText.setText(s);
            editText.setSelection(s.length());
        }
        boolean ok;
        try {
            // Empty or non-numeric text counts as not usable.
            ok = Double.parseDouble(s) > 0;
        } catch (NumberFormatException e) {
            ok = false;
        }
        onShow.onShowStatus(ok);
    }
}
