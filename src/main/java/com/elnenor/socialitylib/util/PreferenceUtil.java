/*
 * All values live in one private SharedPreferences file and go through typed helpers that read
 * with a default and write with apply. Writes are queued to disk in the background, while later
 * reads in the same process see them at once. Many public methods are second names for the same
 * key, so a getter and its alias always agree. Login fields are written together by saveLoginInfo
 * and removed together by clearLoginInfo.
 */
package com.elnenor.socialitylib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The social library's settings and login, in one SharedPreferences file. Flags are "first time"
 * marks: set until cleared.
 */
public class PreferenceUtil {
    private static final String NAME = "sociality_prefs";

    /**
     * getSharedPreferences returns the same cached instance for a name within a process, so
     * fetching it on every call only costs a lookup.
     */
    private static SharedPreferences sp(Context c) { return c.getSharedPreferences(NAME, Context.MODE_PRIVATE); }
    private static String str(Context c, String k, String def) { return sp(c).getString(k, def); }
    private static void put(Context c, String k, String v) { sp(c).edit().putString(k, v).apply(); }
    private static boolean bool(Context c, String k, boolean def) { return sp(c).getBoolean(k, def); }
    private static void put(Context c, String k, boolean v) { sp(c).edit().putBoolean(k, v).apply(); }
    private static int num(Context c, String k, int def) { return sp(c).getInt(k, def); }
    private static void put(Context c, String k, int v) { sp(c).edit().putInt(k, v).apply(); }

    // login, handed in by the host
    public static void saveLoginInfo(Context c, String userId, String second, String token) {
        // A null user id is stored as an empty string, so getUserId never returns null for it. A
        // null second value or token acts as a removal, because putString with null removes the
        // key, and reads then give the empty default.
        sp(c).edit().putString("user_id", userId == null ? "" : userId).putString("login_second", second)
                .putString("access_token", token).apply();
    }
    public static String getUserId(Context c) { return str(c, "user_id", ""); }
    public static String getAccessToken(Context c) { return str(c, "access_token", ""); }
    public static String getToken(Context c) { return getAccessToken(c); }
    public static void clearLoginInfo(Context c) {
        // user_valid is removed along with the login, so after logout isUserValid reads its
        // default of true again.
        sp(c).edit().remove("user_id").remove("login_second").remove("access_token").remove("user_valid").apply();
    }
    public static void saveExitState(Context c, boolean exited) { put(c, "exit_state", exited); }
    /**
     * Defaults to true: a user is valid until setUserValid(false) is stored.
     */
    public static boolean isUserValid(Context c) { return bool(c, "user_valid", true); }
    public static void setUserValid(Context c, boolean valid) { put(c, "user_valid", valid); }
    public static void setInfoCompleted(Context c, boolean done) { put(c, "info_completed", done); }
    public static void setInfoEdited(Context c, boolean edited) { put(c, "info_edited", edited); }

    // own profile
    public static String getAvatarUrl(Context c) { return str(c, "avatar_url", ""); }
    public static String getUserIcon(Context c) { return getAvatarUrl(c); }
    public static void saveAvatarUrl(Context c, String url) { put(c, "avatar_url", url); }
    public static void setAvatarUrl(Context c, String url) { saveAvatarUrl(c, url); }
    public static String getEmotionId(Context c) { return str(c, "emotion_id", ""); }
    public static void saveEmotionId(Context c, String id) { put(c, "emotion_id", id); }
    public static void saveSex(Context c, String sex) { put(c, "user_sex", sex); }
    public static void saveUserSex(Context c, String sex) { saveSex(c, sex); }
    public static void saveIntroduce(Context c, String text) { put(c, "introduce", text); }
    public static String getGreeting(Context c) { return str(c, "greeting", ""); }
    /**
     * Null is stored as empty, so getGreeting returns empty rather than null; the draft is kept
     * under its own key, apart from the saved greeting.
     */
    public static void saveGreeting(Context c, String text) { put(c, "greeting", text == null ? "" : text); }
    public static void setGreetingDraft(Context c, String text) { put(c, "greeting_draft", text == null ? "" : text); }

