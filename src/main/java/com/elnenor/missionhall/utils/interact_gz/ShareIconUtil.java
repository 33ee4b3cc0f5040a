/*
 * Manages shared images under the ArtCamera/appdata/missionHall folder on external storage.
 * storeShareIcon creates the folder and an empty ShareIcon.img, then doStore has Glide download
 * the URL and write it as PNG in a callback. getShareIconPath and getShareIconBitmap later read
 * that file through ARTCAMERA_ABS_PATH_SHARE. getAppLogoPath creates a logo file whose name
 * depends on the social network, and doStoreAppLogo fills a given file from a raw resource. Each
 * public method returns quietly unless the context is non-null and external storage is mounted.
 */
package com.elnenor.missionhall.utils.interact_gz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.hzbeautycommonlib.ShareValueHZCommon;
import com.elnenor.missionhall.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareIconUtil
{
	private static final String TAG = "ShareIconUtil";
	public static String BASE_PATH_ARTCAMERA = "ArtCamera/appdata/missionHall";
	public static String ARTCAMERA_SHARE_ICON = "ShareIcon.img";
	public static String ARTCAMERA_LOGO = "ArtCamera_Logo.img";
	public static String ARTCAMERA_LOGO_sinaweibo = "artcamera_logo_sinaweibo.img";
	/**
	 * Must stay equal to BASE_PATH_ARTCAMERA + "/" + ARTCAMERA_SHARE_ICON: the readers use this
	 * path, while storeShareIcon builds it from the two parts.
	 */
	public static String ARTCAMERA_ABS_PATH_SHARE = "ArtCamera/appdata/missionHall"+"/"+"ShareIcon.img";

	public ShareIconUtil()
	{
	}

	private static void doStore(Context context, String url, final File mSdCardFile) throws FileNotFoundException
	{
		// The stream opens before the load starts and is closed in whichever Glide callback runs,
		// success or failure, so the file stays open until then.
		final FileOutputStream outStream = new FileOutputStream(mSdCardFile.getAbsolutePath());
		Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>(){

			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation)
			{
				if (bitmap != null)
				{
					// PNG is lossless, so the quality value 100 does not affect the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				}
				closeStream(outStream);
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable)
			{
				closeStream(outStream);
			}
		});
	}

	private static void closeStream(FileOutputStream stream)
	{
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@NonNull
	public static void doStoreAppLogo(@NonNull Context context, @Nullable File appLogoFile, @NonNull ShareValueHZCommon.SocialNetwork socialNetwork) {
		if (context == null) return;
		if (appLogoFile == null || !appLogoFile.exists()) return;
		if (!isExternalStorageWritable()) return;

		FileOutputStream fos = null;
		InputStream ins = null;

		try {
			// Opening the stream truncates the target file before the logo is decoded, so a failed
			// decode leaves it empty.
			fos = new FileOutputStream(appLogoFile);
			// Weibo gets its own logo resource, and every other network uses the default one.
			if(socialNetwork == ShareValueHZCommon.SocialNetwork.WEIBO) {
				ins = context.getResources().openRawResource(R.raw.mh_art_camera_logo_signweibo);
			} else {
				ins = context.getResources().openRawResource(R.raw.mh_art_camera_logo_new);
			}

			Bitmap logoBitmap = null;
			if(ins != null) {
				logoBitmap = BitmapFactory.decodeStream(ins);
				if(logoBitmap != null) {
					logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if(fos != null) fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if(ins != null) ins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Nullable
	private static String getAppIconPath(@NonNull ShareValueHZCommon.SocialNetwork socialNetwork, File dir) {
		String ret = null;
		try {
			File appIcon = null;
			if(socialNetwork == ShareValueHZCommon.SocialNetwork.WEIBO) {
				appIcon = new File(dir, ARTCAMERA_LOGO_sinaweibo);
			} else {
				appIcon = new File(dir, ARTCAMERA_LOGO);
			}

			// createNewFile does nothing if the file already exists, so an earlier logo is kept;
			// otherwise an empty file is left here.
			appIcon.createNewFile();
			if(appIcon.exists()) {
				ret = appIcon.getAbsolutePath();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 *
	 * 获取app的logo的图片绝对路径
	 * */
	public static @Nullable String getAppLogoPath(@NonNull Context context, @NonNull ShareValueHZCommon.SocialNetwork socialNetwork) {
		String ret = null;
		if(context == null) return ret;
		if(!isExternalStorageWritable()) return ret;

		File dir = new File(Environment.getExternalStorageDirectory(), BASE_PATH_ARTCAMERA);
		// A missing folder is created first, and if mkdirs fails the result stays null.
		if (dir.exists())
		{
			ret = getAppIconPath(socialNetwork, dir);
		}
		else
		{
			boolean suc = dir.mkdirs();
			if (suc)
			{
				ret = getAppIconPath(socialNetwork, dir);
			}
		}

		return ret;
	}

	public static Bitmap getShareIconBitmap(@NonNull Context context) {
		if(context == null) return null;
		if(!isExternalStorageWritable()) return null;
		File shareIconFile = new File(Environment.getExternalStorageDirectory(), ARTCAMERA_ABS_PATH_SHARE);
		if(!shareIconFile.exists()) {
			return null;
		}

		Bitmap bitmap = BitmapFactory.decodeFile(shareIconFile.getAbsolutePath());
		if(bitmap == null) return null;
		return bitmap;
	}

	/**
	 * 获取分享logo图片的绝对路径
	 * */
	public static String getShareIconPath(@NonNull Context context) {
		if(context == null) return null;
		if(!isExternalStorageWritable()) return null;
		File shareIconFile = new File(Environment.getExternalStorageDirectory(), ARTCAMERA_ABS_PATH_SHARE);
		// Only existence is checked. Right after storeShareIcon the file exists but may still be
		// empty, because Glide writes it later.
		if(!shareIconFile.exists()) return null;
		String absPath = shareIconFile.getAbsolutePath();

		return absPath;
	}

	public static boolean isExternalStorageWritable()
	{
		/* Checks if external storage is available for read and write */
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			return true;
		}
		return false;
	}

	public static void storeShareIcon(Context context, String url) throws IOException{
		if(context == null) return;
		if(!isExternalStorageWritable()) return;
		if(TextUtils.isEmpty(url)) return;

		final File dir = new File(Environment.getExternalStorageDirectory(), BASE_PATH_ARTCAMERA);
		File file = null;
		if (dir.exists())
		{
			file = new File(dir, ARTCAMERA_SHARE_ICON);
			// The empty file is created before the download so doStore can open it. If creation
			// throws, the IOException reaches the caller.
			file.createNewFile();
			if(file.exists()) {
				doStore(context, url, file);
			}
		}
		else
		{
			boolean suc = dir.mkdirs();
			if (suc)
			{
				file = new File(dir, ARTCAMERA_SHARE_ICON);
				file.createNewFile();
				if(file.exists()) {
					doStore(context, url, file);
				}
			}
		}
	}
}
