package com.elnenor.startup;

import android.content.Context;

import cn.garmevio.tianutils.ScreenUtils;

/**
 * Set-up that the first activity (and the app once storage is granted) runs: the screen facts
 * that page layouts scale by.
 */
public class ActivityInitializer {

    public static void init(Context context) {
        ScreenUtils.init(context);
    }
}
