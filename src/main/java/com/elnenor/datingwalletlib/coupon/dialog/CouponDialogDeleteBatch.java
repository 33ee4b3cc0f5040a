/*
 * Shows a bottom sheet of coupon actions: batch delete, view rules, and cancel. The caller decides
 * whether the batch-delete row is visible and may register a DeleteBatchCouponListener. Each of
 * the first two rows reports its click to that listener and then closes the sheet. Cancel only
 * closes it.
 */
package com.elnenor.datingwalletlib.coupon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;

public class CouponDialogDeleteBatch extends Dialog {
    private static final String TAG = "CouponDialogDeleteBatch";
    private TextView tvDeleteBatch;
    private TextView tvRule;
    private TextView tvCancel;

    /**
     * Read once in onCreate, so setShowDeleteBatchOption must be called before the first show to
     * take effect.
     */
    private boolean isShowDeleteBatchOption;

    public CouponDialogDeleteBatch(Context context) {
        this(context, -1);
    }

    public CouponDialogDeleteBatch(Context context, int themeResId) {
        super(context, R.style.dialog_dim_30percent_fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mh_wallet_coupon_dialog_delete_batch_botton_sheet);
        // Full width and content height with bottom gravity make the window sit as a sheet along
        // the bottom edge.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        tvDeleteBatch = (TextView) findViewById(R.id.tv_delete_batch_coupon);
        tvRule = (TextView) findViewById(R.id.tv_rule_coupon);
        tvCancel = (TextView) findViewById(R.id.tv_cancel_coupon);
        if (isShowDeleteBatchOption) {
            tvDeleteBatch.setVisibility(View.VISIBLE);
        } else {
            tvDeleteBatch.setVisibility(View.GONE);
        }

        initListener();

    }

    private void initListener() {

        tvDeleteBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. The sheet closes whether or not one is set.
                if (deleteBatchCouponListener != null) {
                    deleteBatchCouponListener.onDeleteBatchClicked();
                }
                dismiss();
            }
        });

        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteBatchCouponListener != null) {
                    deleteBatchCouponListener.onRuleClicked();
                }
                dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void setShowDeleteBatchOption(boolean showDeleteBatchOption) {
        isShowDeleteBatchOption = showDeleteBatchOption;
    }


    public interface DeleteBatchCouponListener {
        void onDeleteBatchClicked();

        void onRuleClicked();
    }

    /**
     * Public, so it can be assigned directly as well as through the setter.
     */
    public DeleteBatchCouponListener deleteBatchCouponListener;

    public void setDeleteBatchCouponListener(DeleteBatchCouponListener deleteBatchCouponListener) {
        this.deleteBatchCouponListener = deleteBatchCouponListener;
    }
}
