package cn.garmevio.ShareData;

import android.os.Handler;

/**
 * 获取pocoId线程
 */
class PocoWI$2 implements Runnable {
	private final String email;
	private final String pass;
	private final Handler handler;
	private final PocoWI.OnRegisterPocoIdListener listener;

	PocoWI$2(String email, String pass, Handler handler, PocoWI.OnRegisterPocoIdListener listener) {
		this.email = email;
		this.pass = pass;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run() {
		String result = "err";
		String uid = "";
		String strXml = "";
		String message = "";
		try {
			strXml = PocoWI.register(email, pass);
		} catch (Exception e) {
			message = e.getMessage();
		}
		
		int idx1 = strXml.indexOf("<message>");
		int idx2 = strXml.indexOf("</message>");
		if(idx1 != -1 && idx2 != -1){
			message = strXml.substring(idx1 + "<message>".length(), idx2);
		}
		// 检测用户名是否注册成功
		idx1 = strXml.indexOf("<poco-id>");
		idx2 = strXml.indexOf("</poco-id>");
		if (idx1 != -1 && idx2 != -1) {
			uid = strXml.substring(idx1 + "<poco-id>".length(), idx2);
		}
		// 注册成功
		if(uid != null && uid.length() > 1){
			result = "ok";
		}
		
		final String res = result;
		final String message2 = message;
		final String uid2 = uid;
		handler.post(new PocoWI$2$1(this, listener, res, message2, uid2));
	}
}
