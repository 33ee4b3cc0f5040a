package cn.garmevio.resLoader;

/**
* @category 加载资源的类型
*/
public class ResType {
	/**
	 * Values of FileBundle.copyType read by CopyFileRunnable; DYNAMIC is skipped there.
	 */
	public static final int STATIC_UNZIP = 0;/**<静态图，且需要拷贝后解压*/
	public static final int STATIC = 1;/**<直接加载的静态图*/	
	public static final int DYNAMIC = 2;/**<动态资源*/
}
