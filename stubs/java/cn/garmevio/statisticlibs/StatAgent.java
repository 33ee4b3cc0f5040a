/*
 * Stand-in for the maker's analytics SDK (cn.garmevio.statisticlibs), which no registry serves:
 * it keeps the events, page views and user id it is given in memory, in the order they came.
 */
package cn.garmevio.statisticlibs;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatAgent {

    /** Recorded entries: "event:NAME", "pageStart:NAME", "pageEnd:NAME", "user:ID", "kill". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static void init(Context context) {
        events.clear();
    }

    public static void onEvent(Context context, String event) {
        if (event != null) events.add("event:" + event);
    }

    public static void pageStart(Context context, String page) {
        events.add("pageStart:" + page);
    }

    public static void pageEnd(Context context, String page) {
        events.add("pageEnd:" + page);
    }

    public static void setUserId(Context context, String userId) {
        events.add("user:" + userId);
    }

    public static void onKillProcess(Context context) {
        events.add("kill");
    }
}
