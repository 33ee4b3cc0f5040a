/*
 * Builds request URLs for an HTTP API in two ways: one overload signs the query with OAuth 1.0
 * HMAC-SHA1, and the other only appends URL-encoded parameters in list order. The signing overload
 * writes the consumer key, timestamp, nonce and signature it produces into instance fields. A
 * caller sharing the instance from getInstance therefore sees the values of the most recent signed
 * call. Both overloads return an empty string if any step throws.
 */
package my.RalraLin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Weibo {
	
	public  String oauth_signature;
	public  String oauth_consumer_key;
	public  String oauth_nonce;
	public  String oauth_timestamp;
	
	public  String oauth_version;
	public  String oauth_signature_method;
	public  String oauth_token;
	public  String accessToken;
	public  String accessSecret;
	public static final String SIGNATURE_METHOD = "HMAC-SHA1";
	public static final String VERSION = "1.0";
	private static Weibo mWeiboInstance = null;
	/**
	 * Creates the shared instance on the first call; every later call returns that same object.
	 */
	public static Weibo getInstance(){
		if(mWeiboInstance == null){
			mWeiboInstance = new Weibo();
		}
		return mWeiboInstance;
	}
	/*
	 * Builds an OAuth 1.0 (HMAC-SHA1) signed request URL.
	 */
	public String getWeiboFridensUrl(String method, String url, List<Parameter> postParam, String app_key, String app_secret, String oauth_token, String oauth_token_secret) {

		String strUrl = "";
		try {
			this.oauth_consumer_key = app_key;
			// The OAuth timestamp is in whole seconds, not milliseconds.
			long timestamp = System.currentTimeMillis() / 1000;
			oauth_timestamp = String.valueOf(timestamp);
			// The random int may be negative, so the nonce can fall below the timestamp: 1000 +
			// (-25) gives 975.
			long nonce = timestamp + (new Random()).nextInt();
			oauth_nonce = String.valueOf(nonce);
			
			List<Parameter> mBaseParams = new ArrayList<Parameter>();
			mBaseParams.add(new Parameter("oauth_consumer_key", this.oauth_consumer_key));
			mBaseParams.add(new Parameter("oauth_nonce", this.oauth_nonce));
			mBaseParams.add(new Parameter("oauth_signature_method", SIGNATURE_METHOD));
			mBaseParams.add(new Parameter("oauth_timestamp", this.oauth_timestamp));
			mBaseParams.add(new Parameter("oauth_version", VERSION));

			// With a token, the request is signed for that user; without one, the app key is sent
			// as a plain source parameter instead.
			if(oauth_token != null){
				mBaseParams.add(new Parameter("oauth_token", oauth_token));
			}else{
				mBaseParams.add(new Parameter("source", app_key));
			}

			for(int i = 0 ; i < postParam.size();i ++){
				mBaseParams.add(postParam.get(i));
			}

			StringBuilder baseStringBuilder = new StringBuilder();
			baseStringBuilder.append(method);
			baseStringBuilder.append("&");
			baseStringBuilder.append(URLEncoder.encode(url, "UTF-8"));
			baseStringBuilder.append("&");

			StringBuilder baseStringB = new StringBuilder();
			// OAuth 1.0 requires the parameters in sorted order in the base string, so this sort,
			// by Parameter's natural ordering, decides the signature.
			Collections.sort(mBaseParams);
			for(Parameter param : mBaseParams){
				String name = param.getName();
				String value = percentEncode(param.getValue());
				baseStringB.append(name).append("=").append(value).append("&");
			}
			// At least six parameters were added above, so there is always a trailing '&' to drop.
			baseStringB.deleteCharAt(baseStringB.length() - 1);

			String baseUrlString = baseStringB.toString();
			// The whole joined string is encoded a second time, so '=' and '&' become %3D and %26,
			// which gives METHOD&encodedUrl&encodedParams.
			baseStringBuilder.append(percentEncode(baseUrlString));
			String baseString = baseStringBuilder.toString();

			String oauthKey = "";
			// The signing key is encodedSecret&encodedTokenSecret; with no token secret it ends in
			// a bare '&'.
			if (TextUtil.isEmpty(oauth_token_secret))
				oauthKey = URLEncoder.encode(app_secret, "UTF-8") + "&";
			else
				oauthKey = URLEncoder.encode(app_secret, "UTF-8") + "&" + URLEncoder.encode(oauth_token_secret, "UTF-8");

			byte[] encryptBytes = HMAC_SHA1.HmacSHA1Encrypt(baseString, oauthKey);

			this.oauth_signature = Base64.encode(encryptBytes);

			// The query reuses exactly the parameter string that was signed, so the server can
			// rebuild the same base string.
			strUrl = url + "?" + baseUrlString + "&oauth_signature=" + URLEncoder.encode(this.oauth_signature, "UTF-8");
		} catch (Exception e) {
		}
		return strUrl;
	}
	
	/**
	 * Converts URLEncoder's form encoding into RFC 3986 percent-encoding: 'a b*~' first becomes
	 * a+b*%7E and then a%20b%2A~.
	 */
	private static String percentEncode(String s) throws UnsupportedEncodingException {
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	/**
	 * No signing happens here, and values are form-encoded, so a space becomes '+'. With an empty
	 * list, deleteCharAt removes the '?' and the bare url is returned.
	 */
	public String getWeiboFridensUrl(String url, List<Parameter> pocoPostParam) {

		String strUrl = "";
		try {
			
			StringBuilder baseStringB = new StringBuilder();

			baseStringB.append(url);
			baseStringB.append("?");
			for (Parameter param : pocoPostParam) {
				String name = param.getName();
				String value = URLEncoder.encode(param.getValue(), "UTF-8");
				baseStringB.append(name).append("=").append(value).append("&");
			}
			baseStringB.deleteCharAt(baseStringB.length() - 1);

			strUrl = baseStringB.toString();

		} catch (Exception e) {
		}
		return strUrl;
	}

}
