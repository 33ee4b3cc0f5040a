/*
 * Holds the process-wide IM connection. connect checks the token and registers one internal
 * receiver with MqttBroker, and that receiver passes each callback on to every registered
 * listener. setToken or setTokenProvider must be called before connect. disconnect clears the
 * token, so the next connect needs a new one. send stamps the stored user id on each outgoing
 * message.
 */
package com.elnenor.socialitylib.mqttchat;

import android.content.Context;

import com.imsdk.core.MqttBroker;
import com.imsdk.core.listener.BackgroundMsgReceiveListener;
import com.imsdk.core.listener.TokenProvider;
import com.imsdk.core.model.IMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM connection of the signed-in user. Received messages go to every background listener;
 * the message queue lists the chats on screen (while one shows, no notification is made).
 */
public class MqttChatClient {
    private static final MqttChatClient INSTANCE = new MqttChatClient();
    /**
     * Copy-on-write, so listeners can be added or removed while the receiver is iterating, without
     * a ConcurrentModificationException.
     */
    private final List<BackgroundMsgReceiveListener> listeners = new CopyOnWriteArrayList<>();
    private final List<String> messageQueue = new ArrayList<>();
    private String userId;
    private String token;
    private TokenProvider tokenProvider;
    private volatile boolean connected;
    private volatile boolean connecting;

    private final BackgroundMsgReceiveListener receiver = new BackgroundMsgReceiveListener() {
        @Override
        public void onMessageReceived(IMMessage message) {
            for (BackgroundMsgReceiveListener l : listeners) l.onMessageReceived(message);
        }

        @Override
        public void onMessagesReceived(IMMessage[] messages) {
            for (BackgroundMsgReceiveListener l : listeners) l.onMessagesReceived(messages);
        }

        @Override
        public void onReceiveComplete() {
            for (BackgroundMsgReceiveListener l : listeners) l.onReceiveComplete();
        }
    };

    public static MqttChatClient getInstance() { return INSTANCE; }

    public void setToken(String token) { this.token = token; }

    public void setTokenProvider(TokenProvider provider) { tokenProvider = provider; }

    /**
     * A listener that is already present is ignored, so it is called once per message.
     */
    public void addBackgroundMsgReceiveListener(BackgroundMsgReceiveListener l) { if (!listeners.contains(l)) listeners.add(l); }

    public void removeBackgroundMsgReceiveListener(BackgroundMsgReceiveListener l) { listeners.remove(l); }

    /** Connects as the user; without a token (set or provided) the connection is refused. */
    public synchronized void connect(Context context, String userId, int keepAliveSeconds) {
        // A repeat connect while connected does nothing, even when it names another user id.
        if (connected) return;
        connecting = true;
        // The provider is asked only when no token is set, and the token it returns is kept for
        // later connects.
        if (token == null && tokenProvider != null) token = tokenProvider.getToken();
        // Accepts only a token of the form MqttTokens builds, "userId:accessToken". For example,
        // user 42 needs a token starting with "42:". Any other token leaves connected false.
        if (token != null && userId != null && token.startsWith(userId + ":")) {
            this.userId = userId;
            MqttBroker.connect(userId, receiver);
            connected = true;
        }
        connecting = false;
    }

    public synchronized void disconnect() {
        if (connected) MqttBroker.disconnect(userId, receiver);
        connected = false;
        token = null;
    }

    public boolean isConnected() { return connected; }

    public boolean isConnecting() { return connecting; }

    public List<String> getMessageQueue() { return messageQueue; }

    /** Sends a message from the connected user. */
    public boolean send(IMMessage message) {
        if (!connected) return false;
        message.fromUserId = userId;
        MqttBroker.publish(message);
        return true;
    }
}
