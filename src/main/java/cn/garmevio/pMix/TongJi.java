package cn.garmevio.pMix;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.statistics.CountCoreV2;

import java.util.Map;

/**
 * init_TongJi must run first, because add_http_count uses m_countHttp without a null check.
 */
public class TongJi {
	
	private static Context mcontext = null;
	
	private static CountCoreV2 m_count = null;
	private static TongJiHttp m_countHttp = null;
	
	public static void init_TongJi(Context c){
		mcontext = c;
		if (mcontext != null) {
			// The cast requires an Activity context.
			m_count = new CountCoreV2((Activity)mcontext);
		}
		m_countHttp = new TongJiHttp();
	}
	
	public static void add_using_count(String id){
		
		if(mcontext != null && m_count != null)
		{
			
			if(id != null)
			{
				// map must be assigned before use. Keys that are missing or map to "" are not
				// counted.
				String userId = map.get(id);
				if(userId != null && !userId.equals(""))
					m_count.AddCount(userId, "" + System.currentTimeMillis() / 1000);
			}
			
		}
		
	}
	
	public static void add_using_id_count(String id){
		
		if(mcontext != null && m_count != null)
		{
			
			if(id != null)
			{
				String userId = id;
				if(userId != null && !userId.equals(""))
					m_count.AddCount(userId, "" + System.currentTimeMillis() / 1000);
			}
			
		}
		
	}
	
	public static void add_http_count(String urlName){
		
		if(urlName != null)
		{
			// Seconds, not milliseconds, e.g. 1700000000123 ms gives "1700000000".
			m_countHttp.AddHttpCount(urlName);
		}
	}
	
	public static void iamlive(){
		if (mcontext != null && m_count != null) {
			m_count.IAmLive();
		}
	}

	public static Map<String, String> map;
	
}
