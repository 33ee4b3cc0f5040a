/*
 * Tracks the active network type and notifies listeners on each connectivity-change broadcast.
 * start registers the inner receiver and reads the type once; each broadcast re-queries
 * ConnectivityManager, stores the type and passes it to every listener. stop only unregisters;
 * listeners persist across stop and start.
 */
package cn.garmevio.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class NetworkMonitor
{
	private static NetworkMonitor instance = null;
	
	public static NetworkMonitor getInstance()
	{
		if(instance == null)
		{
			instance = new NetworkMonitor();
		}
		return instance;
	}

	/**
	 * -1 before start or with no available network; otherwise a type from NetworkInfo.getType.
	 */
	private int networkType = -1;
	private ArrayList<ConnectivityListener> listeners = new ArrayList<ConnectivityListener>();
	private ConnectivityReceiver receiver = new ConnectivityReceiver();

	public int getNetworkType()
	{
		return networkType;
	}

	public void addListener(ConnectivityListener l)
	{
		// Duplicates are ignored, so a listener is notified at most once per change.
		if(listeners.contains(l) == false)
		{
			listeners.add(l);
		}
	}

	public void removeListener(ConnectivityListener l)
	{
		listeners.remove(l);
	}

	public void start(Context c)
	{
		// A null Context does nothing: no receiver, networkType unchanged.
		if(c != null)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			receiver.register(c, filter);
			
			networkType = queryNetworkType(c);
		}
	}

	public void stop()
	{
		receiver.unregister();
	}
	
	private static int queryNetworkType(Context c)
	{
		int ret = -1;
		
		ConnectivityManager conn = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		// An active network reporting itself unavailable counts as none (-1).
		if(info != null && info.isAvailable())
		{
			ret = info.getType();
		}
		
		return ret;
	}

	private class ConnectivityReceiver extends BroadcastReceiver
	{
		private Context context;
		
		public void register(Context c, IntentFilter filter)
		{
			context = c;
			context.registerReceiver(this, filter);
		}
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
			{
				int type = queryNetworkType(context);
				networkType = type;
				// Iterates a copy so a listener can add or remove listeners during its callback.
				for(ConnectivityListener l : new ArrayList<ConnectivityListener>(listeners))
				{
					if(l != null)
					{
						l.onNetworkChanged(type);
					}
				}
			}
		}

		public void unregister()
		{
			if(context != null)
			{
				context.unregisterReceiver(this);
				// Cleared so stop before start, or a second stop, does nothing.
				context = null;
			}
		}
	}

	public interface ConnectivityListener
	{
		void onNetworkChanged(int type);
	}
}
