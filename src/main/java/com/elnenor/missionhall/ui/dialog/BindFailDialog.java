/*
 * Shows a fixed failure message with a single button and keeps no state.
 */
package com.elnenor.missionhall.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * The Alipay account could not be bound.
 */
public class BindFailDialog extends AlertDialog {

    public BindFailDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setMessage("绑定失败，请稍后再试");
        // A null listener still lets the button dismiss the dialog, which is all this button has
        // to do.
        setButton(BUTTON_POSITIVE, "我知道了", (OnClickListener) null);
        super.onCreate(savedInstanceState);
    }
}
