/*
 * Static helpers shared across the app cover screen metrics and pixel scaling, bitmap decoding and
 * scaling, file copying, app version lookup, URL opening and MediaStore registration.
 * init(Activity) fills the static screen size, density and ActivityManager fields that the scaling
 * helpers and getAvailableMem read; until it runs, those give 0-based results. Image decoding
 * chains a native reader, ImageUtils2Java and BitmapFactory, then may rotate the result by its
 * EXIF orientation. Generated file names share one static counter, and their folder depends on
 * storage state and free system memory. insertImgToSys registers a saved file with MediaStore, and
 * fileScan and updateSysImg build on it.
 */
package cn.garmevio.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import cn.garmevio.pMix.ConfigIni;
import cn.garmevio.pMix.Configure;
import cn.garmevio.pMix.IEPage;
import cn.garmevio.pMix.MainActivity;
import cn.garmevio.imagecore.ImageUtils2Java;
import cn.garmevio.pMix.PLog;
import cn.garmevio.picker.ImageStore;
import cn.garmevio.tianutils.MakeBmp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils
{
    /**
     * Density and dpi are set by init; both stay 0 until then, so dip2px returns 0 before init.
     */
    public static float sDensity;
    public static float sDensityDpi;
    /**
     * Counter appended to generated names by both getTempImageFile and getImageFile.
     */
    private static int sCount;
    private static ActivityManager sActivityManager;

    /**
     * Sides normalized by init: sScreenW is the shorter side and sScreenH the longer, whatever the
     * orientation.
     */
    public static int sScreenH;
    public static int sScreenW;
    public static void init(Activity activiy)
    {
        Display dis =activiy.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        dis.getMetrics(dm);
        int h = dis.getHeight();
        int w = dis.getWidth();
        // Example: a 1920x1080 landscape display gives sScreenW 1080 and sScreenH 1920, so the
        // scaling helpers ignore rotation.
        sScreenW = ( (w < h) ? w: h);
        sScreenH = ( (w < h) ? h: w);
        sDensity = dm.density;
        sDensityDpi = dm.densityDpi;
        // Kept for getAvailableMem, which returns 0 while this is still null.
        sActivityManager = (ActivityManager)activiy.getSystemService(Context.ACTIVITY_SERVICE);
    }
    
    public static int getScreenW()
	{
		return sScreenW;
	}
	
	public static int getScreenH()
	{
		return sScreenH;
	}
	
	public static int getMaxMemory(){
		// Heap limit in whole megabytes, truncated: 268435456 bytes gives 256.
		return (int) (Runtime.getRuntime().maxMemory() / 1024.0f / 1024.0f);
	}
	
	public static int arraySearch(int[] in, int search)
	{
		// Linear scan that returns the first matching index, or -1 when there is no match or the
		// array is empty.
		int index = -1;
		for(int i = 0; i < in.length; i++)
		{
			if(in[i] == search)
			{
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	public static String getSdcardPath() {
    	File sdcard = Environment.getExternalStorageDirectory();
    	// Returns an empty string rather than null when no external storage directory is reported.
    	if(sdcard == null){
    		return "";
    	}
        return sdcard.getPath();
    }

    /*
     * 获取sd卡可用空间
     */
    public static long getSdcardAvaiableSize() {
	    long size = 0;
	    String state = Environment.getExternalStorageState();
	    // Only a mounted volume is measured; otherwise the result stays 0.
	    if(state.equals(Environment.MEDIA_MOUNTED))
	    {
		    File filePath = Environment.getExternalStorageDirectory();
		    StatFs stat = new StatFs(filePath.getPath());
		    long blockSize = stat.getBlockSize();
		    long availableBlocks = stat.getAvailableBlocks();
		    
		    // Free bytes are available blocks times block size in long math; for example, 1000
		    // blocks of 4096 bytes give 4096000.
		    size = availableBlocks * blockSize;
	    }
	    return size;
    }
	
    
    /**
     * 等比例缩放图像到指定大小
     * @param bmp : 缩放对象
     * @param size  : 目标大小(long edge)	
     * @return 缩放后的图像
     */
	public static Bitmap scaleBitmap(Bitmap bmp, int size)
	{
		// Bitmaps whose getConfig is null are rescaled as ARGB_8888.
		Bitmap.Config config = bmp.getConfig();
		if(config == null)
		{
			config = Bitmap.Config.ARGB_8888;
		}
		return scaleBitmap(bmp, size, config, true);
	}
	
    /**
     * 等比例缩放图像到指定大小
     * @param bmp : 缩放对象
     * @param size  : 目标大小(long edge)
     * @param keepQuality:原图小于目标大小时，true(不缩放),false(强制缩放)    
     * @return 缩放后的图像
     */
	public static Bitmap scaleBitmap(Bitmap bmp, int size, boolean keepQuality)
	{
		Bitmap.Config config = bmp.getConfig();
		if(config == null)
		{
			config = Bitmap.Config.ARGB_8888;
		}
		return scaleBitmap(bmp, size, config, keepQuality);
	}
	
	
    /**
     * 等比例缩放图像到指定大小
     * @param bmp : 缩放对象
     * @param size  : 目标大小(long edge)
     * @param config:图像类型
     * @param keepQuality:原图小于目标大小时，true(不缩放),false(强制缩放)    
     * @return 缩放后的图像
     */
	public static Bitmap scaleBitmap(Bitmap bmp, int size, Bitmap.Config config, boolean keepQuality)
	{
		Bitmap b = null;
		if(bmp != null)
		{
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			// With keepQuality, the input is kept only when both sides are below size; a side
			// equal to size still triggers a redraw.
			if(!keepQuality || w >= size || h >= size)
			{
				// The aspect ratio picks which side becomes size: 4000x3000 at size 1000 gives
				// rate 1.33, w 1000, h 750, while 3000x4000 gives h 1000, w 750.
				float rate = (float)w / (float)h;
				if(rate < 1)
				{
					h = size;
					w = (int)(h * rate);
				}
				else
				{
					w = size;
					h = (int)(w / rate);
				}
				b = scaleBitmap(bmp, w, h, config);
			}
			else
			{
				// The result can be the input itself, so recycling one recycles the other.
				b = bmp;
			}
		}
		return b;
	}
	
	/**
	 * 缩放图像到指定宽高
	 * @param bmp
	 */
	public static Bitmap scaleBitmap(Bitmap bmp, int w, int h, Bitmap.Config config)
	{
		Bitmap b = null;
		if(bmp != null)
		{
			// createBitmap rejects zero sizes, which extreme ratios can produce: 1x5000 at size
			// 1000 gives w (int)0.2 = 0, clamped here to 1.
			if(w < 1)
			{
				w = 1;
			}
			if(h < 1)
			{
				h = 1;
			}
			b = Bitmap.createBitmap(w, h, config);
			Canvas canvas = new Canvas(b);
			// The draw filter turns on anti-aliasing and bitmap filtering so the stretched image
			// is smoothed.
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
			// A null source rect draws the whole input stretched into the target rect; the input
			// is neither modified nor recycled.
			canvas.drawBitmap(bmp, null, new Rect(0, 0, w, h), null);
		}
		return b;
	}
	
	public static double getAvailableMem()
	{
		double mem = 0;
		
		if(sActivityManager != null)
		{
			ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
			sActivityManager.getMemoryInfo(outInfo);
			// System-wide available memory in megabytes; getTempImageFile compares this against
			// 40.
			mem = outInfo.availMem / 1024.0f / 1024.0f;
		}

		return mem;
	}
	
	/**
	 * 解码32位位图
	 * @param file
	 * @return 
	 */
	public static Bitmap decodeAlphaBitmap(String file, int sampleSize)
	{
		Bitmap mainBMP = null;
		// Zero or negative sample sizes, such as computeSampleSize's 0 for small images, mean full
		// resolution.
		if(sampleSize <= 0)
		{
			sampleSize = 1;
		}
		// The native reader goes first and gets the path as default-charset bytes; the Java
		// decoders below run only when it returns null.
		mainBMP = JniUtils.readAlphaBitmap(file.getBytes(), sampleSize);
		if(mainBMP == null)
		{
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = sampleSize;
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			if(!opt.inJustDecodeBounds)
			{
				// The second attempt uses ImageUtils2Java at the same sample size, and
				// BitmapFactory is the last resort.
				mainBMP = ImageUtils2Java.ReadJpgAndCount(file, opt.inSampleSize);
			}
			if(mainBMP == null)
			{
				mainBMP = BitmapFactory.decodeFile(file, opt);
			}
		}
		
		return mainBMP;
	}
	
	public static String getAppVersion(Context context)
	{
		String ver = null;
		
		// Debug mode reports a fixed version string instead of querying the package manager.
		if(Configure.getDebugMode())
		{
			ver = "88.8.8";
		}
		else
		{
			PackageManager pm = context.getPackageManager();
			if(pm != null)
			{
				try
				{
					PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
					if(pi != null)
					{
						ver = pi.versionName;
						// A configured mini-version suffix is appended directly to versionName; a
						// failed package lookup leaves ver null.
						String mini = ConfigIni.getMiniVer();
						if(mini != null)
						{
							ver += mini;
						}
					}
				}
				catch(PackageManager.NameNotFoundException e){}
			}
		}

		return ver;
	}
	
	public static String getAppVersionNoSuffix(Context context)
	{
		String ver = null;
		
		if(Configure.getDebugMode())
		{
			ver = "88.8.8";
		}
		else
		{
			PackageManager pm = context.getPackageManager();
			if(pm != null)
			{
				try
				{
					PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
					if(pi != null)
					{
						// Unlike getAppVersion, no suffix is appended; openUrl uses this form.
						ver = pi.versionName;
					}
				}
				catch(PackageManager.NameNotFoundException e){}
			}
		}
		
		return ver;
	}
	
	public static int getAppVersionCodeSuffix(Context context, int code)
	{
		PackageManager pm = context.getPackageManager();
		if(pm != null)
		{
			try
			{
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				if(pi != null)
				{
					code = pi.versionCode;
				}
			}
			catch(PackageManager.NameNotFoundException e){}
		}
		
		// The caller's code comes back unchanged if the package info cannot be read.
		return code;
	}
	
    public static int dip2px(float dpValue) 
    {  
         // Adding 0.5 before truncation rounds positive values: 2.5 dp at density 1.5 is 3.75,
         // which gives 4 px.
         return (int) (dpValue * sDensity + 0.5f);  
    }  
    
    public static int px2dip(float pxValue) 
    {  
        // Inverse of dip2px with the same rounding; before init, sDensity is 0 and the float
        // division yields infinity.
        return (int) (pxValue / sDensity + 0.5f);  
   }
    
    public static int getRealPixel(int pxSrc) //px = pxSrc*density/1.5 = pxSrc*densityDpi/240
    {
		return (int)(pxSrc*sDensity/1.5);
	}
	
	public static int getRealPixel2(int pxSrc)
	{
		// Integer math multiplies before dividing: 100 px on a 1080-wide screen gives 108000 / 480
		// = 225.
		return (pxSrc * sScreenW/480);
	}
	
	public static int getRealPixel3(int pxSrc)
	{
		// Same integer scaling against 720: 100 px at width 1080 gives 150.
		return (pxSrc * sScreenW/720);
	}
	
	public static int getRealPixel_w(int pxSrc)
	{
		return (pxSrc * sScreenW/480);
	}
	
	public static int getRealPixel_h(int pxSrc)
	{
		// Height counterpart using sScreenH: 100 px at height 1920 gives 192000 / 800 = 240.
		return (pxSrc * sScreenH/800);
	}
	
	/**
	 * 计算图片缩放比例
	 * @param w
	 * @param h
	 * @return
	 */
	public static int computeSampleSize(int w, int h)
	{
		// Integer division of the longer side: 4000x3000 gives 6, while any image under 640 gives
		// 0, which decodeAlphaBitmap raises to 1.
		int size = Math.max(w, h);
		return size / 640;
	}
	
	/**
	 * 拷贝文件到指定目录
	 * @param src  : 源文件路径
	 * @param dir  : 目标路径
	 * @return 目标文件路径
	 */
	public static String copyFile(String src, String dir) throws Exception
	{
		String dst = null;
		if(src != null && dir != null)
		{
			File fsrc = new File(src);
			if(fsrc.exists())
			{
				// A trailing slash is added when missing, so copyFile("/a/b.jpg", "/c") writes
				// /c/b.jpg.
				if(dir.lastIndexOf('/') != dir.length() - 1)
				{
					dir += "/";
				}
				dst = dir + fsrc.getName();
				
				// The target directory is not created here, and an existing file of the same name
				// is overwritten. The nested finally blocks close both streams even when a read or
				// write throws, and the exception then reaches the caller.
				FileInputStream fis = new FileInputStream(fsrc);
				try
				{
					FileOutputStream fos = new FileOutputStream(dst);
					try
					{
						byte[] buffer = new byte[10240];
						int size = 0;
						while(true)
						{
							size = fis.read(buffer, 0, buffer.length);
							if(size == -1)
							{
								break;
							}
							fos.write(buffer, 0, size);
						}
					}
					finally
					{
						fos.close();
					}
				}
				finally
				{
					fis.close();
				}
			}
		}
		
		// Null when either argument is null or the source file does not exist.
		return dst;
	}
	
	public static String copyFileTo(String src, String dst) throws Exception
	{
		if(src != null && dst != null)
		{
			File fsrc = new File(src);
			if(fsrc.exists())
			{
				// Parent folders come from the text before the last slash; if mkdirs fails, null
				// is returned before any stream opens.
				int index = dst.lastIndexOf('/');
				if(index != -1)
				{
					File dir = new File(dst.substring(0, index));
					if(!dir.exists())
					{
						if(!dir.mkdirs())
						{
							return null;
						}
					}
				}
				
				FileInputStream fis = new FileInputStream(fsrc);
				try
				{
					FileOutputStream fos = new FileOutputStream(dst);
					try
					{
						byte[] buffer = new byte[10240];
						int size = 0;
						while(true)
						{
							size = fis.read(buffer, 0, buffer.length);
							if(size == -1)
							{
								break;
							}
							fos.write(buffer, 0, size);
						}
					}
					finally
					{
						fos.close();
					}
				}
				finally
				{
					fis.close();
				}
			}
			else
			{
				dst = null;
			}
		}
		else
		{
			dst = null;
		}
		
		// dst on success, null for a null argument or a missing source; I/O errors propagate.
		return dst;
	}
    
    public static int get_real_w(int w)
	{
		// Float variant of getRealPixel_w: (100 / 480f) * 1080 = 225.
		return (int)((w / 480.0f) * sScreenW);
	}
	
	public static int get_real_h(int h)
	{
		// Float variant of getRealPixel_h: (100 / 800f) * 1920 = 240.
		return (int)((h / 800.0f) * sScreenH);
	}
	
	/**
	 * jpg、bmp支持边界计算，其他图片格式的边界计算返回为空
	 * @param img  : 读取对象
	 * @param opts
	 * @param processExif : 是否处理exit信息（即是否返回正常显示的图片）
	 * @return 返回图片对象
	 */
	public static Bitmap decodeFile(String img, BitmapFactory.Options opts, boolean processExif)
	{
		boolean haveImage = false;
		Bitmap out = null;
		// Non-JPEG names try a custom path first; JPEG names go straight to the fallback decoders
		// below.
		if(!(img.endsWith(".jpg") || img.endsWith(".JPG") || img.endsWith(".JPEG") || img.endsWith(".jpeg")))
		{
			// Bounds-only requests on non-JPEG files are answered from a BMP header; other formats
			// leave haveImage false and fall through.
			if(opts != null && opts.inJustDecodeBounds)
			{
				try
				{
					byte[] buffer = new byte[10240];
					FileInputStream fis = new FileInputStream(img);
					// BMP header: "BM", then width and height as little-endian ints at offset 18
					if(0x42 == fis.read() && 0x4d == fis.read())
					{
						// Skips the 16 bytes between the signature and the width field.
						fis.read(buffer, 0, 16);
						// Each little-endian 32-bit value is built from four single-byte reads.
						int w = fis.read() | (fis.read() << 8) | (fis.read() << 16) | (fis.read() << 24);
						int h = fis.read() | (fis.read() << 8) | (fis.read() << 16) | (fis.read() << 24);
						opts.outHeight = h;
						opts.outWidth = w;
						haveImage = true;
					}
					
					fis.close();
				}
				catch(Exception e){}
			}
			else
			{
				// Pixel decodes use the native alpha reader, with sample sizes below 1 raised to
				// 1.
				if(opts.inSampleSize < 1)
				{
					opts.inSampleSize = 1;
				}
				out = JniUtils.readAlphaBitmap(img.getBytes(), opts.inSampleSize);
				if(out != null)
				{
					haveImage = true;
				}
			}
		}
		// Fallback order is ImageUtils2Java for pixel decodes, then BitmapFactory, which for
		// bounds-only requests fills outWidth and outHeight and returns null.
		if(!haveImage)
		{
			out = null;
			if(!opts.inJustDecodeBounds)
			{
				out = ImageUtils2Java.ReadJpgAndCount(img, opts.inSampleSize);
			}
			if(out == null)
			{
				out = BitmapFactory.decodeFile(img, opts);
			}
			if(out != null && processExif)
			{
				// EXIF rotation applies only to JPEG-named and .dat files.
				if(img.endsWith(".jpg") || img.endsWith(".JPG") || img.endsWith(".jpeg") || img.endsWith(".JPEG") || img.endsWith(".dat"))
				{
					int rotation = getJpgRotation(img);
					if(rotation != 0)
					{
						// MakeBmp builds a rotated ARGB_8888 copy, and the unrotated original is
						// recycled so only the returned bitmap stays live.
						Bitmap t = MakeBmp.CreateBitmap(out, -1, -1, -1, rotation, Bitmap.Config.ARGB_8888);
						out.recycle();
						out = t;
					}
				}
			}
		}

		return out;
	}
	
	public static int getJpgRotation(String img)
	{
		int angle = 0;
		// Null paths and other extensions return 0 without opening the file.
		if(img != null && (img.endsWith(".jpg") || img.endsWith(".JPG") || img.endsWith(".jpeg") || img.endsWith(".JPEG") || img.endsWith(".dat")))
		{
			try
			{
				ExifInterface exif = new ExifInterface(img);
				String r = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
				if(r != null && r.length() > 0)
				{
					int ori = Integer.parseInt(r);
					// Only the three pure-rotation orientations map to angles; normal, mirrored or
					// unknown values, a missing tag and read or parse errors all give 0.
					switch(ori)
			        {
						case ExifInterface.ORIENTATION_ROTATE_90:
							angle = 90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							angle = 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							angle = 270;
							break;
			        }
				}
			}
			catch (Exception e){}
		}
		
		return angle;
	}
	
	public static void msgBox(Context context, String content)
	{
		// Thread id 1 is taken as the UI thread; from any other thread the dialog is posted to the
		// main looper, because dialogs must be shown on the UI thread.
		if(Thread.currentThread().getId() == 1)
		{
			AlertDialog dlg = new AlertDialog.Builder(context).create();
			dlg.setTitle("提示");
			dlg.setMessage(content);
			dlg.setButton(AlertDialog.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener)null);
			
			dlg.show();
		}
		else
		{
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable(){
				@Override
				public void run()
				{
					AlertDialog dlg = new AlertDialog.Builder(context).create();
					dlg.setTitle("提示");
					dlg.setMessage(content);
					dlg.setButton(AlertDialog.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener)null);
					
					dlg.show();
				}});
		}
	
	}
	
	public static String md5sum(String filename) 
	{         
	        String s = "";
	        
	        try
	        {
		        // Digests the bytes of the given string itself in the default charset, not a
		        // file's contents; the result is an empty string if MD5 is unavailable.
		        MessageDigest algorithm = MessageDigest.getInstance("MD5");  
		        algorithm.update(filename.getBytes());  
		        s = md5ToHexString(algorithm.digest());
	        }
	        catch(Exception e){}
	        return s;
    }  
    
    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',  
        '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };  
    public static String md5ToHexString(byte[] b){  
        StringBuilder sb = new StringBuilder(b.length * 2);  
        for (int i = 0; i < b.length; i++) {  
            // Each byte becomes two lowercase hex digits, high nibble first, so 0xA7 gives "a7";
            // the masks stop negative bytes from sign-extending into bad indexes.
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);  
            sb.append(HEX_DIGITS[b[i] & 0x0f]);  
        }  
        return sb.toString();  
    }  
	
    public static boolean isWifi()
    {
    	boolean ret = false;
    	// Uses the static MainActivity.main as context, so the result is false when it is null or
    	// no network is active.
    	Context context = MainActivity.main;
    	if(context != null)
    	{
	    	ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo info = cm.getActiveNetworkInfo();
	        if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI)
	        {
	        	ret = true;
	        }
    	}
    	return ret;
    }
    
    public static String getTempImageFile(Context context)
    {
    	String out = null;
    	
    	sCount = (sCount+1) % Integer.MIN_VALUE;
		String name = "temp" + sCount + ".img";
		String state = Environment.getExternalStorageState();
		boolean bSaveToMemory = false;
		// Internal app storage is chosen when external storage is unmounted or more than 40 MB of
		// system memory is free; otherwise the external temp folder is used.
		if(!Environment.MEDIA_MOUNTED.equals(state) || getAvailableMem() > 40)
		{
			bSaveToMemory = true;
		}
        
        if(bSaveToMemory)
		{
			if(context != null)
			{
				File dir = context.getApplicationContext().getFilesDir();
				String root = dir.getAbsolutePath();
				// Only a path is built and no file is created; a null context in this branch
				// yields null.
				out = root + "/" +  name;
			}
		}
		else
		{
			File dir = Environment.getExternalStorageDirectory();
			String root = dir.getAbsolutePath();
			root += "/PhotoMix/appdata/temp";
			File d = new File(root);
			// The external folder is created on demand; if that fails, null is returned.
			if(d.exists() || d.mkdirs())
			{
				out = root +  "/" + name;
			}
		}
        
        return out;
    }
    
    public static String getImageFile(Context context)
    {
		String out = null;
		
		// Shares the counter with getTempImageFile, so numbers keep rising across both methods.
		sCount = (sCount+1) % Integer.MIN_VALUE;
		
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String strDate = df.format(date);
		
		// The name is the current date as yyyy-MM-dd, a dash, the counter value and .jpg.
		String name = strDate + "-" + sCount + ".jpg";
		String state = Environment.getExternalStorageState();
		boolean bSaveToMemory = false;
		// Same storage choice as getTempImageFile, including the 40 MB threshold.
		if(!Environment.MEDIA_MOUNTED.equals(state) || getAvailableMem() > 40)
		{
			bSaveToMemory = true;
		}
		
		if(bSaveToMemory)
		{
			if(context != null)
			{
				File dir = context.getApplicationContext().getFilesDir();
				String root = dir.getAbsolutePath();
				out = root + "/" +  name;
			}
		}
		else
		{
			File dir = Environment.getExternalStorageDirectory();
			String root = dir.getAbsolutePath();
			root += "/PhotoMix/appdata/temp";
			File d = new File(root);
			if(d.exists() || d.mkdirs())
			{
				out = root + "/" +  name;
			}
		}
		
		return out;
	}
    
    public static void openUrl(Context context, String url, String title)
    {
    	if(url != null && context != null)
    	{
    		
    		PLog.out("openUrl:" + url);
    		boolean bwifi = isWifi();
    		// Placeholders become query fragments for the network type, the unsuffixed app
    		// version, and fixed frame and app names.
    		url = url.replace("%%network%%", bwifi ? "is_wifi=1" : "is_wifi=0");
    		url = url.replace("%%version%%", "ver=" + Utils.getAppVersionNoSuffix(context));
    		url = url.replace("%%framename%%", "framename=photomix");
    		url = url.replace("%%appname%%", "appname=photomixer_android");
    		PLog.out("openUrl:" + url);
    		
        	// URLs containing the checked domain open in an in-app IEPage shown by MainActivity;
        	// other URLs, or any URL while MainActivity.main is null, go to an external
        	// ACTION_VIEW activity.
        	if(url.contains(".garmevio.cn") && MainActivity.main != null)
        	{
        		IEPage page = new IEPage(context);
        		page.loadUrl(url);
        		page.setTitle(title);
        		MainActivity.main.popupPage(page);
        	}
        	else
        	{
	    		Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(it);
        	}
    	}
    }
    
    public static void setLayerType(View v, String type)
    {
    	try
    	{
	    	// type names a public static int field of View; its value is passed to
	    	// setLayerType(int, Paint) with a null paint.
	    	Field field = View.class.getField(type);
	    	if(field != null)
	    	{
	    		int LAYER_TYPE = field.getInt(null);
	    		
	    		// Reflection lets this run where View lacks setLayerType; any lookup or invoke
	    		// failure is swallowed and the view is left unchanged.
	    		Method method = View.class.getMethod("setLayerType", new Class[]{int.class, Paint.class});
	    		if(method != null)
	    		{
	    			method.invoke(v, new Object[]{LAYER_TYPE, null});
	    			PLog.out("setLayerType ok");
	    		}
	    	}
    	}
    	catch(Exception e){}
    }
    
    public static String makePhotoName()
	{
		String filename = "";
		
		Date date = new Date(); 
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		String strDate = df.format(date);
		
		// rand is 0 to 99 and is padded to four digits, so 7 becomes "0007" and 42 becomes "0042",
		// because "0000".substring(len) supplies 4 - len zeros.
		int rand = (int)(Math.random() * 100);
		
		String strRand = String.format("%d", rand);
		if(strRand.length() < 4)
		{
			strRand = "0000".substring(strRand.length()) + strRand;
		}
		
		// Without MainActivity.main the name is the timestamp, the digits and .jpg; otherwise it
		// gets a BA prefix and a fixed -00-000000 suffix.
		if(MainActivity.main == null)
		{
			filename = strDate + strRand + ".jpg";
		}
		else
		{
			filename = "BA" + strDate + strRand + "-00-000000.jpg";
		}
		
		return filename;
	}
	
	public static String Encode(String str) {
		String out = "";
		try 
		{
			// Percent-encodes str using GBK bytes; any failure, including a null str, returns an
			// empty string.
			out = URLEncoder.encode(str, "GBK");
		} 
		catch (Throwable e) 
		{
			e.printStackTrace();
		}
		return out;
		
	}
	
    public static boolean hasBrowser(Context context) {
        PackageManager pm = context.getPackageManager();
        int size = 0;
        // True when at least one activity can view a browsable http URI.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("http://"));
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 32);
        if (list != null) {
            size = list.size();
        }
        return size > 0;
    }	
	
    /**
     * 外部图片插入系统相机
     * 
     * @param context
     * @param picPath
     * @return
     */
    public static Uri insertImgToSys(Context context, String picPath) {
	    Uri imageUri = null;
	    File f = new File(picPath);
	    // A missing file returns null without touching MediaStore.
	    if (!f.exists())
		    return imageUri;
	    
	    ContentResolver resolver = context.getContentResolver();
	    int degree = getJpgRotation(picPath);
	    // DATE_TAKEN is stored in milliseconds, while DATE_MODIFIED and DATE_ADDED get the same
	    // instant in seconds.
	    long dateTaken = System.currentTimeMillis();
	    long size = f.length();
	    String fileName = f.getName();
	
	    ContentValues values = new ContentValues(7);
	    values.put(Images.Media.DATE_TAKEN, dateTaken);
	    values.put(Images.Media.DATE_MODIFIED, dateTaken / 1000);
	    values.put(Images.Media.DATE_ADDED, dateTaken / 1000);
	    values.put(Images.Media.DATA, picPath);
	    values.put(Images.Media.DISPLAY_NAME, fileName);
	    // The orientation comes from the EXIF tag via getJpgRotation and is 0 for non-JPEG names.
	    values.put(Images.Media.ORIENTATION, degree);
	    values.put(Images.Media.SIZE, size);
	    if (null != resolver) {
		    try {
			    // Insert failures of any kind are swallowed and leave the result null.
			    imageUri = resolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
		    } catch (Throwable e) {
		    }
	    }
	    
	    
	    return imageUri;
	    
    }
	
	public static void fileScan(Context context, String file)
	{
		if(file != null)
		{
			// The file is registered with MediaStore first.
			Uri uri = insertImgToSys(context, file);
			if(uri == null)
			{
				uri = Uri.parse("file://" + file);
			}
			
			File f = Environment.getExternalStorageDirectory();
			if(f != null)
			{
				String path = f.getPath();
				// ImageStore's cache is cleared only for files under the external storage root.
				if(path!=null && file.startsWith(path) && context != null)
				{
					ImageStore.clearCache();
				}
			}
		}
	}
	
	public static void updateSysImg(Context context, String image)
	{
		if(image != null && image.length() != 0)
		{
			// The original modification time is saved so it can be restored after the rename round
			// trip.
			long modifyTime = new File(image).lastModified();
			String name = image;
			int last = image.lastIndexOf('.');
			if(last != -1)
			{
				// The file is moved aside, for example /x/a.jpg to /x/a-temp.jpg; on failure, name
				// stays equal to image and the delete step is skipped.
				name = image.substring(0, last) + "-temp" + image.substring(last);
				if(!new File(image).renameTo(new File(name)))
				{
					name = image;
				}
			}
			
			if(name != image)//renameTo success
			{
				try{
					ContentResolver cr = context.getContentResolver();
				    String where = Images.Media.DATA + "=?";
				    if(cr != null) {
				    	// Rows whose DATA column equals the original path are deleted while the
				    	// file sits under its temporary name.
				    	cr.delete(Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{image});
				    }
				}
				catch(Exception e){}
				
				// The file is moved back and its saved modification time restored; if this rename
				// fails, the file stays under the -temp name.
				if(new File(name).renameTo(new File(image)))
				{
					File file = new File(image);
					file.setLastModified(modifyTime);
				}
			}
			
			// A fresh MediaStore row is inserted whether or not the rename steps ran.
			insertImgToSys(context, image);
		}
	}

}
