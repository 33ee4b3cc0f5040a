/*
 * Holds one parsed ad: picture URL and local path, tracking URL, weight, active window in epoch
 * milliseconds, display time, and the half-open draw range that getBootScreen assigns.
 */
package cn.garmevio.adBootScreen;

public class BootScreenInfo {
	public String pic;
	public String tjUrl;
	public int probability;
	public long beginTime;
	public long endTime;
	public int showTime = 1000;
	public int rangeStart;
	public int rangeEnd;
	public String picPath = null;
	@Override
	public String toString() {
		return "BootScreenInfo [pic=" + pic + ", tjUrl=" + tjUrl
				+ ", probability=" + probability + ", beginTime=" + beginTime
				+ ", endTime=" + endTime + ", showTime=" + showTime
				+ ", rangeStart=" + rangeStart + ", rangeEnd=" + rangeEnd
				+ ", picPath=" + picPath + "]";
	}
	
}
