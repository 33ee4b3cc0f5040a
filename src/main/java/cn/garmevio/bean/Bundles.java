package cn.garmevio.bean;

import cn.garmevio.resLoader.ResBase;
import cn.garmevio.utils.FileUtils;

import java.io.File;

/**
 * One effect bundle of the main menu (an entry of bundles.json): its icon under PhotoMix/icon,
 * its zip under PhotoMix/bundle and its unlock mode in iap ("free", or the share that unlocks it).
 */
public class Bundles extends ResBase {
	private String name;
	private String img;
	private String shareStr;
	private String shareUrl;
	public String bsShowTj;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public void setId(int id) { this.id = id; }
	public int getPos() { return pos; }
	public void setPos(int pos) { this.pos = pos; }
	public String getImg() { return img; }
	public void setImg(String img) { this.img = img; }
	public String getZip() { return zip; }
	public void setZip(String zip) { this.zip = zip; }
	public String getIap() { return iap; }
	public void setIap(String iap) { this.iap = iap; }
	public String getShareStr() { return shareStr; }
	public void setShareStr(String shareStr) { this.shareStr = shareStr; }
	public String getShareUrl() { return shareUrl; }
	public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
	public String getSharePos() { return sharePos; }
	public void setSharePos(String sharePos) { this.sharePos = sharePos; }

	@Override
	public boolean isIconAvailable() {
		return img != null && new File(FileUtils.getSDPath() + "PhotoMix/icon/" + img).exists();
	}

	@Override
	public boolean isPosAvailable() {
		return sharePos != null && new File(FileUtils.getSDPath() + "PhotoMix/poster/" + sharePos).exists();
	}

	/** The bundle's zip has been unzipped into its own folder. */
	@Override
	public boolean isResAvailable() {
		return zip != null && zip.endsWith(".zip")
				&& new File(FileUtils.getSDPath() + "PhotoMix/bundle/" + zip.substring(0, zip.lastIndexOf(".zip"))).isDirectory();
	}

	@Override
	public String toString() {
		return "Bundles[" + id + " " + name + " " + zip + " " + iap + "]";
	}
}
