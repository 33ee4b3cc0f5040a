/*
 * Stand-in for the monitor SDK's profile handling (its internals are not in the tree).
 */
package com.lorvatec.monitor.manager;

import android.content.Context;

import com.lorvatec.monitor.d.Config;
import com.lorvatec.monitor.d.Recorder;

public class ProfileManager {
    public static final String USER_KEY = "user_id";

    /** Drops the signed-in user. */
    public static void signOff(Context context) {
        Config.init(context);
        Recorder.record("sign_off", Config.get(USER_KEY), null);
        Config.remove(USER_KEY);
    }
}
