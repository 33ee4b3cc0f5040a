package cn.garmevio.ShareData;

/**
 * 发布新鲜事 回调
 */
class PocoWI$4$1 implements Runnable {
	final PocoWI$4 parent;
	private final PocoWI.OnSendBlogListener listener;
	private final String res;
	private final String msg;
	private final String bid;

	PocoWI$4$1(PocoWI$4 parent, PocoWI.OnSendBlogListener listener, String res, String msg, String bid) {
		this.parent = parent;
		this.listener = listener;
		this.res = res;
		this.msg = msg;
		this.bid = bid;
	}

	@Override
	public void run() {
		if(listener != null){
			listener.OnSendBlog(res, msg, bid);
		}
	}
}
