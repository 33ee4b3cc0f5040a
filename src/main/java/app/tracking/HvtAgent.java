/*
 * Tracks video viewing sessions and actions, turning calls into typed JSON records (start,
 * heart_beat, end, act) that are posted to one shared background handler thread. initVideo resets
 * the per-video state and picks auto or manual mode, and trackInfo merges extra fields into
 * accumulatedData; getData returns that stored record with an event's data layered on top. In auto
 * mode startAutoTrack schedules a one-second Timer and onHeartBeat sends a heart beat every
 * heartBeatInterval calls; in manual mode the caller sends each record through trackManual.
 * buildData flattens a record into the upload shape, and the static initialize methods store
 * upload settings and may start an UploadTask.
 */
package app.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.tracking.callback.ProgressListener;
import app.tracking.callback.ProgressProvider;

import com.jalsavan.analytics.android.CommonUtil;
import com.jalsavan.analytics.android.DeviceUtil;
import com.jalsavan.analytics.android.HvtConfig;
import com.jalsavan.analytics.android.UploadTask;
import com.jalsavan.analytics.task.HvtTimerTask;
import com.jalsavan.analytics.util.DataLogger;
import com.jalsavan.analytics.util.DataType;
import com.jalsavan.analytics.util.DeviceInfoHelper;
import com.jalsavan.analytics.util.ParamsBuilder;
import com.jalsavan.analytics.util.PrefsUtil;
import com.jalsavan.analytics.util.ThreadPoolHelper;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HvtAgent {
    private static final String KEY_INFO = "info";
    private static final String KEY_PARAMS = "params";
    private static final String TRACK_TYPE_AUTO = "auto";
    private static final String TRACK_TYPE_MANUAL = "manual";
    /**
     * Guards startSendHvtData so an UploadTask is started at most once per process; compareAndSet
     * flips it to false and nothing in this class sets it back to true.
     */
    private static AtomicBoolean sSendable = new AtomicBoolean(true);
    /**
     * Global switch read by sendData and trackAction; after disable() every instance reports -1 to
     * its listener instead of sending.
     */
    private static boolean sEnabled = true;
    private Context context;
    /**
     * Number of onHeartBeat calls since the last heart beat; reset to 0 whenever one is sent or
     * the timer is paused.
     */
    private int heartBeatCount;
    /**
     * Threshold for heartBeatCount, 30 by default and overridable per video through the
     * heartBeatInterval option of initVideo.
     */
    private int heartBeatInterval;
    private ProgressListener listener;
    private ProgressProvider progressProvider;
    private JSONObject extraInfo;
    String userAgent;
    private static final String TAG = HvtAgent.class.getSimpleName();
    /**
     * Single shared HandlerThread; every record and the device-info task from initialize run on it
     * in the order they were posted.
     */
    static Handler sHandler = createHandler();
    static DataLogger sLogger = new DataLogger(DataType.HVT);
    /**
     * Per-video base record: initVideo replaces it with a snapshot, trackInfo merges into it, and
     * resetInfo nulls it just before initVideo reassigns it.
     */
    private JSONObject accumulatedData = new JSONObject();
    /**
     * Starts as manual, becomes empty in resetInfo and is set again only when initVideo options
     * carry type auto or manual; trackAuto and trackManual each reject calls unless it matches
     * their mode.
     */
    private String trackType = TRACK_TYPE_MANUAL;
    private boolean paused = false;
    private boolean destroyed = false;
    private boolean sendEnabled = true;
    private String upid;
    private boolean trackingStarted = false;
    /**
     * Counter bumped by incrementSpend; auto mode reports it times 1000 as spend, e.g. 12 becomes
     * 12000.
     */
    private int spendCount = 0;
    private Timer timer = null;
    /**
     * Codes read by trackAuto: 1 starts, 2 ends the session, 3 pauses and 4 resumes; any other
     * value is ignored there.
     */
    public static final int TYPE_START = 1;
    public static final int TYPE_HEART_BEAT = 2;
    public static final int TYPE_PAUSE = 3;
    public static final int TYPE_RESUME = 4;
    public static final int TYPE_STOP = 5;
    /**
     * Codes read by trackManual; TYPE_END and TYPE_HEART_BEAT_PAUSE reuse the numbers of
     * TYPE_PAUSE and TYPE_RESUME, so the same number means different things in the two modes.
     */
    public static final int TYPE_END = 3;
    public static final int TYPE_HEART_BEAT_PAUSE = 4;
    public static final int TYPE_MANUAL_START = 1;
    public static final int TYPE_MANUAL_HEART_BEAT = 2;

    /**
     * Filled once by addCommonInfo from the first instance's context and then shared by every
     * instance.
     */
    private static JSONObject commonInfo = null;

    public HvtAgent(Context context, String userAgent) {
        this(context, userAgent, null);
    }

    /**
     * Only stores its arguments; trackManual works right away because trackType starts as manual,
     * while auto mode first needs initVideo.
     */
    public HvtAgent(Context context, String userAgent, JSONObject extraInfo) {
        this.heartBeatInterval = 30;
        this.heartBeatCount = 0;
        CommonUtil.log(TAG, "HVTAgent 3");
        this.sendEnabled = true;
        this.userAgent = userAgent;
        this.extraInfo = extraInfo;
        this.context = context;
    }

    /**
     * Cancels the timer but keeps trackingStarted, so resumeAutoTrack can restart it;
     * heartBeatCount goes back to 0, so the first heart beat after resuming waits a full interval.
     */
    private void pauseAutoTrack() {
        this.paused = true;
        if (this.timer != null) {
            CommonUtil.log("hvt", "autoTrackPause");
            this.timer.cancel();
            this.timer = null;
            this.heartBeatCount = 0;
        }
    }

    /**
     * Clears all per-video state and stops any running timer; initVideo calls it before reading
     * new options, so a new video never inherits the previous upid, counters or mode.
     */
    private void resetInfo() {
        CommonUtil.log(TAG, "resetInfo");
        this.trackType = "";
        this.progressProvider = null;
        this.heartBeatInterval = 30;
        this.sendEnabled = true;
        this.upid = null;
        this.accumulatedData = null;
        this.trackingStarted = false;
        this.paused = false;
        this.heartBeatCount = 0;
        this.spendCount = 0;
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Restarts the timer only when a session was started and no timer is running, so resuming
     * before start or twice in a row only clears paused.
     */
    private void resumeAutoTrack() {
        this.paused = false;
        if (this.timer == null && this.trackingStarted) {
            CommonUtil.log("hvt", "autoTrackResume");
            Timer timer = new Timer();
            this.timer = timer;
            timer.schedule(new HvtTimerTask(this), 0L, 1000L);
        }
    }

    /**
     * A second start while a session runs reports -1 and changes nothing. Otherwise the start
     * record is sent before trackingStarted is set, and the timer is scheduled with no delay,
     * ticking every 1000 ms.
     */
    private void startAutoTrack(JSONObject data, ProgressListener progressListener) {
        if (this.trackingStarted) {
            if (progressListener != null) {
                progressListener.onProgress(-1);
                return;
            }
            return;
        }
        this.listener = progressListener;
        this.spendCount = 0;
        sendData("start", data);
        this.trackingStarted = true;
        this.heartBeatCount = 0;
        Timer timer = new Timer();
        this.timer = timer;
        timer.schedule(new HvtTimerTask(this), 0L, 1000L);
    }

    /**
     * Posts the record and reports 0 to the current listener, or reports -1 without posting when
     * this instance is send-disabled, stopped, or the global switch is off; 0 only means the
     * record was handed to the handler.
     */
    private void sendData(String type, JSONObject data) {
        CommonUtil.log(TAG, "sendData 2");
        if (this.sendEnabled && !this.destroyed && sEnabled) {
            sendDataExecute(this.context, data, type);
            ProgressListener progressListener = this.listener;
            if (progressListener != null) {
                progressListener.onProgress(0);
                return;
            }
            return;
        }
        ProgressListener currentListener = this.listener;
        if (currentListener != null) {
            currentListener.onProgress(-1);
        }
    }

    /**
     * Replaces a ParamsBuilder under params with its built JSONObject in place; any other non-null
     * params value, even an existing JSONObject, is replaced by an empty object, so callers must
     * pass params as a ParamsBuilder.
     */
    private void unwrapParams(JSONObject data) {
        if (data == null) {
            return;
        }
        try {
            if (!data.isNull(KEY_PARAMS)) {
                Object params = data.get(KEY_PARAMS);
                if (params instanceof ParamsBuilder) {
                    data.put(KEY_PARAMS, ((ParamsBuilder) params).build());
                } else {
                    data.put(KEY_PARAMS, new JSONObject());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void disable() {
        // Affects all instances at once because the flag is static.
        sEnabled = false;
    }

    public static void enable() {
        sEnabled = true;
    }

    /**
     * Ending without a running session reports -1. Otherwise trackingStarted is cleared first, the
     * end record is sent, and the timer is cancelled; spendCount and upid stay until the next
     * initVideo.
     */
    private void endVideo(JSONObject data, ProgressListener progressListener) {
        if (!this.trackingStarted) {
            if (progressListener != null) {
                progressListener.onProgress(-1);
                return;
            }
            return;
        }
        this.trackingStarted = false;
        this.listener = progressListener;
        sendData("end", data);
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Copies every common key onto data, overwriting any key the record already had.
     */
    private void addCommonInfo(JSONObject data) {
        if (commonInfo == null) {
            commonInfo = CommonUtil.getCommonInfo(this.context);
        }
        Iterator<String> keys = commonInfo.keys();
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                data.put(key, commonInfo.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Copies the object; "params" and "info" are copied one level deep.
    private JSONObject copyParams(JSONObject source) {
        // The nested copies keep later merges into params or info from changing the source; a
        // params or info value that is not a JSONObject throws and that key is skipped.
        JSONObject result = new JSONObject();
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                if (!key.equals(KEY_PARAMS) && !key.equals(KEY_INFO)) {
                    result.put(key, source.get(key));
                    continue;
                }
                JSONObject nestedCopy = new JSONObject();
                JSONObject nested = source.getJSONObject(key);
                Iterator<String> nestedKeys = nested.keys();
                while (nestedKeys.hasNext()) {
                    String nestedKey = nestedKeys.next();
                    nestedCopy.put(nestedKey, nested.get(nestedKey));
                }
                result.put(key, nestedCopy);
            } catch (JSONException e) {
                CommonUtil.log(TAG, "collectionOptions");
            }
        }
        return result;
    }

    /**
     * Gives 32 hex characters: a random UUID with its hyphens removed.
     */
    private String generateUpid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    public static String getVersion() {
        return HvtConfig.dataVersion;
    }

    /**
     * Merges into accumulatedData so later records carry these fields; ignored after stop().
     */
    public void trackInfo(JSONObject data) {
        if (this.destroyed) {
            return;
        }
        unwrapParams(data);
        mergeInfo(data);
    }

    /**
     * Only kind action is accepted. The record is a copy of accumulatedData with act_name set and
     * the action's params merged over any stored params, action values winning on equal keys; it
     * is posted as type act directly, without sendData or the listener field.
     */
    public void trackAction(String kind, String actionName, ParamsBuilder params, ProgressListener progressListener) {
        if (!kind.equals("action")) {
            if (progressListener != null) {
                progressListener.onProgress(-1);
            }
            return;
        }
        if (!this.sendEnabled || this.destroyed || !sEnabled) {
            ProgressListener currentListener = progressListener;
            if (currentListener != null) {
                currentListener.onProgress(-1);
            }
        } else {
            JSONObject mergedParams = new JSONObject();
            JSONObject data = copyParams(this.accumulatedData);
            try {
                data.put("act_name", actionName);
                if (data.isNull(KEY_PARAMS)) {
                    data.put(KEY_PARAMS, params.build());
                } else {
                    // This is the copy's own nested object, so merging into it leaves
                    // accumulatedData untouched.
                    mergedParams = data.getJSONObject(KEY_PARAMS);
                    JSONObject actionParams = params.build();
                    Iterator<String> keys = actionParams.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        mergedParams.put(key, actionParams.get(key));
                    }
                    data.put(KEY_PARAMS, mergedParams);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendDataExecute(this.context, data, "act");
            ProgressListener currentListener = progressListener;
            if (currentListener != null) {
                currentListener.onProgress(0);
            }
        }
    }

    public void enableSend() {
        if (this.destroyed) {
            return;
        }
        this.sendEnabled = true;
    }

    /**
     * Auto mode takes progress from the provider and spend from spendCount; manual mode copies
     * progress and spend from the record when present. Both are multiplied by 1000, e.g. progress
     * 45 becomes 45000. api_version is written as v, replacing the sdk version buildData put
     * there.
     */
    private void fillProgress(JSONObject target, JSONObject source) {
        int progress;
        try {
            if (this.trackType.equals("auto")) {
                if (this.progressProvider != null) {
                    progress = this.progressProvider.getProgress() * 1000;
                } else {
                    progress = 0;
                }
                target.put("progress", progress);
                target.put("spend", this.spendCount * 1000);
            } else {
                if (!source.isNull("progress")) {
                    target.put("progress", source.getInt("progress") * 1000);
                }
                if (!source.isNull("spend")) {
                    target.put("spend", source.getInt("spend") * 1000);
                }
            }
            if (!source.isNull("api_version")) {
                target.put("v", source.get("api_version"));
            }
            if (!source.isNull("url")) {
                target.put("url", source.get("url"));
            }
            if (!source.isNull("title")) {
                target.put("title", source.get("title"));
            }
            if (!source.isNull("act_name")) {
                target.put("act_name", source.get("act_name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void disableSend() {
        if (this.destroyed) {
            return;
        }
        this.sendEnabled = false;
    }

    /**
     * Requires auto mode and a live instance. Of the dispatched types only start and end reach the
     * listener; pause and resume give no callback.
     */
    public void trackAuto(int type, JSONObject data, ProgressListener progressListener) {
        if (!this.trackType.equals("auto") || this.destroyed) {
            if (progressListener != null) {
                progressListener.onProgress(-1);
                return;
            }
            return;
        }
        unwrapParams(data);
        if (type == TYPE_START) {
            startAutoTrack(data, progressListener);
        } else if (type != 2) {
            if (type != TYPE_PAUSE) {
                if (type == TYPE_RESUME) {
                    resumeAutoTrack();
                }
            } else {
                pauseAutoTrack();
            }
        } else {
            endVideo(data, progressListener);
        }
    }

    public boolean isPaused() {
        return this.paused;
    }

    /**
     * Requires manual mode and sets the listener before sending, so sendData reports to this
     * call's listener. 1 sends start, 2 heart_beat, 3 end; other values do nothing and give no
     * callback.
     */
    public void trackManual(int type, JSONObject data, ProgressListener progressListener) {
        CommonUtil.log(TAG, "send 3");
        CommonUtil.log(TAG, "trackType = " + this.trackType);
        CommonUtil.log(TAG, "HVTAgent.TRACK_TYPE_MANUAL = manual");
        CommonUtil.log(TAG, "isDestroy = " + this.destroyed);
        CommonUtil.log(TAG, "type = " + type);
        if (this.trackType.equals("manual") && !this.destroyed) {
            unwrapParams(data);
            this.listener = progressListener;
            if (type != TYPE_MANUAL_START) {
                if (type != TYPE_MANUAL_HEART_BEAT) {
                    if (type == TYPE_END) {
                        sendData("end", data);
                        return;
                    }
                    return;
                }
                sendData("heart_beat", data);
                return;
            }
            sendData("start", data);
            return;
        }
        if (progressListener != null) {
            progressListener.onProgress(-1);
        }
    }

    public void incrementSpend() {
        this.spendCount++;
    }

    /**
     * Resets state, reads type, getProgress and heartBeatInterval from options, then snapshots
     * data as accumulatedData and creates a fresh upid. A JSONException while reading options
     * skips the remaining options, but the snapshot and upid still happen.
     */
    public void initVideo(JSONObject options, JSONObject data) {
        CommonUtil.log(TAG, "initVideo 2");
        if (this.destroyed) {
            return;
        }
        resetInfo();
        unwrapParams(data);
        try {
            // A missing or unrecognised type leaves trackType empty after resetInfo, so both
            // trackAuto and trackManual will reject calls.
            if (!options.isNull("type") && options.getString("type").equals("auto")) {
                this.trackType = "auto";
            } else if (!options.isNull("type") && options.getString("type").equals(TRACK_TYPE_MANUAL)) {
                this.trackType = TRACK_TYPE_MANUAL;
            }
            if (!options.isNull("getProgress")) {
                // The getProgress option must hold a ProgressProvider object, not a JSON value.
                this.progressProvider = (ProgressProvider) options.get("getProgress");
            }
            if (!options.isNull("heartBeatInterval")) {
                this.heartBeatInterval = options.getInt("heartBeatInterval");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.accumulatedData = data == null ? new JSONObject() : copyParams(data);
        this.upid = generateUpid();
    }

    /**
     * Sends a heart_beat with null data on the call that reaches heartBeatInterval; with the
     * default 30, calls 30, 60 and 90 each send one.
     */
    public void onHeartBeat() {
        int count = this.heartBeatCount + 1;
        this.heartBeatCount = count;
        if (count >= this.heartBeatInterval) {
            this.heartBeatCount = 0;
            sendData("heart_beat", null);
        }
    }

    /**
     * Top-level keys overwrite; params and info are merged key by key into the stored nested
     * objects, which are changed in place. With no stored data, a copy of the input becomes the
     * stored data.
     */
    private void mergeInfo(JSONObject data) {
        if (data == null) {
            return;
        }
        if (this.accumulatedData == null) {
            this.accumulatedData = copyParams(data);
            return;
        }
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                if (!key.equals(KEY_PARAMS) && !key.equals(KEY_INFO)) {
                    this.accumulatedData.put(key, data.get(key));
                    continue;
                }
                JSONObject merged = new JSONObject();
                if (!this.accumulatedData.isNull(key)) {
                    merged = this.accumulatedData.getJSONObject(key);
                }
                JSONObject nested = data.getJSONObject(key);
                Iterator<String> nestedKeys = nested.keys();
                while (nestedKeys.hasNext()) {
                    String nestedKey = nestedKeys.next();
                    merged.put(nestedKey, nested.get(nestedKey));
                }
                this.accumulatedData.put(key, merged);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Each param is stored as "p_" + key, always as a JSON array.
    private void putParams(JSONObject target, JSONObject params) {
        // The try wraps the whole loop, so a failure on one key drops the keys after it.
        try {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = params.get(key);
                if (value instanceof JSONArray) {
                    target.put("p_" + key, value);
                } else {
                    JSONArray array = new JSONArray();
                    array.put(value);
                    target.put("p_" + key, array);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * start() must come before getLooper(), which waits for the thread's Looper; the Handler then
     * runs everything on that thread.
     */
    private static Handler createHandler() {
        if (sHandler == null) {
            HandlerThread handlerThread = new HandlerThread("HVTAgent");
            handlerThread.start();
            sHandler = new Handler(handlerThread.getLooper());
        }
        return sHandler;
    }

    /**
     * Permanent: destroyed is never cleared, so the tracking entry points, enableSend and
     * disableSend do nothing afterwards.
     */
    public void stop() {
        this.destroyed = true;
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
            this.timer = null;
        }
    }

    public void trackManual(int type, JSONObject data) {
        trackManual(type, data, null);
    }

    public void trackManual(int type) {
        trackManual(type, null);
    }

    public void trackAuto(int type, JSONObject data) {
        trackAuto(type, data, null);
    }

    public void trackAuto(int type) {
        trackAuto(type, null);
    }

    public static void initialize(Context context) {
        CommonUtil.log(TAG, "Initialize ");
        // Uses interval 10000 and no URLs.
        initialize(context, 10000);
    }

    public static void initialize(Context context, int interval) {
        CommonUtil.log(TAG, "Initialize 2");
        initialize(context, interval, null);
    }

    /**
     * Starts the upload only if CommonUtil allows sending and no upload was started yet in this
     * process.
     */
    private static void startSendHvtData(Context context) {
        CommonUtil.log(TAG, "startSendHvtData");
        if (CommonUtil.canSend(context) && sSendable.compareAndSet(true, false)) {
            new UploadTask(context, HvtConfig.infoFileName, HvtConfig.defaultSendUrl).start();
            sSendable.set(false);
        }
    }

    // Hex-encodes the UTF-8 bytes; bytes below 0x10 get a single digit.
    String toHex(String text) {
        // For example 'A' (0x41) gives 41 and a tab (0x09) gives 9; the & 255 first maps negative
        // bytes to 128 to 255.
        StringBuilder sb = new StringBuilder();
        try {
            for (byte value : text.getBytes("utf-8")) {
                sb.append(Integer.toHexString(value & 255));
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            return sb.toString();
        }
    }

    /**
     * Info keys go to the top level, params become p_ arrays, then progress fields, common info,
     * versions, user agent, type, upid, screen size, timestamp and network are added. Later puts
     * win, so common info can overwrite info keys. A JSONException ends the build and returns what
     * was filled so far.
     */
    JSONObject buildData(JSONObject data, String type) {
        CommonUtil.log(TAG, "getData 2");
        JSONObject result = new JSONObject();
        try {
            result.put("v", HvtConfig.sdkVersion);
            if (!data.isNull(KEY_INFO)) {
                JSONObject info = data.getJSONObject(KEY_INFO);
                Iterator<String> keys = info.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    result.put(key, info.get(key));
                }
            }
            if (!result.isNull("len")) {
                // Scales len by 1000, e.g. 90 becomes 90000.
                result.put("len", result.getInt("len") * 1000);
            }
            if (!data.isNull(KEY_PARAMS)) {
                putParams(result, data.getJSONObject(KEY_PARAMS));
            }
            fillProgress(result, data);
            addCommonInfo(result);
            result.put("sv", HvtConfig.dataVersion);
            result.put("_ua", this.userAgent);
            result.put("type", type);
            // Records built without initVideo get a upid here, which is then kept for later
            // records.
            if (this.upid == null) {
                this.upid = generateUpid();
            }
            result.put("upid", this.upid);
            WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // Screen size as width x height, e.g. 1080x1920.
            result.put("sr", displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);
            result.put("ts", CommonUtil.getTimestamp());
            result.put("network", DeviceUtil.getNetworkType(this.context));
        } catch (JSONException e) {
            CommonUtil.log(TAG, e.getMessage());
        }
        CommonUtil.log(TAG, "getData 2 last");
        return result;
    }

    /**
     * Returns a copy of accumulatedData with data layered on top: top-level keys are replaced,
     * params and info merged key by key. When nothing is stored the input itself is returned, not
     * a copy.
     */
    final JSONObject getData(JSONObject data) {
        if (data == null) {
            return copyParams(this.accumulatedData);
        }
        if (this.accumulatedData == null) {
            return data;
        }
        JSONObject result = copyParams(this.accumulatedData);
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                if (!key.equals(KEY_PARAMS) && !key.equals(KEY_INFO)) {
                    result.put(key, data.get(key));
                    continue;
                }
                if (result.isNull(key)) {
                    result.put(key, data.get(key));
                } else {
                    JSONObject merged = result.getJSONObject(key);
                    JSONObject nested = data.getJSONObject(key);
                    Iterator<String> nestedKeys = nested.keys();
                    while (nestedKeys.hasNext()) {
                        String nestedKey = nestedKeys.next();
                        merged.put(nestedKey, nested.get(nestedKey));
                    }
                    result.put(key, merged);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * For start records whose info has a non-empty v_id, runs a TrackUrlRunnable for that id on
     * the shared thread pool.
     */
    void onTrackStart(String type, JSONObject data) {
        JSONObject info;
        String videoId;
        if (type == "start" && (info = data.optJSONObject(KEY_INFO)) != null && !TextUtils.isEmpty(videoId = info.optString("v_id"))) {
            ThreadPoolHelper.getExecutor().execute(new TrackUrlRunnable(this, videoId));
        }
    }

    /**
     * Every record passes through here onto sHandler, so sends run off the caller's thread in
     * posting order.
     */
    private void sendDataExecute(Context context, JSONObject data, String type) {
        CommonUtil.log(TAG, "sendDataExecute");
        ReportRunnable reportRunnable = new ReportRunnable(this, data, type, context);
        sHandler.post(reportRunnable);
    }

    /**
     * Empty or null input keeps the current URL; otherwise a fixed hvt path and query are appended
     * to the base, so a trailing slash on the base would be doubled.
     */
    public static void setBaseUrl(String url) {
        CommonUtil.log(TAG, "setBaseUrl url = " + url);
        if (!TextUtils.isEmpty(url)) {
            HvtConfig.defaultSendUrl = url + "/hvt?_t=i&_z=m";
        }
    }

    /**
     * Stores URLs and interval, initialises device info, posts a DeviceInfoRunnable to the shared
     * handler, and starts uploading only when the hvt_send_switch preference is 1, which is also
     * its default when unset.
     */
    public static void initialize(Context context, int interval, String[] urls) {
        CommonUtil.log(TAG, "Initialize 3");
        CommonUtil.setUrls(context, urls, "client");
        CommonUtil.setInterval(context, interval, "client");
        DeviceInfoHelper.init(context.getApplicationContext());
        sHandler.post(new DeviceInfoRunnable(context));
        String sendSwitch = (String) PrefsUtil.get(context, "hvt_send_switch", "1");
        CommonUtil.log(TAG, "sendSwitch = " + sendSwitch);
        if (sendSwitch.equals("1")) {
            startSendHvtData(context);
        }
    }

    public static void setDebug(boolean debug) {
        HvtConfig.started = debug;
    }
}
