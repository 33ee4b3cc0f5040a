/*
 * Delivers values to a single held listener, optionally posting each delivery to an Android
 * Handler's thread.
 */
package app.async;

import android.os.Handler;

public interface Dispatcher<T, T2 extends Dispatcher.Listener<T>> extends Holder<T2>
{
	public void setHandler(Handler handler);
	
	public void dispatch(T value);
	
	public static interface Listener<T>
	{
		public void accept(T value);
	}
}
