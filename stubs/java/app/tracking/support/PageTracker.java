/*
 * Stand-in for the analytics SDK's page tracker (its internals are not in the tree): a page opened
 * under an id is sent as one "activity" event when that id ends, with its times, the page it came
 * from, its parameters and the extra text set for it.
 */
package app.tracking.support;

import android.content.Context;

import com.jalsavan.analytics.android.DeviceUtil;
import com.jalsavan.analytics.util.ParamMap;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageTracker {
    private final Map<Integer, PageInfo> open = new ConcurrentHashMap<>();
    private String page;
    private String pageExtra;
    private String lastPage;

    public void pageStart(Context context, int type, String name, String from, int id, String extra) {
        PageInfo info = new PageInfo();
        info.setName(name);
        info.setTitle(lastPage != null ? lastPage : from);
        info.setStartTime(System.currentTimeMillis());
        open.put(id, info);
    }

    public void setPage(String name) {
        page = name;
    }

    public void setPageExtra(String extra) {
        pageExtra = extra;
    }

    /** An id that was never started is ignored. */
    public void pageEnd(Context context, ParamMap params, int type, String name, int id, String extra, JSONObject bridge) {
        PageInfo info = open.remove(id);
        if (info == null) return;
        info.setEndTime(System.currentTimeMillis());
        try {
            JSONObject event = new JSONObject().put("activity", info.getName()).put("refer", info.getTitle())
                    .put("start", info.getStartTime()).put("end", info.getEndTime()).put("extra", pageExtra);
            if (params != null) event.put("params", new JSONObject(params));
            if (bridge != null) event.put("source", bridge.optString("source"));
            DeviceUtil.send(context, "activity", event);
        } catch (JSONException e) {
            DeviceUtil.log("PageTracker", e.getMessage());
        }
    }

    /** The current page becomes the one the next page comes from. */
    public void finishPage() {
        lastPage = page;
    }

    public void clearPage() {
        page = null;
        pageExtra = null;
    }
}
