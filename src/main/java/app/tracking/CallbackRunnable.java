/*
 * Captures a key, value and callback so that run() passes them, with the static HvtTracker.context
 * read at run time, to HvtTracker.report.
 */
package app.tracking;

import app.tracking.callback.Callback2;

final class CallbackRunnable implements Runnable{
	  final String key;
	    final  String value ;
	    final  Callback2 callback;
		CallbackRunnable(String key,String value,Callback2 callback ){
	        this.key=key;
	        this.value=value;
	        this.callback=callback;
	    }
		@Override
		public void run() {
			  HvtTracker.report(HvtTracker.context, key, value, callback);
		}
	    
	}
