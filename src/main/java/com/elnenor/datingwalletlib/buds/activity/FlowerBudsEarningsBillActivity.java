/*
 * Hosts the earnings-bill screen as one full-screen FlowerBudsEarningsBillLayout inside a
 * FrameLayout built in code, with a white status bar. onCreate reads userId and appVersion from
 * the "data" bundle of the launching intent and copies them into BudsPageParameters. It then adds
 * the layout and records it in pagesArray. The system back key and the layout's toolbar back
 * button both go through onBackPressed, which pops pagesArray while it holds two or more pages and
 * otherwise leaves the activity. Between onResume and onPause the activity is the page-exit
 * listener of the shared WalletHallCallBack, and it finishes with a slide animation when a click
 * is reported.
 */
package com.elnenor.datingwalletlib.buds.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.constant.BudsPageParameters;
import com.elnenor.datingwalletlib.buds.interfaces.IViewOnClickListener;
import com.elnenor.datingwalletlib.buds.layout.flower_buds_earnings_bill.FlowerBudsEarningsBillLayout;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtil;
import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;

import java.util.ArrayList;

public class FlowerBudsEarningsBillActivity extends BaseWalletAppCompatActivity implements WalletHallCallBack.OnPageExitTouchListener {

    private static final String TAG = "FlowerBudsEarningsBillActivity";

    private FrameLayout mFLContentContainer;
    private Intent intentBudsInternal;
    private String userId;
    private String appVersion;
    /**
     * Page stack for the container: the last entry is the one shown, and the first entry is never
     * popped.
     */
    private ArrayList<ViewGroup> pagesArray;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFLContentContainer = new FrameLayout(this);
        setContentView(mFLContentContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        StatusBarUtil.setColor(this, Color.WHITE);

        pagesArray = new ArrayList<>();
        initIntent();
        addBudsBillLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();

        WalletHallCallBack.getInstance().setOnPageExitTouchListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cleared while in the background so the shared callback does not hold this page; set
        // again in onResume.
        WalletHallCallBack.getInstance().setOnPageExitTouchListener(null);
    }

    //获取传入的用户id与版本号
    private void initIntent() {
        Intent intent = getIntent();
        // Without an intent or its "data" bundle, userId and appVersion stay null, and null is
        // still written to the internal bundle and to the static BudsPageParameters fields, which
        // FlowerBudsRechargingActivity also writes.
        if (null != intent) {
            Bundle bundleIntent = intent.getBundleExtra("data");
            if (null != bundleIntent)   {
                userId = bundleIntent.getString("userId");
                appVersion = bundleIntent.getString("appVersion");
            }
        }
        Logger.i(TAG, "initIntent: userid = " + userId + "  ; appversion = " +  appVersion);
        intentBudsInternal = new Intent();
        Bundle bundle = new Bundle();
        intentBudsInternal.putExtra("data", bundle);
        bundle.putString("userId", userId);
        bundle.putString("appVersion", appVersion);
        BudsPageParameters.userId = userId;
        BudsPageParameters.appVersion = appVersion;
    }

    private void addBudsBillLayout() {
        FlowerBudsEarningsBillLayout budsEarningsBillLayout = new FlowerBudsEarningsBillLayout(this);

        mFLContentContainer.removeAllViews();
        mFLContentContainer.addView(budsEarningsBillLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        budsEarningsBillLayout.setIViewOnClickListener(new IViewOnClickListener() {
            @Override
            public void onViewClicked(int viewId) {
                // Only the toolbar back id is handled, and it goes through onBackPressed so the
                // stack is popped before the activity is left; other ids are ignored.
                if (viewId == R.id.hall_toolbar_back)   {
                    FlowerBudsEarningsBillActivity.this.onBackPressed();
                }
            }
        });
        pagesArray.add(budsEarningsBillLayout);
    }

    /**
     * Example: with [A, B], B is removed and A becomes the container's only child; with a single
     * page nothing happens.
     */
    private void popStackLayout() {
        if (pagesArray.size() > 1) {
            ViewGroup currentLayout = pagesArray.get(pagesArray.size() - 1);
            pagesArray.remove(currentLayout);

            mFLContentContainer.removeAllViews();

            ViewGroup lastLayout = pagesArray.get(pagesArray.size() - 1);
            if (null != lastLayout) {
                mFLContentContainer.addView(lastLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (pagesArray.size() < 2)  {
            super.onBackPressed();
        }else {
            popStackLayout();
        }
    }

    @Override
    public void onPageExitTouch(boolean isClick) {
        // A false isClick is ignored; the transition is set right after finish so the slide
        // replaces the default exit animation.
        if (isClick)    {
            finish();
            //退出页面动画
            FlowerBudsEarningsBillActivity.this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }
}
