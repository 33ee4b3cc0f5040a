/*
 * Stores the time of the last pause as epoch milliseconds in the "session" preferences and reads
 * it back.
 */
package frame.storage;

import android.content.Context;

/**
 * Keeps when the user last left the app's main screen, in preferences.
 */
public class SessionTracker {

    private static final SessionTracker INSTANCE = new SessionTracker();

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    /**
     * apply writes to disk asynchronously, but a read made right after still sees the new value in
     * memory.
     */
    public void onPause(Context context) {
        context.getSharedPreferences("session", Context.MODE_PRIVATE).edit()
                .putLong("last_pause", System.currentTimeMillis()).apply();
    }

    /**
     * 0 when no pause has been recorded.
     */
    public long getLastPause(Context context) {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE).getLong("last_pause", 0);
    }
}
