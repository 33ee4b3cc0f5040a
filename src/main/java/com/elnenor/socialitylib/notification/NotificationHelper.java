/*
 * Cancels the chat notification by the same id NotificationService uses. It does nothing while no
 * application context is available.
 */
package com.elnenor.socialitylib.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.elnenor.common.AppContext;

/** Removes the chat notification (the one NotificationService shows). */
public class NotificationHelper {
    private static final NotificationHelper INSTANCE = new NotificationHelper();

    public static NotificationHelper getInstance() { return INSTANCE; }

    public void cancelChatNotification() {
        Context c = AppContext.get();
        // Without a context there is no NotificationManager to ask, so the method returns quietly.
        if (c == null) return;
        ((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NotificationService.NOTIFICATION_ID);
    }
}
