/*
 * A data holder with private fields behind getter and setter pairs, so a mapper working through
 * bean accessors can fill it. No method does more than read or write its own field; strings that
 * are never set stay null and pos stays 0.
 */
package cn.garmevio.bean;

/** A main-menu ad button: its icon, full-screen images and link. */
public class ButtonAd {
	private String icon;
	private int pos;
	private String full_i4;
	private String full_i5;
	private String full_ipad;
	private String url;

	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public int getPos() { return pos; }
	public void setPos(int pos) { this.pos = pos; }
	public String getFull_i4() { return full_i4; }
	public void setFull_i4(String full_i4) { this.full_i4 = full_i4; }
	public String getFull_i5() { return full_i5; }
	public void setFull_i5(String full_i5) { this.full_i5 = full_i5; }
	public String getFull_ipad() { return full_ipad; }
	public void setFull_ipad(String full_ipad) { this.full_ipad = full_ipad; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
