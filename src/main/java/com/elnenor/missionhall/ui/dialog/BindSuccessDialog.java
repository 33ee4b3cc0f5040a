/*
 * Shows the success message and, on confirm, swaps the wallet's fragment container to the page
 * named by sourceFragmentName. Both setters must be called before the button is pressed, because
 * the click handler reads them only then.
 */
package com.elnenor.missionhall.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.elnenor.missionhall.R;
import com.elnenor.missionhall.ui.activities.WalletActivity;
import com.elnenor.missionhall.ui.fragments.AccountFragment;
import com.elnenor.missionhall.ui.fragments.RemainingFragment;

/**
 * The Alipay account is bound: confirming goes back to the page the binding started from, the
 * balance (RemainingFragment) or the account page.
 */
public class BindSuccessDialog extends AlertDialog {
    private WalletActivity walletActivity;
    /**
     * sourceFragmentName is compared with RemainingFragment's simple class name; any other value,
     * null included, leads to AccountFragment.
     */
    private String sourceFragmentName;

    public BindSuccessDialog(Context context) {
        super(context);
    }

    public void setWalletActivity(WalletActivity walletActivity) {
        this.walletActivity = walletActivity;
    }

    public void setSourceFragmentName(String sourceFragmentName) {
        this.sourceFragmentName = sourceFragmentName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setMessage("绑定成功");
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> {
            // Without an activity, the click only dismisses the dialog.
            if (walletActivity == null) return;
            // The swap adds no back stack entry, and commitAllowingStateLoss keeps a click that
            // comes after the activity saved its state from throwing.
            walletActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container,
                    RemainingFragment.class.getSimpleName().equals(sourceFragmentName) ? new RemainingFragment() : new AccountFragment())
                    .commitAllowingStateLoss();
        });
        super.onCreate(savedInstanceState);
    }
}
