/*
 * Hosts the points screen. It reads the user id, app name and app version from the intent's "data"
 * bundle into fields, then adds MyWalletIntegrationFragment to container_integration once. The
 * fragment reads the user id back through getUserId_2, so the fields must be filled before the
 * fragment's view is created.
 */
package com.elnenor.datingwalletlib.integration;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtil;

public class WalletIntegrationActivity extends BaseWalletAppCompatActivity {
    //APP名称
    private String appName;
    //APP版本号
    private String appVersion;
    //用户id
    private String userId;
    private MyWalletIntegrationFragment myIntegrationFragment;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_activity_integration);
        StatusBarUtil.setColor(this, 0xffffffff);
        Intent intent = getIntent();
        // Must run before initView, since the fragment added there reads userId.
        getIntentParams(intent);
        initView();
    }

    private void getIntentParams(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("data");
            // All three values come from the bundle under the key "data", and a key that is absent
            // gives null.
            userId = bundle.getString("userId");
            appName = bundle.getString("appName");
            appVersion = bundle.getString("appVersion");

        }
    }

    //初始化View
    private void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag lookup stops a second copy being added when the activity is recreated and the
        // fragment manager has already restored the first one.
        if (fragmentManager.findFragmentByTag("MyWalletIntegrationFragment") == null) {
            myIntegrationFragment = new MyWalletIntegrationFragment();
            fragmentManager.beginTransaction().add(R.id.container_integration, myIntegrationFragment, "MyWalletIntegrationFragment").commit();
        }
    }


}
