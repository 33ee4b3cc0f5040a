package com.elnenor.socialitylib.socialcenter;

import android.content.Context;
import android.content.Intent;

import com.elnenor.socialitylib.service.ContacterSyncService;
import com.elnenor.socialitylib.util.PreferenceUtil;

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
    private final List<BlacklistListener> listeners = new ArrayList<>();
    private BlacklistListener mainListener;

    public static SocialCenterManager getInstance() { return INSTANCE; }

    public void dispatch(SocialCenterEvent event) {
        if (event.code == 3001 || event.code == 3002) {
            Map<?, ?> map = (Map<?, ?>) event.data;
            Context context = (Context) map.get(SocialCenterKeys.KEY_CONTEXT);
            PreferenceUtil.saveLoginInfo(context, (String) map.get(SocialCenterKeys.KEY_LOGIN_INFO_FIRST),
                    (String) map.get(SocialCenterKeys.KEY_LOGIN_INFO_SECOND), (String) map.get(SocialCenterKeys.KEY_TOKEN));
            Intent intent = new Intent(context, SocialCenterActivity.class);
            if (event.code == 3002) intent.putExtra(SocialCenterKeys.KEY_SKIP_TO, (String) map.get(SocialCenterKeys.KEY_CHAT_ID));
            if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        for (BlacklistListener l : snapshot()) {
            if (event.code == 3005) l.onMediaIndexChanged((Integer) event.data);
            else l.onEvent(event);
        }
    }

    public void post(SocialCenterEvent event) { dispatch(event); }

    public void postEvent(SocialCenterEvent event) { dispatch(event); }

    public void sendEvent(SocialCenterEvent event) { dispatch(event); }

    private List<BlacklistListener> snapshot() {
        List<BlacklistListener> all = new ArrayList<>(listeners);
        if (mainListener != null) all.add(0, mainListener);
        return all;
    }

    public void setListener(BlacklistListener listener) { mainListener = listener; }

    public void addListener(BlacklistListener listener) { if (!listeners.contains(listener)) listeners.add(listener); }

    public void removeListener(BlacklistListener listener) { listeners.remove(listener); }

    public void notifyUnreadCount(int count) { for (BlacklistListener l : snapshot()) l.onUnreadCountChanged(count); }

    /** Starts the contacts watcher. */
    public void register(Context context) { context.startService(new Intent(context, ContacterSyncService.class)); }

    public void unregister(Context context) { context.stopService(new Intent(context, ContacterSyncService.class)); }
}
