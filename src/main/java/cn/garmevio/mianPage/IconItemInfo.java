/*
 * Plain data for one icon entry, read by IconItemView to draw it and by MainPager to find and
 * count it.
 */
package cn.garmevio.mianPage;

public class IconItemInfo {
	public String filePath; //路径
	public String key;		//键值
	public int type;		//内置为0，绝对路径为1
	public int pos;
	public int mFlags = 0;//标识是否需要下载和是否是最新的 0，1，2
	public String share = null;
	public String bsShowTj = null;
}
