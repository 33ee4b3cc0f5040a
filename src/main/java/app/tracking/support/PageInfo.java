/*
 * Holds one page's name, title, url and start and end times in plain fields, each with a getter
 * and setter and no checks; classes in the same package can also set the fields directly.
 */
package app.tracking.support;

public class PageInfo {
	String name;
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public long getEndTime() {
		return endTime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	String title;
	String url;
	long startTime;
	long endTime;
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
