/*
 * Keeps a synchronized first-in first-out list of at most capacity objects. Pushing past the
 * limit, or lowering it, drops the oldest entries from the front.
 */
package cn.garmevio.tianutils;

import java.util.ArrayList;

public class BoundedQueue
{
	public int capacity = 1;//必须大于0，要不队列没有意义
	private ArrayList<Object> items = new ArrayList<>();

	public synchronized void setCapacity(int capacity)
	{
		this.capacity = capacity > 0? capacity : 1;
		int count = items.size() - this.capacity;
		if(count > 0)
		{
			for(int i = 0; i < count; i ++) items.remove(0);
		}
	}

	public synchronized Object poll()
	{
		Object obj = null;
		if(items.size() > 0) {
			obj = items.get(0);
			items.remove(0);
		}
		return obj;
	}

	public synchronized int size()
	{
		return items.size();
	}

	public synchronized void push(Object val)
	{
		items.add(val);
		// With capacity 3 and items [a,b,c], push(d) leaves [b,c,d].
		if(items.size() > capacity)
		{
			items.remove(0);
		}
	}

	public synchronized void clear()
	{
		items.clear();
	}
}
