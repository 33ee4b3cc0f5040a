/*
 * Stand-in for the monitor SDK's web resource counter (its internals are not in the tree): records
 * each resource URL a WebView page loads.
 */
package com.lorvatec.monitor.g;

import android.content.Context;

import com.lorvatec.monitor.d.Recorder;

import java.util.Collections;

public class ResourceTracker {
    private static final ResourceTracker INSTANCE = new ResourceTracker();

    public static ResourceTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void track(Context context, String pageId, String url) {
        Recorder.record("resource", pageId, Collections.singletonMap("url", url));
    }
}
