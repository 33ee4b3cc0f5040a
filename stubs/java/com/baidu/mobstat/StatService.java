/* Stand-in for Baidu Mobile Statistics' StatService (analytics SDK, not served by a registry):
 * keeps the events it is given in memory and sends nothing. */
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StatService {
    public static final List<String> events = new ArrayList<>();

    public static void setDebugOn(boolean on) {
    }

    public static void start(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label) {
        events.add(eventId);
    }
}
