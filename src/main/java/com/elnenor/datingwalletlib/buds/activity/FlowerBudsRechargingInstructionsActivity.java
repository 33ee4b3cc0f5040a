/*
 * Shows the recharge-instructions layout full screen with a white status bar. The page closes
 * itself either from the layout's toolbar back button or from a click reported through the shared
 * WalletHallCallBack. It registers as that callback's page-exit listener once in onCreate. On
 * destroy it clears that registration only if it still points to this activity.
 */
package com.elnenor.datingwalletlib.buds.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.interfaces.IViewOnClickListener;
import com.elnenor.datingwalletlib.buds.layout.FlowerBudsRechargingInstructionsLayout;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtil;
import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;

public class FlowerBudsRechargingInstructionsActivity extends BaseWalletAppCompatActivity implements WalletHallCallBack.OnPageExitTouchListener {

    private FrameLayout mFLContentContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFLContentContainer = new FrameLayout(FlowerBudsRechargingInstructionsActivity.this);
        setContentView(mFLContentContainer);

        StatusBarUtil.setColor(this, Color.WHITE);

        initView();
        initListener();
    }

    private void initListener() {
        // Set in onCreate only, so unlike the pages that set it in onResume, the registration is
        // not renewed when this page returns to the foreground.
        WalletHallCallBack.getInstance().setOnPageExitTouchListener(this);
    }

    @Override
    protected void onDestroy() {
        // The page below has already set itself again in its onResume; only this page's own
        // listener is cleared.
        if (WalletHallCallBack.onPageExitTouchListener == this) {
            WalletHallCallBack.getInstance().setOnPageExitTouchListener(null);
        }
        super.onDestroy();
    }

    private void initView() {
        FlowerBudsRechargingInstructionsLayout budsRechargingInstructionsLayout = new FlowerBudsRechargingInstructionsLayout(FlowerBudsRechargingInstructionsActivity.this);
        mFLContentContainer.removeAllViews();
        mFLContentContainer.addView(budsRechargingInstructionsLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        budsRechargingInstructionsLayout.setIViewOnClickListener(new IViewOnClickListener() {
            @Override
            public void onViewClicked(int viewId) {
                // Both exit paths call finish and then overridePendingTransitionExit, so the
                // toolbar back and the hall exit click leave the same way; other ids are ignored.
                if (viewId == R.id.hall_toolbar_back)   {
                    finish();
                    overridePendingTransitionExit();
                }
            }
        });
    }

    @Override
    public void onPageExitTouch(boolean isClick) {
        // A false isClick is ignored and the page stays open.
        if (isClick)    {
            finish();
            overridePendingTransitionExit();
        }
    }
}
