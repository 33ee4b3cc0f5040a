/*
 * Holds folder paths built from the external storage root when the class loads.
 */
package com.elnenor.artcamera.config;

import android.os.Environment;

import java.io.File;

/** Folders and links of the older copy. The app files path is set by ArtCameraApplication. */
public class AppConstants {
    /**
     * Declared first because every constant below is computed from it at class load. Reassigning
     * it later does not change the final paths already built.
     */
    public static String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Stays null until assigned.
     */
    public static String appFilesPath;
    public static final String APP_DIR = sdcardPath + File.separator + "ArtCamera";
    public static final String RESOURCE_DIR = APP_DIR + File.separator + "resource";
    public static final String IMAGE_PATH = APP_DIR + File.separator + "image";
    /**
     * Differs from APP_DIR only in letter case ("artCamera" vs "ArtCamera"). On a case-sensitive
     * file system these are two separate folders.
     */
    public static final String OLD_ROOT_DIR = sdcardPath + File.separator + "artCamera";
    public static final String OLD_RESOURCE_DIR = OLD_ROOT_DIR + File.separator + "resource";
    public static final String outputDirPath = APP_DIR + File.separator + "output";
    public static final String tempDirPath = APP_DIR + File.separator + "temp";
    public static final String SHARE_THUMB_URL = IMAGE_PATH + File.separator + "appIcon.png";
    public static final String SHARE_THUMB_URL_ALT = IMAGE_PATH + File.separator + "shareLong.jpg";
}
