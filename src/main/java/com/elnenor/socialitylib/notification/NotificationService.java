/*
 * Service that owns the presenter and posts the notifications the presenter builds. onCreate
 * creates the presenter and, from Android O on, registers four notification channels. A start
 * whose extra is "close" stops the presenter and clears every notification. Any other start reads
 * the stored credentials from NotificationProvider, starts a session and then calls onStart. Every
 * notification is posted under one id, so each new one replaces the last.
 */
package com.elnenor.socialitylib.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class NotificationService
		   extends Service implements NotificationContract.Callback {
	
	
	private IMNotificationPresenter presenter;
	private NotificationManager notificationManager;
	public static final String ACTION_RESTART = "restart";
	public static final String ACTION_CHECK = "check";
	public static final String ACTION_CLOSE = "close";
	
	public static final String EXTRA_ACTION = "start_service";
	
	public static final int NOTIFICATION_ID = 1007;
	
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		presenter = new IMNotificationPresenter(this);
		presenter.setCallback(this);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ArrayList<NotificationChannel> channels = new ArrayList<>();
			NotificationChannel channel = NotificationChannels.createDefaultChannel(this);
			channels.add(channel);
			channels.add(NotificationChannels.createNoVibrateChannel(this));
			channels.add(NotificationChannels.createNoSoundChannel(this));
			channels.add(NotificationChannels.createSilentChannel(this));
			notificationManager.createNotificationChannels(channels);
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			String action = null;
			if (intent != null) {
				action = intent.getStringExtra(EXTRA_ACTION);
			}
			// The extra is read from EXTRA_ACTION. A null intent, which can occur when the system
			// restarts the service, gives a null action and takes the start path.
			if (!TextUtils.isEmpty(action)
					   && ACTION_CLOSE.equals(action)) {
				presenter.onStop();
				try {
					if (this.notificationManager != null) {
						notificationManager.cancelAll();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				String authority = getApplicationInfo().packageName + ".sociality" + ".NotificationProvider";
				// The uri matches the authority and the "notice_ser" path that
				// NotificationProvider uses.
				Uri uri = Uri.parse("content://" + authority + "/notice_ser");
				ContentResolver resovler = getContentResolver();
				Cursor  cursor = resovler.query(uri, new String[]{"userid", "accesstoken","extra"}, null, null, null);
				try {
					// Only the first row is used. On an empty cursor, moveToNext returns false and
					// getString throws; the outer catch only logs that, so the presenter is not
					// started.
					cursor.moveToNext();
					Log.v("sertag", "userid--->" + cursor.getString(0));
					Log.v("sertag", "extra--->" + cursor.getString(2));
					// startSession must come before onStart, because initMqtt reads the config
					// that startSession builds.
					presenter.startSession(cursor.getString(0), cursor.getString(1), cursor.getString(2));
					presenter.onStart();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void showNotification(Notification notification) {
		// The fixed NOTIFICATION_ID makes each new system notice or chat notification replace the
		// one currently shown.
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
}
