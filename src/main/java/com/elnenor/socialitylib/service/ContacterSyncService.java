/*
 * Watches the call log and contacts providers and, once changes stop arriving, posts a sync event
 * to SocialCenterManager from a dedicated looper thread. Both observers feed one debouncer: each
 * change drops any pending message 0 and reposts it ten seconds out, so only the last change in a
 * burst reaches syncContacts. onCreate starts the worker thread, which publishes its handler
 * through a volatile field. onDestroy unregisters both observers and quits that looper.
 */
package com.elnenor.socialitylib.service;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.Log;

import com.elnenor.socialitylib.socialcenter.SocialCenterEvent;
import com.elnenor.socialitylib.socialcenter.SocialCenterManager;

public class ContacterSyncService extends Service {

	/**
	 * This is the debounce window: changes at 0 s and 4 s produce a single sync at 14 s, ten
	 * seconds after the later change.
	 */
	private static final int SYNC_DELAY_MS = 10000;
	private static final String TAG = "Any.ONE";
	/**
	 * The worker thread writes this once its looper is prepared, and volatile lets the observer
	 * callbacks see that write. It is null until then, and changes arriving in that gap are
	 * dropped.
	 */
	private volatile Handler handler = null;

	public ContentObserver contactObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			Log.i(TAG, "Catact");
			Handler syncHandler = handler;
			if (syncHandler == null) return;
			// Cancelling first restarts the window instead of queuing a second sync.
			syncHandler.removeMessages(0);
			syncHandler.sendEmptyMessageDelayed(0, SYNC_DELAY_MS);
		}
	};

	private ContentObserver callLogObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			Log.i(TAG, "CallLog");
			Handler syncHandler = handler;
			if (syncHandler == null) return;
			syncHandler.removeMessages(0);
			syncHandler.sendEmptyMessageDelayed(0, SYNC_DELAY_MS);
		}
	};

	/**
	 * 同步通讯录资料以及电话记录
	 */
	public void syncContacts() {
		SocialCenterEvent textEvent = new SocialCenterEvent(getApplicationContext(), 2001);
		SocialCenterManager.getInstance().postEvent(textEvent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "OnCreate");
		try {
			this.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
			this.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
								case 0:
									syncContacts();
									break;
							}
						}
					};
					Looper.loop();
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(callLogObserver);
		getContentResolver().unregisterContentObserver(contactObserver);
		// Quitting the looper lets the worker thread's loop return, so the thread can end.
		if (handler != null) handler.getLooper().quit();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return flags;
	}
}
