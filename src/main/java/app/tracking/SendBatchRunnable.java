/*
 * When run, prepares DeviceUtil with the static HvtTracker.context, then calls
 * HvtTracker.sendBatch with that context and the captured count and urls.
 */
package app.tracking;

import com.jalsavan.analytics.android.DeviceUtil;

final class SendBatchRunnable implements Runnable{
		final int count;
		final String[] urls;
		SendBatchRunnable(int count,String[] urls){
			this.count=count;
			this.urls=urls;
		}
		@Override
		public void run() {
			DeviceUtil.prepare(HvtTracker.context);
			HvtTracker.sendBatch(HvtTracker.context, count, urls);
		}
		
	}
