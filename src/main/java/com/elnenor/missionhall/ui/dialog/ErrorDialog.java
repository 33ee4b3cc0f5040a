/*
 * Maps errorType to a message when the dialog is created, so setErrorType must be called before
 * show().
 */
package com.elnenor.missionhall.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Tells why the Alipay account typed was refused: 408 the account, 409 the real name.
 */
public class ErrorDialog extends AlertDialog {
    private int errorType;

    public ErrorDialog(Context context) {
        super(context);
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any code other than 408 or 409 gives the generic error text, and so does the default 0
        // when setErrorType was never called.
        setMessage(errorType == 409 ? "请输入正确的真实姓名" : errorType == 408 ? "请输入正确的支付宝账号（手机号或邮箱）" : "哎呀，出错啦，请稍后再试");
        setButton(BUTTON_POSITIVE, "我知道了", (OnClickListener) null);
        super.onCreate(savedInstanceState);
    }
}
