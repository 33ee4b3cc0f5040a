package com.elnenor.artcamera.config;

/** State shared by the older copy's screens while the app runs. */
public class AppState {
    public static final String SAMPLE_SHOW_URL_KEY = "url";
    public static final String EXTRA_URL = SAMPLE_SHOW_URL_KEY;
    /** The material that "classic blend" on the home screen opens. */
    public static final String DEFAULT_MATERIAL_ID = "38062";
    public static final int PAGE_SIZE = 4;
    public static int pageTotal;
    public static int clickCount;
    public static boolean longClickFlag;
    public static boolean needRefreshPhoto;
    public static boolean needRefreshRead;
}
