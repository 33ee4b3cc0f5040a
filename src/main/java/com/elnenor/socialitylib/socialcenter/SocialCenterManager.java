/*
 * Routes SocialCenterEvents through one shared instance. Events 3001 and 3002 store the login from
 * the event's map, hand it to the notification service and start SocialCenterActivity. Every other
 * event goes to a snapshot of the listeners, with the one set by setListener first and then those
 * added by addListener. post, postEvent and sendEvent all go through dispatch, and register and
 * unregister start and stop ContacterSyncService.
 */
package com.elnenor.socialitylib.socialcenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elnenor.socialitylib.notification.NotificationService;
import com.elnenor.socialitylib.service.ContacterSyncService;
import com.elnenor.socialitylib.util.PreferenceUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The bridge between the social library and its host. Host events 3001 (open the library) and
 * 3002 (open a chat) carry the login; the library's own events go to the listeners (the host's
 * among them), 3005 (pager index) to onMediaIndexChanged.
 */
public class SocialCenterManager {
    private static final SocialCenterManager INSTANCE = new SocialCenterManager();
    /**
     * Listeners added with addListener, kept without duplicates; the main listener is held apart
     * so that setListener replaces it instead of adding another.
     */
    private final List<BlacklistListener> listeners = new ArrayList<>();
    private BlacklistListener mainListener;

    public static SocialCenterManager getInstance() { return INSTANCE; }

    public void dispatch(SocialCenterEvent event) {
        // For these codes, data must be a Map holding a Context under KEY_CONTEXT and Strings
        // under the login keys; data of another type throws ClassCastException at the cast.
        if (event.code == 3001 || event.code == 3002) {
            Map<?, ?> map = (Map<?, ?>) event.data;
            Context context = (Context) map.get(SocialCenterKeys.KEY_CONTEXT);
            PreferenceUtil.saveLoginInfo(context, (String) map.get(SocialCenterKeys.KEY_LOGIN_INFO_FIRST),
                    (String) map.get(SocialCenterKeys.KEY_LOGIN_INFO_SECOND), (String) map.get(SocialCenterKeys.KEY_TOKEN));
            // startNotices reads the user id and token back through PreferenceUtil, so it runs
            // after saveLoginInfo has stored the new login.
            startNotices(context);
            Intent intent = new Intent(context, SocialCenterActivity.class);
            if (event.code == 3002) intent.putExtra(SocialCenterKeys.KEY_SKIP_TO, (String) map.get(SocialCenterKeys.KEY_CHAT_ID));
            // Starting an activity from a context that is not an Activity, such as the
            // application, needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // Iterating a copy lets a listener add or remove listeners during its call without a
        // ConcurrentModificationException.
        for (BlacklistListener l : snapshot()) {
            // The data of event 3005 must be an Integer, which is unboxed for onMediaIndexChanged;
            // this event gets no onEvent call.
            if (event.code == 3005) l.onMediaIndexChanged((Integer) event.data);
            else l.onEvent(event);
        }
    }

    /** Hands the login to the chat notification service (through its provider) and starts it. */
    private void startNotices(Context context) {
        ContentValues row = new ContentValues();
        // The row always carries the fixed _id 1 together with the stored user id and token.
        row.put("_id", 1);
        row.put("userid", PreferenceUtil.getUserId(context));
        row.put("accesstoken", PreferenceUtil.getAccessToken(context));
        JSONObject extra = new JSONObject();
        try {
            // JSONObject.put declares JSONException; it is caught and ignored, so a failed put
            // leaves that switch and the ones after it out of extra.
            extra.put("app_notice_state", PreferenceUtil.isAppNotificationOn(context));
            extra.put("date_notice_state", PreferenceUtil.isCommonContactWarnOn(context));
            extra.put("sound_state", PreferenceUtil.isSoundOn(context));
            extra.put("vibrate_state", PreferenceUtil.isVibrateOn(context));
        } catch (Exception ignored) {
        }
        row.put("extra", extra.toString());
        // The provider's authority is built from the host's package name, so each host app
        // addresses its own provider.
        String authority = context.getApplicationInfo().packageName + ".sociality.NotificationProvider";
        try {
            // A RuntimeException from the insert skips the service start; either failure is
            // ignored, and dispatch still opens the activity.
            context.getContentResolver().insert(Uri.parse("content://" + authority + "/notice_ser"), row);
            context.startService(new Intent(context, NotificationService.class));
        } catch (RuntimeException ignored) {
            // no provider or service in this host
        }
    }

    public void post(SocialCenterEvent event) { dispatch(event); }

    public void postEvent(SocialCenterEvent event) { dispatch(event); }

    public void sendEvent(SocialCenterEvent event) { dispatch(event); }

    private List<BlacklistListener> snapshot() {
        List<BlacklistListener> all = new ArrayList<>(listeners);
        // When set, the main listener goes to index 0, so it is called before every added
        // listener.
        if (mainListener != null) all.add(0, mainListener);
        return all;
    }

    public void setListener(BlacklistListener listener) { mainListener = listener; }

    /**
     * contains uses equals, so adding the same listener twice keeps one entry.
     */
    public void addListener(BlacklistListener listener) { if (!listeners.contains(listener)) listeners.add(listener); }

    public void removeListener(BlacklistListener listener) { listeners.remove(listener); }

    /**
     * Reaches the main listener and all added ones, in snapshot order.
     */
    public void notifyUnreadCount(int count) { for (BlacklistListener l : snapshot()) l.onUnreadCountChanged(count); }

    /** Starts the contacts watcher. */
    public void register(Context context) { context.startService(new Intent(context, ContacterSyncService.class)); }

    public void unregister(Context context) { context.stopService(new Intent(context, ContacterSyncService.class)); }
}
