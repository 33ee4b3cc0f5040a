package com.elnenor.socialitylib.mqttchat;

import android.content.Context;
import android.text.TextUtils;

/** The IM connection token of a signed-in user: user id and access token; null without them. */
public class MqttTokens {
    public static String buildToken(Context context, String userId, String accessToken) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken)) return null;
        return userId + ":" + accessToken;
    }
}
