/*
 * Listens to the shared MqttChatClient while it runs in the background and turns incoming chat
 * messages into status-bar notifications, which it hands to the callback. startSession must run
 * before onStart, because the connect thread, the token provider, the reconnect timer and every
 * notification builder read the config that startSession builds. A message that passes the system
 * and per-user notification switches takes one of two paths: system notices are shown at once, and
 * chat messages go into a pending list with one entry per sender. A single worker thread drains
 * that list, showing one notification every three seconds. A timer checks the connection every 30
 * seconds and reconnects with a freshly built token when the connection is down.
 */
package com.elnenor.socialitylib.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.config.AppInfoConfig;
import com.elnenor.socialitylib.mqttchat.MqttChatClient;
import com.elnenor.socialitylib.mqttchat.MqttTokens;
import com.elnenor.socialitylib.route.ActivityRoutes;
import com.elnenor.socialitylib.socialcenter.SocialCenterKeys;
import com.imsdk.core.JsonHelper;
import com.imsdk.core.listener.BackgroundMsgReceiveListener;
import com.imsdk.core.listener.TokenProvider;
import com.imsdk.core.model.IMMessage;
import com.imsdk.core.model.TokenInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * im 通知服务presenter，负责消息接收与addNotification
 */

public class IMNotificationPresenter extends NotificationContract.Presenter {
	/**
	 * Set only by startSession and null until then; initMqtt, the heartbeat task and both
	 * notification builders dereference it.
	 */
	NoticeConfig config;
	
	Context context;
	SocialImServiceBroadcastReceiver receiver = new SocialImServiceBroadcastReceiver();
	// 待处理的消息队列，每隔3秒处理一个
	private ArrayList<IMMessage> pendingMessages = new ArrayList<>();
	/**
	 * True while a drain thread is alive. startQueue checks it so a second drain thread is not
	 * started, and the worker clears it when it finds the list empty.
	 */
	private boolean queueRunning = false;
	
	/**
	 * Static and shared by all instances; it supplies the title and icon resources for both
	 * builders and the chat activity name that dispatchMessage checks.
	 */
	public static ResIds resIds = new ResIds();
	public static final String APP_TYPE_KEY = "app_type";
	
	public static final String LOGOUT = "logout";
	
	/**
	 * Keeps initMqtt from running twice at once. It is set before the worker thread starts and
	 * cleared on both exits of that thread, including the exit taken when credentials are missing.
	 */
	boolean initializing = false;
	/**
	 * Both callbacks apply the same test: a notification is raised only while the client's message
	 * queue is empty and canNotify passes. The batch callback applies that test to each message.
	 */
	private BackgroundMsgReceiveListener msgListener = new BackgroundMsgReceiveListener() {
		@Override
		public void onMessageReceived(IMMessage message) {
			if (MqttChatClient.getInstance().getMessageQueue().isEmpty()) {
				if (canNotify()) {
					dispatchMessage(message);
				}
			}
		}
		
		@Override
		public void onReceiveComplete() {
		
		}
		
		@Override
		public void onMessagesReceived(IMMessage[] messages) {
			for (IMMessage message : messages) {
				// 如果聊天界面没有显示，并且用户允许在通知栏显示新消息（用户设置，在设置界面中设置），就继续
				if (MqttChatClient.getInstance().getMessageQueue().isEmpty()) {
					if (canNotify()) {
						dispatchMessage(message);
					}
				}
			}
		}
	};
	private Timer timer;
	private TimerTask timerTask;
	
