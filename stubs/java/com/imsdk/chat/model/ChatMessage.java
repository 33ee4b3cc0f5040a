/*
 * Stand-in for the IM SDK (com.imsdk, not served by any registry): one chat message as the chat
 * page and the message store keep it.
 */
package com.imsdk.chat.model;

import java.io.Serializable;

public class ChatMessage implements Serializable {
    public String sessionId;
    public String chatUserId;
    public String senderId;
    public String target;
    public String operation;
    /** "text", "audio", "image", "video", "gift", "love", "tips", ... */
    public String contentType;
    public String customType;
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
    /** 1 sent by me, 2 received. */
    public int direction;
    /** 0 sent, 1 sending, 2 failed. */
    public int sendState;
    public int readState;
    public boolean destroyRead;
    public String seq;
    public String highestSeq;
    public long msgTime;
    public long tempTime;
}
