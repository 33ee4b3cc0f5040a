package my.Share;

import java.util.HashMap;

/**
 * Stand-in for the POCO micro-blog send (a share service of the maker, not rebuilt): a send
 * reports failure at once; stopSend has nothing to stop.
 */
public class ShareSendBlog
{
	public interface SendBlogListener
	{
		void onSendFinish(boolean success, String errMsg, String weiboID);
	}

	public void sendPocoBlog(HashMap<String, Object> params, SendBlogListener listener)
	{
		if(listener != null) listener.onSendFinish(false, "no POCO blog server", null);
	}

	public void stopSend()
	{
	}
}
