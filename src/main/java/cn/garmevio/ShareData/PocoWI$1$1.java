package cn.garmevio.ShareData;

/**
 * 登录回调
 */
class PocoWI$1$1 implements Runnable {
	final PocoWI$1 parent;
	private final PocoWI.OnLoginListener listener;
	private final String res;
	private final String msg;
	private final String pid;
	private final String nick;

	PocoWI$1$1(PocoWI$1 parent, PocoWI.OnLoginListener listener, String res, String msg, String pid, String nick) {
		this.parent = parent;
		this.listener = listener;
		this.res = res;
		this.msg = msg;
		this.pid = pid;
		this.nick = nick;
	}

	@Override
	public void run() {
		if(listener != null){
			listener.onLogin(res, msg, pid, nick);
		}
	}
}
