/*
 * Stand-in for the monitor SDK's push-id handling (its internals are not in the tree): the known
 * push ids are a comma list in the settings ("push_ids").
 */
package com.lorvatec.monitor.manager;

import android.content.Context;
import android.text.TextUtils;

import com.lorvatec.monitor.d.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PushInfoManager {
    public static Set<String> pushIds;
    public String pushKey = "push_key";

    /** Callback of push results; nothing in the tree calls it. */
    public interface PushListener {
    }

    public static PushInfoManager getInstance(Context context) {
        Config.init(context);
        return new PushInfoManager();
    }

    public static void loadPushIds() {
        String ids = Config.get("push_ids");
        pushIds = TextUtils.isEmpty(ids) ? null : new HashSet<>(Arrays.asList(ids.split(",")));
    }
}
