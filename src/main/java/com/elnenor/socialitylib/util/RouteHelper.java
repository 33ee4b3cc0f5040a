/*
 * A static table maps each route name to a page class name under the library package, and several
 * names often share one page. intentOf looks a route up and copies each param into the intent by
 * its runtime type, and start picks which caller launches it. The many public open methods are
 * names for start, with or without a request code. An unknown route is logged and the call does
 * nothing.
 */
package com.elnenor.socialitylib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.elnenor.socialitylib.route.ActivityRoutes;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the library's pages by route name. The params become intent extras; a Bundle under "key"
 * is unpacked into the extras.
 */
public class RouteHelper {
    /**
     * Prefix for every class name in the table, so chat.IMChatActivity becomes
     * com.elnenor.socialitylib.chat.IMChatActivity.
     */
    private static final String P = "com.elnenor.socialitylib.";
    private static final Map<String, String> ROUTES = new HashMap<>();

    /**
     * Each name is put into the map, so a later put for the same name replaces the earlier page.
     */
    private static void route(String cls, String... names) { for (String n : names) ROUTES.put(n, P + cls); }

    static {
        route("appointment.AppointmentActivity", ActivityRoutes.ENTRY);
        route("appointment.ChooseMatchModelActivity", ActivityRoutes.MATCH_MODE_SELECT);
        route("routepage.MatchTwoActivity", ActivityRoutes.MATCH_SUCCESS);
        route("mine.TaActivity", ActivityRoutes.OTHER_USER_INFO, ActivityRoutes.USER_PROFILE);
        route("mine.MineActivity", ActivityRoutes.MY_ZONE);
        route("mineedit.MineEditActivity", ActivityRoutes.MINE_EDIT);
        route("mineedit.EditNickNameActivity", ActivityRoutes.NICKNAME, ActivityRoutes.NICKNAME_EDIT);
        route("mineedit.EditInputActivity", ActivityRoutes.COMPANY_EDIT, ActivityRoutes.SIGNATURE_EDIT, ActivityRoutes.EDIT_TEXT);
        route("mineedit.EditMutiCheckActivity", ActivityRoutes.TRADE_SELECT, ActivityRoutes.JOB_SELECT, ActivityRoutes.EDU_LEVEL_SELECT,
                ActivityRoutes.BODY_STAMP_SELECT, ActivityRoutes.SALARY_SELECT, ActivityRoutes.EMOTION_SELECT,
                ActivityRoutes.FAVORITE_OBJECT_SELECT, ActivityRoutes.INTENDED_USE_SELECT);
        route("mineedit.EditCountryActivity", ActivityRoutes.CITY_SELECT);
        route("mineedit.EditSchoolActivity", ActivityRoutes.SCHOOL_EDIT);
        route("mineedit.EditTagsActivity", ActivityRoutes.MINE_INTEREST_TAGS, ActivityRoutes.MINE_MY_TAGS);
        route("mineedit.EditHotChatActivity", ActivityRoutes.HOT_CHAT_TOPIC, ActivityRoutes.PET_EDIT);
        route("mineedit.CustomizeActivity", ActivityRoutes.CUSTOMIZE, ActivityRoutes.CUSTOMIZE_TAG, ActivityRoutes.EDIT_CUSTOMIZE_PAGE);
        route("audiorecord.AudioRecordActivity", ActivityRoutes.VOICE_EDIT);
        route("level.UserLevelActivity", ActivityRoutes.LEVEL, ActivityRoutes.VIP_CENTER);
        // VIP_EXPLAIN is also the page ChatRouter.openUrl uses to show a link.
        route("toolspage.WebViewActivity", ActivityRoutes.VIP_EXPLAIN, ActivityRoutes.GRADE_EXPLAIN);
        route("routepage.InviteActivity", ActivityRoutes.INVITE_FRIENDS, ActivityRoutes.INVITE_FRIEND);
        route("setting.SettingActivity", ActivityRoutes.SETTING);
        // Both chat route names open the same page; ChatRouter.open goes through CHAT with a
        // user_id extra.
        route("chat.IMChatActivity", ActivityRoutes.CHAT, ActivityRoutes.CHAT_PAGE);
        route("photopicker.PhotoPickerActivity", ActivityRoutes.MEDIA_PICKER);
        route("photopicker.imagebrowser.PhotoPickeBrowserActivity", ActivityRoutes.PHOTO_PREVIEW);
        route("toolspage.ImageClipAvtivity", ActivityRoutes.IMAGE_CLIP);
        route("toolspage.VideoClipActivity", ActivityRoutes.VIDEO_CLIP);
        route("send.SendPhotoActivity", ActivityRoutes.PICTURE_PREVIEW);
        route("send.SendVideoActivity", ActivityRoutes.VIDEO_PREVIEW);
        route("ImageBrowse.ImageBrowseActivity", ActivityRoutes.IMAGE_VIEWER);
        route("ImageBrowse.BurnAfterReadedActivity", ActivityRoutes.READ_DESTROY_IMAGE);
    }

