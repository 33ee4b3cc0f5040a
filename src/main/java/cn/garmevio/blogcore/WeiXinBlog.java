/*
 * Shares a web link into WeChat through its open SDK. The constructor creates the SDK handle and
 * registers it with the configured app key. sendUrlToWeiXin checks the install, the supported API
 * level, the link and the thumbnail in that order before it builds and sends one request. Each
 * call to sendUrlToWeiXin leaves its outcome code in LAST_ERROR.
 */
package cn.garmevio.blogcore;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * WeChat link shares through the WeChat open SDK: to a chat (session) or to the moments.
 * LAST_ERROR: 20496 no WeChat, 20498 WeChat too old, 20499 no thumbnail, 16386 no link.
 */
public class WeiXinBlog
{
	public int LAST_ERROR;
	private final IWXAPI m_api;

	public WeiXinBlog(Context context)
	{
		m_api = WXAPIFactory.createWXAPI(context, BlogConfig.WEIXIN_CONSUMER_KEY, true);
		m_api.registerApp(BlogConfig.WEIXIN_CONSUMER_KEY);
	}

	public boolean isWXAppInstalled()
	{
		return m_api.isWXAppInstalled();
	}

	public boolean sendUrlToWeiXin(String url, String title, String description, Bitmap thumb, boolean WXSceneSession)
	{
		if(!m_api.isWXAppInstalled())
		{
			LAST_ERROR = 20496;
			return false;
		}
		// Sharing to the moments needs a higher supported API level than sharing to a chat; the
		// first check that fails sets its code and returns, so only one code is reported.
		if(m_api.getWXAppSupportAPI() < (WXSceneSession ? com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT : 0x21020001))
		{
			LAST_ERROR = 20498;
			return false;
		}
		if(url == null || url.length() == 0)
		{
			LAST_ERROR = 16386;
			return false;
		}
		if(thumb == null)
		{
			LAST_ERROR = 20499;
			return false;
		}
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(page);
		msg.title = title;
		msg.description = description;
		// The thumbnail is scaled to 150 pixels wide and keeps its aspect, e.g. 600x400 becomes
		// 150x100; Math.max keeps a zero width from dividing by zero.
		Bitmap small = Bitmap.createScaledBitmap(thumb, 150, 150 * thumb.getHeight() / Math.max(1, thumb.getWidth()), true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		small.compress(Bitmap.CompressFormat.JPEG, 85, out);
		msg.thumbData = out.toByteArray();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = WXSceneSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		boolean ok = m_api.sendReq(req);
		// A failed send is reported with the same code as a missing link.
		LAST_ERROR = ok ? 12289 : 16386;
		return ok;
	}
}
