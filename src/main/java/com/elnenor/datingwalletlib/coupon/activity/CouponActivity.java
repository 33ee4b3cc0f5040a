/*
 * Hosts the coupon screen by attaching a single CouponBasicFragment to the fl_coupon_container
 * view. onCreate sets the layout and a white status bar. It then reads the user id from the
 * launching intent before it commits the fragment transaction. The id stays on the activity and
 * can be read through getUserId_2.
 */
package com.elnenor.datingwalletlib.coupon.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.coupon.fragment.CouponBasicFragment;
import com.elnenor.datingwalletlib.frame.activity.BaseAppCompatActivity;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtil;

public class CouponActivity extends BaseAppCompatActivity {
    private CouponBasicFragment couponBasicFragment;
    private String userId;

    /**
     * Returns the id read from the intent's "data" bundle. It stays null until getIntentData has
     * run inside onCreate.
     */
    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        StatusBarUtil.setColor(this, Color.WHITE);
        // The intent is parsed before init, so userId is already stored when the fragment
        // transaction is committed.
        getIntentData(getIntent());
        init();
    }

    private void getIntentData(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("data");
            // The intent is expected to carry a bundle extra under "data" holding a "userId"
            // string.
            userId = bundle.getString("userId");
            Logger.i("coupon", "getIntentData: " + userId);
            setUserId(userId);
        }
    }

    private void init() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // When the activity is recreated, FragmentManager restores the fragment under its tag.
        // Reusing that instance keeps replace from attaching a second copy.
        if (fragmentManager.findFragmentByTag("CouponBasicFragment") == null) {
            couponBasicFragment = new CouponBasicFragment();
        } else {
            couponBasicFragment = (CouponBasicFragment) fragmentManager.findFragmentByTag("CouponBasicFragment");
        }
        transaction.replace(R.id.fl_coupon_container, couponBasicFragment, "CouponBasicFragment");
        transaction.commit();
    }


}
