/*
 * Uploads one or two local files for a share and then registers the share with a server, reporting
 * progress, success or failure to the ShareCallback held by callbackRef. The constructor picks
 * image or video mode from shareData and calls start at once. start uploads each needed file
 * through uploadFile with a listener, and once the uploads end, submitShare posts a signed JSON
 * body on a new thread and delivers the share link on callbackRef's handler. imageUrl, videoUrl
 * and shareLink keep finished results between calls so a repeated start skips done work, while
 * uploading blocks overlapping runs. Subclasses supply storage credentials and the user fields
 * sent.
 */
package com.elnenor.admasterlibs;

import android.content.Context;
import android.graphics.BitmapFactory;

import app.async.HandlerHolder;
import app.net.signed.SignedRequest;
import cn.garmevio.storagesystemlibs.AliyunStorage;
import cn.garmevio.storagesystemlibs.StorageConfig;
import cn.garmevio.storagesystemlibs.TransferInfo;
import cn.garmevio.tianutils.AppUtils;
import cn.garmevio.tianutils.HttpRequester;

import com.elnenor.admasterlibs.data.AdUrlSet;

import java.io.File;

import org.json.JSONObject;

public abstract class ShareUploader
{
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_VIDEO = 2;
	protected Context context;
	protected AdUrlSet shareData;
	protected ShareInfoProvider infoProvider;
	/**
	 * TYPE_IMAGE, TYPE_VIDEO, or 0 when shareData lacks an image path.
	 */
	protected int mode;
	/**
	 * Set while a transfer or submit is in flight, so start returns early instead of starting a
	 * second run.
	 */
	protected boolean uploading;
	protected HandlerHolder<ShareCallback> callbackRef;
	/**
	 * Set only after the server returns a link; once set, start reports it again instead of
	 * uploading.
	 */
	protected String shareLink;
	/**
	 * Remote URLs from finished uploads; a non-empty value marks that file as done on the next
	 * start.
	 */
	protected String imageUrl;
	protected String videoUrl;
	/**
	 * Per-file percentages from 0 to 100, combined with weights in notifyProgress.
	 */
	protected float imageProgress;
	protected float videoProgress;
	/**
	 * These flags mean the transfer has ended, whether or not it succeeded; checkUploadDone looks
	 * at the URLs to tell which.
	 */
	protected boolean imageUploaded = false;
	protected boolean videoUploaded = false;

	public ShareUploader(Context context, AdUrlSet shareData, ShareInfoProvider infoProvider, HandlerHolder<ShareCallback> callbackRef)
	{
		this.context = context;
		this.shareData = shareData;
		this.infoProvider = infoProvider;
		this.callbackRef = callbackRef;
		// Mode needs urlDlgImg. A non-empty urlBg as well selects video mode. Otherwise mode stays
		// 0, and start reports failure through the default branch.
		if(shareData != null){
			if(shareData.urlDlgImg != null && shareData.urlDlgImg.length() > 0){
				if(shareData.urlBg != null && shareData.urlBg.length() > 0){
					mode = TYPE_VIDEO;
				}else{
					mode = TYPE_IMAGE;
				}
			}
		}

		// Upload begins as soon as the object is built. Later start calls act as retries.
		start();
	}

	/**
	 * Runs after each video-mode transfer ends and acts only once both have ended, submitting only
	 * if both remote URLs are non-empty.
	 */
	protected void checkUploadDone(){
		if(imageUploaded && videoUploaded){
			//完成
			if(imageUrl != null && imageUrl.length() > 0 && videoUrl != null && videoUrl.length() > 0){
				submitShare();
			}else{
				//上传失败
				uploading = false;
				notifyFailed();
			}
		}
	}

	protected void notifyFailed(){
		if(callbackRef != null){
			ShareCallback sb = callbackRef.get();
			if(sb != null){
				sb.onFailed();
			}
		}
	}

