/*
 * Hosts the buds bill page as a view inside one FrameLayout, keeping a list of page layouts as a
 * back stack. onCreate builds the container, reads userId from the intent's "data" bundle,
 * publishes userId and a fixed appVersion to the static BudsPageParameters fields, then adds
 * FlowerBudsBillLayout as the first page. Back presses pop pages while more than one remains and
 * otherwise close the activity. The shared WalletHallCallBack exit listener is registered on each
 * resume.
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
import com.elnenor.datingwalletlib.buds.layout.flower_buds_bill.FlowerBudsBillLayout;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtil;
import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;

import java.util.ArrayList;

public class FlowerBudsBillActivity extends BaseWalletAppCompatActivity implements
        WalletHallCallBack.OnPageExitTouchListener {

    private FrameLayout mFLContentContainer;
    private static final String TAG = "FlowerBudsBillActivity";

    private String userId;
    private String appVersion;

    /**
     * Back stack of pages; the last element is the page shown in mFLContentContainer.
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
        // Registering on each resume rather than once lets this activity take the listener back
        // after another wallet page that also sets it has been shown.
        WalletHallCallBack.getInstance().setOnPageExitTouchListener(this);
    }

    private Intent intentBudsInternal;

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle data = intent.getBundleExtra("data");
            if (data != null) {
                userId = data.getString("userId");
                // appVersion is set to "1.0.0" only when the "data" bundle exists; otherwise both
                // it and userId stay null.
                appVersion = "1.0.0";
            }
        }

        Logger.i(TAG, "initIntent: userid = " + userId + "  ; appversion = " + appVersion);

        // Carries userId and appVersion under the same "data" key that initIntent reads.
        intentBudsInternal = new Intent();
        Bundle bundleBuds = new Bundle();
        intentBudsInternal.putExtra("data", bundleBuds);
        bundleBuds.putString("userId", userId);
        bundleBuds.putString("appVersion", appVersion);

        // Static fields, so these values are visible process-wide and are replaced by the next
        // activity that writes them.
        BudsPageParameters.userId = userId;
        BudsPageParameters.appVersion = appVersion;
    }

    private void addBudsBillLayout() {
        FlowerBudsBillLayout budsBillLayout = new FlowerBudsBillLayout(this);
        mFLContentContainer.removeAllViews();
        mFLContentContainer.addView(budsBillLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        budsBillLayout.setIViewOnClickListener(new IViewOnClickListener() {
            @Override
            public void onViewClicked(int resId) {
                // Only the toolbar back id is handled, and it goes through onBackPressed so the
                // page-stack rules apply.
                if (resId == R.id.hall_toolbar_back) {
                    onBackPressed();
                }
            }
        });
        pagesArray.add(budsBillLayout);
    }

    /**
     * 弹出栈帧
     */
    private void popStackLayout() {
        ViewGroup popView;
        // With one page or none this does nothing; for [A, B] it removes B, clears the container
        // and shows A, finishing instead if the new top entry is null.
        if (pagesArray.size() > 1) {
            popView = pagesArray.get(pagesArray.size() - 1);
            pagesArray.remove(popView);
            mFLContentContainer.removeAllViews();
            popView = pagesArray.get(pagesArray.size() - 1);
            if (popView != null) {
                mFLContentContainer.addView(popView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                finish();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // With fewer than two pages, the default back behaviour finishes the activity.
        if (pagesArray.size() < 2) {
            super.onBackPressed();
        } else {
            popStackLayout();
        }
    }


    @Override
    public void onPageExitTouch(boolean isToInternalPage) {
        if (isToInternalPage) {
            finish();
            // Exits with the slide-from-left / slide-to-right pair of animations.
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }
}