	public IMNotificationPresenter(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * With an empty configJson every flag in NoticeConfig stays false, so canNotify later rejects
	 * every message even though the connection still starts.
	 */
	public void startSession(String userId, String accessToken, String configJson) {
		config = new NoticeConfig(userId, accessToken, configJson);
		AppInfoConfig.init(config.appName, config.appVersion, config.appEnvironment, config.imei);
	}
	
	@Override
	void onStart() {
		initMqtt();
	}
	
	@Override
	void onStop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (msgListener != null) {
			MqttChatClient.getInstance().removeBackgroundMsgReceiveListener(msgListener);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				MqttChatClient.getInstance().disconnect();
			}
		}).start();
	}
	
	/**
	 * All work runs on a new thread in this order: drop any stale connection, stop through onStop
	 * if the user id or token is empty, install the token, listener and token provider, connect,
	 * clear old pending messages, then start the heartbeat.
	 */
	private void initMqtt() {
		if (initializing) {
			return;
		}
		initializing = true;
		Log.v("servicetag", "service initMqtt");
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!MqttChatClient.getInstance().isConnected()) {
					MqttChatClient.getInstance().removeBackgroundMsgReceiveListener(msgListener);
					MqttChatClient.getInstance().disconnect();
				}
				if (!hasCredentials()) {
					onStop();
					initializing = false;
					return;
				}
				String token = MqttTokens.buildToken(context,config.userId, config.accessToken);
				// An empty token is simply not installed, and connect below still runs. The
				// heartbeat task differs here: it skips the connect when no token is built.
				if (token != null && !TextUtils.isEmpty(token)) {
					MqttChatClient.getInstance().setToken(token);
				}
				MqttChatClient.getInstance().addBackgroundMsgReceiveListener(msgListener);//消息接收
				// The provider rebuilds the token from the stored credentials on every request
				// instead of returning the one built above.
				MqttChatClient.getInstance().setTokenProvider(new TokenProvider() {
					@Override
					public String getToken() {
						return MqttTokens.buildToken(context, config.userId, config.accessToken);
					}
					
					@Override
					public TokenInfo getTokenInfo() {
						return null;
					}
				});
				MqttChatClient.getInstance().connect(context, config.userId, 60);
				// 清空缓存队列
				if (pendingMessages != null) {
					pendingMessages.clear();
				}
				startHeartbeat();
				initializing = false;
			}
		}).start();
	}
	
	private Notification.Builder createBuilder() {
		return new Notification.Builder(context);
	}
	
	private boolean hasCredentials() {
		return !TextUtils.isEmpty(config.userId) && !TextUtils.isEmpty(config.accessToken);
	}
	
	/**
	 * Replaces any earlier timer and task, so calling this again never leaves two heartbeats
	 * running. The task returns early while the client is connecting or connected. Missing
	 * credentials end in onStop, which cancels this same timer.
	 */
	public void startHeartbeat() {
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (MqttChatClient.getInstance().isConnecting() || MqttChatClient.getInstance().isConnected()) {
					return;//正在连接或者已经连接上
				} else { //断开，得重新连接并做相关处理
					//初始化im
					if (!hasCredentials()) {
						onStop();
						return;
					}
					String token = MqttTokens.buildToken(context, config.userId, config.accessToken);
					if (token != null && !TextUtils.isEmpty(token)) {
						MqttChatClient.getInstance().setToken(token);
						MqttChatClient.getInstance().connect(context, config.userId, 60);
					}
				}
			}
		};
		
		timer = new Timer();
		// The first check runs 10 s after scheduling and the next ones every 30 s, for example at
		// 10 s, 40 s and 70 s.
		timer.schedule(timerTask, 10 * 1000, 30 * 1000);
	}
	
	/**
	 * Does the same teardown as onStop and leaves initializing and the pending list untouched.
	 */
	public void disconnect() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (msgListener != null) {
			MqttChatClient.getInstance().removeBackgroundMsgReceiveListener(msgListener);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				MqttChatClient.getInstance().disconnect();
			}
		}).start();
	}
	
	/**
	 * 用户允许消息通知（外部总设置）
	 */
	private boolean canNotify() {
		// 全局系统设置才是主要的（如果关闭，则不显示notification）
		boolean channelOn = NotificationManagerCompat.from(context).areNotificationsEnabled();
		boolean appNoticeOn = config.appNoticeEnabled;
		boolean chatNoticeOn = config.dateNoticeEnabled;
		// Non-short-circuit & on three values that are already computed, so the result is the same
		// as with &&. For example, system on, app on and chat off gives false.
		return channelOn & appNoticeOn & chatNoticeOn;
	}
	
	/**
	 * 处理接收到的im消息
	 */
	private void dispatchMessage(IMMessage message) {
		// Only the "android_notify" type leads anywhere. "system_notify" messages skip the
		// foreground check, the filter and the queue. The other messages are dropped when a chat
		// activity name is set and the app is in the foreground, and then go through
		// isDisplayable.
		if (message == null || TextUtils.isEmpty(message.notifyType)) {
			return;
		}
		if (message.notifyType.equals("android_notify")) {//接收通知消息（系统消息）
			
			if (message.msgType.equals("system_notify")) {
				showSystemNotification(message);
			} else {
				// 设置了聊天界面并且应用在前台时不显示通知
				if (!TextUtils.isEmpty(resIds.chatActivityName) && isAppInForeground())
				{
					return;
				}
				if (message != null && isDisplayable(message)) {
					// 接受的消息应该进入消息队列，之后在启动消息显示队列
					enqueue(message);
				}
				
			}
		}
		
	}
	
	private boolean isDisplayable(IMMessage message) {
		// Accepts only messages with fromType "client" and one of the ten listed message types.
		// Any other type, or any other sender kind, is ignored.
		return message != null && "client".equals(message.fromType) && (message.msgType.equals(
				   "custom") || message.msgType.equals(
				   "video") || message.msgType.equals(
				   "tips") || message.msgType.equals(
				   "sysmsg") || message.msgType.equals("text") || message.msgType.equals(
				   "image") || message.msgType.equals(
				   "sound") || message.msgType.equals(
				   "file") || message.msgType.equals(
				   "heart") || message.msgType.equals("gift"));
	}
	
	/**
	 * 返回application是否在前台
	 */
	private boolean isAppInForeground() {
		// Counts as foreground only when this process's own pid has foreground importance and its
		// process name equals the package name, so a secondary process named like "package:remote"
		// never matches.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		boolean isActive = false;
		String packageName = context.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.pid == myPid
					   && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				if (packageName.equals(appProcess.processName)) {
					isActive = true;
					break;
				}
			}
		}
		return isActive;
	}
	
	
	// 显示系统通知栏消息
	private void showSystemNotification(IMMessage message) {
		// A notice with empty content is dropped. When the extra JSON cannot be parsed, the error
		// is only logged and the notice is still shown, without a uri.
		if (TextUtils.isEmpty(message.content)) {
			return;
		}
		String content = message.content;
		String uri = null;
		if (!TextUtils.isEmpty(message.extra)) {
			try {
				JSONObject json = new JSONObject(message.extra);
				if (json.has("uri")) {
					uri = json.getString("uri");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent();
		intent.setAction(context.getApplicationInfo().packageName + ".sociality.action.open_social_page");
		if (!TextUtils.isEmpty(uri)) {
			intent.putExtra(SocialCenterKeys.EXTRA_URI, uri);
		}
		Notification notification;
		Notification.Builder builder = createBuilder().setContentTitle(context.getString(resIds.titleResId))
				   .setContentText(content)
				   .setTicker(content).setWhen(System.currentTimeMillis()).setAutoCancel(true)
				   .setOngoing(false).setContentIntent(
				   PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT))
				   .setSmallIcon(resIds.smallIconResId).setLargeIcon(
				   BitmapFactory.decodeResource(context.getResources(), resIds.largeIconResId));
		final int DEFAULT_DEFAULTS = 0;
		int defaults = DEFAULT_DEFAULTS;
		if (config.soundEnabled) defaults |= Notification.DEFAULT_SOUND;
		if (config.vibrateEnabled) defaults |= Notification.DEFAULT_VIBRATE;
		
		// On this path the sound and vibrate defaults are set on every API level, and from O on a
		// channel is added as well. showNotification, by contrast, sets defaults only below O.
		builder.setDefaults(defaults);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder.setChannelId(selectChannelId());
		}
		Notification.BigTextStyle style = new Notification.BigTextStyle();
		style.bigText(content);
		builder.setStyle(style);
		builder.setAutoCancel(true);
		notification = builder.build();
		getCallback().showNotification(notification);
	}
	
	// 按声音和震动设置选择channelID
	private String selectChannelId() {
		// Maps the two flags onto four channels. For example, sound on and vibrate off gives
		// notic_channel_id_no_vibrate, and both off gives the silent channel.
		if (config.soundEnabled && config.vibrateEnabled) {
			return context.getString(R.string.notic_channel_id);
		}
		if (config.soundEnabled) {
			return context.getString(R.string.notic_channel_id_no_vibrate);
		}
		if (config.vibrateEnabled) {
			return context.getString(R.string.notic_channel_id_no_sound);
		}
		return context.getString(R.string.notic_channel_id_no_sound_no_vibrate);
	}
	
	/**
	 * 加入通知消息显示队列
	 */
	public synchronized void enqueue(IMMessage message) {
		synchronized (pendingMessages) {
			addOrReplace(message);
		}
		// 启动显示线程
		startQueue();
	}
	
	private void addOrReplace(IMMessage message)
	{
		// Keeps at most one pending entry per sender, and a newer message moves that sender to the
		// back. For example, [A1, B1] plus A2 gives [B1, A2]. The return right after remove stops
		// the loop before it touches the changed list.
		for (IMMessage msg : pendingMessages) {
			// 同一个人的消息替换为最新的
			if (msg.fromUserId.equals(message.fromUserId)) {
				pendingMessages.remove(msg);
				pendingMessages.add(message);
				return;
			}
		}
		pendingMessages.add(message);
	}
	
	private void startQueue() {
		if (!queueRunning) {
			new Thread(queueRunner).start();
			queueRunning = true;
		}
	}
	
	
	private void showNotification(IMMessage message) {
		String content = message.content;
		// 通知栏点击事件
		Intent intent = new Intent();
		intent.setAction(context.getApplicationInfo().packageName + ".sociality.action.open_social_page");
		intent.putExtra(SocialCenterKeys.EXTRA_URI,
				   "mrs://goto?type=inner_app&pid=" + ActivityRoutes.CHAT_PID + "&uid=" + message.fromUserId);
		intent.putExtra(SocialCenterKeys.KEY_CHAT_ID, message.fromUserId);
		
		Notification notification;
		Notification.Builder builder = createBuilder().setContentTitle(context.getString(resIds.titleResId))
				   .setContentText(content)
				   .setTicker(content).setWhen(System.currentTimeMillis()).setAutoCancel(true)
				   .setOngoing(false).setContentIntent(
				   PendingIntent.getActivity(context, message.fromUserId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT))
				   .setSmallIcon(resIds.smallIconResId).setLargeIcon(
				   BitmapFactory.decodeResource(context.getResources(), resIds.largeIconResId));
		final int DEFAULT_DEFAULTS = 0;
		int defaults = DEFAULT_DEFAULTS;
		// From O on, the channel decides sound and vibration. Below O, the default flags in the
		// else branch do that job.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// 按声音和震动设置选择channelID
			String channelId = context.getString(R.string.notic_channel_id);
			if (config.soundEnabled && config.vibrateEnabled) {
				channelId = context.getString(R.string.notic_channel_id);
			}
			if (config.soundEnabled && !config.vibrateEnabled) {
				channelId = context.getString(R.string.notic_channel_id_no_vibrate);
			}
			if (!config.soundEnabled && config.vibrateEnabled) {
				channelId = context.getString(R.string.notic_channel_id_no_sound);
			}
			if (!config.soundEnabled && !config.vibrateEnabled) {
				channelId = context.getString(R.string.notic_channel_id_no_sound_no_vibrate);
			}
			
			builder.setChannelId(channelId);
		} else {
			if (config.soundEnabled) defaults |= Notification.DEFAULT_SOUND;
			if (config.vibrateEnabled) defaults |= Notification.DEFAULT_VIBRATE;
			
			builder.setDefaults(defaults);
		}
		Notification.BigTextStyle style = new Notification.BigTextStyle();
		style.bigText(content);
		builder.setStyle(style);
		builder.setAutoCancel(true);
		notification = builder.build();
		getCallback().showNotification(notification);
	}
	
	/**
	 * Each pass removes the head of the list under both locks, builds the notification outside
	 * them so enqueue is not blocked, and then sleeps 3 s. An interrupted sleep is only logged and
	 * the loop goes on.
	 */
	private Runnable queueRunner = new Runnable() {
		@Override
		public void run() {
			while (true) {
				IMMessage message;
				synchronized (IMNotificationPresenter.this) {
					synchronized (pendingMessages) {
						// The empty check and the reset of queueRunning happen under the same
						// presenter lock that enqueue holds, so a message is never left in the
						// list without a drain thread.
						if (pendingMessages.isEmpty()) {
							queueRunning = false;
							return;
						}
						message = pendingMessages.get(0);
						pendingMessages.remove(0);
					}
				}
				showNotification(message);
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	public class NoticeConfig {
		public String userId;
		public String accessToken;
		public String appName;
		public String appVersion;
		public String appEnvironment;
		public String imei;
		public boolean appNoticeEnabled;
		public boolean dateNoticeEnabled;
		public boolean soundEnabled;
		public boolean vibrateEnabled;
		
		/**
		 * The fields are read from the JSON keys shown. An empty configJson leaves every string
		 * null and every flag false.
		 */
		NoticeConfig(String userId, String accessToken, String configJson) {
			this.userId = userId;
			this.accessToken = accessToken;
			if (!TextUtils.isEmpty(configJson)) {
				JsonHelper extra = new JsonHelper(configJson);
				appName = extra.getString("app_name");
				appVersion = extra.getString("app_version");
				appEnvironment = extra.getString("app_enviroment");
				imei = extra.getString("imei");
				appNoticeEnabled = extra.getBoolean("app_notice_state");
				dateNoticeEnabled = extra.getBoolean("date_notice_state");
				soundEnabled = extra.getBoolean("sound_state");
				vibrateEnabled = extra.getBoolean("vibrate_state");
			}
		}
	}
	
	public class SocialImServiceBroadcastReceiver extends BroadcastReceiver {
		
		
		public SocialImServiceBroadcastReceiver() {
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) return;
			
			if (LOGOUT.equals(intent.getAction())) {
				// 登出时暂不处理
			}
        }
	}
}
