/*
 * Builds the chat notification channels, all at high importance, with ids taken from string
 * resources and fixed display names. The channels are only constructed here; registering them with
 * NotificationManager happens wherever they are passed.
 */
package com.elnenor.socialitylib.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.elnenor.socialitylib.R;

/** The four chat channels (Android O+): sound and vibration, each of them off, both off. */
@TargetApi(26)
public class NotificationChannels {
    private static NotificationChannel create(Context c, int idRes, String name, boolean sound, boolean vibrate) {
        NotificationChannel ch = new NotificationChannel(c.getString(idRes), name, NotificationManager.IMPORTANCE_HIGH);
        // A null sound clears the channel's default sound. When sound is true, the system default
        // is kept.
        if (!sound) ch.setSound(null, null);
        ch.enableVibration(vibrate);
        return ch;
    }

    public static NotificationChannel createDefaultChannel(Context c) { return create(c, R.string.notic_channel_id, "聊天消息", true, true); }

    public static NotificationChannel createNoVibrateChannel(Context c) { return create(c, R.string.notic_channel_id_no_vibrate, "聊天消息（无震动）", true, false); }

    public static NotificationChannel createNoSoundChannel(Context c) { return create(c, R.string.notic_channel_id_no_sound, "聊天消息（无声音）", false, true); }

    public static NotificationChannel createSilentChannel(Context c) { return create(c, R.string.notic_channel_id_no_sound_no_vibrate, "聊天消息（静音）", false, false); }
}
