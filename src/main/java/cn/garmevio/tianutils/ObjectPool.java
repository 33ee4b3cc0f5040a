/*
 * Keeps reusable objects in two lists. acquire hands out the oldest released object, or builds a
 * new one when none is free. release resets a registered object and makes it available again.
 * acquire doesn't register what it returns, so callers must call register before release can find
 * it.
 */
package cn.garmevio.tianutils;

import java.util.ArrayList;

//俗称池子啦
public abstract class ObjectPool<T>
{
	protected ArrayList<T> inUse = new ArrayList<T>();
	protected ArrayList<T> available = new ArrayList<T>();
	
	public abstract T createObject();
	public abstract void resetObject(T o);

	public void register(T object)
	{
		this.inUse.add(object);
	}
	
	/**
	 * Matching is by identity, not equals; an object that was never registered gives false and is
	 * not reset.
	 */
	public boolean release(T object)
	{
		T o;
		for(int i = 0, n = this.inUse.size(); i < n; i++)
		{
			o = this.inUse.get(i);
			if(o == object)
			{
				this.inUse.remove(i);
				this.resetObject(o);
				this.available.add(o);
				return true;
			}
		}
		return false;
	}
	
	public T acquire()
	{
		if(this.available.size() > 0)
		{
			return this.available.remove(0);
		}
		else
		{
			return this.createObject();
		}
	}
}
