package cn.garmevio.ShareData;

/**
 * 注册pocoId 回调
 */
class PocoWI$2$1 implements Runnable {
	final PocoWI$2 parent;
	private final PocoWI.OnRegisterPocoIdListener listener;
	private final String res;
	private final String message;
	private final String uid;

	PocoWI$2$1(PocoWI$2 parent, PocoWI.OnRegisterPocoIdListener listener, String res, String message, String uid) {
		this.parent = parent;
		this.listener = listener;
		this.res = res;
		this.message = message;
		this.uid = uid;
	}

	@Override
	public void run() {
		if(listener != null){
			listener.onRegisterPocoId(res, message, uid);
		}
	}
}
