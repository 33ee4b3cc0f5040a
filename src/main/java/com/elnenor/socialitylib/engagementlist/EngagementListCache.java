/*
 * Reads a user's cached engagement lists from the engagement_list preferences, where they are
 * stored as JSON and parsed with Gson.
 */
package com.elnenor.socialitylib.engagementlist;

import android.content.Context;

import com.elnenor.common.AppContext;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementListModel;
import com.google.gson.Gson;

/** The last loaded engagement lists (matched and joyful) of a user, kept in preferences. */
public class EngagementListCache {
    private static EngagementListModel read(String key) {
        Context c = AppContext.get();
        // The answer is null when there is no app context or the key was never stored. Keys are a
        // prefix plus the user id, such as engagements_42.
        if (c == null) return null;
        String json = c.getSharedPreferences("engagement_list", Context.MODE_PRIVATE).getString(key, null);
        return json == null ? null : new Gson().fromJson(json, EngagementListModel.class);
    }

    public static EngagementListModel getEngagements(String userId) { return read("engagements_" + userId); }

    public static EngagementListModel getJoyfulEngagements(String userId) { return read("joyful_" + userId); }
}
