package cn.garmevio.ShareData;

import android.os.Handler;

/**
 * 上传图片线程
 */
class PocoWI$5 implements Runnable {
	private final String fileName;
	private final String desc;
	private final byte[] imgBytes;
	private final String uid;
	private final int flag;
	private final Handler handler;
	private final PocoWI.OnUploadListener listener;

	PocoWI$5(String fileName, String desc, byte[] imgBytes, String uid, int flag, Handler handler, PocoWI.OnUploadListener listener) {
		this.fileName = fileName;
		this.desc = desc;
		this.imgBytes = imgBytes;
		this.uid = uid;
		this.flag = flag;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run() {
		final String[] res = PocoWI.uploadPic(fileName, desc, imgBytes, uid, flag);
		
		handler.post(new PocoWI$5$1(this, listener, res));
	}
}
