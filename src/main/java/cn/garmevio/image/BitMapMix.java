package cn.garmevio.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import cn.garmevio.bean.Param;

/**
 * The legacy pages' image mixing. A bundle Param names a blend mode (applied to photo B over
 * photo A at opacity a) and an effect "effectN", N = 1..42 (a colour grade laid over at opacity b).
 * Blend codes (the numbers the edit page draws from) map onto BLENDS by int2Blend.
 */
public class BitMapMix
{
	public static final String[] BLENDS = {"normal", "multiply", "screen", "overlay", "darken", "lighten",
			"colordodge", "colorburn", "hardlight", "softlight", "difference", "exclusion", "add", "subtract"};

	public static String int2Blend(int code)
	{
		return BLENDS[code % BLENDS.length];
	}

	public static String int2Effect(int n)
	{
		return "effect" + n;
	}

	public static Bitmap DoubleExposeMix(Bitmap a, Bitmap b, Param param)
	{
		return DoubleExposeMix(a, b, param, param.getA());
	}

	/** B is stretched to A's size and blended over A with the param's mode at opacity (0..100). */
	public static Bitmap DoubleExposeMix(Bitmap a, Bitmap b, Param param, int opacity)
	{
		if(a == null || b == null) return null;
		int w = a.getWidth(), h = a.getHeight();
		int[] pa = pixels(a), pb = pixels(fit(b, w, h));
		String mode = param.getBlend();
		float k = opacity / 100f;
		for(int i = 0; i < pa.length; i++)
		{
			int ca = pa[i], cb = pb[i];
			int r = blend(mode, Color.red(ca), Color.red(cb));
			int g = blend(mode, Color.green(ca), Color.green(cb));
			int bl = blend(mode, Color.blue(ca), Color.blue(cb));
			pa[i] = mix(ca, Color.rgb(r, g, bl), k);
		}
		return Bitmap.createBitmap(pa, w, h, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap MagicSkyMix(Bitmap a, Bitmap b, String skyColor, Param param)
	{
		return MagicSkyMix(a, b, skyColor, param.getA());
	}

	/** Where A is near the sky colour (hex "RRGGBB"), B shows through, at most at opacity (0..100). */
	public static Bitmap MagicSkyMix(Bitmap a, Bitmap b, String skyColor, int opacity)
	{
		if(a == null || b == null) return null;
		int w = a.getWidth(), h = a.getHeight();
		int[] pa = pixels(a), pb = pixels(fit(b, w, h));
		int sky = skyColor == null ? 0xffffff : Integer.parseInt(skyColor.replace("#", ""), 16);
		float k = opacity / 100f;
		for(int i = 0; i < pa.length; i++)
		{
			int c = pa[i];
			float d = (Math.abs(Color.red(c) - Color.red(sky)) + Math.abs(Color.green(c) - Color.green(sky))
					+ Math.abs(Color.blue(c) - Color.blue(sky))) / 765f;
			float near = Math.max(0f, 1f - d * 3f);
			pa[i] = mix(c, pb[i], near * k);
		}
		return Bitmap.createBitmap(pa, w, h, Bitmap.Config.ARGB_8888);
	}

	/** Lays the param's effect over the picture at opacity b; an unknown effect gives a plain copy. */
	public static Bitmap AddEffectImgColor(Bitmap src, Context context, Param param)
	{
		if(src == null) return null;
		int n = 0;
		String e = param.getEffect();
		if(e != null && e.startsWith("effect"))
		{
			try { n = Integer.parseInt(e.substring(6)); } catch(NumberFormatException ex) { n = 0; }
		}
		int[] p = pixels(src);
		if(n >= 1 && n <= 42)
		{
			// effects 1..42: a tint hue (n * 30 degrees in 6 rings of 7), a saturation and a contrast step
			float[] tint = {(n % 12) * 30f, 0.35f + (n % 7) * 0.05f, 1f};
			int tc = Color.HSVToColor(tint);
			float sat = 0.4f + (n % 6) * 0.2f, con = 0.8f + (n % 5) * 0.1f, k = param.getB() / 100f;
			for(int i = 0; i < p.length; i++)
			{
				int c = p[i];
				float gray = (Color.red(c) * 0.299f + Color.green(c) * 0.587f + Color.blue(c) * 0.114f);
				int r = grade(Color.red(c), gray, sat, con, Color.red(tc));
				int g = grade(Color.green(c), gray, sat, con, Color.green(tc));
				int b = grade(Color.blue(c), gray, sat, con, Color.blue(tc));
				p[i] = mix(c, Color.rgb(r, g, b), k);
			}
		}
		return Bitmap.createBitmap(p, src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
	}

	private static int grade(int v, float gray, float sat, float con, int tint)
	{
		float x = gray + (v - gray) * sat;
		x = (x - 128) * con + 128;
		x = x * tint / 255f;
		return clamp((int)x);
	}

	static int blend(String mode, int a, int b)
	{
		if(mode == null) return b;
		switch(mode)
		{
			case "multiply": return a * b / 255;
			case "screen": return 255 - (255 - a) * (255 - b) / 255;
			case "overlay": return a < 128 ? 2 * a * b / 255 : 255 - 2 * (255 - a) * (255 - b) / 255;
			case "darken": return Math.min(a, b);
			case "lighten": return Math.max(a, b);
			case "colordodge": return b == 255 ? 255 : clamp(a * 255 / (255 - b));
			case "colorburn": return b == 0 ? 0 : clamp(255 - (255 - a) * 255 / b);
			case "hardlight": return b < 128 ? 2 * a * b / 255 : 255 - 2 * (255 - a) * (255 - b) / 255;
			case "softlight": return clamp((int)((255 - 2 * b) * a * a / 65025f + 2 * b * a / 255f));
			case "difference": return Math.abs(a - b);
			case "exclusion": return a + b - 2 * a * b / 255;
			case "add": return clamp(a + b);
			case "subtract": return clamp(a - b);
			default: return b;
		}
	}

	private static int clamp(int v)
	{
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}

	private static int mix(int c1, int c2, float k)
	{
		return Color.rgb((int)(Color.red(c1) + (Color.red(c2) - Color.red(c1)) * k),
				(int)(Color.green(c1) + (Color.green(c2) - Color.green(c1)) * k),
				(int)(Color.blue(c1) + (Color.blue(c2) - Color.blue(c1)) * k));
	}

	private static int[] pixels(Bitmap b)
	{
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	private static Bitmap fit(Bitmap b, int w, int h)
	{
		if(b.getWidth() == w && b.getHeight() == h) return b;
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(b, null, new Rect(0, 0, w, h), null);
		return out;
	}
}
