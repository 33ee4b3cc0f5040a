/*
 * Exposes methods to JavaScript in a WebView. Each method takes a JSON string, checks it, and
 * forwards a page, action or account call to the PageTracker or to HvtTracker. Every method logs
 * and returns on empty input, and JSON parse errors are logged, not thrown. Page calls pass the
 * activity name's hashCode as their int argument, and action calls add a bridge object whose
 * source is h5. The default activity and uact come from DeviceUtil once, at construction.
 */
package app.tracking.support;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import app.tracking.HvtTracker;

import com.jalsavan.analytics.android.DeviceUtil;
import com.jalsavan.analytics.util.ParamMap;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavascriptInterface
 *
 */
public class JsBridge {

    private static final String TAG = "h";

    private Context context;
    private String defaultUact;
    private String defaultActivity;
    private PageTracker tracker;

    public JsBridge(Context context, PageTracker tracker) {
        // Both defaults are read from the context as passed in; only its application context is
        // then kept, so an Activity passed here is not held by the field.
        this.defaultUact = DeviceUtil.getInfo(context, 1);
        this.defaultActivity = DeviceUtil.getInfo(context, 0);
        this.context = context.getApplicationContext();
        this.tracker = tracker;
    }

    /**
     * Copies every JSON key into a ParamMap as a string, except act_name, act_count, activity and
     * UACT, which the callers read separately; for example {"act_name":"buy","price":5} yields
     * only price=5, and optString turns the number into "5".
     */
    private ParamMap parseExtras(JSONObject json) {
        ParamMap extras = new ParamMap();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = json.optString(key);
            if (!(key.equals("act_name") || key.equals("act_count")
                    || key.equals("activity") || key.equals("UACT"))) {
                extras.put(key, value);
            }
        }
        return extras;
    }

    @JavascriptInterface
    public void hmtActivityStart(String json) {
        DeviceUtil.log(TAG, "js call hmtActivityStart");
        if (TextUtils.isEmpty(json)) {
            DeviceUtil.log(TAG, "the input json can't be empty");
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            String activityName = obj.optString("activity");
            if (TextUtils.isEmpty(activityName)) {
                DeviceUtil.log(TAG, "js's calls page name is empty");
                return;
            }

            // The full raw JSON string, reserved keys included, is stored as the page extra after
            // pageStart and setPage.
            tracker.pageStart(context, 1, activityName, defaultActivity, activityName.hashCode(), null);
            tracker.setPage(activityName);
            tracker.setPageExtra(json);
        } catch (JSONException e) {
            DeviceUtil.log(TAG, "Collected:" + e.getMessage());
        }

    }

    @JavascriptInterface
    public void hmtActivityEnd(String json) {
        DeviceUtil.log(TAG, "js call hmtActivityEnd");
        if (TextUtils.isEmpty(json)) {
            DeviceUtil.log(TAG, "the input json can't be empty");
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            String activityName = obj.optString("activity");
            if (TextUtils.isEmpty(activityName)) {
                DeviceUtil.log(TAG, "js's calls page name is empty");
                return;
            }
            ParamMap params = parseExtras(obj);
            JSONObject bridge = new JSONObject("{\"source\": \"h5\"}");
            tracker.pageEnd(context, params, 1, null, activityName.hashCode(), null, bridge);
            // finishPage and clearPage follow pageEnd in that order, as setPage and setPageExtra
            // follow pageStart on start.
            tracker.finishPage();
            tracker.clearPage();
        } catch (JSONException e) {
            DeviceUtil.log(TAG, "Collected:" + e.getMessage());
        }
    }

    @JavascriptInterface
    public void hmtAction(String json) {
        DeviceUtil.log(TAG, "js call hmtAction");
        if (TextUtils.isEmpty(json)) {
            DeviceUtil.log(TAG, "the input json can't be empty");
            return;
        }
        JSONObject bridge = null;
        String actionName = "", uact = "", activity = "";
        int act_count = 1;
        ParamMap extras = null;
        try {
            bridge = new JSONObject("{\"source\": \"h5\"}");
            JSONObject obj = new JSONObject(json);
            actionName = obj.optString("act_name");
            // act_count stays 1 only when the key is absent; if the key is present but not
            // numeric, optInt gives 0.
            if (obj.has("act_count")) act_count = obj.optInt("act_count");
            activity = obj.optString("activity");
            if (TextUtils.isEmpty(activity)) activity = this.defaultActivity;
            // The uact sent is the activity name, or the default activity when it is empty; for
            // example {"act_name":"buy"} reports with uact equal to defaultActivity.
            uact = activity;
            extras = parseExtras(obj);
        } catch (JSONException e) {
            DeviceUtil.log(TAG, "Collected:" + e.getMessage());
        }
        if (!TextUtils.isEmpty(actionName)) {
            HvtTracker.trackEvent(context, actionName, act_count, extras, null, uact, bridge);
        } else {
            DeviceUtil.log(TAG, "the actionName can't be Null");
        }
    }

    @JavascriptInterface
    public void hmtActionStart(String json) {
        DeviceUtil.log(TAG, "js call hmtActionStart");
        if (TextUtils.isEmpty(json)) {
            DeviceUtil.log(TAG, "the input json can't be empty");
            return;
        }
        String actionName = "", uact = "";
        try {
            JSONObject obj = new JSONObject(json);
            actionName = obj.optString("act_name");
            uact = obj.optString("UACT");
        } catch (JSONException e) {
            DeviceUtil.log(TAG, "Collected:" + e.getMessage());
        }
        if (!TextUtils.isEmpty(uact) && !TextUtils.isEmpty(actionName)) {
            HvtTracker.actionStart(context, actionName, uact);
        } else {
            DeviceUtil.log(TAG, "UACT or ActionName can't be NULL");
        }
    }

    @JavascriptInterface
    public void hmtActionEnd(String json) {
        DeviceUtil.log(TAG, "js call hmtActionEnd");
        if (TextUtils.isEmpty(json)) {
            DeviceUtil.log(TAG, "the input json can't be empty");
            return;
        }
        JSONObject bridge = null;
        String actionName = "", uact = "", activity = "";
        ParamMap extras = null;
        try {
            bridge = new JSONObject("{\"source\": \"h5\"}");
            JSONObject obj = new JSONObject(json);
            actionName = obj.optString("act_name");
            activity = obj.optString("activity");
            uact = obj.optString("UACT");
            if (TextUtils.isEmpty(activity)) activity = this.defaultActivity;
            extras = parseExtras(obj);
        } catch (JSONException e) {
            DeviceUtil.log(TAG, "Collected:" + e.getMessage());
        }
        if (!TextUtils.isEmpty(uact) && !TextUtils.isEmpty(actionName)) {
            // Unlike hmtAction, the activity and the UACT are passed separately: activity third,
            // UACT fifth after the extras.
            HvtTracker.actionEnd(context, actionName, activity, extras, uact, bridge);
        } else {
            DeviceUtil.log(TAG, "UACT or ActionName can't be NULL");
        }
    }

    /**
     * bind account ID given in the JSON
     */
    @JavascriptInterface
    public void hmtBindAccountID(String json) {
        // JSON without accountID still calls bindAccount, with the empty string that optString
        // returns.
        DeviceUtil.log(TAG, "js call hmtBindAccountId");
        if (TextUtils.isEmpty(json)) {
            DeviceUtil.log(TAG, "the input json can't be empty");
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            String accountId = obj.optString("accountID");
            HvtTracker.bindAccount(context, accountId);
        } catch (JSONException e) {
            DeviceUtil.log(TAG, "Collected:" + e.getMessage());
        }
    }

}
