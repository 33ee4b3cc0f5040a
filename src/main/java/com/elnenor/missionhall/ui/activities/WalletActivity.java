/*
 * Hosts one wallet fragment in a frame layout, choosing which one from how the activity was
 * launched. onCreate first restores user id, app name and app version from a JSON string in shared
 * preferences, then lets intent extras override them, then inflates the layout and adds the
 * fragment. The same three values are written back to preferences in both onSaveInstanceState and
 * onDestroy, so a later instance can recover them. Public getters expose them to other code, and
 * back presses are handed to a listener held by HallCallBack when one is set.
 */
package com.elnenor.missionhall.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.elnenor.missionhall.Constant.KeyConstant;
import com.elnenor.missionhall.R;
import com.elnenor.missionhall.callback.common.HallCallBack;
import com.elnenor.missionhall.model.interact_gz.MissionStoreSPParams;
import com.elnenor.missionhall.ui.fragments.AccountFragment;
import com.elnenor.missionhall.ui.fragments.BillListFragment;
import com.elnenor.missionhall.ui.fragments.ConfirmationFragmentV2;
import com.elnenor.missionhall.ui.fragments.RemainingFragment;
import com.elnenor.missionhall.ui.fragments.WalletHomepageFragment;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.sp.SharePreferenceUtil;
import com.alibaba.fastjson.JSON;

import java.io.File;

public class WalletActivity extends HallBaseActivity {

    private static final String TAG = WalletActivity.class.getSimpleName();

    private FrameLayout flFmCon;
    private String userId;
    private String appName;
    private String appVersion;


    /**
     * Set only from the bind-mobile return extra; it picks the confirmation fragment over the
     * remaining or account fragment.
     */
    private boolean isBindMobileSuccess;
    /**
     * True only when the bind-mobile extra is present and the mission-info extra is not; it
     * selects the first branch in initMyData.
     */
    private boolean isGZStart;
    /**
     * Read from the mission-info extra; the value mission_hall_activity opens the bill list
     * instead of the wallet home page.
     */
    private String activityTag;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Preferences are read before the intent so that intent extras, when present, overwrite
        // the restored values.
        getRequestParamsFormSP();
        getIntentParams(getIntent());


