package cn.garmevio.bean;

import java.util.List;

/** The ad configuration (ad.json): the rotating main-menu buttons and the save-page popups. */
public class Ad {
	private List<ButtonAd> button_ad;
	private List<PopAd> pop_ad;

	public List<ButtonAd> getButton_ad() { return button_ad; }
	public void setButton_ad(List<ButtonAd> button_ad) { this.button_ad = button_ad; }
	public List<PopAd> getPop_ad() { return pop_ad; }
	public void setPop_ad(List<PopAd> pop_ad) { this.pop_ad = pop_ad; }
}