	public void start()
	{
		if(uploading)return;
		if(shareLink != null && shareLink.length() > 0){
			if(callbackRef != null){
				ShareCallback sb = callbackRef.get();
				if(sb != null){
					sb.onSuccess(shareLink);
				}
			}
			return;
		}

		// Flags are rebuilt from the stored URLs, so a retry uploads only the file that has no
		// remote URL yet.
		imageUploaded = false;
		videoUploaded = false;
		if(imageUrl != null && imageUrl.length() > 0){
			imageUploaded = true;
		}
		if(videoUrl != null && videoUrl.length() > 0){
			videoUploaded = true;
		}

		switch(mode){
			case TYPE_IMAGE: {
				if(imageUploaded){
					uploading = true;
					submitShare();
				}else if(shareData.urlDlgImg != null && new File(shareData.urlDlgImg).exists()){
					uploading = true;
					uploadFile(context, shareData.urlDlgImg, buildRequest(context, shareData), new AliyunStorage.TransferListener(){
						@Override
						public void onProgress(int bytesCurrent, int bytesTotal, TransferInfo info){
							if(callbackRef != null){
								ShareCallback sb = callbackRef.get();
								if(sb != null){
									// Example: 512 of 1024 bytes gives 50. Capped at 99 so that
									// 100 comes only from submitShare after the server answers.
									int progress = (int)(((float)bytesCurrent / (float)bytesTotal) * 100);
									if(progress >= 100){
										progress = 99;
									}
									sb.onProgress(progress);
								}
							}
						}

						@Override
						public void onSuccess(TransferInfo info){
							imageUrl = info.url;
							imageUploaded = true;
							submitShare();
						}

						@Override
						public void onFinished(TransferInfo info){
							imageUrl = null;
							imageUploaded = true;
							uploading = false;
							notifyFailed();
						}

						@Override
						public void onFailure(TransferInfo info){
							imageUrl = null;
							imageUploaded = true;
							uploading = false;
							notifyFailed();
						}
					});
				}else{
					notifyFailed();
				}
			}
			break;
			case TYPE_VIDEO: {
				// Both local files must exist, even when one of them was already uploaded on an
				// earlier attempt.
				if(shareData.urlDlgImg != null && new File(shareData.urlDlgImg).exists() && shareData.urlBg != null && new File(shareData.urlBg).exists()){
					uploading = true;
					if(imageUploaded && videoUploaded){
						submitShare();
					}else{
						// Both uploads may run at the same time; each listener sets its flag on
						// every outcome, so checkUploadDone eventually sees both ended.
						if(!imageUploaded){
							uploadFile(context, shareData.urlDlgImg, buildRequest(context, shareData), new AliyunStorage.TransferListener(){
								@Override
								public void onProgress(int bytesCurrent, int bytesTotal, TransferInfo info){
									imageProgress = ((float)bytesCurrent / (float)bytesTotal) * 100;
									notifyProgress();
								}

								@Override
								public void onSuccess(TransferInfo info){
									imageUrl = info.url;
									imageUploaded = true;
									checkUploadDone();
								}

								@Override
								public void onFinished(TransferInfo info){
									imageUrl = null;
									imageUploaded = true;
									checkUploadDone();
								}

								@Override
								public void onFailure(TransferInfo info){
									imageUrl = null;
									imageUploaded = true;
									checkUploadDone();
								}
							});
						}
						if(!videoUploaded){
							uploadFile(context, shareData.urlBg, buildRequest(context, shareData), new AliyunStorage.TransferListener(){
								@Override
								public void onProgress(int bytesCurrent, int bytesTotal, TransferInfo info){
									videoProgress = ((float)bytesCurrent / (float)bytesTotal) * 100;
									notifyProgress();
								}

								@Override
								public void onSuccess(TransferInfo info){
									videoUrl = info.url;
									videoUploaded = true;
									checkUploadDone();
								}

								@Override
								public void onFinished(TransferInfo info){
									videoUrl = null;
									videoUploaded = true;
									checkUploadDone();
								}

								@Override
								public void onFailure(TransferInfo info){
									videoUrl = null;
									videoUploaded = true;
									checkUploadDone();
								}
							});
						}
					}

				}else{
					notifyFailed();
				}
			}
			break;
			default:
				notifyFailed();
				break;
		}
	}

	protected void notifyProgress(){
		if(callbackRef != null){
			ShareCallback sb = callbackRef.get();
			if(sb != null){
				//图片占20%，视频占80%
				int progress = (int)((imageProgress * 0.2f) + (videoProgress * 0.8f));
				if(progress >= 100){
					progress = 99;
				}
				sb.onProgress(progress);
			}
		}
	}

	protected abstract BaseStsCredentialProvider buildRequest(Context context, AdUrlSet shareData);

