/*
 * Bottom menu for the wallet home with bill list, settings, help and cancel entries, each
 * forwarded to an OnBottomSheetListener. The window spans the full width, wraps its content and
 * sits at the bottom. A flag makes repeated show() calls while open do nothing, and dismiss()
 * resets the flag and drops the listener, so the listener must be set again before every show.
 */
package com.elnenor.datingwalletlib.wallet.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;

/**
 * 基本说明：底部菜单Dialog
 */

public class WalletBottomSheetDialog extends Dialog implements View.OnClickListener {


    private final Integer layout_dialog;
    private OnBottomSheetListener mOnBottomSheetListener;
    private TextView tvBillList;
    private TextView tvSetting;
    private TextView tvHelp;
    private TextView tvCancel;
    /**
     * True while the sheet may be shown; show() clears it and dismiss() sets it back.
     */
    private boolean isShowEnable = true;

    public WalletBottomSheetDialog(Context context, int layout_dialog) {
        super(context, R.style.dialog_dim_30percent);
        this.layout_dialog = layout_dialog;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bottom_sheet_wallet_home);
        initView();
        initListener();
    }

    private void initView() {
        // MATCH_PARENT width with BOTTOM gravity lays the sheet edge to edge along the bottom, its
        // height taken from the content.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attrs.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(attrs);
        tvBillList = (TextView) findViewById(R.id.tv_billList);
        tvSetting = (TextView) findViewById(R.id.tv_setting);
        tvHelp = (TextView) findViewById(R.id.tv_help);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
    }

    private void initListener() {
        tvCancel.setOnClickListener(this);
        tvBillList.setOnClickListener(this);
        tvHelp.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
    }

    @Override
    public void show() {
        // A second show() before dismiss() finds the flag false and does nothing.
        if (isShowEnable) {
            super.show();
            isShowEnable = !isShowEnable;
        }
    }

    @Override
    public void dismiss() {
        // Clearing the listener means a reused sheet notifies nobody until
        // setOnBottomSheetListener is called again; cancelling with back also goes through
        // dismiss(), so the flag is reset there too.
        super.dismiss();
        isShowEnable = true;
        setOnBottomSheetListener(null);
    }

    @Override
    public void onClick(View v) {
        // Clicks only report to the listener; the sheet never closes itself here, not even for
        // cancel, so the listener decides when to dismiss.
        int id = v.getId();
        if (id == R.id.tv_billList) {
            if (mOnBottomSheetListener != null) {
                mOnBottomSheetListener.onBillClicked();
            }
        } else if (id == R.id.tv_help) {
            if (mOnBottomSheetListener != null) {
                mOnBottomSheetListener.onHelpClicked();
            }
        } else if (id == R.id.tv_cancel) {
            if (mOnBottomSheetListener != null) {
                mOnBottomSheetListener.onCancelClicked();
            }
        } else if (id == R.id.tv_setting) {
            if (mOnBottomSheetListener != null) {
                mOnBottomSheetListener.onSettingClicked();
            }
        }
    }

    public void setOnBottomSheetListener(OnBottomSheetListener mOnBottomSheetListener) {
        this.mOnBottomSheetListener = mOnBottomSheetListener;
    }

    public interface OnBottomSheetListener {
        void onBillClicked();

        void onHelpClicked();

        void onCancelClicked();

        void onSettingClicked();
    }
}
