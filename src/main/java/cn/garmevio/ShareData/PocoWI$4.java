package cn.garmevio.ShareData;

import android.os.Build;
import android.os.Handler;

import cn.garmevio.pMix.Configure;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布新鲜事线程
 */
class PocoWI$4 implements Runnable {
	private final String uid;
	private final String content;
	private final String stime;
	private final String ttime;
	private final String gps;
	private final String topicId;
	private final EffectInfo effectInfo;
	private final File file;
	private final String fileName;
	private final Handler handler;
	private final PocoWI.OnSendBlogListener listener;

	PocoWI$4(String uid, String content, String stime, String ttime, String gps, String topicId,
			EffectInfo effectInfo, File file, String fileName, Handler handler, PocoWI.OnSendBlogListener listener) {
		this.uid = uid;
		this.content = content;
		this.stime = stime;
		this.ttime = ttime;
		this.gps = gps;
		this.topicId = topicId;
		this.effectInfo = effectInfo;
		this.file = file;
		this.fileName = fileName;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run() {
		String result = "err";
		String message = "";
		String blogId = "";
		String path = PocoWI.chooseServer(true) + ".garmevio.cn/mypoco/mtmpfile/MobileAPI/TinyBlog/send_blog.php";
		path += "?random=" + Math.random();
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			
		}
		
		String pass = "";
		String pwd = Configure.getLoginPsw();
		if(pwd != null && pwd.length() > 0){
			digest.update(pwd.getBytes());
			pass = PocoWI.md5ToHexString(digest.digest());
		}
		
		String cid = uid + content;
		digest.update(cid.getBytes());
		cid = PocoWI.md5ToHexString(digest.digest());

		// 发布新鲜事
		Map<String, String> map = new HashMap<String, String>();
		map.put("content", content);
		map.put("uid", uid);
		if(pwd != null && pwd.length() > 0){
			map.put("pass", pass);
		}
		map.put("stime", stime);
		map.put("ttime", ttime);
		map.put("gps", gps);
		if(topicId != null && !"".equals(topicId)){
			map.put("classid", topicId);
		}
		map.put("cid", cid);
		map.put("ctype", "15");
		
		//处理美肤信息: 特效编号 -> 服务器的美肤类型
		if(effectInfo != null)
		{
			HashMap<Integer,Integer> effectMap = new HashMap<Integer,Integer>();
			{
				effectMap.put(8321, 1065375);
				effectMap.put(8320, 1065376);
				effectMap.put(8337, 1065378);
				effectMap.put(8328, 1065379);
				effectMap.put(8329, 1065380);
				effectMap.put(8323, 1065381);
				effectMap.put(8326, 1065382);
				effectMap.put(8325, 1065383);
				effectMap.put(8336, 1065384);
				effectMap.put(8339, 1065385);
				effectMap.put(8322, 1065386);
				effectMap.put(8327, 1065387);
				effectMap.put(8340, 1065388);
				effectMap.put(8338, 1065389);
			}
			if(effectMap.containsKey(effectInfo.effect))
			{
				map.put("beauty_type", ""+effectMap.get(effectInfo.effect));
				map.put("beauty_level", ""+effectInfo.effectValue);
				map.put("phone_type", Build.MODEL);
			}
		}
		
		if(file != null){
			Map<String, File> fileMap = new HashMap<String, File>();
			fileMap.put(fileName, file);
			try {
				String[] strArr = PocoWI.post(path, map, fileMap);
				if(strArr != null){
					blogId = strArr[1];
					message = strArr[0];
				}else{
					message = "连接服务器失败";
				}
			} catch (Exception e) {
				message = "连接服务器失败";
			}
			if(blogId != null && blogId.length() > 0){
				result = "ok";
			}
		}else{
			String[] strRes = null;
			try {
				strRes = PocoWI.sendPostRequest(path, map, "UTF-8");
				if(strRes != null){
					blogId = strRes[1];
					message = strRes[0];
				}else{
					message = "连接服务器失败";
				}
			} catch (Exception e) {
				message = e.getMessage();
			}

			if(blogId != null && blogId.length() > 0){
				result = "ok";
			}
		}
		
		
		final String res = result;
		final String bid = blogId;
		final String msg = message;
		handler.post(new PocoWI$4$1(this, listener, res, msg, bid));
	}
}
