/*
 * Hosts the wallet fragments in one frame container and keeps the caller's app name, user id and
 * version. onCreate reads them first from JSON stored in shared preferences, then from the
 * intent's "data" bundle, which overrides them. Non-empty values are also copied into static
 * fields of WalletKeyConstant. On each resume it registers with the WalletHallCallBack singleton
 * for page-exit events. Back presses go to a listener registered there, or else finish the
 * activity. The parameters are written back to preferences on save-instance-state and on destroy.
 * A result for request 100 updates the user id and the phone-binding state, and for bind-page
 * codes 0 and 1 it opens the account editor fragment.
 */
package com.elnenor.datingwalletlib.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.utils.SharePreferenceUtil;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtil;
import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.datingwalletlib.wallet.contants.WalletKeyConstant;
import com.elnenor.datingwalletlib.wallet.data.home.WalletEnterBindView;
import com.elnenor.datingwalletlib.wallet.data.home.WalletPictureBindView;
import com.elnenor.datingwalletlib.wallet.fragments.AccountEditCreateFragment;
import com.elnenor.datingwalletlib.wallet.fragments.WalletHomepageFragment;
import com.elnenor.datingwalletlib.wallet.javebeans.MissionStoreSPParams;
import com.alibaba.fastjson.JSON;

public class WalletActivity extends BaseWalletAppCompatActivity implements
        WalletHallCallBack.OnPageExitTouchListener {

    //*************************************一级控件********************************************//
    private FrameLayout flFmCon;
    /**
     * Public and also read through getUserId_2; it is replaced by the request-100 result as well
     * as at startup.
     */
    public String userId;    //标记用户 id
    //*************************************Variables********************************************//

    private WalletHomepageFragment homepageFragment;
    private AccountEditCreateFragment accountEditCreateFragment;
    /**
     * Page code from the last result carrying "bind_phone_page"; it keeps its previous value
     * (initially 0) when a result lacks that extra.
     */
    private int type;
    private static final String TAG = "WalletActivity";
    private String appName;
    private String appVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: preferences are read first so the intent bundle can override them, and
        // both must run before the fragment is added.
        getRequestParamsFormSP();
        getIntentParams(getIntent());
        initMyView();
        initMyData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registered on every resume so the singleton points at this instance whenever it
        // returns to the foreground.
        WalletHallCallBack.getInstance().setOnPageExitTouchListener(this);
    }

    /**
     * 初始化界面
     */
    private void initMyView() {
        //====================================绑定控件============================================//
        setContentView(R.layout.activity_wallet);
        //====================================设置状态栏==========================================//
        StatusBarUtil.setColor(this, Color.WHITE);
        // 初始化各种 View 控件
        flFmCon = (FrameLayout) findViewById(R.id.fl_fragment_container);
    }

    /**
     * 初始化数据
     */
    private void initMyData() {
        // After recreation the fragment manager restores the homepage under this tag, so it is
        // reused instead of adding a second copy.
        if (getSupportFragmentManager().findFragmentByTag("WalletHomepageActivity") instanceof WalletHomepageFragment) {
            homepageFragment = (WalletHomepageFragment) getSupportFragmentManager().findFragmentByTag("WalletHomepageActivity");
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (homepageFragment == null) {
            homepageFragment = new WalletHomepageFragment();
        }
        fragmentTransaction.add(R.id.fl_fragment_container, homepageFragment, "WalletHomepageActivity").commit();
    }

    @Override
    public void onPageExitTouch(boolean isExit) {
        Logger.i("isExit", "WalletActivity" + "    :    " + isExit);
        // true runs back handling and disables clicks on both bind views; false re-enables them.
        if (isExit) {
            onBackPressed();
            WalletEnterBindView.setIsClick(false);
            WalletPictureBindView.setIsClick(false);
        } else {
            WalletEnterBindView.setIsClick(true);
            WalletPictureBindView.setIsClick(true);
        }
    }

    //======================================================================================//
    //====================================MyPrivateMethod===================================//
    //======================================================================================//
    /**
     * 获取意图传递的参数
     */
    private void getIntentParams(Intent intent) {
        // Without a "data" extra, the values loaded from preferences stay as they are.
        if (intent.hasExtra("data")) {
            Bundle bu = intent.getBundleExtra("data");
            String userId = bu.getString("userId");
            String appName = bu.getString("appName");
            // Whenever the bundle is present, the version is forced to this value, overriding one
            // read from preferences.
            appVersion = "1.0.0";
            // Statics change only for non-empty values, but the instance fields below are set even
            // to null. For example, a bundle without "userId" keeps WalletKeyConstant.appUserId
            // but leaves userId null.
            if (!TextUtils.isEmpty(appName))
                WalletKeyConstant.appNameChannel = appName;
            if (!TextUtils.isEmpty(userId))
                WalletKeyConstant.appUserId = userId;
            setUserId(userId);
            setAppName(appName);
            Logger.i(TAG, "getIntentParams-----: appName = " + appName + " : userId = " + userId);
        }
    }

    /**
     * 从 SP 中获取请求参数
     */
    private void getRequestParamsFormSP() {
        // Reads the JSON that storeParamsBeforeFinish writes under the same key; if parsing yields
        // null, every field keeps its default.
        String jsonParams = (String) SharePreferenceUtil.getData(this, "mission_wallet_activity", "");
        MissionStoreSPParams missionStoreSPParams = JSON.parseObject(jsonParams, MissionStoreSPParams.class);
        if (missionStoreSPParams != null) {
            // Each value is copied only when non-null, so partially filled JSON leaves the other
            // fields untouched.
            if (missionStoreSPParams.getAppName() != null) {
                setAppName(missionStoreSPParams.getAppName());
            }
            if (missionStoreSPParams.getReceiverId() != null) {
                setUserId(missionStoreSPParams.getReceiverId());
            }
            if (missionStoreSPParams.getAppVersion() != null) {
                appVersion = missionStoreSPParams.getAppVersion();
            }
        }
    }

    //======================================================================================//
    //============================================GS========================================//
    //======================================================================================//
    private void setAppName(String appName) {
        this.appName = appName;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId_2() {
        return userId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Parameters go to preferences rather than the bundle, and onCreate reads them back from
        // there after recreation.
        storeParamsBeforeFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        storeParamsBeforeFinish();
    }

    private void storeParamsBeforeFinish() {
        // Only the first, second and last arguments carry this activity's values; the other slots
        // are written as null or 0.
        String jsonString = JSON.toJSONString(new MissionStoreSPParams(getUserId_2(), getAppName(), null, null, null, 0, appVersion));
        SharePreferenceUtil.saveData(this, "mission_wallet_activity", jsonString);
    }

    @Override
    public void onBackPressed() {
        // When a listener is registered it handles back entirely and the activity is not finished
        // here.
        if (WalletHallCallBack.getInstance().onWalletActivityBackPressedListener != null) {
            WalletHallCallBack.getInstance().onWalletActivityBackPressedListener.onWalletActivityBackPressed();
        } else {
            finish();
            WalletHallCallBack.getInstance().onWalletActivityBackPressedListener = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // Results without a "userId" extra are ignored entirely, including any phone-binding
            // extras.
            if (data != null && data.hasExtra("userId")) {
                if (data.hasExtra("userId")) {
                    userId = data.getStringExtra("userId");
                    WalletKeyConstant.appUserId = userId;
                }
                if (data.hasExtra("bind_phone")) {
                    if (data.hasExtra("bind_phone_page")) {
                        type = data.getIntExtra("bind_phone_page", 0);
                    }
                    // A missing "bind_phone" value defaults to false and leads to the not-bound
                    // notification below.
                    WalletKeyConstant.appIsBindPhone = data.getBooleanExtra("bind_phone", false);
                    if (WalletKeyConstant.appIsBindPhone) {
                        if (WalletHallCallBack.getInstance().getOnNotificationIsHasBindPhoneListener() != null) {
                            WalletHallCallBack.getInstance().getOnNotificationIsHasBindPhoneListener().onNotificationIsHasBindPhone(true);
                        }
                        // For example, bind_phone true with page 1 adds the editor with
                        // "AccountFragment" as its previous tag; page 2 only notifies the listener
                        // and adds nothing.
                        if (type == 0 || type == 1) {
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            // The editor instance is kept in a field and reused by later results.
                            if (accountEditCreateFragment == null) {
                                accountEditCreateFragment = new AccountEditCreateFragment();
                            }
                            if (type == 0) {
                                accountEditCreateFragment.setPreFragmentTag("RemainingFragment");
                            } else if (type == 1) {
                                accountEditCreateFragment.setPreFragmentTag("AccountFragment");
                            }
                            fragmentTransaction.add(R.id.fl_fragment_container, accountEditCreateFragment, "AccountEditCreateFragment").commit();
                        }
                    } else {
                        // A false binding state is reported to the listener, and no fragment is
                        // changed.
                        if (WalletHallCallBack.getInstance().getOnNotificationIsHasBindPhoneListener() != null) {
                            WalletHallCallBack.getInstance().getOnNotificationIsHasBindPhoneListener().onNotificationIsHasBindPhone(false);
                        }
                    }
                }
            }
        }
    }
}
