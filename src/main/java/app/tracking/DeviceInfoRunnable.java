/*
 * When run, saves Logger.getDeviceInfo for the captured context through the static
 * HvtAgent.sLogger.
 */
package app.tracking;

import android.content.Context;

import com.jalsavan.analytics.android.Logger;

final class DeviceInfoRunnable implements Runnable {
	final Context ctx;
	DeviceInfoRunnable( Context ctx){
	    this.ctx=ctx;
	    }
	@Override
	public void run() {
		HvtAgent.sLogger.save(ctx,Logger.getDeviceInfo(ctx));
	}
	}
