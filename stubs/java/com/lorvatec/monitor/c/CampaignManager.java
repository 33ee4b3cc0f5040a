/*
 * Stand-in for the monitor SDK's install-source tracking (its internals are not in the tree):
 * keeps the campaign link and records it with its query parameters.
 */
package com.lorvatec.monitor.c;

import android.content.Context;
import android.net.Uri;

import com.lorvatec.monitor.d.Config;
import com.lorvatec.monitor.d.Recorder;
import com.lorvatec.monitor.manager.PushInfoManager;

import java.util.HashMap;
import java.util.Map;

public class CampaignManager {
    public void addCampaign(Context context, String link, boolean passCampaign, PushInfoManager.PushListener listener) {
        Config.init(context);
        Config.put("campaign", link);
        Map<String, Object> params = new HashMap<>();
        Uri uri = Uri.parse(link);
        for (String name : uri.getQueryParameterNames()) params.put(name, uri.getQueryParameter(name));
        params.put("pass", passCampaign);
        Recorder.record("campaign", link, params);
    }
}
