/*
 * Holds the string keys and values used in the maps and intents of SocialCenterEvents. Many
 * constants are aliases of another constant, so several names share one string. For example,
 * KEY_ACTION, KEY_CAMERA_MODE and KEY_OPEN_TYPE are all "open_type", and TYPE_PHOTO, TYPE_IMAGE
 * and MODE_PICTURE are all "1".
 */
package com.elnenor.socialitylib.socialcenter;

/**
 * Keys and values of the events and intents exchanged between the social library and its host.
 */
public class SocialCenterKeys {
    // host -> library (events 3001 open, 3002 open a chat)
    public static final String KEY_CONTEXT = "context";
    /**
     * SocialCenterManager.dispatch reads this key, the second login key and KEY_TOKEN from a 3001
     * or 3002 event's map and passes them to PreferenceUtil.saveLoginInfo in that order.
     */
    public static final String KEY_LOGIN_INFO_FIRST = "login_info_first";
    public static final String KEY_LOGIN_INFO_SECOND = "login_info_second";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_CHAT_ID = "chat_id";
    /**
     * Put on the SocialCenterActivity intent only for event 3002, with the KEY_CHAT_ID value from
     * the map as its value.
     */
    public static final String KEY_SKIP_TO = "skip_to";
    // library -> host
    public static final String KEY_SHARE_INFO = "shareinfo";
    public static final String KEY_NEED_RELOGIN = "need_relogin";
    /**
     * An alias: a lookup by KEY_LOGOUT_NOTIFY and one by KEY_NEED_RELOGIN hit the same entry.
     */
    public static final String KEY_LOGOUT_NOTIFY = KEY_NEED_RELOGIN;
    public static final String EXTRA_URI = "extra_uri";
    public static final String KEY_MINE_INFO = "mine_info";
    public static final String KEY_MEDIA_FULL = "media_full";
    // host camera (event 1002) and its result
    public static final String KEY_OPEN_TYPE = "open_type";
    public static final String KEY_ACTION = KEY_OPEN_TYPE;
    public static final String KEY_CAMERA_MODE = KEY_OPEN_TYPE;
    public static final String OPEN_CAMERA = "camera";
    public static final String ACTION_CAMERA = OPEN_CAMERA;
    public static final String CAMERA_MODE_AVATAR = "avatar";
    public static final String KEY_RESULT_PATH = "result_path";
    public static final String KEY_PATH = KEY_RESULT_PATH;
    public static final String KEY_FILE_PATH = KEY_RESULT_PATH;
    public static final String KEY_RESULT_MODE = "result_mode";
    public static final String KEY_MEDIA_TYPE = KEY_RESULT_MODE;
    public static final String KEY_FILE_TYPE = KEY_RESULT_MODE;
    /**
     * Media kinds are held as strings, not ints: "1" for a picture and "2" for a video.
     */
    public static final String MODE_PICTURE = "1";
    public static final String TYPE_PHOTO = MODE_PICTURE;
    public static final String TYPE_IMAGE = MODE_PICTURE;
    public static final String MODE_VIDEO = "2";
    public static final String TYPE_VIDEO = MODE_VIDEO;
}
