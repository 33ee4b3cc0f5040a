package com.elnenor.frame.module;

import android.content.Context;

import com.elnenor.frame.callback.AppHelper;

/**
 * The module form of the crash log writer: hands each crash log's path to the module's callback.
 */
public class ModuleHelper {

    private final ModuleCallback callback;

    private ModuleHelper(ModuleCallback callback) {
        this.callback = callback;
    }

    public static ModuleHelper create(ModuleCallback callback) {
        return new ModuleHelper(callback);
    }

    public void init(Context context) {
        AppHelper.getInstance(callback::onResult).init(context);
    }
}
