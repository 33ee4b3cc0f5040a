/*
 * Pairs a callback that displays a finished Notification with an abstract presenter that holds
 * that callback. The presenter's onStart and onStop are package-private, so subclasses must live
 * in this package.
 */
package com.elnenor.socialitylib.notification;

import android.app.Notification;
import android.content.Context;

public interface NotificationContract {
    interface Callback {
        void showNotification(Notification notification);
    }

    abstract class Presenter {
        private Callback callback;

        public Presenter(Context context) { }

        abstract void onStart();

        abstract void onStop();

        public void setCallback(Callback callback) { this.callback = callback; }

        public Callback getCallback() { return callback; }
    }
}
