/*
 * Holds the fields every downloadable resource shares (ids, manual order, thumbnail, type codes,
 * selection, download status, progress, in-app flag, zip name) and leaves subclasses to say
 * whether its icon, poster and content are usable.
 */
package cn.garmevio.resLoader;

public abstract class ResBase
{
	// 资源ID
	public int id = -1;
	
	// 手工排序ID
	public int pos = -1;
	public String sharePos = null;
	
	// 资源图片
	public Object thumb;
	
	// 资源类型
	public int type = 3;

	//绑定资源列表类型
	public int icotype = 1;
	
	//绑定子资源列表类型
	public int restype = 1;
	
	public int postype = 1;

	// 资源是否选中
	public boolean selected = false;
	
	// 资源下载状态
	public final static int STATUS_NOACTION = 0;
	public final static int STATUS_WAIT = 1;
	public final static int STATUS_LOADING = 2;
	public final static int STATUS_OK = 3;
	public final static int STATUS_FAIL = 4;
	/**
	 * Takes one of the STATUS_ values above, starting at STATUS_NOACTION.
	 */
	public int status = STATUS_NOACTION;
	
	// 下载进度
	public int progress;
	
	// 内购标志
	public String iap;
	
	public String zip;
	
	public abstract boolean isIconAvailable();
	
	public abstract boolean isPosAvailable();
	
	// 资源本身是否可用
	public abstract boolean isResAvailable();
}
