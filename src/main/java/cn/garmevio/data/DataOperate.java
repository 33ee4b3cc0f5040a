/*
 * Keeps the legacy pages' bundle data in static fields, read from files in the app folder on
 * external storage. initialMainBundle fills listBundles from the saved catalogue, which
 * saveMainBundle writes. ReadSubBundle parses one unzipped bundle into the subBundles cache, and
 * the getBundle getters read from that cache, so ReadSubBundle must succeed for a key before its
 * getters are called. initialADBundles fills ad from the ad file.
 */
package cn.garmevio.data;

import android.content.Context;

import cn.garmevio.bean.Ad;
import cn.garmevio.bean.Bundle;
import cn.garmevio.bean.Bundles;
import cn.garmevio.bean.Param;
import cn.garmevio.pMix.MainActivity;
import cn.garmevio.resLoader.ResBase;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * The legacy pages' bundle catalogue (PhotoMix/bundles.json, in the bundles.json form of the
 * server), the contents of each unzipped bundle, and the ad configuration (PhotoMix/adv.json).
 */
public class DataOperate {
	/** The catalogue by bundle key (the zip name without ".zip"). */
	public static HashMap<String, Bundles> listBundles;
	public static Ad ad;
	private static final HashMap<String, Bundle> subBundles = new HashMap<String, Bundle>();

	/**
	 * The debug flag picks a separate file, so test and release catalogues are kept apart.
	 */
	private static String catalogue(boolean isDebug) {
		return FileUtils.getSDPath() + Constant.APP_DIR + File.separator + (isDebug ? "bundlestest.json" : "bundles.json");
	}

	/** Loads the saved catalogue; a bundle whose zip is unzipped is ready (restype 0). */
	public static void initialMainBundle(Context context) {
		// The debug flag is read only when MainActivity.main exists; when ReadFile2String gives
		// null, the catalogue starts empty instead of staying null.
		String json = FileUtils.ReadFile2String(catalogue(MainActivity.main != null && MainActivity.main.isDeBug));
		listBundles = json == null ? new HashMap<String, Bundles>() : JSONParser.ParseJson(json);
		for (Bundles bundles : listBundles.values()) {
			if (bundles.isResAvailable()) {
				bundles.restype = 0;
			}
		}
	}

	/** Writes the catalogue in the form initialMainBundle reads. */
	public static boolean saveMainBundle(Context context, List<ResBase> list, boolean isDebug) {
		JSONArray models = new JSONArray();
		try {
			for (ResBase res : list) {
				// Every entry must be a Bundles, or the cast throws; id and pos are stored as
				// strings.
				Bundles b = (Bundles) res;
				JSONObject model = new JSONObject();
				model.put("id", String.valueOf(b.id));
				model.put("pos", String.valueOf(b.pos));
				model.put("name", b.getName());
				model.put("img", b.getImg());
				model.put("zip", b.getZip());
				model.put("iap", b.getIap());
				model.put("share_this_buldle_str", b.getShareStr());
				model.put("share_this_buldle_url", b.getShareUrl());
				model.put("share_this_buldle_poster", b.getSharePos());
				model.put("bs_showtj", b.bsShowTj);
				models.put(model);
			}
			// The entries are wrapped as {models: {model: [...]}}, the shape the saved catalogue
			// is parsed from.
			String json = new JSONObject().put("models", new JSONObject().put("model", models)).toString();
			File file = new File(catalogue(isDebug));
			// Creates PhotoMix if it is absent, so the first save does not fail for want of a
			// folder.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(json.getBytes("UTF-8"));
			} finally {
				// The stream is closed in finally, so the file handle is released even when the
				// write throws.
				out.close();
			}
			return true;
		} catch (JSONException | IOException e) {
			// Any JSON or file error is reported as false rather than thrown.
			return false;
		}
	}

	/** Reads the json of the unzipped bundle PhotoMix/bundle/key; false when there is none. */
	public static boolean ReadSubBundle(String key) {
		File dir = new File(FileUtils.getSDPath() + Constant.APP_DIR + "/bundle/" + key);
		File[] files = dir.listFiles();
		// listFiles gives null when the folder does not exist, and that case falls through to
		// false.
		if (files != null) {
			for (File f : files) {
				if (f.getName().endsWith(".json")) {
					// The first json file that parses wins; it is cached under key and replaces
					// any earlier entry for that key.
					Bundle bundle = JSONParser.ParseJsonOfBundle(dir.getPath(), FileUtils.ReadFile2String(f.getPath()));
					if (bundle != null) {
						subBundles.put(key, bundle);
						return true;
					}
				}
			}
		}
		return false;
	}

	public static void initialADBundles(Context context) {
		String json = FileUtils.ReadFile2String(FileUtils.getSDPath() + Constant.APP_DIR + "/adv.json");
		if (json != null) {
			// Without the file, ad keeps whatever it held before.
			ad = JSONParser.PareseJsonOfAd(json);
		}
	}

	public static Bundle getBundle(String key) {
		// This is null until ReadSubBundle(key) has succeeded, and in that case every getter below
		// throws NullPointerException.
		return subBundles.get(key);
	}

	public static List<String> getBundleExpl(String key) { return getBundle(key).expl; }
	public static String getBundleExplBtn(String key) { return getBundle(key).explBtn; }
	public static String getBundleExplBtn2(String key) { return getBundle(key).explBtn2; }
	public static String getBundlePreImage(String key) { return getBundle(key).preImage; }
	public static List<String> getBundleImageA(String key) { return getBundle(key).imagA; }
	public static List<String> getBundleImageB(String key) { return getBundle(key).imagB; }
	/**
	 * The parsed param list must be an ArrayList, or this cast throws ClassCastException.
	 */
	public static java.util.ArrayList<Param> getBundleParam(String key) { return (java.util.ArrayList<Param>) getBundle(key).param; }
	public static HashMap<String, String> getBundleSkyColor(String key) { return getBundle(key).skyColor; }
	public static boolean getNoSwap(String key) { return getBundle(key).noSwap; }
	public static boolean getPickerHideA(String key) { return getBundle(key).pickerHideA; }
	public static boolean getPickerHideB(String key) { return getBundle(key).pickerHideB; }
}
