/*
 * Shows an account-management sheet at the bottom of the screen with cancel and delete entries,
 * and forwards taps to an OnAccountBottomClick listener. The listener may be set any time before a
 * tap. With no listener, taps do nothing. The dialog does not dismiss itself on either tap.
 */
package com.elnenor.datingwalletlib.wallet.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;

/**
 * 账号管理的弹框
 */
public class AccountBottomSheetDialog extends Dialog implements View.OnClickListener {

    private TextView tvPopCancel;
    private TextView tvPopDelete;
    private OnAccountBottomClick onAccountBottomClick;

    public AccountBottomSheetDialog(@NonNull Context context) {
        this(context, -1);
    }

    public AccountBottomSheetDialog(@NonNull Context context, int themeResId) {
        // Both constructors end here with the fixed dim style, whatever themeResId is passed.
        super(context, R.style.dialog_dim_30percent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_popupwindow_manage);

        // The window params are changed after setContentView so the sheet spans the screen width,
        // wraps its content height and sits at the bottom.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;

        getWindow().setAttributes(params);

        // initView must run before initListener, because initListener uses the views it looks up.
        initView();
        initListener();

    }

    private void initListener() {
        tvPopCancel.setOnClickListener(this);
        tvPopDelete.setOnClickListener(this);
    }

    private void initView() {
        tvPopCancel = (TextView) findViewById(R.id.tv_pop_cancel);
        tvPopDelete = (TextView) findViewById(R.id.tv_pop_delete);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Closing the sheet is left to the listener.
        int id = view.getId();
        if (id == R.id.tv_pop_cancel) {
            if (onAccountBottomClick != null) {
                onAccountBottomClick.onCancel();
            }
        } else if (id == R.id.tv_pop_delete) {
            if (onAccountBottomClick != null) {
                onAccountBottomClick.onDelete();
            }
        }
    }

    public interface OnAccountBottomClick {
        void onCancel();

        void onDelete();
    }

    public void setOnAccountBottomClick(OnAccountBottomClick onAccountBottomClick) {
        this.onAccountBottomClick = onAccountBottomClick;
    }
}
