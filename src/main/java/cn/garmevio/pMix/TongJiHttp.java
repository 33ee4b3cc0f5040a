package cn.garmevio.pMix;

import java.net.HttpURLConnection;
import java.net.URL;

public class TongJiHttp {
	
	private final Object DATABASE_LOCK = new Object();
	
	/**
	 * Each call starts its own thread. The lock lets only one request run at a time per instance.
	 */
	public void AddHttpCount(final String urlName){
		
		new Thread(new Runnable()
		{
			public void run()
			{
				synchronized (DATABASE_LOCK)
				{
					ConnectInter(urlName);
				}
			}
		}).start();
		
	}
	
	/**
	 * Returns true only for HTTP 200. Any other code or any exception logs "fail" and returns
	 * false.
	 */
	public boolean ConnectInter(String urlName){
		
		boolean success = false;
		
		if(urlName != null)
		{
			HttpURLConnection conn = null;
			try {
				URL url = new URL(urlName);  
				conn = (HttpURLConnection) url.openConnection();  
				conn.setRequestMethod("GET");//使用GET  
				conn.setConnectTimeout(20000); //连接超时单位毫秒  
				conn.setReadTimeout(30000); //读取超时单位毫秒  
				conn.setDoInput(true);  
				conn.connect();
				int responseCode = conn.getResponseCode();
				if (responseCode == 200) { 
					PLog.out("http","successed:"+url);
					return true;
				}
				
			}catch(Exception e) 
			{ 
				PLog.out(e.getMessage());
			} 
			finally
			{
				if (conn != null)
				{
					conn.disconnect();
				}
			}
			
			PLog.out("http","fail");
		}
		
		return success;
	}

}
