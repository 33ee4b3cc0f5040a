/*
 * Stand-in for the monitor SDK's options (its internals are not in the tree): whether calls run on
 * the SDK's worker, and the clean-up of the event data callers hand in.
 */
package com.lorvatec.monitor.d;

import java.util.HashMap;
import java.util.Map;

public class Options {
    public static boolean async = true;

    public static boolean useAsync() {
        return async;
    }

    /** A copy of data without null keys or values (null for null data). */
    public static Map<String, Object> sanitize(Map<String, Object> data) {
        if (data == null) return null;
        Map<String, Object> clean = new HashMap<>();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) clean.put(e.getKey(), e.getValue());
        }
        return clean;
    }
}
