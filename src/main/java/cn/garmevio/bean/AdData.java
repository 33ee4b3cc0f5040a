package cn.garmevio.bean;

/** One ad position of mainad.xml: link, picture, banner and show tracking addresses. */
public class AdData {
	public String url;
	public String pic;
	public String adBanner;
	public String adShow;

	public String getUrl() { return url; }
	public String getPic() { return pic; }
	public String getAdBanner() { return adBanner; }
	public String getAdShow() { return adShow; }
}
