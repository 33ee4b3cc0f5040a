package com.elnenor.missionhall.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * The phone check failed: 604 the code is wrong, 605 no network, 606 the code has expired, 415
 * the code could not be sent.
 */
public class ErrorDialog extends AlertDialog {
    private int messageType;

    public ErrorDialog(Context context) {
        super(context);
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setMessage(messageType == 604 ? "验证码错误，请重新输入" : messageType == 606 ? "验证码已过期，请重新获取"
                : messageType == 605 ? "当前网络不可用，请稍后再试" : "验证码发送失败，请稍后再试");
        setButton(BUTTON_POSITIVE, "我知道了", (OnClickListener) null);
        super.onCreate(savedInstanceState);
    }
}
