package cn.garmevio.ShareData;

import android.os.Handler;

import cn.garmevio.pMix.PLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 登录线程
 */
class PocoWI$1 implements Runnable {
	private final String uid;
	private final String name;
	private final String pass;
	private final Handler handler;
	private final PocoWI.OnLoginListener listener;

	PocoWI$1(String uid, String name, String pass, Handler handler, PocoWI.OnLoginListener listener) {
		this.uid = uid;
		this.name = name;
		this.pass = pass;
		this.handler = handler;
		this.listener = listener;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	@Override
	public void run() {
		String nick = "";
		String message = "";
		String pocoId = "";
		String result = "err";
		String httpUrl = PocoWI.chooseServer(false) + ".garmevio.cn/mypoco/mtmpfile/MobileAPI/User/login.php?uid=" + encode(uid) + "&name=" + encode(name) + "&pass=" + encode(pass);
		httpUrl += "&ran=" + Math.random();
		URL url = null;
		try {
			url = new URL(httpUrl);
		} catch (MalformedURLException e) {
			message = e.getMessage();
		}
		if(url != null){
			try {
				
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				StringBuffer strBuff = new StringBuffer();
				try {
					conn.setDoInput(true);
					conn.setConnectTimeout(30 * 1000);
					conn.setRequestMethod("GET");
					conn.connect();
					
					InputStream stream = conn.getInputStream();
					InputStreamReader reader = new InputStreamReader(stream);
					BufferedReader buffReader = new BufferedReader(reader);
					try {
						String line = "";
						while ((line = buffReader.readLine()) != null) {
							strBuff.append(line).append("\n");
						}
					} finally {
						buffReader.close();
						reader.close();
						stream.close();
					}
				} finally {
					conn.disconnect();
				}
				
				if (strBuff != null) {
					if (strBuff.indexOf("<result>0000</result>") != -1) {
						result = "ok";
					}
				}
				int idx1 = strBuff.indexOf("<message>");
				int idx2 = strBuff.indexOf("</message>");
				if (idx1 != -1 && idx2 != -1) {
					message = strBuff.substring(idx1 + 9, idx2);
				}
				
				idx1 = strBuff.indexOf("<poco-id>");
				idx2 = strBuff.indexOf("</poco-id>");
				if (idx1 != -1 && idx2 != -1) {
					pocoId = strBuff.substring(idx1 + 9, idx2);
				}
			  
				idx1 = strBuff.indexOf("<nick>");
				idx2 = strBuff.indexOf("</nick>");
				if (idx1 != -1 && idx2 != -1) {
					nick = strBuff.substring(idx1 + 6, idx2);
					PLog.out(nick);
				}
				
			} catch (IOException e) {
				message = e.getMessage();
			}
		}

		final String res = result;
		final String msg = message;
		final String pid = pocoId;
		final String nm = nick;
		handler.post(new PocoWI$1$1(this, listener, res, msg, pid, nm));
	}
}
