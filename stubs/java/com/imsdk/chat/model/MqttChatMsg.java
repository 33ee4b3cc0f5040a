/*
 * Stand-in for the IM SDK (com.imsdk, not served by any registry): a chat message in its wire form
 * (sender, receiver, chat, type, content, time in seconds), as a ChatMessage.
 */
package com.imsdk.chat.model;

public class MqttChatMsg extends ChatMessage {
    public long createTime;
    public String senderRole;
    public String receiverId;
    public String receiverRole;
    public String chatId;
    /** "text", "gift", ... */
    public String msgType;
    public String content;
}
