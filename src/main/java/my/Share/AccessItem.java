/*
 * Holds the credentials of one signed-in account. The access token, and optionally an expiry, are
 * set at construction; the refresh token, open id and user name are set later. Each field starts
 * as an empty string rather than null.
 */
package my.Share;

public class AccessItem
{
	private String access_token="";
	private String refresh_token="";
	private String expires_in="";
	private String open_id="";
	private String userName="";
	
	public AccessItem(String token)
	{
		access_token=token;
	}
	
	/**
	 * expires_in is kept as the raw string given, without parsing.
	 */
	public AccessItem(String token,String expires_in)
	{
		access_token=token;
		this.expires_in=expires_in;
	}
	public void setRefreshToken(String token)
	{
		refresh_token=token;
	}
	
	public void setUserName(String name)
	{
		userName=name;
	}
	
	public void setOpen_id(String open_id)
	{
		this.open_id=open_id;
	}
	
	public String getAccessToken()
	{
		return access_token;
	}
	
	public String getOpen_id() {
		return open_id;
	}

	public String getExpiresIn()
	{
		return expires_in;
	}
	
	public String getUserName()
	{
		return userName;
	}
	
	public String getRefreshToken()
	{
		return refresh_token;
	}
}
