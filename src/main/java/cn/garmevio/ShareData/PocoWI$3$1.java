package cn.garmevio.ShareData;

/**
 * 校验验证码 回调
 */
class PocoWI$3$1 implements Runnable {
	final PocoWI$3 parent;
	private final PocoWI.OnCheckCodeListener listener;
	private final boolean result;
	private final String message;

	PocoWI$3$1(PocoWI$3 parent, PocoWI.OnCheckCodeListener listener, boolean result, String message) {
		this.parent = parent;
		this.listener = listener;
		this.result = result;
		this.message = message;
	}

	@Override
	public void run() {
		listener.onResult(result, message);
	}
}
