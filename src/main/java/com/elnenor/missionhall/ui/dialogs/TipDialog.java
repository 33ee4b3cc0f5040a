package com.elnenor.missionhall.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * A limit of the SMS code: 415 asked too often, 416 too many today, 417 too many wrong tries.
 */
public class TipDialog extends AlertDialog {
    private int messageType;

    public TipDialog(Context context) {
        super(context);
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setMessage(messageType == 415 ? "获取验证码太频繁，请稍后再试" : messageType == 416 ? "今天获取验证码的次数已用完" : "验证码错误次数太多，请稍后再试");
        setButton(BUTTON_POSITIVE, "我知道了", (OnClickListener) null);
        super.onCreate(savedInstanceState);
    }
}
