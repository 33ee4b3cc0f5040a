/*
 * Holds pending image requests in a list guarded by the instance lock, and getItem serves them
 * oldest first. Entries are unique by URL, compared ignoring case, and an add that goes past the
 * limit from CacheImages drops the oldest entry.
 */
package cn.garmevio.PickImages;

import java.util.ArrayList;

/**
 * 简单的消息队列，确保图片显示的FIFO
 */
public class AsyncImageQueue
{
	public static final String TAG = "@___PicImages.PickImageActivity";
	/**
	 * Static, so setQueueMaxSize changes this value for every queue. addItem reads its limit from
	 * CacheImages.getCurQueueMaxSize instead.
	 */
	public static int Queue_MaxSIZE = 28;
	private ArrayList<AsynImageInfo> mQueue = new ArrayList<AsynImageInfo>();
	
	/**
	 * 设置队列最大的元素数
	 * @param queueMaxSize 队列大小
	 */
	public void setQueueMaxSize(final int queueMaxSize)
	{
		Queue_MaxSIZE = queueMaxSize;
	}
	
	/**
	 * 加入元素到队列尾
	 * @param item AsynImageInfo对象
	 */
	public synchronized void addItem(AsynImageInfo item)//同步方法
	{
		// A URL already queued, in any letter case, is not added again and keeps its old position.
		// If the list then exceeds the limit, one head entry is removed. With a limit of 28 and 28
		// entries, a 29th new URL evicts the oldest request.
		int index = -1;
		int mlen = mQueue.size();
		for(int mi=0;mi<mlen;mi++)
		{
			if(((mQueue.get(mi)).getImgUrl()).equalsIgnoreCase(item.getImgUrl()))
			{
				index=mi;
				break;
			}
			else
				index=-1;
		}
		if(index==-1)
			mQueue.add(item);;
		if(mQueue.size()>CacheImages.getCurQueueMaxSize())
			mQueue.remove(0);//超过设定大小则删除第一个图
	}
	
	/**
	 * 从队列头获取元素并删除队列中的头个元素
	 * @return AsynImageInfo对象
	 */
	public synchronized AsynImageInfo getItem()
	{
		// Returns null on an empty queue, which the loader treats as nothing to load.
		AsynImageInfo item = null;
		if(mQueue.size()>0)
		{
			item = mQueue.get(0);
			mQueue.remove(0);
		}
		else
			item = null;
		return item;
	}
	
	
	
	public synchronized boolean contains(AsynImageInfo item)
	{
		boolean finded = false;
		int index = -1;
		int mlen = mQueue.size();
		for(int mi=0;mi<mlen;mi++)
		{
			if(mQueue.get(mi).getImgUrl().equalsIgnoreCase(item.getImgUrl()))
			{
				index=mi;
				break;
			}
			else
				index=-1;
		}
		if(index!=-1)
			finded = true;
		return finded;
	}
	
	/**
	 * 删除队列头元素
	 */
	public synchronized void removeTopItem()
	{
		if(mQueue.size()>0)
			mQueue.remove(0);
	}
	
	public synchronized int getCount()
	{
		return mQueue.size();
	}
	
	/**
	 * Removes the first entry whose URL matches, ignoring case. addItem never stores two matching
	 * URLs, so there is at most one such entry.
	 */
	public synchronized void removeItem(AsynImageInfo item){
		int index = -1;
		int mlen = mQueue.size();
		for(int mi=0;mi<mlen;mi++)
		{
			if(mQueue.get(mi).getImgUrl().equalsIgnoreCase(item.getImgUrl()))
			{
				index=mi;
				break;
			}
			else
				index=-1;
		}
		if(index!=-1)
			mQueue.remove(index);
	}
	
	public synchronized void clearAll(){
		if(mQueue.size()>0)
			mQueue.clear();
	}
	
}