    // matching
    public static int getMatchType(Context c) { return num(c, "match_type", 1); }
    public static void saveMatchType(Context c, int type) { put(c, "match_type", type); }
    public static int getPersonSex(Context c) { return num(c, "person_sex", 0); }
    public static void savePersonSex(Context c, int sex) { put(c, "person_sex", sex); }
    public static int getUnreadCount(Context c) { return num(c, "unread_count", 0); }
    public static void setUnreadCount(Context c, int count) { put(c, "unread_count", count); }

    // settings switches
    public static boolean getShieldAddress(Context c) { return bool(c, "shield_contacts", false); }
    public static boolean isShieldContactsOn(Context c) { return getShieldAddress(c); }
    public static void setShieldContacts(Context c, boolean on) { put(c, "shield_contacts", on); }
    /**
     * The contact warning, sound, vibration, app notification and tryst reminder switches default
     * on. The two contact switches, video mute and mobile-data playback default off until saved.
     */
    public static boolean getCommonContactWarn(Context c) { return bool(c, "common_contact_warn", true); }
    public static boolean isCommonContactWarnOn(Context c) { return getCommonContactWarn(c); }
    public static void setCommonContactWarn(Context c, boolean on) { put(c, "common_contact_warn", on); }
    public static boolean getSound(Context c) { return bool(c, "sound", true); }
    public static boolean isSoundOn(Context c) { return getSound(c); }
    public static void setSound(Context c, boolean on) { put(c, "sound", on); }
    public static boolean getVibrate(Context c) { return bool(c, "vibrate", true); }
    public static boolean isVibrateOn(Context c) { return getVibrate(c); }
    public static void setVibrate(Context c, boolean on) { put(c, "vibrate", on); }
    public static boolean getAppNotification(Context c) { return bool(c, "app_notification", true); }
    public static boolean isAppNotificationOn(Context c) { return getAppNotification(c); }
    public static void setAppNotification(Context c, boolean on) { put(c, "app_notification", on); }
    public static boolean getTrystRemind(Context c) { return bool(c, "tryst_remind", true); }
    public static boolean isTrystRemindOn(Context c) { return getTrystRemind(c); }
    public static void setTrystRemind(Context c, boolean on) { put(c, "tryst_remind", on); }
    public static boolean isConstactSwitchOn(Context c) { return bool(c, "constact", false); }
    public static void setConstactSwitchOn(Context c, boolean on) { put(c, "constact", on); }
    public static boolean isSameConstactSwitchOn(Context c) { return bool(c, "same_constact", false); }
    public static void setSameConstactSwitchOn(Context c, boolean on) { put(c, "same_constact", on); }
    public static boolean isVideoMuted(Context c) { return bool(c, "video_muted", false); }
    public static void setVideoMuted(Context c, boolean muted) { put(c, "video_muted", muted); }
    /**
     * Off by default, so playback on mobile data stays disallowed until setMobilePlayAllowed(true)
     * is saved.
     */
    public static boolean isMobilePlayAllowed(Context c) { return bool(c, "mobile_play", false); }
    public static void setMobilePlayAllowed(Context c, boolean allowed) { put(c, "mobile_play", allowed); }

    // first-time flags
    public static boolean isFlagSet(Context c, String flag) { return bool(c, "flag_" + flag, true); }
    public static boolean hasFlag(Context c, String flag) { return isFlagSet(c, flag); }
    public static boolean shouldShow(Context c, String flag) { return isFlagSet(c, flag); }
    /**
     * Writes false instead of removing the key, since removing it would bring back the true
     * default.
     */
    public static void clearFlag(Context c, String flag) { put(c, "flag_" + flag, false); }
    public static void markShown(Context c, String flag) { clearFlag(c, flag); }
}
