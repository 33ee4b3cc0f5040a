/*
 * Builds Toast objects whose view is inflated from the wallet's own layouts and centred on screen,
 * and callers must still call show(). makeToast picks a two-line or one-line layout depending on
 * whether the text contains a newline, while showSuccessToast uses a fixed success layout with a
 * short duration.
 */
package com.elnenor.datingwalletlib.frame.utils.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.datingwalletlib.R;

public class CenterToast extends Toast {
    public CenterToast(Context context) {
        super(context);
    }


    public static Toast makeToast(Context context, CharSequence text, int duration) {
        Toast result = new Toast(context);

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = null;
        // Any newline selects the double layout, so "a\nb" goes there and "ab" goes to the single
        // one; text must not be null, since toString is called on it.
        if (text.toString().contains("\n")) {
            v = inflate.inflate(R.layout.wallet_layout_double_center_toast, null, false);
            TextView tvDouble_CenterToast = (TextView) v.findViewById(R.id.tv_Double_CenterToast);
            tvDouble_CenterToast.setText(text);
        } else {
            v = inflate.inflate(R.layout.wallet_layout_center_toast, null, false);
            TextView tvSingle_CenterToast = (TextView) v.findViewById(R.id.tV_Single_CenterToast);
            tvSingle_CenterToast.setText(text);
        }

        //居中显示
        result.setView(v);
        result.setGravity(Gravity.CENTER, 0, 0);
        result.setDuration(duration);

        return result;
    }


    public static Toast showSuccessToast(Context mContext) {
        Toast toast = new Toast(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No text is set on the success layout, so it shows only what the layout itself contains.
        View view = inflater.inflate(R.layout.wallet_layout_success_toast, null, false);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }
}
