/*
 * A single shared instance turns chat actions into routes. open sends the user id as the user_id
 * extra to the chat page, and openUrl shows a link on the web page route with an empty title.
 */
package com.elnenor.socialitylib.util;

import android.content.Context;

import com.elnenor.socialitylib.route.ActivityRoutes;

import java.util.HashMap;

/** Opens a chat by the other user's id, and links tapped in chat messages. */
public class ChatRouter {
    private static final ChatRouter INSTANCE = new ChatRouter();

    public static ChatRouter getInstance() { return INSTANCE; }

    public void open(Context context, String userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        RouteHelper.open(context, ActivityRoutes.CHAT, params);
    }

    public void openUrl(Context context, String url) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("loadUrl", url);
        params.put("title", "");
        RouteHelper.open(context, ActivityRoutes.VIP_EXPLAIN, params);
    }
}
