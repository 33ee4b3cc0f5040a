/*
 * Stand-in for the monitor SDK's core (its internals are not in the tree): keeps the app key and
 * channel, and records activity, page, event and profile calls through the SDK's recorder.
 */
package com.lorvatec.monitor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lorvatec.monitor.d.Config;
import com.lorvatec.monitor.d.Recorder;
import com.lorvatec.monitor.imp.EGUser;
import com.lorvatec.monitor.manager.ProfileManager;
import com.lorvatec.monitor.manager.PushInfoManager;
import com.lorvatec.monitor.manager.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class LorvatecManager {
    private static final LorvatecManager INSTANCE = new LorvatecManager();
    public Context appContext;
    private final Map<String, Long> pageStarts = new HashMap<>();

    public static LorvatecManager getInstance() {
        return INSTANCE;
    }

    /** Valid once initLorvatec has stored an app key. */
    public static boolean isValid(Context context) {
        Config.init(context);
        return !TextUtils.isEmpty(Config.get("appkey"));
    }

    public void init(Context context, String appKey, String channel) {
        appContext = context;
        Config.init(context);
        Config.put("appkey", appKey);
        Config.put("channel", channel);
        SessionManager.getInstance(context);
    }

    public void onCreate(Activity activity, PushInfoManager.PushListener listener) {
        Recorder.record("activity", activity.getClass().getName(), null);
    }

    public void onResume(Context context) {
        Recorder.record("resume", null, null);
    }

    public void onPause(Context context) {
        Recorder.record("pause", null, null);
    }

    public void eventInfo(Context context, String eventId, Map<String, Object> info) {
        Recorder.record("event", eventId, info);
    }

    public synchronized void onPageStart(Context context, String pageName) {
        pageStarts.put(pageName, System.currentTimeMillis());
    }

    /** Records the page with the time spent on it since its start (0 without a start). */
    public synchronized void onPageEnd(Context context, String pageName, String url, Map<String, Object> data) {
        Long start = pageStarts.remove(pageName);
        Map<String, Object> page = data == null ? new HashMap<>() : new HashMap<>(data);
        page.put("url", url);
        page.put("duration", start == null ? 0 : System.currentTimeMillis() - start);
        Recorder.record("page", pageName, page);
    }

    public void onProfileSignOn(Context context, EGUser user) {
        Config.init(context);
        Config.put(ProfileManager.USER_KEY, user.userId);
        Recorder.record("sign_on", user.userId, null);
    }

    public void onProfileSignUpdate(Context context, EGUser user) {
        onProfileSignOn(context, user);
    }
}
