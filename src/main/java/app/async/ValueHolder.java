/*
 * Holds one value, with get, set and clear synchronized on the instance, so the synchronized
 * methods of subclasses such as HandlerDispatcher share the same lock.
 */
package app.async;

public class ValueHolder<T> implements Holder<T>
{
	protected T value;
	
	@Override
	public synchronized T get()
	{
		return value;
	}
	
	@Override
	public synchronized void set(T value)
	{
		this.value = value;
	}
	
	public ValueHolder(T value)
	{
		set(value);
	}
	
	public ValueHolder() {}
	
	@Override
	public synchronized void clear()
	{
		value = null;
	}
}
