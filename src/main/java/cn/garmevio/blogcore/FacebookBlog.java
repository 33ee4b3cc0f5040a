package cn.garmevio.blogcore;

import android.os.Bundle;

/**
 * Facebook sign-in (blog type 32): the share pages only read the parameters of its sign-in page's
 * redirect, after '#' or '?'.
 */
public class FacebookBlog
{
	public static Bundle DecodeUrl(String url)
	{
		if(url == null) return null;
		int i = url.indexOf('#');
		if(i < 0) i = url.indexOf('?');
		return i < 0 || i == url.length() - 1 ? null : BaseBlog.DecodeParams(url.substring(i + 1));
	}
}
