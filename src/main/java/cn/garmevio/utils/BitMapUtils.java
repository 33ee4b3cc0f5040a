/*
 * Decodes images from files, assets, resource ids or byte arrays into Bitmaps and limits their
 * size before the pixels are read. Most decoders run two passes over one BitmapFactory.Options: a
 * bounds-only pass fills outWidth and outHeight, then a real decode uses an inSampleSize picked
 * from those bounds. The MakeItemBmpForScale family and getImageRealH/W scale sizes by screen
 * width over 720, so the static resources and context must be set before an Integer id or a
 * MyBitmapFactoryV2 call is used. getBitmapAB cuts a square out of a photo decoded by
 * getTempBmpBySD, then scales and rotates it to a fixed size.
 */
package cn.garmevio.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.os.Environment;

import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.pMix.PLog;
import cn.garmevio.savePage.SavePage;
import cn.garmevio.tianutils.MakeBmp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitMapUtils {
	private final static String TAG = "BitMapUtils";

	/**
	 * Storage state and root path are read once, when the class loads, not on each call.
	 */
	private static String sdState = Environment.getExternalStorageState();
	private static String sdPath = Environment.getExternalStorageDirectory().toString();
	/**
	 * Used by the Integer branches of MakeItemBmpForScale, getImageRealH and getImageRealW, so it
	 * must be assigned before those receive a resource id.
	 */
	public static Resources resources;
	/**
	 * Passed to MyBitmapFactoryV2 by the scaled decoders, so it must be assigned before they run.
	 */
	public static Context context;

	/**
	 * Filter and paint are shared by getBitmapAB; temp_paint is reset before each use so settings
	 * from an earlier call don't carry over.
	 */
	protected static PaintFlagsDrawFilter temp_filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	protected static Paint temp_paint = new Paint();

	/**
	 * 占用系统内存比例 0-1
	 */
	public static final float MEM_SCALE = 1 / 6.5F;


	/**
	 * 通过BitmapFactory根据文件路径生成对应Bitmap
	 *
	 * @param file 文件路径
	 * @return 生成的Bitmap
	 */
	public static Bitmap getLocalBitmapBySD(String file) {
		// Returns null when the file doesn't exist.
		File temp = new File(file);
		Bitmap tempBitmap = null;

		if (temp.exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file, opts);

			// A picture over 2048*2048 pixels is subsampled by its longer side divided by 2048,
			// using integer division. For example, 4096x3000 gives inSampleSize 2, or about
			// 2048x1500; 3000x3000 is over the limit, but 3000/2048 is 1, so it decodes at full
			// size.
			int w = opts.outWidth * opts.outHeight;
			if (w > 2048 * 2048) {
				int scale = (opts.outWidth > opts.outHeight) ? opts.outWidth : opts.outHeight;
				opts.inSampleSize = scale / 2048;
			}

		 /* 2.decode bitmap */
			opts.inJustDecodeBounds = false;
			// The second pass reuses opts, so the inSampleSize chosen from the bounds pass
			// applies.
			tempBitmap = BitmapFactory.decodeFile(file, opts);
		}

		return tempBitmap;
	}

	public static Bitmap getLocalBitmapBySD(File file) {
		// Decodes the whole stream at full size; a missing file is logged and gives null.
		FileInputStream fis = null;
		Bitmap tempBitmap = null;
		try {

			try {
				fis = new FileInputStream(file);
				tempBitmap = BitmapFactory.decodeStream(fis);
			} catch (FileNotFoundException e) {
				PLog.outEro("BitMapEro", "FileNotFoundException" + e);
			} finally {
				if (fis != null) {
					fis.close();
				}
			}
		} catch (IOException e) {
			PLog.outEro("BitMapEro", "IOException" + e);
		}
		return tempBitmap;
	}

	/**
	 * 通过BitmapFactory根据文件 在Asserts下的路径生成对应的Bitmap
	 *
	 * @param mcontext
	 * @param url      在Asserts下的路径
	 * @return 生成的Bitmap
	 */
	public static Bitmap getLocalBitmapByAssets(Context mcontext, String url) {
		Bitmap bitmap = null;
		InputStream input = null;
		try {
			try {
				// url is a path relative to the assets folder; an open or close failure is logged
				// and null is returned.
				input = mcontext.getAssets().open(url);
				bitmap = BitmapFactory.decodeStream(input);
			} catch (IOException e) {
				PLog.outEro("BitMapEro", "IOException" + e);
			} finally {
				if (input != null) {
					input.close();
				}
			}
		} catch (IOException e) {
			PLog.outEro("BitMapEro", "IOException" + e);
		}
		return bitmap;
	}

	/**
	 * 位置常量
	 */
	public static final int POS_START = 1;
	/**
	 * POS_CENTER is the placement value that MakeItemBmpForScale passes to
	 * MakeBmp.CreateFixBitmap.
	 */
	public static final int POS_CENTER = 2;
	public static final int POS_END = 3;

	/**
	 * 获取经过缩放的指定大小图片((仅针对720*1280的初始原图))
	 *
	 * @param res 可以为String(文件) Integer(制定id)
	 * @return Bitmap
	 */
	public static Bitmap MakeItemBmpForScale(Object res, boolean small) {
		Bitmap bitmap = null;
		// res must be a String path or an Integer resource id; any other non-null type throws
		// ClassCastException at the Integer cast.
		if (res != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			if (res instanceof String) {
				BitmapFactory.decodeFile((String) res, opts);
			} else {
				BitmapFactory.decodeResource(resources, (Integer) res, opts);
			}
			if (opts.outWidth > 0 && opts.outHeight > 0) {
				// Sizes are relative to a 720-wide screen: on a 1080-wide screen scale is 1.5, so
				// a 200x100 asset targets 300x150.
				float scale = Utils.getScreenW() / 720f;
				PLog.out("BitMapUtils", "MakeItem+scale:" + scale);
				int outW = (int) (opts.outWidth * scale);
				int outH = (int) (opts.outHeight * scale);
				// Tiny images can round to 0 (a 1x1 asset on a 480-wide screen gives 0.66,
				// truncated to 0), so both sides are clamped to 1.
				if (outW < 1) {
					outW = 1;
				}
				if (outH < 1) {
					outH = 1;
				}
				Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(context, res, 0, -1, outW, outH);
				if (temp != null) {
					PLog.out("BitMapUtils", "BitmapW:" + temp.getWidth() + "\nBitmapH:" + temp.getHeight());
					// small picks ARGB_8888; otherwise the lower-memory ARGB_4444 config is used.
					if (small) {
						bitmap = MakeBmp.CreateFixBitmap(temp, outW, outH, POS_CENTER, 0, Bitmap.Config.ARGB_8888);
					} else {
						bitmap = MakeBmp.CreateFixBitmap(temp, outW, outH, POS_CENTER, 0, Bitmap.Config.ARGB_4444);
					}
					// The intermediate decode is recycled after CreateFixBitmap returns; null is
					// returned when the bounds pass finds no size or the decode fails.
					temp.recycle();
				}
			}
		}
		return bitmap;
	}


	/**
	 * 获取经过缩放的指定大小图片((仅针对720*1280的初始原图))
	 *
	 * @param res
	 * @param w
	 * @param h
	 * @return
	 */
	public static Bitmap MakeItemBmpForScale(Object res, int w, int h) {
		Bitmap bitmap = null;
		if (res != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			if (res instanceof String) {
				BitmapFactory.decodeFile((String) res, opts);
			} else {
				BitmapFactory.decodeResource(resources, (Integer) res, opts);
			}
			if (opts.outWidth > 0 && opts.outHeight > 0) {
				float scale = Utils.getScreenW() / 720f;
				PLog.out("BitMapUtils", "MakeItem+scale:" + scale);
				int outW = (int) (opts.outWidth * scale);
				int outH = (int) (opts.outHeight * scale);
				// Decodes at the screen-scaled source size but fits the result to the caller's w x
				// h; values of w and h below 1 become 1.
				if (w < 1) {
					w = 1;
				}
				if (h < 1) {
					h = 1;
				}
				Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(context, res, 0, -1, outW, outH);
				if (temp != null) {
					PLog.out("BitMapUtils", "BitmapW:" + temp.getWidth() + "\nBitmapH:" + temp.getHeight());
					// Always ARGB_8888, unlike the boolean overload.
					bitmap = MakeBmp.CreateFixBitmap(temp, w, h, POS_CENTER, 0, Bitmap.Config.ARGB_8888);
					temp.recycle();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 获取图片的真实高度(仅针对720*1280的初始原图)
	 *
	 * @param res
	 * @return int
	 */
	public static int getImageRealH(Object res) {
		// Returns the screen-scaled height, or 0 when res is null or its bounds can't be read;
		// only the bounds pass runs, so no pixels are allocated.
		int outHeight = 0;
		if (res != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			if (res instanceof String) {
				BitmapFactory.decodeFile((String) res, opts);
			} else {
				BitmapFactory.decodeResource(resources, (Integer) res, opts);
			}
			if (opts.outWidth > 0 && opts.outHeight > 0) {
				float scale = Utils.getScreenW() / 720f;
				outHeight = (int) (opts.outHeight * scale);
			}
		}
		return outHeight;
	}

	/**
	 * 获取图片的真实宽度(仅针对720*1280的初始原图)
	 *
	 * @param res
	 * @return int
	 */
	public static int getImageRealW(Object res) {
		// Width counterpart of getImageRealH, with the same 0 result on null or unreadable input.
		int outWidth = 0;
		if (res != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			if (res instanceof String) {
				BitmapFactory.decodeFile((String) res, opts);
			} else {
				BitmapFactory.decodeResource(resources, (Integer) res, opts);
			}
			if (opts.outWidth > 0 && opts.outHeight > 0) {
				float scale = Utils.getScreenW() / 720f;
				outWidth = (int) (opts.outWidth * scale);
			}
		}
		return outWidth;
	}

	/**
	 * 获取原素材高清图(仅针对720*1280的初始原图)
	 *
	 * @param res
	 * @return
	 */
	public static Bitmap getItemBmpOrigin(String res) {
		// Same as MakeItemBmpForScale with small set, so the result is ARGB_8888 at the
		// screen-scaled size.
		return MakeItemBmpForScale(res, true);
	}

	/**
	 * 获取缩略图
	 *
	 * @param res
	 * @param w
	 * @param h
	 * @param type
	 * @return
	 */
	public static Bitmap getItemSmallBmpThumbnail(String res, int w, int h, int type) {
		// Only file paths are accepted; the image is decoded through MyDecodeImage2 at the
		// screen-scaled size, then fitted to w x h with placement type (such as POS_CENTER) in
		// RGB_565, which has no alpha channel.
		Bitmap bitmap = null;
		if (res != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(res, opts);

			if (opts.outWidth > 0 && opts.outHeight > 0) {

				float scale = Utils.getScreenW() / 720f;
				int scaleW = (int) (opts.outWidth * scale);
				int scaleH = (int) (opts.outHeight * scale);
				if (scaleW < 1) {
					scaleW = 1;
				}
				if (scaleH < 1) {
					scaleH = 1;
				}
				Bitmap temp = MyBitmapFactoryV2.MyDecodeImage2(context, res, 0, -1, scaleW, scaleH);
				if (temp != null) {
					bitmap = MakeBmp.CreateFixBitmap(temp, w, h, type, 0, Bitmap.Config.RGB_565);
					temp.recycle();
				}
			}
		}

		return bitmap;
	}


	/**
	 * 获取缩略图
	 *
	 * @param temp
	 * @param w
	 * @param h
	 * @param type
	 * @return
	 */
	public static Bitmap getItemSmallBmpThumbnail2(Bitmap temp, int w, int h, int type) {
		Bitmap bitmap = null;
		if (temp != null) {
			// temp is not recycled here, so the caller still owns it; a null temp gives null.
			bitmap = MakeBmp.CreateFixBitmap(temp, w, h, type, 0, Bitmap.Config.ARGB_8888);
		}
		return bitmap;
	}


	/**
	 * 调节透明度
	 *
	 * @param resImg
	 * @param alpha  0-100
	 * @param b8888
	 * @return
	 */
	public static Bitmap getTransparentBitmap(Bitmap resImg, int alpha, boolean b8888) {
		Paint paint = new Paint();

		// alpha 0-100 is mapped to paint alpha 0-255 with truncation: 50 gives 127 and 100 gives
		// 255.
		paint.setAlpha((int) ((alpha / 100f) * 255));
		Bitmap bmp;
		if (b8888) {
			bmp = Bitmap.createBitmap(resImg.getWidth(), resImg.getHeight(), Bitmap.Config.ARGB_8888);
		} else {
			bmp = Bitmap.createBitmap(resImg.getWidth(), resImg.getHeight(), Bitmap.Config.ARGB_4444);
		}
		// resImg is only drawn onto the new bitmap and is left unchanged; the caller owns both
		// bitmaps.
		Canvas cs = new Canvas(bmp);
		cs.drawBitmap(resImg, 0f, 0f, paint);

		return bmp;
	}

	/**
	 * 图片解码
	 *
	 * @param img         可以为String(文件) Integer(指定id) byte[]
	 * @param rotate      旋转角度, 0, 90, 180, 270
	 * @param biLi        宽w和高h之比
	 * @param targetWidth 指定目标宽度 <1表示2倍于实际宽度
	 * @param imgBim      指定目标高度 <1表示2倍于实际高度
	 * @return
	 */
	public static Bitmap DecodeImage(Context context, Object img, int rotate, float biLi, int targetWidth, int imgBim,Bitmap.Config config) {
		Bitmap resource = null;

		// Rounds toward zero to a multiple of 90: 100 becomes 90 and 45 becomes 0.
		rotate = (rotate / 90) * 90;
		Matrix matrix = null;
		if (img != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;

			// With any other img type the bounds stay 0 and no decode branch runs, so null is
			// returned.
			if (img instanceof String) {
				BitmapFactory.decodeFile((String) img, opts);
			} else if (img instanceof Integer) {
				BitmapFactory.decodeResource(context.getResources(), (Integer) img, opts);
			} else if (img instanceof byte[]) {
				BitmapFactory.decodeByteArray((byte[]) img, 0, ((byte[]) img).length, opts);
			}

			int w = opts.outWidth;
			int h = opts.outHeight;
			// For 90 or 270 degrees the bounds are swapped, using add and subtract instead of a
			// temp, so the later math works in the rotated frame.
			if ((rotate % 180) != 0) {
				w += h;
				h = w - h;
				w -= h;
			}

			// A target below 1 on one side means twice the source size there, so only the other
			// side constrains the result; when both are below 1, no subsampling is requested.
			if (targetWidth > 0 || imgBim > 0) {
				if (targetWidth < 1) {
					targetWidth = w << 1;
				}
				if (imgBim < 1) {
					imgBim = h << 1;
				}

				float biLi2;
				if (biLi > 0) {
					biLi2 = biLi;
				} else {
					biLi2 = w / (h * 1f);
				}

				// M x N is the largest box with ratio biLi2 that fits targetWidth x imgBim, and
				// inSampleSize is the smaller of the two shrink factors. For example, 4000x3000
				// with targetWidth 1000 and imgBim 0 gives imgBim 6000 and ratio 1.333; M is 8000,
				// capped to 1000, so N is 750, both factors are 4, and inSampleSize is 4.
				float M = imgBim * biLi2;
				float N = imgBim;
				if (M > targetWidth) {
					M = targetWidth;
					N = M / biLi2;
				}
				opts.inSampleSize = (int) ((w / M) < (h / N) ? (w / M) : (h / N));
				if (opts.inSampleSize < 1) {
					opts.inSampleSize = 1;
				}
			} else {
				opts.inSampleSize = 1;
			}

			// The budget is the heap limit times MEM_SCALE, about 15%; any config other than
			// ARGB_8888 is counted at 2 bytes per pixel.
			long maxMem = (long) (Runtime.getRuntime().maxMemory() * MEM_SCALE);
			int c = 4;
			if (config == Bitmap.Config.ARGB_8888) {
				c = 4;
			} else {
				c = 2;
			}
			long m = (long) w / opts.inSampleSize * h / opts.inSampleSize * c;
			// If the sampled size still exceeds the budget, inSampleSize is recomputed from the
			// full size. For example, 4000x3000 at 4 bytes is 48,000,000 bytes; against a budget
			// of about 41.3 million from a 256 MB heap, sqrt(1.16) rounds up to 2.
			if (m > maxMem) {
				opts.inSampleSize = (int) Math.ceil(Math.sqrt((((long) w) * h * c) / ((double) maxMem)));
			}

			opts.inJustDecodeBounds = false;
			opts.inPreferredConfig = config;

			matrix = new Matrix();
			matrix.postRotate(rotate);

			boolean done = true;
			// Each OutOfMemoryError during decode or rotation raises inSampleSize by one and
			// retries; the loop ends once a pass completes without running out of memory.
			do {
				done = true;
				try {
					if (img instanceof String) {
						resource = BitmapFactory.decodeFile((String) img, opts);
					} else if (img instanceof Integer) {
						resource = BitmapFactory.decodeResource(context.getResources(), (Integer) img, opts);
					} else if (img instanceof byte[]) {
						resource = BitmapFactory.decodeByteArray((byte[]) img, 0, ((byte[]) img).length, opts);
					}
					if (resource != null) {
						// The rotation matrix is applied with filtering; for rotate 0 it is the
						// identity.
						Bitmap resizedBitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, true);
						resource=resizedBitmap;
					}
				} catch (OutOfMemoryError error) {
					done = false;
					opts.inSampleSize = opts.inSampleSize + 1;
				}
			} while (!done);
		}

		return resource;
	}



	/**
	 * 根据手势参数真实还原到图片上并获取合适大小后的图片
	 *
	 * @return
	 */
	public static Bitmap getBitmapAB(ShapeEx shape, String oulpath, int orientation, float size, boolean isBlur) {
		// scall is the side of the crop square as a fraction of screen width.
		float scall = 0.85f;
		float x1 = 0;
		float y1 = 0;
		float x2 = 0;
		float y2 = 0;
		Bitmap bmp = null;
		float tampx = 0.0f;
		float tampy = 0.0f;
		float screen = (float) Utils.getScreenH() / (float) Utils.getScreenW();
		int w = SavePage.getPhotoSize(false);
		// The photo is decoded with the SavePage photo size as its pixel limit; a missing or
		// unreadable file gives null.
		Bitmap baseB = getTempBmpBySD(oulpath, w);
		if (baseB == null) {
			return null;
		}
		// tampx and tampy are the absolute screen offset of the shape's top-left corner after it
		// is scaled about its centre; endx and endy add the crop side, so the crop is a square
		// starting there.
		tampx = Math.abs((shape.m_x + (shape.m_w / 2)) - (shape.m_w / 2) * shape.m_scaleX);
		tampy = Math.abs((shape.m_y + (shape.m_h / 2)) - (shape.m_h / 2) * shape.m_scaleY);
		float endx = tampx + (int) (Utils.getScreenW() * scall);
		float endy = tampy + (int) (Utils.getScreenW() * scall);
		// On screens whose height-to-width ratio is more than 0.1 away from 1.77, the square
		// shrinks to 0.8 of the width: 720x1280 (1.78) keeps 612 px, while 1080x2340 (2.17) uses
		// 864 px.
		if (Math.abs(screen - 1.77) > 0.1) {
			scall = 0.8f;
			endx = tampx + (int) (Utils.getScreenW() * scall);
			endy = tampy + (int) (Utils.getScreenW() * scall);
		}
		// The square is mapped from the scaled shape into bitmap pixels; for 90, 180 and 270 the
		// axes are swapped or mirrored so the rectangle lands on the unrotated bitmap.
		if (orientation == 0) {
			PLog.out("debug", "0");
			x1 = tampx / (shape.m_w * shape.m_scaleX) * baseB.getWidth();
			y1 = tampy / (shape.m_h * shape.m_scaleY) * baseB.getHeight();
			x2 = endx / (shape.m_w * shape.m_scaleX) * baseB.getWidth();
			y2 = endy / (shape.m_h * shape.m_scaleY) * baseB.getHeight();
		} else if (orientation == 90) {
			PLog.out("debug", "90");
			x1 = tampy / (shape.m_h * shape.m_scaleY) * baseB.getWidth();
			y1 = baseB.getHeight() - endx / (shape.m_w * shape.m_scaleX) * baseB.getHeight();
			x2 = endy / (shape.m_h * shape.m_scaleY) * baseB.getWidth();
			y2 = baseB.getHeight() - tampx / (shape.m_w * shape.m_scaleX) * baseB.getHeight();
		} else if (orientation == 180) {
			PLog.out("debug", "180");
			x1 = baseB.getWidth() - endx / (shape.m_w * shape.m_scaleX) * baseB.getWidth();
			y1 = baseB.getHeight() - endy / (shape.m_h * shape.m_scaleY) * baseB.getHeight();
			x2 = baseB.getWidth() - tampx / (shape.m_w * shape.m_scaleX) * baseB.getWidth();
			y2 = baseB.getHeight() - tampy / (shape.m_h * shape.m_scaleY) * baseB.getHeight();
		} else if (orientation == 270) {
			PLog.out("debug", "270");
			x1 = baseB.getWidth() - endy / (shape.m_h * shape.m_scaleY) * baseB.getWidth();
			y1 = (tampx) / (shape.m_w * shape.m_scaleX) * baseB.getHeight();
			x2 = baseB.getWidth() - tampy / (shape.m_h * shape.m_scaleY) * baseB.getWidth();
			y2 = endx / (shape.m_w * shape.m_scaleX) * baseB.getHeight();
		}
		// Taking the larger factor makes the crop cover a size x size square: a 400x300 crop with
		// size 600 gives 1.5 and 2, so 2 is used and the extra width is clipped.
		float cofx = size / Math.abs((x2 - x1));
		float cofy = size / Math.abs((y2 - y1));
		cofx = (cofx > cofy) ? cofx : cofy;
		// The +1 keeps each side at least one pixel after truncation.
		bmp = Bitmap.createBitmap((int) Math.abs(x2 - x1) + 1, (int) Math.abs(y2 - y1) + 1, Bitmap.Config.ARGB_8888);
		if (bmp != null) {
			Canvas canvas = new Canvas(bmp);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		/* 9.do draw */
			canvas.save();
			canvas.setDrawFilter(temp_filter);
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			temp_paint.reset();
			temp_paint.setAntiAlias(true);
			temp_paint.setFilterBitmap(true);
			temp_paint.setAlpha(255);
			// Drawing at -x1,-y1 moves the crop's top-left corner to the origin; pixels outside
			// the crop fall off the canvas.
			canvas.drawBitmap(baseB, -x1, -y1, temp_paint);
			/* 10.restore canvas */
			canvas.restore();
		}
		// baseB is recycled right after its crop is copied, and bmp right after it is scaled, to
		// free memory early.
		baseB.recycle();
		Matrix matrix = new Matrix();
		matrix.postScale(cofx, cofx); //长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap((int) size, (int) size, Bitmap.Config.ARGB_8888);
		Canvas cs = new Canvas(resizeBmp);
		cs.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		cs.drawBitmap(bmp, matrix, null);
		bmp.recycle();

		// The scaled square is turned by orientation so it matches the displayed photo, and the
		// unrotated copy is then recycled.
		if (orientation != 0 && (resizeBmp != null && !resizeBmp.isRecycled())) {
			Bitmap bmpt = resizeBmp;
			Matrix m = new Matrix();
			m.postRotate(orientation);
			resizeBmp = Bitmap.createBitmap(bmpt, 0, 0, bmpt.getWidth(), bmpt.getHeight(), m, true);
			bmpt.recycle();
		}


		return resizeBmp;
	}

	/**
	 * Same two-pass decode as getLocalBitmapBySD(String), but with w as the side limit: w 1024 and
	 * a 3000x2000 file give 6,000,000 > 1,048,576, so inSampleSize is 3000/1024 = 2. Returns null
	 * when the file is missing.
	 */
	public static Bitmap getTempBmpBySD(String file, int w) {
		File temp = new File(file);
		Bitmap tempBitmap = null;

		if (temp.exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file, opts);

			long tt = opts.outWidth * opts.outHeight;
			if (tt > w * w) {
				int scale = (opts.outWidth > opts.outHeight) ? opts.outWidth : opts.outHeight;
				opts.inSampleSize = scale / w;
			}
		 /* 2.decode bitmap */
			opts.inJustDecodeBounds = false;
			tempBitmap = BitmapFactory.decodeFile(file, opts);
		}

		return tempBitmap;
	}

}
