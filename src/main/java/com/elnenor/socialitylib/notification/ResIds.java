package com.elnenor.socialitylib.notification;

import com.elnenor.socialitylib.R;

/** Resources of the chat notifications; the host may replace them. */
public class ResIds {
    public int titleResId = R.string.app_name;
    public int smallIconResId = R.drawable.icon_emotion_button;
    public int largeIconResId = R.drawable.icon_emotion_button;
    /** Set by a host that shows chats itself: then no notification is made while the app is in front. */
    public String chatActivityName;
}
