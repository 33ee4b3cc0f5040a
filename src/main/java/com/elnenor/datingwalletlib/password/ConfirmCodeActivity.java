/*
 * Hosts the verification-code step in a single GetCodeFragment. On creation it reads the
 * password-set flag, user id, app name and phone number from the intent's "data" bundle into
 * fields. It then adds the fragment, or reuses the instance the fragment manager already holds
 * under the same tag. The public getters and setters expose these fields to code that holds this
 * activity.
 */
package com.elnenor.datingwalletlib.password;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtil;
import com.elnenor.datingwalletlib.password.fragment.GetCodeFragment;

public class ConfirmCodeActivity extends BaseWalletAppCompatActivity {
    private static final String TAG = "ConfirmCodeActivity";
    private boolean isHadSetPassWord;    //代表是否设置过密码boolean值
    private String userId;
    private String appName;
    private GetCodeFragment getCodeFragment;

    private String phoneNum;  //手机号码

    public boolean isHadSetPassWord() {
        return isHadSetPassWord;
    }

    public void setHadSetPassWord(boolean hadSetPassWord) {
        isHadSetPassWord = hadSetPassWord;
    }

    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        // 0xffffffff is opaque white in ARGB.
        StatusBarUtil.setColor(ConfirmCodeActivity.this, 0xffffffff);
        getIntentParams(getIntent());
        initView();
    }

    private void getIntentParams(Intent intent) {
        if (intent != null) {
            // The fields come from the "data" bundle. A missing key gives false for the flag and
            // null for the strings, as Bundle defaults do.
            Bundle dataBd = intent.getBundleExtra("data");
            boolean setPassWord = dataBd.getBoolean("DateWalletPassWord");
            isHadSetPassWord = setPassWord;
            userId = dataBd.getString("userId");
            appName = dataBd.getString("appName");
            phoneNum = dataBd.getString("phone");
        }
    }

    public void initView() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag("GetCodeFragment");
        // After recreation the fragment manager may already hold a fragment under this tag.
        // Reusing it avoids stacking a second GetCodeFragment in container_confirm. Only a new
        // instance gets setStart(true).
        if (fragment == null) {
            getCodeFragment = new GetCodeFragment();
            getCodeFragment.setStart(true);
            transaction.add(R.id.container_confirm, getCodeFragment, "GetCodeFragment");
        } else {
            getCodeFragment = (GetCodeFragment) fragment;
        }
        // When the fragment was found, the committed transaction is empty.
        transaction.commit();

    }

}