        initMyView();
        // Must run after getIntentParams, because the fragment choice depends on isGZStart,
        // isBindMobileSuccess and activityTag, and after initMyView, which sets up the container.
        initMyData();
    }

    private void initMyView() {

        setContentView(R.layout.activity_wallet);
        flFmCon = (FrameLayout) findViewById(R.id.fl_fragment_container);
    }

    private void initMyData() {
        // A recreated activity gets its fragment back from the fragment manager; adding another
        // would stack a second copy over it.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) != null) return;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (getIsGZStart()) {

            if (isBindMobileSuccess) {

                // The wallet_road preference names the fragment that started mobile binding.
                // Example: success true with wallet_road set to the remaining key adds
                // ConfirmationFragmentV2 with RemainingFragment's simple name as its source.
                ConfirmationFragmentV2 confirmationFragment = new ConfirmationFragmentV2();
                // 传入信息,判断是哪一个Fragment过来的

                if (TextUtils.equals("missionhall_remaining_fragment", (String) SharePreferenceUtil.getData(WalletActivity.this, "wallet_road", ""))) {
                    confirmationFragment.setSourceFragment(RemainingFragment.class.getSimpleName());
                }

                if (TextUtils.equals("missionhall_account_fragmnet", (String) SharePreferenceUtil.getData(WalletActivity.this, "wallet_road", ""))) {
                    confirmationFragment.setSourceFragment(AccountFragment.class.getSimpleName());
                }

                // If wallet_road matches neither key, the confirmation fragment is still added,
                // just without a source fragment set.
                transaction.add(R.id.fl_fragment_container, confirmationFragment).commit();
            } else {

                // The two keys differ, so at most one of these commits; when wallet_road matches
                // neither, no fragment is added.
                if (TextUtils.equals("missionhall_remaining_fragment", (String) SharePreferenceUtil.getData(WalletActivity.this, "wallet_road", ""))) {
                    transaction.add(R.id.fl_fragment_container, new RemainingFragment()).commit();

                }

                if (TextUtils.equals("missionhall_account_fragmnet", (String) SharePreferenceUtil.getData(WalletActivity.this, "wallet_road", ""))) {
                    transaction.add(R.id.fl_fragment_container, new AccountFragment()).commit();
                }
            }

        } else {

            // Reached when the activity did not return from mobile binding: a mission-info launch
            // tagged mission_hall_activity opens the bill list directly, and any other launch
            // opens the wallet home page.
            if (TextUtils.equals("mission_hall_activity", activityTag)) {
                // Both fragments in this branch share the tag WalletHomepageActivity.
                transaction.add(R.id.fl_fragment_container, new BillListFragment(), "WalletHomepageActivity").commit();
            } else {

                WalletHomepageFragment fragment = new WalletHomepageFragment();
                transaction.add(R.id.fl_fragment_container, fragment, "WalletHomepageActivity").commit();
            }


        }


    }


    private void getIntentParams(Intent intent) {

        // The three extras are checked in this order, and each later one can override isGZStart:
        // data plus bind-mobile gives true, and adding mission-info resets it to false.
        if (intent.hasExtra("data")) {
            setIsGZStart(false);
            Bundle bundle = intent.getBundleExtra("data");
            String userId = bundle.getString("userId");
            String appName = bundle.getString("appName");
            // Replaces any value restored from preferences, with null if the bundle lacks the key.
            appVersion = bundle.getString(KeyConstant.appVersion);

            // Unlike the bind-mobile path, these overwrite the restored values even when they are
            // null.
            setUserId(userId);
            setAppName(appName);
            Logger.i(TAG, "getIntentParams-----: appName = " + appName + " : userId = " + userId);
        }
        // 绑定手机号后返回
        if (intent.hasExtra("mh_bindmobile_bundle_key")) {
            Bundle bundleExtra = intent.getBundleExtra("mh_bindmobile_bundle_key");
            // getBoolean gives false when the key is missing, which routes to the remaining or
            // account fragment.
            isBindMobileSuccess = bundleExtra.getBoolean("mh_bindmobile_success");
            String userId = bundleExtra.getString("mh_bindmobile_userid");
            // An empty or missing user id keeps the one already restored.
            if (!TextUtils.isEmpty(userId)) {
                setUserId(bundleExtra.getString("mh_bindmobile_userid"));
            }
            setIsGZStart(true);
        }


        if (intent.hasExtra("mission_info_to_other_activity_intent_bundle_key")) {
            Bundle bundleExtra = intent.getBundleExtra("mission_info_to_other_activity_intent_bundle_key");
            // The tag is kept as is and compared only in initMyData.
            activityTag = bundleExtra.getString("mission_activity_tag");
            setIsGZStart(false);
        }
    }


    /**
     * Left empty; setup happens in initMyView and initMyData, called from onCreate.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void setupToolBar() {

    }

    public FrameLayout getFlFmCon() {
        return flFmCon;
    }


    /**
     * Does nothing when getGaussBgFromMissionHallExcute returns true; otherwise it decodes the
     * cached file on a new thread and posts the bitmap to the main looper, because the window
     * background may only be changed on the main thread.
     */
    private void getGaussBitampFormCacheAndSetGaussBg() {
        if (!getGaussBgFromMissionHallExcute()) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        final Bitmap bitmap = BitmapFactory.decodeFile(new File(getCacheDir(), "mission_wallet_activity")
                                .getAbsolutePath());
                        // decodeFile returns null when the file is missing or cannot be decoded,
                        // and then the background stays as it is.
                        if (bitmap != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // View.setBackground needs API 16, so older devices keep their
                                    // default background.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        getWindow().getDecorView().setBackground(new BitmapDrawable(getResources(), bitmap));
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }.start();
        }
    }

    /**
     * Decodes the same cached file synchronously on the caller's thread, returning null if it is
     * missing or unreadable.
     */
    private Bitmap getGaussBg() {
        return BitmapFactory.decodeFile(new File(getCacheDir(), "mission_wallet_activity")
                .getAbsolutePath());
    }


    /**
     * 从SP中恢复请求参数
     */
    private void getRequestParamsFormSP() {
        // Reads the JSON that storeParamsBeforeFinish wrote under the same key; a null result
        // skips the whole block.
        MissionStoreSPParams missionStoreSPParams = JSON.parseObject((String) SharePreferenceUtil.getData(WalletActivity.this, "mission_wallet_activity", ""), MissionStoreSPParams.class);
        if (missionStoreSPParams != null) {

            // Null stored values leave the current fields alone, while appVersion below is copied
            // even when null.
            if (missionStoreSPParams.getAppName() != null) {
                setAppName(missionStoreSPParams.getAppName());
            }
            if (missionStoreSPParams.getReceiverId() != null) {
                // The stored receiver id becomes this activity's user id.
                setUserId(missionStoreSPParams.getReceiverId());
            }

            appVersion = missionStoreSPParams.getAppVersion();

        }
    }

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


    private void setIsGZStart(boolean isGZStart) {
        this.isGZStart = isGZStart;
    }

    public boolean getIsGZStart() {
        return isGZStart;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving here as well as in onDestroy keeps the values even when the process is killed in
        // the background and onDestroy never runs.
        storeParamsBeforeFinish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        storeParamsBeforeFinish();

    }

    private void storeParamsBeforeFinish() {
        // Only user id, app name and app version are written; the other slots get null or 0, so
        // each save replaces any other values stored under this key.
        SharePreferenceUtil.saveData(WalletActivity.this, "mission_wallet_activity",
                JSON.toJSONString(new MissionStoreSPParams(getUserId_2(), getAppName(), null, null, null, 0, appVersion)));
    }

    @Override
    public void onBackPressed() {
        // A registered listener fully replaces the default handling, so it decides whether the
        // activity finishes.
        if (HallCallBack.getInstance().mIWalletActivityBackPressed!=null){
            HallCallBack.getInstance().mIWalletActivityBackPressed.onWalletActivityBackPressed();
        } else {
            finish();
            HallCallBack.getInstance().mIWalletActivityBackPressed = null;
        }

    }

    /**
     * Can be null when neither the preferences nor the data extra supplied a version.
     */
    public String getAppVersion() {
        return appVersion;
    }
}
