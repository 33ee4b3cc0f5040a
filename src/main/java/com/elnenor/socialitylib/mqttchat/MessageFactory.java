/*
 * Builds outgoing ChatMessage objects. create fills the fields that every kind shares, and each
 * public method then sets the type string and that kind's own content fields. Each message gets a
 * strictly increasing local id (tempTime) and a statistics header built from a fixed channel
 * object plus the sender's details.
 */
package com.elnenor.socialitylib.mqttchat;

import com.imsdk.chat.model.ChatMessage;

import org.json.JSONObject;

/** New outgoing chat messages of each kind, in the sending state, from me to the other user. */
public class MessageFactory {
    /**
     * Last tempTime handed out; it is shared across threads and guarded by the class lock on
     * create.
     */
    private static long lastTempTime;

    private static synchronized ChatMessage create(String from, String to, String type, boolean engaged, int sex) {
        ChatMessage m = new ChatMessage();
        long now = System.currentTimeMillis();
        // Follows the clock but never repeats. Two messages created in the same millisecond, 1000,
        // get 1000 and 1001, so tempTime stays unique as the store's key.
        m.tempTime = lastTempTime = Math.max(now, lastTempTime + 1);
        // msgTime is in seconds, the unit that ChatMessageStore.queryMessages compares against.
        m.msgTime = now / 1000;
        m.senderId = from;
        m.sessionId = to;
        m.chatUserId = to;
        m.target = "client";
        m.operation = "client";
        m.contentType = type;
        m.direction = 1;
        m.sendState = 2;
        m.readState = 1;
        m.statHeader = buildStatHeader("{\"channel\":\"social\"}", engaged, sex, from);
        return m;
    }

    public static ChatMessage createTextMessage(String from, String to, String text, boolean engaged, int sex) {
        ChatMessage m = create(from, to, "text", engaged, sex);
        m.textContent = text;
        return m;
    }

    public static ChatMessage createHeartMessage(String from, String to, boolean engaged, int sex) {
        return create(from, to, "heart", engaged, sex);
    }

    public static ChatMessage createGiftMessage(String from, String to, String giftId, boolean engaged, int sex) {
        ChatMessage m = create(from, to, "gift", engaged, sex);
        m.giftId = giftId;
        return m;
    }

    public static ChatMessage createImageMessage(String from, String to, String path, String thumbPath, boolean readDestroy, boolean engaged, int sex) {
        ChatMessage m = create(from, to, "image", engaged, sex);
        m.localOriginalPath = path;
        m.localImagePath = thumbPath;
        m.destroyRead = readDestroy;
        return m;
    }

    public static ChatMessage createVideoMessage(String from, String to, String videoPath, String coverPath, boolean readDestroy, boolean engaged, int sex) {
        ChatMessage m = create(from, to, "video", engaged, sex);
        m.localVideoPath = videoPath;
        m.sourceVideoPath = videoPath;
        m.localCoverPath = coverPath;
        m.destroyRead = readDestroy;
        return m;
    }

    public static ChatMessage createVoiceMessage(String from, String to, String audioPath, boolean engaged, int sex) {
        ChatMessage m = create(from, to, "sound", engaged, sex);
        m.localAudioPath = audioPath;
        return m;
    }

    /** The statistics header of a message: the given JSON plus whether the pair is engaged, my sex and id. */
    public static String buildStatHeader(String header, boolean engaged, int sex, String userId) {
        // Example: {"channel":"social"} becomes the same object with user_id, engaged as 1 or 0,
        // and sex added. If header does not parse as a JSON object, it is returned unchanged,
        // without those fields.
        try {
            JSONObject json = new JSONObject(header);
            json.put("user_id", userId);
            json.put("engaged", engaged ? 1 : 0);
            json.put("sex", sex);
            return json.toString();
        } catch (Exception e) {
            return header;
        }
    }
}
