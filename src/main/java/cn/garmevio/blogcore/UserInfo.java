package cn.garmevio.blogcore;

/** A user of a blog platform. */
public class UserInfo
{
	public String m_id;
	public String m_name;
	public String m_nickname;
	public String m_headUrl;
	public String m_headUrl2;
	public int m_blogType;
}
