package my.Share;

import android.content.Context;

/**
 * Stand-in for the account server's token upload: after a bind, the platform token would be
 * posted to the POCO account of loginUid. No account server is behind this app, so nothing is sent.
 */
public class ShareAgent
{
	public ShareAgent(Context context)
	{
	}

	/** Would post the platform's user id, token and secret (type e.g. "sinaweibo2") on a worker thread. */
	public void postTokenWithThread(String userId, String token, String tokenSecret, String type, String loginUid)
	{
	}
}
