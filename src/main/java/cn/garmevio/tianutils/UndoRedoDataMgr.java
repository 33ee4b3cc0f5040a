/*
 * Keeps a history of states with a cursor, m_index, that points at the current one. AddData
 * discards any entries after the cursor, appends the new state, and trims the oldest entries
 * beyond m_maxSize, while Undo, Redo and SetIndex only move the cursor. Entries dropped by AddData
 * go to a reuse cache when one is enabled, and otherwise to Callback.DeleteData. ClearAll passes
 * everything, the cache included, to the callback.
 */
package cn.garmevio.tianutils;

import java.util.ArrayList;

public class UndoRedoDataMgr
{
	protected ArrayList<Object> m_arr = new ArrayList<Object>();
	protected int m_index = -1;
	/**
	 * Zero or less means the history length has no limit.
	 */
	protected int m_maxSize;
	protected ArrayList<Object> m_cache;
    protected Callback m_cb;

	public UndoRedoDataMgr(int size, boolean supportReuse, Callback cb)
	{
		m_maxSize = size;
		if(supportReuse)
		{
			m_cache = new ArrayList<Object>();
		}
        m_cb = cb;
	}

    //返回当前数据的index
	public int AddData(Object data)
	{
		int i;
		// Entries after the cursor form the redo branch and are removed before the new state is
		// appended; for example, with [A,B,C] at index 1, adding D leaves [A,B,D] at index 2, and
		// C goes to the cache or the callback.
		int prevIndex = m_index + 1;
		int len = m_arr.size() - prevIndex;
		Object temp;
		for(i = 0; i < len; i++)
		{
			temp = m_arr.remove(prevIndex);
			if(m_cache != null)
			{
				m_cache.add(temp);
			}
            else if(m_cb != null)
            {
                m_cb.DeleteData(temp);
            }
		}

		m_arr.add(data);
		m_index++;

		// With m_maxSize 3 and [A,B,D] at index 2, adding E trims A, which leaves [B,D,E] at index
		// 2.
		if(m_maxSize > 0)
		{
			len = m_arr.size() - m_maxSize;
			for(i = 0; i < len; i++)
			{
				temp = m_arr.remove(0);
				m_index--;
				if(m_cache != null)
				{
					m_cache.add(temp);
				}
                else if(m_cb != null)
                {
                    m_cb.DeleteData(temp);
                }
			}
		}
		return m_index;
	}

	/**
	 * Returns the oldest discarded entry so a caller can recycle it, or null when the cache is
	 * empty or disabled.
	 */
	public Object GetReuseData()
	{
		Object out = null;
		if(m_cache != null)
		{
			if(m_cache.size() > 0)
			{
				out = m_cache.remove(0);
			}
		}
		return out;
	}

	public boolean CanUndo()
	{
		boolean out = false;
		// Index 0 holds the oldest kept state, so undo stops there and never moves the cursor to
		// -1.
		if(m_index > 0)
		{
			out = true;
		}
		return out;
	}

	public boolean CanRedo()
	{
		boolean out = false;
		if(m_index + 1 < m_arr.size())
		{
			out = true;
		}
		return out;
	}

	public Object Undo()
	{
		Object out = null;
		if(CanUndo())
		{
			m_index--;
			out = m_arr.get(m_index);
		}
		return out;
	}

	public Object Redo()
	{
		Object out = null;
		if(CanRedo())
		{
			m_index++;
			out = m_arr.get(m_index);
		}
		return out;
	}

	public int GetCurrentIndex()
	{
		return m_index;
	}

	public int GetSize()
	{
		return m_arr.size();
	}

	public Object GetData(int index)
	{
		Object out = null;
		// An out-of-range index, including -1 on an empty history, returns null; SetIndex leaves
		// the cursor unchanged in that case.
		if(-1 < index && index < m_arr.size())
		{
			out = m_arr.get(index);
		}
		return out;
	}

	public Object GetCurrentData()
	{
		return GetData(m_index);
	}

	public Object SetIndex(int index)
	{
		Object out = null;
		if(-1 < index && index < m_arr.size())
		{
			m_index = index;
			out = m_arr.get(m_index);
		}
		return out;
	}

	public void ClearAll()
	{
		Object temp;
		if(m_arr != null)
		{
			int len = m_arr.size();
			for(int i = 0; i < len; i++)
			{
				temp = m_arr.remove(0);
                if(m_cb != null)
                {
                    m_cb.DeleteData(temp);
                }
			}
		}
		
		if(m_cache != null)
		{
			int len = m_cache.size();
			for(int i = 0; i < len; i++)
			{
				temp = m_cache.remove(0);
                if(m_cb != null)
                {
                    m_cb.DeleteData(temp);
                }
			}
		}
		
		m_index = -1;
	}


    public static interface Callback
    {
        public void DeleteData(Object obj);
    }
}
