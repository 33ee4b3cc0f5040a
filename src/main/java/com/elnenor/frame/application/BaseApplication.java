/*
 * Base Application whose onCreate runs the subclass's initComponents after the platform's own
 * setup; onResult ignores module results unless a subclass overrides it.
 */
package com.elnenor.frame.application;

import android.app.Application;

import com.elnenor.frame.module.ModuleCallback;
import com.elnenor.frame.module.ModuleHelper;

public abstract class BaseApplication extends Application implements ModuleCallback {
    protected ModuleHelper helper;

    @Override
    public void onCreate() {
        super.onCreate();
        initComponents();
    }

    /**
     * Only a true flag creates and initializes helper; otherwise helper stays null.
     */
    protected void initModule(boolean threadSafe) {
        if (threadSafe) {
            helper = ModuleHelper.create(this);
            helper.init(getApplicationContext());
        }
    }

    protected abstract void initComponents();

    @Override
    public void onResult(String path) {

    }
}
