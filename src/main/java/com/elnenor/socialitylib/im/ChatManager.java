package com.elnenor.socialitylib.im;

import android.content.Context;

import com.elnenor.socialitylib.mqttchat.MqttChatClient;
import com.elnenor.socialitylib.mqttchat.MqttTokens;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.imsdk.chat.model.ChatMessage;
import com.imsdk.chat.model.MqttChatMsg;
import com.imsdk.core.listener.BackgroundMsgReceiveListener;
import com.imsdk.core.model.IMMessage;

/**
 * One-to-one chat with a receiver over the signed-in user's IM connection: sends messages to the
 * receiver and hands the receiver's messages to the context when it is a ChatListener.
 */
public class ChatManager implements BackgroundMsgReceiveListener {
    private final Context context;
    private final String receiverId;

    public ChatManager(Context context, String receiverId) {
        this.context = context;
        this.receiverId = receiverId;
        MqttChatClient client = MqttChatClient.getInstance();
        if (!client.isConnected()) {
            String userId = PreferenceUtil.getUserId(context);
            client.setToken(MqttTokens.buildToken(context, userId, PreferenceUtil.getAccessToken(context)));
            client.connect(context, userId, 60);
        }
        client.addBackgroundMsgReceiveListener(this);
    }

    /** Stops handing the receiver's messages to the context; called when its screen is destroyed. */
    public void release() {
        MqttChatClient.getInstance().removeBackgroundMsgReceiveListener(this);
    }

    /** Sends the message to its receiver; false when not connected. */
    public boolean sendMessage(MqttChatMsg msg) {
        IMMessage m = new IMMessage();
        m.toUserId = msg.receiverId;
        m.fromType = msg.senderRole;
        m.msgType = msg.msgType;
        m.content = msg.content;
        m.time = msg.createTime * 1000;
        return MqttChatClient.getInstance().send(m);
    }

    @Override
    public void onMessageReceived(IMMessage message) {
        if (!receiverId.equals(message.fromUserId) || !(context instanceof ChatCallbacks.ChatListener)) return;
        ChatMessage msg = new ChatMessage();
        msg.senderId = message.fromUserId;
        msg.chatUserId = message.fromUserId;
        msg.contentType = message.msgType;
        msg.textContent = message.content;
        msg.msgTime = message.time;
        msg.direction = 2;
        ((ChatCallbacks.ChatListener) context).onMessageReceived(msg);
    }

    @Override
    public void onMessagesReceived(IMMessage[] messages) {
        for (IMMessage m : messages) onMessageReceived(m);
    }

    @Override
    public void onReceiveComplete() { }
}