	/**
	 * url is a local path. The extension comes from the path; when it has none, only the image
	 * header is decoded (inJustDecodeBounds) to choose .jpg, .png or .gif, and anything else is
	 * taken as .mp4. A path that has an extension leaves fileExtension unset here.
	 */
	protected static void uploadFile(Context context, String url, StorageConfig config, AliyunStorage.TransferListener listener)
	{
		TransferInfo info = new TransferInfo();
		info.path = url;
		info.resumable = false;
		String ext = HttpRequester.getFileExtension(url);
		if(ext == null || ext.length() <= 0){
			//路径没有后缀，按图片头判断，否则当作视频
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url, opts);
			if(opts.outMimeType != null && opts.outMimeType.length() > 0){
				if(opts.outMimeType.contains("jpeg")){
					info.fileExtension = ".jpg";
				}else if(opts.outMimeType.contains("png")){
					info.fileExtension = ".png";
				}else if(opts.outMimeType.contains("gif")){
					info.fileExtension = ".gif";
				}
			}
			if(info.fileExtension == null){
				info.fileExtension = ".mp4";
			}
		}
		// Constructing the storage object starts the transfer; the instance is not kept, and
		// results reach the caller only through listener.
		new AliyunStorage(context, info, listener, config);
	}

	protected abstract String getUserId(Context context);

	protected abstract String getUserName(Context context);

	protected abstract String getPhone(Context context);

	protected abstract String getSex(Context context);

	public interface ShareCallback
	{
		void onSuccess(String share_link);

		void onFailed();

		void onProgress(int progress);
	}

	/**
	 * Builds the request body on the calling thread, then does the signed network post on a new
	 * thread so the caller is not blocked.
	 */
	protected void submitShare()
	{
		try {
			final JSONObject json = new JSONObject();

			// The share fields come straight from shareData; user fields are added only when the
			// subclass returns non-null.
			json.put("channel", shareData.urlSkinCover);
			json.put("statistic_id", shareData.urlDragIcon);
			json.put("img", imageUrl);

			String user_id = getUserId(context);
			if(user_id != null){
				json.put("user_id", user_id);
			}
			String name = getUserName(context);
			if(name != null){
				json.put("name", name);
			}
			String sex = getSex(context);
			if(sex != null){
				json.put("sex", sex);
			}
			String phone = getPhone(context);
			if(phone != null){
				json.put("phone", phone);
			}
			json.put("ip", AppUtils.getIp());
			json.put("app_name", infoProvider.getAppId());
			json.put("video_url", videoUrl);
			json.put("is_video", mode == TYPE_VIDEO?1:0);
			if(shareData.urlAdm != null){
				json.put("extend", shareData.urlAdm);
			}

			new Thread(new Runnable(){
				@Override
				public void run()
				{
					try {
						String id = shareData.urlThumb;
						// An empty or missing urlThumb falls back to the provider's default id.
						if(id == null || id.length() <= 0)id = infoProvider.getDefaultId(context);
						byte[] data = SignedRequest.post(id, infoProvider.getHost(), infoProvider.getSecretKey(context), false, infoProvider.getSecret(), json, null, null);
						// The link is read from data.ret_data.share_link; any missing key or
						// non-JSON reply throws into the catch below and is reported as failure.
						final String string = new JSONObject(new String(data)).getJSONObject("data").getJSONObject("ret_data").getString("share_link");
						// Stored before the callback runs, so a later start returns this link
						// without uploading again.
						shareLink = string;
						if(callbackRef != null) {
							// Results are posted to callbackRef's handler so that the callback
							// runs there and not on this worker thread.
							callbackRef.post(new Runnable() {
								@Override
								public void run()
								{
									if(callbackRef != null){
										ShareCallback sb = callbackRef.get();
										if(sb != null){
											if(string == null || string.length() <= 0){
												sb.onFailed();
											}else{
												// Progress 100 is sent just before success, matching
												// the 99 cap used during uploads.
												sb.onProgress(100);
												sb.onSuccess(string);
											}
										}
									}
								}
							});
						}
					}catch (Throwable e){
						e.printStackTrace();
						// Cleared here so that a later start can retry after a failed post.
						uploading = false;
						if(callbackRef != null){
							callbackRef.post(new Runnable() {
								@Override
								public void run()
								{
									notifyFailed();
								}
							});
						}
					}
					// Reached on both success and exception, so a later start call can run again.
					uploading = false;
				}
			}).start();
		}catch (Throwable e){
			e.printStackTrace();
		}
	}

}
