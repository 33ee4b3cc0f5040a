/*
 * Static helpers that turn service responses into a JSONObject, Bundles or Album lists. parseJson
 * accepts plain or callback-wrapped JSON. parseOAuthResult and parseCallBackResult split
 * key=value&key=value text into Bundles. The two album parsers read an album or data array, and
 * the Facebook variant takes each album id from the aid parameter of its link through
 * parseCallBackResult.
 */
package my.Share;

import android.os.Bundle;

import java.util.ArrayList;

import my.RalraLin.TextUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseResone
{

	public static JSONObject parseJson(String response) throws JSONException
	{
		String json = response;
		JSONObject resultJsonObj = new JSONObject();
		// Example: cb({"a":1}); becomes {"a":1}. The wrapped body must not contain ')', or the
		// pattern does not match and the JSONObject constructor throws.
		if (json.endsWith(");"))
		{
			// strip a JSONP wrapper such as callback({...});
			json = json.replaceAll("([a-z]*)\\(([^\\)]*)\\);", "$2");
			json = json.trim();
			resultJsonObj = new JSONObject(json);
		}
		else
		{
			resultJsonObj = new JSONObject(json);
		}
		return resultJsonObj;
	}

	/**
	 * Returns null for empty input or input without '=', otherwise a Bundle. For a=1&b=2 it holds
	 * a→1 and b→2; a pair like a= or a=b=c does not split into two parts and is dropped.
	 */
	public static Bundle parseOAuthResult(String response)
	{
		Bundle bundle = null;
		if (TextUtil.isEmpty(response) || response.indexOf("=") == -1)
		{
			return null;
		}
		else
		{
			bundle = new Bundle();
		}

		String[] array = response.split("&");

		for (String item : array)
		{
			String[] data = item.split("=");
			if (data.length == 2)
			{
				bundle.putString(data[0], data[1]);
			}
		}
		return bundle;
	}

	/**
	 * Throws JSONException if album is absent or any entry lacks albumid, name, picnum or priv;
	 * priv is stored as the album type.
	 */
	public static ArrayList<Album> parseAlbumList(String response) throws JSONException
	{
		JSONObject resultObj = new JSONObject(response);
		JSONArray jsonArray = resultObj.getJSONArray("album");
		ArrayList<Album> albumarray = new ArrayList<Album>();
		for (int i = 0; i < jsonArray.length(); i++)
		{
			JSONObject item = jsonArray.getJSONObject(i);
			Album album = new Album();
			album.setAlbumid(item.getString("albumid"));
			album.setName(item.getString("name"));
			album.setPicnum(item.getString("picnum"));
			album.setType(item.getString("priv"));
			albumarray.add(album);
		}
		return albumarray;
	}
	public static ArrayList<Album> parseFacebookAlbumList(String response) throws JSONException
	{
		JSONObject resultObj = new JSONObject(response);
		JSONArray jsonArray = resultObj.getJSONArray("data");
		ArrayList<Album> albumarray = new ArrayList<Album>();
		for (int i = 0; i < jsonArray.length(); i++)
		{
			JSONObject item = jsonArray.getJSONObject(i);
			// Entries without a link are skipped rather than failing the whole parse.
			if(item.has("link"))
			{
				Album album = new Album();
				// Bundle.getString returns null when the link has no aid parameter.
				album.setAlbumid(parseCallBackResult(item.getString("link"), "http://www.facebook.com/album.php").getString("aid"));
				album.setName(item.getString("name"));
				album.setType(item.getString("type"));
				albumarray.add(album);
			}
		}
		return albumarray;
	}

	public static Bundle parseCallBackResult(String returnedUrl,String mCallback)
	{
		String params = returnedUrl;
		if (params.startsWith(mCallback + "?#") || params.startsWith(mCallback + "#"))
		{
			params = params.substring(params.indexOf('#') + 1);
		}
		else
		{
			params = params.substring(params.indexOf('?') + 1);
		}
		Bundle bundle = new Bundle();
		if (TextUtil.isEmpty(params) || params.indexOf("=") == -1)
		{
			return bundle;
		}
		String[] array = params.split("&");
		
		for (String item : array)
		{
			String[] data = item.split("=");
			if (data.length == 2)
			{
				bundle.putString(data[0], data[1]);
			}
		}
		return bundle;
	}
}
