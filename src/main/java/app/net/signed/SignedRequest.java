/*
 * Builds a JSON request envelope with app metadata, a timestamp and a signature derived from the
 * params. POST sends it URL-encoded as a "req" form field; GET sends it URL-safe Base64-encoded as
 * a "req" query parameter. Both return the response bytes, or null when HttpRequester gives no
 * result.
 */
package app.net.signed;

import android.util.Base64;

import cn.garmevio.tianutils.AppUtils;
import cn.garmevio.tianutils.HttpRequester;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SignedRequest
{
	
	/**
	 * Null params become an empty object; that object's string is what gets salted, hashed and
	 * embedded. Any exception is printed, and the partly filled envelope is still returned.
	 */
	public static String buildBody(String appVer, String appName, boolean isEnc, String imei, JSONObject params)
	{
		JSONObject req = new JSONObject();
		
		try
		{
			if(params == null)
			{
				params = new JSONObject();
			}
			
			// sign code: middle part of the MD5 of the salted params
			String code = AppUtils.hash("MD5", "example_" + params.toString() + "_app");
			// Drops the first 5 and the last 8 characters of the digest, so a 32-character digest
			// leaves 19.
			code = code.substring(5, code.length() - 8);
			
			req.put("version", appVer);
			req.put("os_type", "android");
			// Only params feed the signature; ctime and the other envelope fields do not.
			req.put("ctime", System.currentTimeMillis());
			req.put("app_name", appName);
			req.put("is_enc", isEnc ? 1 : 0);
			if(imei != null) req.put("imei", imei);
			req.put("sign_code", code);
			req.put("param", params);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return req.toString();
	}
	
	
	public static byte[] post(String url, String appVer, String appName, boolean isEnc, String imei, JSONObject params, HashMap<String, String> query, List<HttpRequester.FormPart> formParts)
	{
		String body = buildBody(appVer, appName, isEnc, imei, params);
		if(query == null) query = new HashMap<>();
		// Writes into the caller's map when one is passed; URLEncoder.encode(String) uses the
		// platform default charset.
		query.put("req", URLEncoder.encode(body));
		HttpRequester.HttpResult result = new HttpRequester().post(url, query, formParts);
		return result != null ? result.data : null;
	}
	
	public static byte[] get(String url, String appVer, String appName, boolean isEnc, String imei, JSONObject params, HashMap<String, String> query)
	{
		StringBuilder urlBuilder = new StringBuilder(256);
		urlBuilder.append(url);
		// Uses & when the URL already carries a query string.
		if(url.contains("?")) urlBuilder.append('&');
		else urlBuilder.append('?');
		urlBuilder.append("req=");
		String body = buildBody(appVer, appName, isEnc, imei, params);
		// URL_SAFE swaps + and / for - and _, and NO_WRAP leaves out line breaks, so the value can
		// go into the URL as is; getBytes() uses the default charset.
		final byte[] b64 = Base64.encode(body.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
		urlBuilder.append(new String(b64));
		HttpRequester.HttpResult result = new HttpRequester().get(urlBuilder.toString(), query);
		return result != null ? result.data : null;
	}
}
