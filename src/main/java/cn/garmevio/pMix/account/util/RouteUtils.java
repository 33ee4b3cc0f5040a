/*
 * Turns link strings into route callbacks for whichever page is current, and also offers a few
 * regex and JSON helpers. Pages add a RouteListener under a page key with registerRouteListener
 * and remove it with unregisterRouteListener. dispatchRoute stores its page key in currentRoute
 * and calls routeDispatcher, which looks that key up in routeListeners and forwards the call.
 * Links are classified by prefix: "http" links go to onWebUrlRoute and "mrs" links to onMrsRoute.
 * "camhomme" links are parsed by parseRouteLink into a RouteLink whose type query parameter picks
 * the callback. The listener map and currentRoute are static and shared by all callers.
 */
package cn.garmevio.pMix.account.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RouteUtils {

    /**
     * Whole-string match for an 11-digit string starting with 1; a 10-digit string fails.
     * isValidPhone applies it only to zone 86.
     */
    public static final String PHONE_REGEX = "^1[0123456789]\\d{9}$";
    public static final String CHINESE_CHARS_REGEX = "[\u4e00-\u9fa5]";
    public static final String INNER_APP_TYPE = "inner_app";
    public static final String OUTSIDE_APP_TYPE = "outside_app";
    public static final String INNER_WEB_TYPE = "inner_web";
    public static final String OUTSIDE_WEB_TYPE = "outside_web";
    /**
     * A positive decimal with no leading zero: "12" passes, while "0" and "012" fail.
     */
    public static final String PID_REGEX = "^[1-9]\\d*$";
    public static final String KEY_FROM_OTHER_APP = "key_is_from_other_app";

    /**
     * Query keys and scheme prefixes. dispatchRoute and parseQueryParams read the two schemes and
     * the type, pid, request, is_struct and type_page keys.
     */
    public static class RouteKeys {

        public static final String REPLACE_FACE_KEY = "replace_face";

        public static final String CAMHOMME_SCHEME = "camhomme";
        public static final String MRS_SCHEME = "mrs";


        // 跳转
        public static final String GOTO_KEY = "goto";

        public static final String PID_KEY = "pid";

        public static final String TOPIC_ID_KEY = "topic_id";

        public static final String HW_ABILITY_PATH = "/HWAbility";


        public static final String BACK_TO_NEW_LINK_KEY = "back_to_new_link";

        public static final String TYPE_KEY = "type";
        public static final String REQUEST_KEY = "request";
        public static final String IS_STRUCT_KEY = "is_struct";
        public static final String TYPE_PAGE_KEY = "type_page";

        public static final String FILTER_KEY = "filter";
        public static final String LIGHT_KEY = "light";
        public static final String ATTITUDE_KEY = "attitude";

        public static final String ID_STR_KEY = "idStr";

        public static final String JUMP_MARKET_KEY = "jumpMarket";
        public static final String APP_URL_KEY = "appUrl";
        public static final String IS_FROM_SOCIAL_KEY = "isFromSocial";

    }

    public static final int REQUEST_CODE_FIRST = 1340141;
    public static final int REQUEST_CODE_SECOND = 1340142;
    public static final int REQUEST_CODE_THIRD = 1340126;
    public static final int REQUEST_CODE_FOURTH = 1340440;
    public static final int REQUEST_CODE_FIFTH = 1340441;
    public static final int REQUEST_CODE_SIXTH = 1341113;
    public static final int REQUEST_CODE_SEVENTH = 1341115;
    public static final int REQUEST_CODE_EIGHTH = 1340444;
    public static final int REQUEST_CODE_NINTH = 1340443;
    public static final int REQUEST_CODE_TENTH = 1341121;


    public static final String KEY_IS_FROM_PROTOCOL = "key_is_from_protocol";
    public static final String KEY_GO_TO_TEACH_LINE = "key_go_to_teach_line";

    public static final String CAMERA_PACKAGE_NAME = "com.elnenor.camera21";

    public static final String WHERE_BOOT_AD_PAGE = "where_boot_ad_page";
    public static final String WHERE_FULL_SCREEN_PAGE = "where_full_screen_page";
    public static final String WHERE_CONTENT_DETAIL_PAGE = "where_content_detail_page";
    public static final String WHERE_EDIT_PAGE = "where_edit_page";
    public static final String WHERE_PREVIEW_PAGE = "where_preview_page";
    public static final String WHERE_HOME_PAGE = "where_home_page";
    public static final String WHERE_SOCIAL_ACTIVITY_PAGE = "where_social_activity";


    // Forwards every route to the listener registered for the current page
    private static RouteListener routeDispatcher = new RouteListener() {
        // Each callback is dropped when currentRoute is empty or no listener is registered under
        // it.
        @Override
        public void onInnerAppRoute(int pid, HashMap<String, Object> params) {

            if (!TextUtils.isEmpty(currentRoute)) {
                RouteListener listener = routeListeners.get(currentRoute);
                if (listener != null) {
                    listener.onInnerAppRoute(pid, params);
                }
            }
        }

        @Override
        public void onInnerWebRoute(String url, HashMap<String, Object> params) {
            if (!TextUtils.isEmpty(currentRoute)) {
                RouteListener listener = routeListeners.get(currentRoute);
                if (listener != null) {
                    listener.onInnerWebRoute(url, params);
                }
            }
        }

        @Override
        public void onWebUrlRoute(String url, HashMap<String, Object> params) {
            if (!TextUtils.isEmpty(currentRoute)) {
                RouteListener listener = routeListeners.get(currentRoute);
                if (listener != null) {
                    listener.onWebUrlRoute(url, params);
                }
            }
        }

        @Override
        public void onOutsideAppRoute(String pkgName, HashMap<String, Object> params) {
            if (!TextUtils.isEmpty(currentRoute)) {
                RouteListener listener = routeListeners.get(currentRoute);
                if (listener != null) {
                    listener.onOutsideAppRoute(pkgName, params);
                }
            }
        }

        @Override
        public void onRouteParams(HashMap<String, Object> params) {
            if (!TextUtils.isEmpty(currentRoute)) {
                RouteListener listener = routeListeners.get(currentRoute);
                if (listener != null) {
                    listener.onRouteParams(params);
                }
            }
        }

        @Override
        public void onMrsRoute(String url) {
            if (!TextUtils.isEmpty(currentRoute)) {
                RouteListener listener = routeListeners.get(currentRoute);
                if (listener != null) {
                    listener.onMrsRoute(url);
                }
            }
        }
    };
    /**
     * Keyed by page key. registerRouteListener keeps the first listener for a key, so a second one
     * is ignored until unregisterRouteListener removes the first.
     */
    private static HashMap<String, RouteListener> routeListeners = new HashMap<>();
    /**
     * Set by dispatchRoute before each dispatch and left in place afterwards.
     */
    private static String currentRoute = "";


    /**
     * Compiles the pattern on every call; matches() needs the entire text to match, not a
     * substring.
     */
    public static boolean matchesRegex(String regex, String text) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }


    /**
     * 转json字符串为实体bean
     *
     * @param json  json字符串
     * @param clazz 实体bean
     * @param <T>   实体bean对象
     */
    public static <T> T parseJsonObject(String json, Class<T> clazz) {
        // AccountCallback.success uses this to build GetUsrInfoBeen and RefreshTokenBeen from the
        // response JSON.
        return JSON.parseObject(json, clazz);
    }

    public static boolean isValidPhone(String zoneNum, String mobile) {
        // Only zone "86" is checked against PHONE_REGEX. An empty zone or any other zone passes,
        // e.g. zone "1" with any mobile returns true.
        if (TextUtils.isEmpty(zoneNum)) return true;
        if (zoneNum.equals("86")) {
            return matchesRegex(PHONE_REGEX, mobile);
        }
        return true;
    }

    public static void registerRouteListener(String pageKey, RouteListener listener) {
        // A key that is already present keeps its existing listener.
        if (!routeListeners.containsKey(pageKey)) {
            routeListeners.put(pageKey, listener);
        }
    }

    /**
     * 转json数组字符串为实体bean集合
     */
    public static <T> List<T> parseJsonArray(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    public static void dispatchRoute(String pageKey, String link) {
        // currentRoute is set first, even for an empty link, because routeDispatcher reads it to
        // choose the listener.
        currentRoute = pageKey;
        if (routeDispatcher != null && !TextUtils.isEmpty(link)) {
            // This is a prefix test, so "https" links take this branch too, with null params.
            if (link.startsWith("http")) {
                routeDispatcher.onWebUrlRoute(link, null);
            } else if (link.startsWith(RouteKeys.CAMHOMME_SCHEME)) {

                RouteLink routeLink = parseRouteLink(link);
                if (routeLink != null && routeLink.linkType != null) {
                    if (routeLink.linkType.equals(INNER_APP_TYPE)) {
                        if (!TextUtils.isEmpty(routeLink.pid) && routeLink.pid.matches(PID_REGEX)) {
                            int pid;
                            // A pid such as "99999999999" passes PID_REGEX but overflows int, and
                            // the NumberFormatException ends the dispatch without a callback.
                            try {
                                pid = Integer.parseInt(routeLink.pid);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            routeDispatcher.onInnerAppRoute(pid, routeLink.params);
                        } else {
                            routeLink.params.size();
                        }
                    } else if (routeLink.linkType.equals(OUTSIDE_APP_TYPE)) {
                        // The other three types need a non-empty request value, which is passed on
                        // as the package name or URL; an unknown type dispatches nothing.
                        if (!TextUtils.isEmpty(routeLink.request)) {
                            routeDispatcher.onOutsideAppRoute(routeLink.request, routeLink.params);
                        }
                    } else if (routeLink.linkType.equals(INNER_WEB_TYPE)) {
                        if (!TextUtils.isEmpty(routeLink.request)) {
                            routeDispatcher.onInnerWebRoute(routeLink.request, routeLink.params);
                        }
                    } else if (routeLink.linkType.equals(OUTSIDE_WEB_TYPE)) {
                        if (!TextUtils.isEmpty(routeLink.request)) {
                            routeDispatcher.onWebUrlRoute(routeLink.request, routeLink.params);
                        }
                    }
                }
            } else if (link.startsWith(RouteKeys.MRS_SCHEME)) {
                // The whole link, scheme included, is passed on.
                routeDispatcher.onMrsRoute(link);
            }
        }
    }

    /**
     * Removing a key that is absent does nothing.
     */
    public static void unregisterRouteListener(String pageKey) {
        if (routeListeners.containsKey(pageKey)) {
            routeListeners.remove(pageKey);
        }
    }

    /**
     * Returns null for an empty string; otherwise returns a RouteLink filled from the link's query
     * parameters.
     */
    public static RouteLink parseRouteLink(String scheme) {
        RouteLink rl = null;
        if (!TextUtils.isEmpty(scheme)) {
            rl = new RouteLink();
            parseQueryParams(scheme, null, rl);
        }
        return rl;
    }


    /**
     * Holds one parsed link: linkType from type, pid and request as raw strings, and params with
     * the remaining query values.
     */
    public static class RouteLink {


        public String linkType;
        public String pid;
        public String request;
        public HashMap<String, Object> params = new HashMap<>();

    }


    private static void parseQueryParams(String link, Uri uri, RouteLink routeLink) {
        if (!TextUtils.isEmpty(link) && uri == null) {
            uri = Uri.parse(link);
        }
        Set<String> params = uri.getQueryParameterNames();

        for (String key : params) {
            // type, pid and request fill the RouteLink fields. is_struct "1" adds
            // KEY_GO_TO_TEACH_LINE=true, while any other is_struct value and type_page are
            // dropped. Every other key is copied into params as its string value.
            if (key.equals(RouteKeys.TYPE_KEY)) {
                routeLink.linkType = uri.getQueryParameter(key);
            } else if (key.equals(RouteKeys.PID_KEY)) {
                routeLink.pid = uri.getQueryParameter(key);
            } else if (key.equals(RouteKeys.REQUEST_KEY)) {
                routeLink.request = uri.getQueryParameter(key);
            } else if (key.equals(RouteKeys.IS_STRUCT_KEY)) {
                String value = uri.getQueryParameter(key);
                if (!TextUtils.isEmpty(value) && value.equals("0")) {
                } else if (!TextUtils.isEmpty(value) && value.equals("1")) {
                    routeLink.params.put(KEY_GO_TO_TEACH_LINE,true);
                }
            } else if (key.equals(RouteKeys.TYPE_PAGE_KEY)) {

            } else {
                // For a repeated key, getQueryParameter returns the first value, so later ones are
                // lost.
                String value = uri.getQueryParameter(key);
                routeLink.params.put(key, value);
            }
        }
    }


    /**
     * Callbacks a page implements; routeDispatcher forwards each of the six to the listener of
     * currentRoute.
     */
    public interface RouteListener {

        void onInnerAppRoute(int pid, HashMap<String, Object> params);

        void onInnerWebRoute(String url, HashMap<String, Object> params);

        void onWebUrlRoute(String url, HashMap<String, Object> params);

        void onOutsideAppRoute(String pkgName, HashMap<String, Object> params);

        void onRouteParams(HashMap<String, Object> params);

        void onMrsRoute(String url);


    }


}
