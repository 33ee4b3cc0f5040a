/*
 * An Android Handler that also stores one value, with unsynchronized Holder get, set and clear.
 */
package app.async;

import android.os.Handler;

public class HandlerHolder<T> extends Handler implements Holder<T>
{
	protected T value;
	
	@Override
	public T get()
	{
		return value;
	}
	
	@Override
	public void set(T o)
	{
		value = o;
	}
	
	public HandlerHolder(T o)
	{
		set(o);
	}
	
	public HandlerHolder() {}
	@Override
	public void clear()
	{
		value = null;
	}
}
