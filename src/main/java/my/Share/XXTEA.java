package my.Share;

/** XXTEA block cipher (Corrected Block TEA), encryption only: the account blob the share server takes. */
public class XXTEA
{
	private static final int DELTA = 0x9E3779B9;

	public static byte[] encrypt(byte[] data, byte[] key)
	{
		if(data.length == 0) return data;
		int[] v = toInts(data, true), k = toInts(key.length >= 16 ? key : java.util.Arrays.copyOf(key, 16), false);
		int n = v.length - 1;
		if(n >= 1)
		{
			int z = v[n], y, sum = 0, e, p, q = 6 + 52 / (n + 1);
			while(q-- > 0)
			{
				sum += DELTA;
				e = sum >>> 2 & 3;
				for(p = 0; p < n; p++)
				{
					y = v[p + 1];
					z = v[p] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
				}
				y = v[0];
				z = v[n] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
			}
		}
		byte[] out = new byte[v.length * 4];
		for(int i = 0; i < out.length; i++) out[i] = (byte)(v[i >>> 2] >>> ((i & 3) << 3));
		return out;
	}

	/** Little-endian words; with the length appended as a last word when withLength. */
	private static int[] toInts(byte[] b, boolean withLength)
	{
		int n = (b.length + 3) >>> 2;
		int[] r = new int[withLength ? n + 1 : Math.max(n, 4)];
		for(int i = 0; i < b.length; i++) r[i >>> 2] |= (b[i] & 0xff) << ((i & 3) << 3);
		if(withLength) r[n] = b.length;
		return r;
	}
}