    /** The intent of a route, or null when the route has no screen in this build. */
    public static Intent intentOf(Context context, String route, Map<String, ?> params) {
        // The lookup is exact on the route name; a route missing from the table yields null, and
        // callers just return.
        String cls = ROUTES.get(route);
        if (cls == null) {
            Log.w("RouteHelper", "no page for route " + route);
            return null;
        }
        // setClassName with a Context resolves the class inside the app's own package, so the
        // listed classes must live in this app.
        Intent intent = new Intent().setClassName(context, cls);
        if (params != null) {
            // A null params map gives an intent with no extras.
            for (Map.Entry<String, ?> e : params.entrySet()) putExtra(intent, e.getKey(), e.getValue());
        }
        return intent;
    }

    private static void putExtra(Intent intent, String key, Object v) {
        // Checked first, so a Bundle under key is merged into the extras instead of nested, while
        // a Bundle under any other name is nested. Values of other types, and null values, fail
        // every instanceof test and are dropped without notice.
        if (v instanceof Bundle && "key".equals(key)) intent.putExtras((Bundle) v);
        else if (v instanceof String) intent.putExtra(key, (String) v);
        else if (v instanceof Integer) intent.putExtra(key, (Integer) v);
        else if (v instanceof Long) intent.putExtra(key, (Long) v);
        else if (v instanceof Boolean) intent.putExtra(key, (Boolean) v);
        else if (v instanceof Float) intent.putExtra(key, (Float) v);
        else if (v instanceof Double) intent.putExtra(key, (Double) v);
        else if (v instanceof byte[]) intent.putExtra(key, (byte[]) v);
        else if (v instanceof Bundle) intent.putExtra(key, (Bundle) v);
        else if (v instanceof Parcelable) intent.putExtra(key, (Parcelable) v);
        else if (v instanceof Serializable) intent.putExtra(key, (Serializable) v);
    }

    private static void start(Object from, String route, Map<String, ?> params, int requestCode) {
        // A Fragment caller uses its activity as the context for building the intent.
        Context context = from instanceof Fragment ? ((Fragment) from).getActivity() : (Context) from;
        Intent intent = intentOf(context, route, params);
        if (intent == null) return;
        // A request code of 0 or more asks for a result: a Fragment gets it back in its own
        // onActivityResult, and an Activity in its own. The public open and openPage methods pass
        // -1, which always takes the plain start.
        if (from instanceof Fragment && requestCode >= 0) ((Fragment) from).startActivityForResult(intent, requestCode);
        else if (context instanceof Activity && requestCode >= 0) ((Activity) context).startActivityForResult(intent, requestCode);
        else {
            // Starting an activity from a non-Activity context, such as the application context,
            // needs a new task. In that case a request code is not used, and a plain start runs
            // with this flag.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void open(Context context, String route, Map<String, ?> params) { start(context, route, params, -1); }
    public static void openPage(Context context, String route, Map<String, ?> params) { start(context, route, params, -1); }
    public static void openPage(Context context, String route, Map<String, ?> params, int requestCode) { start(context, route, params, requestCode); }
    public static void openForResult(Context context, String route, Map<String, ?> params, int requestCode) { start(context, route, params, requestCode); }
    public static void openPageForResult(Context context, String route, Map<String, ?> params, int requestCode) { start(context, route, params, requestCode); }
    public static void openPickerForResult(Context context, String route, Map<String, ?> params, int requestCode) { start(context, route, params, requestCode); }
    public static void startForResult(Context context, String route, Map<String, ?> params, int requestCode) { start(context, route, params, requestCode); }
    public static void navigate(Context context, String route, Map<String, ?> params, int requestCode) { start(context, route, params, requestCode); }
    public static void openWithRequestCode(Context context, String route, Map<String, ?> params, int requestCode) { start(context, route, params, requestCode); }
    /** The last argument is the page the call comes from; it is handed on as the "from" extra. */
    public static void openForResultFrom(Context context, String route, Map<String, ?> params, int requestCode, int from) {
        // Copies params so the caller's map is not changed; from is put after the copy, so it
        // replaces any from already in params.
        Map<String, Object> all = new HashMap<>();
        if (params != null) all.putAll(params);
        all.put("from", from);
        start(context, route, all, requestCode);
    }
    /** flags > 0 are intent flags. */
    public static void openForResultWithFlag(Context context, String route, Map<String, ?> params, int requestCode, int flags) {
        Intent intent = intentOf(context, route, params);
        if (intent == null) return;
        // A value of 0 adds no flags.
        if (flags > 0) intent.addFlags(flags);
        // Unlike start, this form has no Fragment branch and does not check the request code's
        // sign. An Activity context always starts for result, even with -1, which the platform
        // treats as no result wanted.
        if (context instanceof Activity) ((Activity) context).startActivityForResult(intent, requestCode);
        else context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
