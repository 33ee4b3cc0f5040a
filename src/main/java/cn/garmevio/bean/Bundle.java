/*
 * Holds one bundle's settings as public fields with no logic, to be filled from its json by name.
 * Lists and strings that are never set stay null, ints stay 0 and booleans stay false.
 */
package cn.garmevio.bean;

import java.util.HashMap;
import java.util.List;

/** The contents of one unzipped effect bundle (its bundle json): images, help pages and blend parameters. */
public class Bundle {
	public String name;
	public String ico;
	public int id;
	public int pos;
	public List<String> expl;
	public String explBtn;
	public String explBtn2;
	public String preImage;
	public List<String> imagA;
	public List<String> imagB;
	public HashMap<String, String> skyColor;
	public List<Param> param;
	public String share;
	public String tj_code_enter;
	public String tj_code_pick;
	public String tj_code_effect;
	public String tj_code_save;
	public String tj_code_share;
	public String bs_id;
	public String bs_share;
	public String bs_share_friend;
	public String bs_url;
	public String bs_link;
	public boolean noSwap;
	public boolean pickerHideA;
	public boolean pickerHideB;
}
