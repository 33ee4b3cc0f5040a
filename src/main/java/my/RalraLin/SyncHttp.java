package my.RalraLin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Blocking HTTP calls for worker threads. */
public class SyncHttp
{
	/** The body of a GET answered 200, as UTF-8 text; null on any other answer or failure. */
	public String httpGet(String url)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection)new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if(conn.getResponseCode() != 200) return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for(int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		}
		catch(Exception e)
		{
			return null;
		}
		finally
		{
			if(conn != null) conn.disconnect();
		}
	}
}
