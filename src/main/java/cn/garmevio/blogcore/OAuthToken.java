package cn.garmevio.blogcore;

/** An OAuth 1.0 token and its secret. */
public class OAuthToken
{
	public String m_token;
	public String m_tokenSecret;

	public OAuthToken()
	{
	}

	public OAuthToken(String token, String tokenSecret)
	{
		m_token = token;
		m_tokenSecret = tokenSecret;
	}
}
