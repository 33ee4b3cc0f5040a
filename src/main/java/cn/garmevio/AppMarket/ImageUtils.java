/*
 * Loads or takes a bitmap and returns a new ARGB_8888 bitmap of exactly the requested size, filled
 * by center-cropping. The source is scaled so it covers the whole output, which keeps its aspect
 * ratio and trims the overflow equally from both sides. Also reports whether external storage is
 * mounted.
 */
package cn.garmevio.AppMarket;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Environment;

public class ImageUtils {
    /** 
     * 检测Sdcard是否存在 
     */  
    public static boolean getSdCardStates() {  
        // Only the mounted state counts as present, so read-only or removed media return false.
        String sdStatus = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(sdStatus);
    }
    
    /**
     * 加载Sdcard中的图片数据
     * @param urlStr 图片文件的路径
     * @param outWidth 需要输出的图片的宽
     * @param outHeight 需要输出的图片的高
     */
    public static Bitmap loadImageFromStrOfUrl(String urlStr, int outWidth, int outHeight) {
        // Delegates to the file-decoding crop, so a missing or undecodable file gives null.
        return cropBitmapThumb(urlStr, outWidth, outHeight);
    }

    public static Bitmap cropBitmapThumb(String urlStr, int outWidth, int outHeight) {
    	Bitmap bitmap = null;
        try {
        	BitmapFactory.Options opts = new BitmapFactory.Options();
        	// With inJustDecodeBounds set, this first decode only fills outWidth and outHeight and
        	// allocates no pixels.
        	opts.inJustDecodeBounds = true;
        	BitmapFactory.decodeFile(urlStr, opts);
        	opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        	opts.inJustDecodeBounds = false;
        	// Subsamples only when the file is larger on both axes, using the smaller integer
        	// ratio so neither side drops below the target. For example, 1000x800 into 200x200
        	// gives sw 5, sh 4, inSampleSize 4, about 250x200.
        	if(opts.outWidth > outWidth && opts.outHeight > outHeight){
        		int sw = opts.outWidth / outWidth;
        		int sh = opts.outHeight / outHeight;
        		opts.inSampleSize = sw < sh ? sw : sh;
        	}
        	Bitmap inBmp = BitmapFactory.decodeFile(urlStr, opts);
        	if(inBmp == null){
        		return null;
        	}else{
        		float xScale = (float)outWidth / (float)inBmp.getWidth();
        		float yScale = (float)outHeight / (float)inBmp.getHeight();
        		// The larger ratio makes the image cover the output on both axes. For 250x200 into
        		// 200x200, scale is 1.0, dx is 25 and dy is 0, so 25 pixels are cut from each
        		// side.
        		float scale = xScale > yScale ? xScale : yScale;
        		int dx = (int)((inBmp.getWidth() * scale - outWidth) / 2f);
        		int dy = (int)((inBmp.getHeight() * scale - outHeight) / 2f);
        		Matrix matrix = new Matrix();
        		matrix.postScale(scale, scale);
        		matrix.postTranslate(-dx, -dy);
        		bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        		Canvas canvas = new Canvas(bitmap);
            	canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.drawBitmap(inBmp, matrix, null);
        	}
        } catch (Exception e) {
        	// A zero output size causes an exception here, either from the division or from
        	// createBitmap, and yields null.
        	bitmap = null;
        }
        return bitmap;
    }
    /**
     * Applies the same cover-and-center math to a bitmap already in memory. It skips decoding and
     * subsampling, and leaves the input bitmap untouched.
     */
    public static Bitmap cropBitmapThumbWidth(Bitmap bm, int outWidth, int outHeight) {
    	Bitmap inBmp = bm;
    	if(inBmp == null){
    		return null;
    	}else{
    		try{
    			float xScale = (float)outWidth / (float)inBmp.getWidth();
    			float yScale = (float)outHeight / (float)inBmp.getHeight();
    			float scale = xScale > yScale ? xScale : yScale;
    			int dx = (int)((inBmp.getWidth() * scale - outWidth) / 2f);
    			int dy = (int)((inBmp.getHeight() * scale - outHeight) / 2f);
    			Matrix matrix = new Matrix();
    			matrix.postScale(scale, scale);
    			matrix.postTranslate(-dx, -dy);
    			Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
    			Canvas canvas = new Canvas(bitmap);
    			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
    					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    			canvas.drawBitmap(inBmp, matrix, null);
    			return bitmap;
    		} catch (Exception e) {
   	        }
    	}
		// Reached after a null input or any exception in the drawing code.
		return null;
    }
}
