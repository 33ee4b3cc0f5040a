package cn.garmevio.ShareData;

import android.os.Handler;

/**
 * 校验验证码线程
 */
class PocoWI$3 implements Runnable {
	private final String imei;
	private final String code;
	private final PocoWI.OnCheckCodeListener listener;
	private final Handler handler;

	PocoWI$3(String imei, String code, PocoWI.OnCheckCodeListener listener, Handler handler) {
		this.imei = imei;
		this.code = code;
		this.listener = listener;
		this.handler = handler;
	}

	@Override
	public void run() {
		boolean result = false;
		String message = "";
		try {
			result = PocoWI.checkCode(imei, code);
		} catch (Exception e) {
			message = e.getMessage();
		}
		
		if(listener != null){
			final boolean result2 = result;
			final String message2 = message;
			
			handler.post(new PocoWI$3$1(this, listener, result2, message2));
		}
	}
}
