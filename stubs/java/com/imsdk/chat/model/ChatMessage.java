/*
 * Stand-in for the IM SDK (com.imsdk, not served by any registry): one chat message as the chat
 * page, its adapter and the message store keep it.
 */
package com.imsdk.chat.model;

import java.io.Serializable;

public class ChatMessage implements Serializable {
    public String sessionId;
    public String chatUserId;
    public String senderId;
    /** "client" for a message made on this device, "server" for one the server holds. */
    public String target;
    public String operation;
    /** "text", "sound", "image", "video", "gift", "heart", "tips", "custom", "draft", ... */
    public String contentType = "";
    public String customType = "";
    public String textContent;
    public String customContent;
    public String tipsContent;
    public String topic_content;
    public String mediaUrl;
    public String audioUrl;
    public String localAudioPath;
    public int audioDuration;
    public String giftId;
    public String statHeader;
    /** Pictures and videos: local files, uploaded files, the blurred cover; fuzzy when shown blurred. */
    public String localImagePath;
    public String remoteImagePath;
    public String localOriginalPath;
    public String remoteOriginalPath;
    public String localCoverPath;
    public String remoteCoverPath;
    public String localVideoPath;
    public String remoteVideoPath;
    public String sourceVideoPath;
    public boolean fuzzy;
    /** 1 sent by me, 2 received. */
    public int direction;
    /** 1 sent, 2 sending, 0 failed. */
    public int sendState;
    public int readState;
    public boolean destroyRead;
    public String seq;
    public String highestSeq;
    /** Seconds since 1970. */
    public long msgTime;
    /** Local id of the message (milliseconds when it was made). */
    public long tempTime;
}
