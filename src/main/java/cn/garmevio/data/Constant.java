package cn.garmevio.data;

import cn.garmevio.utils.FileUtils;

/** Paths, file names and server folders of the legacy pages. */
public class Constant {
	/** External storage root, ending with a separator. */
	public static final String ROOT_PATH = FileUtils.getSDPath();
	public static final String APP_DIR = FileUtils.APP_DIR;
	/** Folders under APP_DIR. */
	public static final String TEMP_PIC_DIR = "temp";
	public static final String PosterDir = "poster";
	/** Name of the last mixed picture; the save page renames it. */
	public static String TEMP_PIC_NAME = "temp.jpg";
	public static String SAVE_PIC_NAME = "temp.jpg";
	/** Default share posters in PosterDir. */
	public static final String POSTER_PIC_NAME = "poster.png";
	public static final String POSTER_PIC_NAME_ICON = "poster_icon.png";
	/** Side of the mix frame in pixels on a 720-wide screen. */
	public static final int GrilViewWidth = 688;
	/** Server folders under MainActivity.relRootUrl. */
	public static final String ICON_IMG_URL = "icon/";
	public static final String BUNDLES_ZIP_URL = "bundle/";
	public static final String POSTER_IMG_URL = "poster/";
	public static final String AD_IMG_URL = "ad/";
}
