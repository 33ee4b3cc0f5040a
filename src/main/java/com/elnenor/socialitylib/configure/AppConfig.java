package com.elnenor.socialitylib.configure;

import com.elnenor.socialitylib.util.ViewUtils;

/**
 * Folders of the social library. The upper-case ones marked relative are appended to a root
 * by their callers; the others are full paths under the library's root folder.
 */
public class AppConfig {
    // relative to ViewUtils.getRootDir() / getStoragePath() / getCacheRoot()
    public static final String TEMP_DIR = "/sociality/temp";
    public static final String AMBIENT_DIR = "/sociality/ambient";
    public static final String AUDIO_RECORD_DIR = "/sociality/record";
    public static final String OUTPUT_DIR = "/sociality/output";
    public static final String CACHE_DIR_NAME = "/sociality_cache";
    public static final String IMAGE_SAVE_DIR = "/sociality/save";
    public static final String SAVE_IMAGE_DIR = IMAGE_SAVE_DIR;
    public static final String SMALL_RES_DIR = "/sociality/small";
    // full paths
    public static final String ROOT = ViewUtils.getRootDir() + "/sociality";
    public static final String TEMP_PATH = ROOT + "/temp";
    public static final String AUDIO_DIR = ROOT + "/audio";
    public static final String VOICE_DIR = ROOT + "/voice";
    public static final String IMAGE_DIR = ROOT + "/image";
    public static final String MEDIA_DIR = ROOT + "/media";
    public static final String THUMB_DIR = ROOT + "/thumb";
    public static final String audioCacheDir = ROOT + "/cache/audio";
    public static final String audioCachePath = audioCacheDir;
    public static final String gifCacheDir = ROOT + "/cache/gif";
    public static final String imageCacheDir = ROOT + "/cache/image";
    public static final String videoCacheDir = ROOT + "/cache/video";
}
