/*
 * Turns JSON text into the app's bean objects: a map of downloadable bundle entries, a single
 * bundle description, and an ad set. Each parser reads only the keys that are present, so absent
 * keys leave the bean's defaults. Image names pass through changeImgFileType, which swaps the
 * extension for ".img". The single-bundle parser also prefixes those names with the folder name it
 * is given. A JSONException ends parsing early, and the method returns what it built so far
 * instead of throwing.
 */
package cn.garmevio.utils;

import cn.garmevio.bean.Ad;
import cn.garmevio.bean.Bundle;
import cn.garmevio.bean.Bundles;
import cn.garmevio.bean.ButtonAd;
import cn.garmevio.bean.Param;
import cn.garmevio.bean.PopAd;
import cn.garmevio.pMix.PLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	private final static String TAG = "JSONParser";

	/**
	 * Builds one Bundles per element of models.model and keys it by its zip URL minus the last
	 * ".zip", so "packs/summer.zip" gives "packs/summer". The key is the whole URL when it has no
	 * ".zip", and null when the model has no zip. An entry with the same key replaces the earlier
	 * one. A missing models or model key throws and yields an empty map.
	 */
	public static HashMap<String, Bundles> ParseJson(String json) {
		HashMap<String, Bundles> mapBundles = new HashMap<String, Bundles>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray modelAry = jsonObject.getJSONObject("models").getJSONArray("model");
			for (int i = 0; i < modelAry.length(); i++) {
				JSONObject model = modelAry.getJSONObject(i);
				Bundles bundles = new Bundles();
				String key = null;

				if (model.has("name")) {
					bundles.setName(model.getString("name"));
				}

				if (model.has("id")) {
					String numStr = model.getString("id");
					// Integer.parseInt throws NumberFormatException if the filtered text is not a
					// valid int. The catch below handles only JSONException, so that error reaches
					// the caller.
					numStr = MyStringUtils.filterUnNumberForInt(numStr);
					bundles.setId(Integer.parseInt(numStr));
				}

				if (model.has("pos")) {
					String numStr = model.getString("pos");
					numStr = MyStringUtils.filterUnNumberForInt(numStr);
					bundles.setPos(Integer.parseInt(numStr));
				}

				if (model.has("img")) {
					// thumb keeps the raw value as given, while img holds the name with its
					// extension changed.
					bundles.thumb = model.get("img");
					System.out.println();
					bundles.setImg(changeImgFileType(model.getString("img")));
				}
				if (model.has("zip")) {
					String url = model.getString("zip");
					int end = url.lastIndexOf(".zip");
					key = end != -1 ? url.substring(0, end) : url;
					bundles.setZip(model.getString("zip"));
				}

				if (model.has("iap")) {
					bundles.setIap(model.getString("iap"));
				}

				if (model.has("share_this_buldle_str")) {
					bundles.setShareStr(model.getString("share_this_buldle_str"));
				}

				if (model.has("share_this_buldle_url")) {
					bundles.setShareUrl(model.getString("share_this_buldle_url"));
				}

				if (model.has("share_this_buldle_poster")) {
					bundles.setSharePos(model.getString("share_this_buldle_poster"));
				}

				if (model.has("bs_showtj")) {
					bundles.bsShowTj = model.getString("bs_showtj");
				}

				bundles.isIconAvailable();
				bundles.isResAvailable();

				PLog.out("down", bundles.toString());
				mapBundles.put(key, bundles);
			}

		} catch (JSONException e) {
			PLog.outEro("JSON", "JSONEx1" + e);
		}
		return mapBundles;
	}

	/**
	 * Reads the "bundle" object into a Bundle. Each image name becomes responseFileName +
	 * separator + the name with a ".img" extension, so "pack" and "ico.png" give "pack/ico.img"
	 * where the separator is "/". Returns null only when json itself fails to parse; a
	 * JSONException after that returns the Bundle with the fields read before the failure.
	 */
	public static Bundle ParseJsonOfBundle(String responseFileName, String json) {
		JSONObject jsonObject;
		Bundle bundle = null;
		try {
			jsonObject = new JSONObject(json);

			bundle = new Bundle();
			JSONObject bundleJSONObject = jsonObject.getJSONObject("bundle");

			if (bundleJSONObject.has("name")) {
				bundle.name = bundleJSONObject.getString("name");
			}

			if (bundleJSONObject.has("ico")) {
				String image = bundleJSONObject.getString("ico");
				image = JSONParser.changeImgFileType(image);
				image = responseFileName + File.separator + image;
				bundle.ico = image;
			}
			if (bundleJSONObject.has("id")) {
				bundle.id = bundleJSONObject.getInt("id");
			}
			if (bundleJSONObject.has("pos")) {
				bundle.pos = bundleJSONObject.getInt("pos");
			}

			if (bundleJSONObject.has("expl")) {
				JSONArray explJSONArray = bundleJSONObject.getJSONArray("expl");
				String image;
				List<String> expl = new ArrayList<String>();
				for (int i = 0; i < explJSONArray.length(); i++) {
					image = explJSONArray.getString(i);
					image = JSONParser.changeImgFileType(image);
					image = responseFileName + File.separator + image;
					expl.add(image);
				}
				bundle.expl = expl;
			}

			if (bundleJSONObject.has("explBtn")) {
				String image = bundleJSONObject.getString("explBtn");
				image = JSONParser.changeImgFileType(image);
				image = responseFileName + File.separator + image;
				bundle.explBtn = image;
			}

			if (bundleJSONObject.has("explBtn2")) {
				String image = bundleJSONObject.getString("explBtn2");
				image = JSONParser.changeImgFileType(image);
				image = responseFileName + File.separator + image;
				bundle.explBtn2 = image;
			}

			if (bundleJSONObject.has("preImage")) {
				String image = bundleJSONObject.getString("preImage");
				image = JSONParser.changeImgFileType(image);
				image = responseFileName + File.separator + image;
				bundle.preImage = image;
			}

			if (bundleJSONObject.has("imgA")) {
				JSONArray imgAJSONArray = bundleJSONObject.getJSONArray("imgA");
				List<String> imgA = new ArrayList<String>();
				String image;
				for (int i = 0; i < imgAJSONArray.length(); i++) {
					image = imgAJSONArray.getString(i);
					// Only names ending in .jpg, .png, .JPG, .JPEG or .jpeg are kept, so the list
					// can be shorter than the JSON array.
					if (image.endsWith(".jpg") || image.endsWith(".png") || image.endsWith(".JPG") || image.endsWith(".JPEG") || image.endsWith(".jpeg")) {
						image = JSONParser.changeImgFileType(imgAJSONArray.getString(i));
						image = responseFileName + File.separator + image;
						imgA.add(image);
					}
				}
				bundle.imagA = imgA;
			}

			if (bundleJSONObject.has("imgB")) {
				JSONArray imgBJSONArray = bundleJSONObject.getJSONArray("imgB");
				List<String> imgB = new ArrayList<String>();
				String image;
				for (int i = 0; i < imgBJSONArray.length(); i++) {
					image = imgBJSONArray.getString(i);
					// Same extension filter as imgA.
					if (image.endsWith(".jpg") || image.endsWith(".png") || image.endsWith(".JPG") || image.endsWith(".JPEG") || image.endsWith(".jpeg")) {
						image = JSONParser.changeImgFileType(imgBJSONArray.getString(i));
						image = responseFileName + File.separator + image;
						imgB.add(image);
					}
				}
				bundle.imagB = imgB;
			}

			if (bundleJSONObject.has("skyColor")) {
				JSONObject skyColorJSONObject = bundleJSONObject.getJSONObject("skyColor");
				HashMap<String, String> skyColorMap = new HashMap<String, String>();

				Iterator<?> iter = skyColorJSONObject.keys();
				while (iter.hasNext()) {
					String key = (String) iter.next();
					String oldvalue = skyColorJSONObject.getString(key);
					String value;
					// Drops everything up to and including the first x, checking lowercase before
					// uppercase, so "0xFF8800" becomes "FF8800". An x at index 0 is not stripped
					// because the test is > 0, and values without an x are kept as is.
					if (oldvalue.indexOf("x") > 0) {
						value = oldvalue.substring(oldvalue.indexOf("x") + 1, oldvalue.length());
					} else if (oldvalue.indexOf("X") > 0) {
						value = oldvalue.substring(oldvalue.indexOf("X") + 1, oldvalue.length());
					} else {
						value = oldvalue;
					}
					skyColorMap.put(key, value);
				}

				bundle.skyColor = skyColorMap;
			}

			if (bundleJSONObject.has("param")) {
				JSONArray paramJSONArray = bundleJSONObject.getJSONArray("param");
				List<Param> paramList = new ArrayList<Param>();
				for (int i = 0; i < paramJSONArray.length(); i++) {
					Param param = new Param();
					JSONObject paramJSONObject = paramJSONArray.getJSONObject(i);
					// blend, a, effect and b are required: a missing one throws, which abandons
					// this param and every field parsed after it.
					param.setBlend(paramJSONObject.getString("blend"));
					param.setA(paramJSONObject.getInt("a"));
					param.setEffect(paramJSONObject.getString("effect"));
					param.setB(paramJSONObject.getInt("b"));
					if (paramJSONObject.has("inver")) {
						param.setInver(paramJSONObject.getInt("inver"));
					}
					paramList.add(param);
				}
				bundle.param = paramList;
			}

			// The _and keys take precedence: when share_and exists, the plain share and tj_code_*
			// keys are ignored even if present. Each set's tj codes are read only alongside its
			// own share key.
			if (bundleJSONObject.has("share_and")) {
				bundle.share = bundleJSONObject.getString("share_and");
				if (bundleJSONObject.has("tj_code_enter_and")) {
					bundle.tj_code_enter = bundleJSONObject.getString("tj_code_enter_and");
				}
				if (bundleJSONObject.has("tj_code_pick_and")) {
					bundle.tj_code_pick = bundleJSONObject.getString("tj_code_pick_and");
				}
				if (bundleJSONObject.has("tj_code_effect_and")) {
					bundle.tj_code_effect = bundleJSONObject.getString("tj_code_effect_and");
				}
				if (bundleJSONObject.has("tj_code_save_and")) {
					bundle.tj_code_save = bundleJSONObject.getString("tj_code_save_and");
				}
				if (bundleJSONObject.has("tj_code_share_and")) {
					bundle.tj_code_share = bundleJSONObject.getString("tj_code_share_and");
				}
			} else if (bundleJSONObject.has("share")) {
				bundle.share = bundleJSONObject.getString("share");
				if (bundleJSONObject.has("tj_code_enter")) {
					bundle.tj_code_enter = bundleJSONObject.getString("tj_code_enter");
				}
				if (bundleJSONObject.has("tj_code_pick")) {
					bundle.tj_code_pick = bundleJSONObject.getString("tj_code_pick");
				}
				if (bundleJSONObject.has("tj_code_effect")) {
					bundle.tj_code_effect = bundleJSONObject.getString("tj_code_effect");
				}
				if (bundleJSONObject.has("tj_code_save")) {
					bundle.tj_code_save = bundleJSONObject.getString("tj_code_save");
				}
				if (bundleJSONObject.has("tj_code_share")) {
					bundle.tj_code_share = bundleJSONObject.getString("tj_code_share");
				}
			}

			if (bundleJSONObject.has("bs_id")) {
				bundle.bs_id = bundleJSONObject.getString("bs_id");
			}

			if (bundleJSONObject.has("bs_share")) {
				bundle.bs_share = bundleJSONObject.getString("bs_share");
			}

			if (bundleJSONObject.has("bs_share_friend")) {
				bundle.bs_share_friend = bundleJSONObject.getString("bs_share_friend");
			}

			if (bundleJSONObject.has("bs_url")) {
				bundle.bs_url = bundleJSONObject.getString("bs_url");
			}

			if (bundleJSONObject.has("bs_link")) {
				bundle.bs_link = bundleJSONObject.getString("bs_link");
			}

			if (bundleJSONObject.has("picker_no_swap")) {
				// Any nonzero number sets the flag, so 2 gives true. The two hide flags below
				// follow the same rule.
				if (bundleJSONObject.getInt("picker_no_swap") != 0) {
					bundle.noSwap = true;
				} else {
					bundle.noSwap = false;
				}
			}

			if (bundleJSONObject.has("picker_hideA")) {
				if (bundleJSONObject.getInt("picker_hideA") != 0) {
					bundle.pickerHideA = true;
				} else {
					bundle.pickerHideA = false;
				}
			}

			if (bundleJSONObject.has("picker_hideB")) {
				if (bundleJSONObject.getInt("picker_hideB") != 0) {
					bundle.pickerHideB = true;
				} else {
					bundle.pickerHideB = false;
				}
			}

		} catch (JSONException e) {
			PLog.outEro("JSONParser", "jsonexception" + e);
		}
		return bundle;
	}

	/**
	 * Returns null when the text is not valid JSON or has no "ads" key. Otherwise it returns an Ad
	 * whose lists are set only for the keys present. JSONExceptions are swallowed silently,
	 * leaving a partly filled Ad. Image names get the ".img" extension but no folder prefix.
	 */
	public static Ad PareseJsonOfAd(String json) {
		JSONObject jsonObject;
		Ad ads = null;
		try {
			jsonObject = new JSONObject(json);
			if (jsonObject.has("ads")) {
				ads = new Ad();
				JSONObject adsJSONObject = jsonObject.getJSONObject("ads");
				if (adsJSONObject.has("button_ad")) {
					List<ButtonAd> button_adList = new ArrayList<ButtonAd>();
					JSONArray button_adJSONArray = adsJSONObject.getJSONArray("button_ad");
					for (int i = 0; i < button_adJSONArray.length(); i++) {
						ButtonAd button_ad = new ButtonAd();
						JSONObject button_adJSONObject = button_adJSONArray.getJSONObject(i);

						if (button_adJSONObject.has("icon")) {
							String icon = button_adJSONObject.getString("icon");
							icon = JSONParser.changeImgFileType(icon);
							button_ad.setIcon(icon);
						}

						if (button_adJSONObject.has("pos")) {
							button_ad.setPos(button_adJSONObject.getInt("pos"));
						}

						if (button_adJSONObject.has("full_i4")) {
							String full_i4 = button_adJSONObject.getString("full_i4");
							full_i4 = JSONParser.changeImgFileType(full_i4);
							button_ad.setFull_i4(full_i4);
						}

						if (button_adJSONObject.has("full_i5")) {
							String full_i5 = button_adJSONObject.getString("full_i5");
							full_i5 = JSONParser.changeImgFileType(full_i5);
							button_ad.setFull_i5(full_i5);
						}

						if (button_adJSONObject.has("full_ipad")) {
							String full_ipad = button_adJSONObject.getString("full_ipad");
							full_ipad = JSONParser.changeImgFileType(full_ipad);
							button_ad.setFull_ipad(full_ipad);
						}

						if (button_adJSONObject.has("url")) {
							button_ad.setUrl(button_adJSONObject.getString("url"));
						}

						button_adList.add(button_ad);
					}
					// Button ads are reordered by ComparatorAdButton before storing, while pop ads
					// keep their JSON order.
					ComparatorAdButton comparator = new ComparatorAdButton();
					Collections.sort(button_adList, comparator);
					ads.setButton_ad(button_adList);
				}

				if (adsJSONObject.has("pop_ad")) {
					List<PopAd> pop_adList = new ArrayList<PopAd>();
					JSONArray pop_adJSONArray = adsJSONObject.getJSONArray("pop_ad");
					for (int i = 0; i < pop_adJSONArray.length(); i++) {
						PopAd pop_ad = new PopAd();
						JSONObject pop_adJSONObject = pop_adJSONArray.getJSONObject(i);

						if (pop_adJSONObject.has("appName")) {
							pop_ad.setAppName(pop_adJSONObject.getString("appName"));
						}

						if (pop_adJSONObject.has("img")) {
							String img = pop_adJSONObject.getString("img");
							img = JSONParser.changeImgFileType(img);
							pop_ad.setImg(img);
						}

						if (pop_adJSONObject.has("url")) {
							pop_ad.setUrl(pop_adJSONObject.getString("url"));
						}

						pop_adList.add(pop_ad);
					}
					ads.setPop_ad(pop_adList);
				}
			}
		} catch (JSONException e) {
		}
		return ads;
	}

	/**
	 * Replaces everything after the last dot with "img": "ad/icon.png" gives "ad/icon.img". A name
	 * without a dot is returned unchanged, and null stays null. The last dot may sit in a
	 * directory name, so "dir.v2/pic" gives "dir.img".
	 */
	public static String changeImgFileType(String url) {
		String newPath = null;
		if (url != null) {
			newPath = url;
			int end = newPath.lastIndexOf(".");
			if (end != -1) {
				newPath = newPath.substring(0, end);
				newPath = newPath + ".img";
			}
		}
		return newPath;
	}

}
