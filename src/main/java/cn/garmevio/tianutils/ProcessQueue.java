/*
 * Keeps a bounded first-in, first-out list of objects and drops the oldest entries to stay within
 * MAX_SIZE; each method synchronizes on the instance.
 */
package cn.garmevio.tianutils;

import java.util.ArrayList;

public class ProcessQueue
{
    public int MAX_SIZE = 1;

    private ArrayList<Object> m_queue = new ArrayList<Object>();


    public synchronized void SetQueueSize(int size)
    {
        // A size of zero or less becomes 1, and shrinking drops the oldest entries; with five
        // items queued, a size of 2 removes the first three.
        MAX_SIZE = (size <= 0)? 1 : size;

        int len = m_queue.size();
        if(len > MAX_SIZE)
        {
            len -= MAX_SIZE;
            for(int i = 0; i < len; i++) {
                m_queue.remove(0);
            }
        }
    }

    public synchronized void AddItem(Object item)
	{
		m_queue.add(item);
        if(m_queue.size() > MAX_SIZE)
        {
            m_queue.remove(0);
        }
	}

    public synchronized Object GetItem()
	{
		Object out = (m_queue.size() > 0)? m_queue.get(0) : null;
        if(m_queue.size() > 0)
        {
            m_queue.remove(0);
        }
        return out;
	}

    public synchronized int GetSize()
    {
        return m_queue.size();
    }

    public synchronized void ClearAll()
    {
        m_queue.clear();
    }
}
