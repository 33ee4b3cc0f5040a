/*
 * Stand-in for the monitor SDK's session (its internals are not in the tree): the session's data,
 * a heart beat every 30 s while it runs, and the end record.
 */
package com.lorvatec.monitor.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvatec.monitor.d.Recorder;

import java.util.HashMap;
import java.util.Map;

public class SessionManager {
    private static SessionManager instance;
    public static long appEndTime;

    public final Context context;
    public final Map<String, Object> sessionData = new HashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            Recorder.record("heartbeat", null, null);
            handler.postDelayed(this, 30000);
        }
    };
    public final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            Recorder.record("session_end", null, new HashMap<>(sessionData));
        }
    };

    private SessionManager(Context context) {
        this.context = context;
        sessionData.put("AST", System.currentTimeMillis());
        handler.postDelayed(heartbeatTask, 30000);
    }

    public static synchronized SessionManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new SessionManager(app);
        return instance;
    }
}
