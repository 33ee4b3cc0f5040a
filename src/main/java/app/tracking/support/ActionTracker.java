/*
 * Matches action starts with their ends through a static map that every instance shares, keyed by
 * a hash of name plus uact; actionEnd removes the entry, stamps its end time and queues an
 * ActionEndTask.
 */
package app.tracking.support;

import android.content.Context;

import com.jalsavan.analytics.android.DeviceUtil;
import com.jalsavan.analytics.util.HashUtil;
import com.jalsavan.analytics.util.ParamMap;
import com.jalsavan.analytics.util.ThreadPoolHelper;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ActionTracker {
	private static final String tag = ActionTracker.class.getSimpleName();
	private static final ConcurrentHashMap<String, ActionEntry> pendingActions = new ConcurrentHashMap<String, ActionEntry>();
	
	public void actionStart(final Context context, String actionName, String uact) {
		ActionEntry entry = new ActionEntry();
		entry.actionName = actionName;
		entry.startTime = String.valueOf(System.currentTimeMillis());
		entry.uact = uact;
		String key = HashUtil.hash(actionName + uact);
		// A repeated start is only logged, and put then replaces the earlier entry and its start
		// time.
		if (pendingActions.containsKey(key)) {
			DeviceUtil.log(tag, "action start : key is already exist");
		}
		pendingActions.put(key, entry);
	}

	public void actionEnd(final Context context, final String actionName, final String uact, final ParamMap params, String uactEnd, JSONObject bridge) {
		String key = HashUtil.hash(actionName + uactEnd);
		ActionEntry entry = pendingActions.remove(key);
		if (entry == null) {
			DeviceUtil.log(tag, "action end : key is not exist");
			// An unmatched end is still reported, using a fresh entry that has only endTime set.
			entry = new ActionEntry();
		}
		entry.endTime = String.valueOf(System.currentTimeMillis());
		ThreadPoolHelper.getExecutor().execute(new ActionEndTask(this, uact, actionName, context, params, entry, bridge));
	}
	
	public void actionEnd(final Context context, final String actionName, final ParamMap params, final String uact) {
		// Passes null as the request uact, so ActionEndTask builds its context-only request, and
		// the given uact serves only as the lookup key.
		actionEnd(context, actionName, null, params, uact, null);
	}
}
