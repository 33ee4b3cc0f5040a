package my.RalraLin;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMAC_SHA1
{
	/** The HMAC-SHA1 of text under key (both UTF-8). */
	public static byte[] HmacSHA1Encrypt(String text, String key) throws Exception
	{
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		return mac.doFinal(text.getBytes("UTF-8"));
	}
}
