package com.elnenor.artcamera.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the older copy's screens: onCreate runs the setup hooks that the screens override, in
 * this order (each screen fills the ones it has), and openActivity starts a screen with a bundle.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetup();
        initExtras();
        initView();
        initViews();
        if (isFinishing()) {
            // a screen that can't show its data has finished itself
            return;
        }
        initData();
        bindToolCallbacks();
        initListener();
        bindListeners();
        initEvent();
        initOther();
        afterInit();
        onEmptyHook();
    }

    public void onSetup() {
    }

    public void initExtras() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void bindListeners() {
    }

    protected void initEvent() {
    }

    public void initOther() {
    }

    protected void afterInit() {
    }

    protected void bindToolCallbacks() {
    }

    public void onEmptyHook() {
    }

    public void openActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
