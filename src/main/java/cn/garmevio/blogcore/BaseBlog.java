/*
 * Shared base of the platform clients: it holds the token state, a NetCore2 client and the last
 * error code, and declares the calls each platform implements. It also offers static helpers for
 * URL encoding, query parsing and OAuth 1.0a signing. Subclasses set m_blogType and LAST_ERROR
 * themselves; ClearAll resets the token and the client state together.
 */
package cn.garmevio.blogcore;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import cn.garmevio.tianutils.NetCore2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A blog platform client: its access token, the HTTP client, the last error code, and the calls
 * every platform answers (authorize page, callback, user info, followed users, posting).
 */
public abstract class BaseBlog
{
	protected Context m_context;
	protected NetCore2 m_net;
	protected String m_accessToken;
	protected String m_expiresIn;
	/**
	 * Epoch milliseconds when the token stops being valid; 0 means unknown and is set when
	 * expiresIn cannot be parsed.
	 */
	protected long m_deadline;
	/** The platform: 1 Sina; the subclasses set theirs. */
	protected int m_blogType;
	/** The last failure, in the codes of GetBlogState. */
	public int LAST_ERROR;

	public BaseBlog(Context context)
	{
		m_context = context;
		m_net = new NetCore2();
	}

	public abstract String GetAuthorizeUrl();

	public abstract boolean SetCallbackParams(Bundle bundle);

	public abstract UserInfo GetUserInfo();

	public abstract IdolInfos GetIdolList(int startIndex, int count);

	public abstract String SendMsg(String text, String imgUrl, Float longitude, Float latitude);

	public void SetAccessToken(String token)
	{
		m_accessToken = token;
	}

	public String GetAccessToken()
	{
		return m_accessToken;
	}

	/** expiresIn: seconds from now. */
	public void SetExpiresIn(String expiresIn)
	{
		m_expiresIn = expiresIn;
		try
		{
			// For "7200" the deadline becomes now plus 7,200,000 ms; a null or non-numeric value
			// throws NumberFormatException, which is handled below.
			SetDeadline(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
		}
		catch(NumberFormatException e)
		{
			SetDeadline(0);
		}
	}

	public void SetDeadline(long deadline)
	{
		m_deadline = deadline;
	}

	public void ClearAll()
	{
		m_accessToken = null;
		m_expiresIn = null;
		m_deadline = 0;
		m_net.ClearAll();
	}

	public static String Encode(String s)
	{
		// null encodes as "", so absent parameters become empty values instead of failing.
		if(s == null) return "";
		try
		{
			return URLEncoder.encode(s, "UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
			// The platform always supports UTF-8, so this cannot happen in practice.
			throw new AssertionError(e);
		}
	}

	/** Percent-encoding of RFC 3986, as OAuth 1.0 signs it. */
	public static String Encode2(String s)
	{
		// URLEncoder uses form rules, so three replacements follow: "a b*~" becomes "a+b*%7E",
		// then "a%20b%2A~".
		return Encode(s).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	/** "a=1&b=2" as a Bundle of decoded values. */
	public static Bundle DecodeParams(String s)
	{
		Bundle bundle = new Bundle();
		if(s != null)
		{
			for(String pair : s.split("&"))
			{
				int eq = pair.indexOf('=');
				// eq > 0 drops pairs with no '=' or with an empty name: "a=1&=x&b" yields only a.
				// A repeated name keeps its last value.
				if(eq > 0)
				{
					bundle.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
				}
			}
		}
		return bundle;
	}

	/** The OAuth 1.0a parameters of a request, signed with HMAC-SHA1, the extra ones included. */
	public static ArrayList<BlogNameValuePair> GetOauthParams(String method, String url, String consumerKey, String consumerSecret, OAuthToken token, ArrayList<BlogNameValuePair> extraParams)
	{
		ArrayList<BlogNameValuePair> params = new ArrayList<BlogNameValuePair>();
		params.add(new BlogNameValuePair("oauth_consumer_key", consumerKey));
		params.add(new BlogNameValuePair("oauth_nonce", UUID.randomUUID().toString().replace("-", "")));
		params.add(new BlogNameValuePair("oauth_signature_method", "HMAC-SHA1"));
		params.add(new BlogNameValuePair("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
		params.add(new BlogNameValuePair("oauth_version", "1.0"));
		if(token != null)
		{
			params.add(new BlogNameValuePair("oauth_token", token.m_token));
		}
		if(extraParams != null)
		{
			params.addAll(extraParams);
		}
		// Sorting a copy leaves params in insertion order, while the signature uses the order
		// OAuth requires: by encoded name, then by encoded value.
		ArrayList<BlogNameValuePair> sorted = new ArrayList<BlogNameValuePair>(params);
		Collections.sort(sorted, new Comparator<BlogNameValuePair>()
		{
			@Override
			public int compare(BlogNameValuePair a, BlogNameValuePair b)
			{
				int c = Encode2(a.m_name).compareTo(Encode2(b.m_name));
				return c != 0 ? c : Encode2(a.m_value).compareTo(Encode2(b.m_value));
			}
		});
		StringBuilder query = new StringBuilder();
		for(BlogNameValuePair p : sorted)
		{
			if(query.length() > 0) query.append('&');
			query.append(Encode2(p.m_name)).append('=').append(Encode2(p.m_value));
		}
		// The base string is METHOD&enc(url)&enc(query), so the joined query is encoded a second
		// time; a value "a b" appears in it as a%2520b.
		String base = method.toUpperCase() + "&" + Encode2(url) + "&" + Encode2(query.toString());
		// Without a token the key still ends in '&', as in "secret&".
		String key = Encode2(consumerSecret) + "&" + (token != null ? Encode2(token.m_tokenSecret) : "");
		try
		{
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			// The signature is added after signing, so it never takes part in its own base string.
			params.add(new BlogNameValuePair("oauth_signature", android.util.Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), android.util.Base64.NO_WRAP)));
		}
		catch(Exception e)
		{
			throw new IllegalStateException(e);
		}
		return params;
	}
}
