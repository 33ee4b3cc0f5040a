/*
 * One name and value among a request's parameters, as GetOauthParams builds and signs them.
 */
package cn.garmevio.blogcore;

public class BlogNameValuePair
{
	public String m_name;
	public String m_value;

	public BlogNameValuePair(String name, String value)
	{
		m_name = name;
		m_value = value;
	}

	public String getName()
	{
		return m_name;
	}

	public String getValue()
	{
		return m_value;
	}
}
