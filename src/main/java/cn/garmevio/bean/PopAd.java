/*
 * Three string properties behind getters and setters; any that are never set stay null.
 */
package cn.garmevio.bean;

/** A popup ad of the save page. */
public class PopAd {
	private String appName;
	private String img;
	private String url;

	public String getAppName() { return appName; }
	public void setAppName(String appName) { this.appName = appName; }
	public String getImg() { return img; }
	public void setImg(String img) { this.img = img; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
