/*
 * Turns request parameters into a key-sorted, percent-encoded query string and signs it with
 * HMAC-SHA256 under secretKey, returning the Base64 digest URL-encoded. There are two parallel
 * paths: buildQueryString feeds signQuery, and buildQueryStringTrimmed, which trims keys, feeds
 * signParams. Both paths rely on sortParams for key order and on hmacSha256 for the digest.
 */
package app.util;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtil {

  private static final String logTag = "d";
  private static final String secretKey = "YOUR_HMAC_SECRET";

  /**
   * Orders keys by String.compareTo, that is by UTF-16 code unit, so upper case sorts first: "B"
   * comes before "a".
   */
  public static class ParamKeyComparator implements Comparator<String> {

    @Override public int compare(String o1, String o2) {
      return o1.compareTo(o2);
    }
  }

  /**
   * 按key升序拼接成 key1=value1&key2=value2 形式的query string，再做URL编码
   * @param requestParams
   * @return
   */
  public static String buildQueryString(Map<String, String> requestParams) {
    StringBuilder params = new StringBuilder();
    // sortParams returns null for a null or empty map, and the loop below then throws
    // NullPointerException, so callers must pass at least one parameter.
    Map<String, String> sortedMap = sortParams(requestParams);

    for (String key : sortedMap.keySet()) {
      // Values are read from the caller's map; a null value is appended as the text "null".
      params.append(key).append("=").append(requestParams.get(key)).append("&");
    }

    String s = params.toString();
    // Drops the trailing '&': {b=2, a=1} builds "a=1&b=2&" and becomes "a=1&b=2".
    String url = s.substring(0, s.length() - 1);
    LogUtil.logTagInfoAlt(logTag, "getUrlEncode:   substring  = "+url);
    // The separators are encoded too, so "a=1&b=2" becomes "a%3D1%26b%3D2"; the single-argument
    // encode uses the platform default charset.
    String urlEncode = URLEncoder.encode(url);
    // URLEncoder uses form encoding; these three replacements give RFC 3986 style output, for
    // example "a b" goes to "a+b" and then to "a%20b", and '~' is left literal.
    urlEncode = urlEncode.replace("+", "%20");
    urlEncode = urlEncode.replace("*", "%2A");
    urlEncode = urlEncode.replace("%7E", "~");
    LogUtil.logTagInfoAlt(logTag, "getUrlEncode:   encodeurl      "+urlEncode);

    return urlEncode;
  }


  /**
   * 对query string做HmacSHA256签名，再做URL编码
   */
  public static String signQuery(Map<String, String> requestParams) {
    String query = buildQueryString(requestParams);
    LogUtil.logInfo("双节棍", "urlEncodeUrl = "+query);
    // Both the query and the key are turned into bytes with the platform default charset.
    String sign = hmacSha256(query.getBytes(), secretKey.getBytes());
    // Base64 output can contain '+', '/' and '=', which become %2B, %2F and %3D here.
    sign = URLEncoder.encode(sign);
    return sign.trim();
  }

  public static String buildQueryStringTrimmed(Map<String, String> requestParams) {
    StringBuilder params = new StringBuilder();
    Map<String, String> sortedMap = sortParams(requestParams);
    // The keys are sorted again by their trimmed text, so " b" sorts as "b"; under the TreeMap
    // order alone " b" would come before "a", because a space sorts first.
    List<String> keys = new ArrayList<>(sortedMap.keySet());
    Collections.sort(keys, new Comparator<String>() {
      @Override public int compare(String o1, String o2) {
        return o1.trim().compareTo(o2.trim());
      }
    });
    // Each value is looked up with the untrimmed key, so it still matches the caller's map entry
    // while only the written key is trimmed.
    for (String key : keys) {
      /**key去除首尾空格后参与拼接**/
      params.append(key.trim()).append("=").append(requestParams.get(key)).append("&");
    }

    String s = params.toString();
    String url = s.substring(0, s.length() - 1);
    LogUtil.logTagInfoAlt(logTag, "getUrlEncode:   substring  = "+url);
    String urlEncode = URLEncoder.encode(url);
    LogUtil.logTagInfoAlt(logTag, "getUrlEncode:   encodeurl      "+urlEncode);
    urlEncode = urlEncode.replace("+", "%20");
    urlEncode = urlEncode.replace("*", "%2A");
    urlEncode = urlEncode.replace("%7E", "~");
    return urlEncode;
  }

  /**
   * 对key去除空格后的query string做HmacSHA256签名，再做URL编码
   */
  public static String signParams(Map<String, String> requestParams) {
    String urlEncodeUrl = buildQueryStringTrimmed(requestParams);

    LogUtil.logTagInfoAlt("TAG", "urlEncodeUrl"+urlEncodeUrl);
    // Signs the trimmed-key string with the same key and charset rules as signQuery.
    String hmacsha256 = hmacSha256(urlEncodeUrl.getBytes(), secretKey.getBytes());
    LogUtil.logTagInfoAlt(logTag, "getUrl:  hmacsha256"+hmacsha256);
    String sign = URLEncoder.encode(hmacsha256).trim();
    LogUtil.logTagInfoAlt("sign", "sign"+sign);
    return sign;
  }

  /**
   * 对 map 中的key 升序排序
   *
   * @param params 请求参数
   * @return 升序map
   */
  public static Map<String, String> sortParams(Map<String, String> params) {
    // Null rather than an empty map is the signal for no parameters.
    if (params == null || params.isEmpty()) {
      return null;
    }

    // Keys that differ only by surrounding spaces stay as separate entries here; only
    // buildQueryStringTrimmed merges their written form.
    TreeMap<String, String> sort = new TreeMap<>(new ParamKeyComparator());
    sort.putAll(params);
    return sort;
  }

  public static String hmacSha256(byte[] data, byte[] key) {
    // If either checked exception is caught, the stack trace is printed and null is returned.
    String result = null;
    try {
      // get an hmac_sha256 key from the raw secret key
      SecretKeySpec sk = new SecretKeySpec(key, "HmacSHA256");
      // get an hmac_sha256 Mac instance and initialize with the signing key
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(sk);
      // compute the hmac on input data bytes
      byte[] hmac = mac.doFinal(data);
      // base64-encode the hmac
      result = Base64.encodeToString(hmac, Base64.DEFAULT).trim();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (InvalidKeyException e) {
      e.printStackTrace();
    }
    // Base64.DEFAULT adds a trailing newline, which trim removes; a 32-byte HMAC encodes to 44
    // characters, one "=" of padding included, so there is no line break inside.
    return result;
  }
}
