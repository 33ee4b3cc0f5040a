package cn.garmevio.ShareData;

/**
 * 上传图片回调
 */
class PocoWI$5$1 implements Runnable {
	final PocoWI$5 parent;
	private final PocoWI.OnUploadListener listener;
	private final String[] res;

	PocoWI$5$1(PocoWI$5 parent, PocoWI.OnUploadListener listener, String[] res) {
		this.parent = parent;
		this.listener = listener;
		this.res = res;
	}

	@Override
	public void run() {
		if(listener != null){
			listener.onUploadComplete(res[0], res[1], res[2]);
		}
	}
}
