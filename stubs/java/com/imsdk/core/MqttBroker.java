/*
 * Stand-in for the IM SDK's MQTT server (com.imsdk, not served by any registry): one broker per
 * process. A connected user receives, on a background thread, every message published to it; a
 * message to a user who is not connected waits until that user connects.
 */
package com.imsdk.core;

import com.imsdk.core.listener.BackgroundMsgReceiveListener;
import com.imsdk.core.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MqttBroker {
    private static final Map<String, List<BackgroundMsgReceiveListener>> ONLINE = new HashMap<>();
    private static final Map<String, List<IMMessage>> OFFLINE = new HashMap<>();

    private MqttBroker() {}

    public static void connect(String userId, BackgroundMsgReceiveListener receiver) {
        List<IMMessage> waiting;
        synchronized (MqttBroker.class) {
            List<BackgroundMsgReceiveListener> l = ONLINE.get(userId);
            if (l == null) ONLINE.put(userId, l = new ArrayList<>());
            l.add(receiver);
            waiting = OFFLINE.remove(userId);
        }
        if (waiting != null && !waiting.isEmpty()) deliver(receiver, waiting.toArray(new IMMessage[0]));
    }

    public static synchronized void disconnect(String userId, BackgroundMsgReceiveListener receiver) {
        List<BackgroundMsgReceiveListener> l = ONLINE.get(userId);
        if (l != null) l.remove(receiver);
    }

    public static void publish(IMMessage message) {
        if (message.time == 0) message.time = System.currentTimeMillis();
        List<BackgroundMsgReceiveListener> receivers;
        synchronized (MqttBroker.class) {
            List<BackgroundMsgReceiveListener> l = ONLINE.get(message.toUserId);
            if (l == null || l.isEmpty()) {
                List<IMMessage> q = OFFLINE.get(message.toUserId);
                if (q == null) OFFLINE.put(message.toUserId, q = new ArrayList<>());
                q.add(message);
                return;
            }
            receivers = new ArrayList<>(l);
        }
        for (BackgroundMsgReceiveListener r : receivers) deliver(r, new IMMessage[]{message});
    }

    private static void deliver(final BackgroundMsgReceiveListener r, final IMMessage[] messages) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (messages.length == 1) r.onMessageReceived(messages[0]);
                else r.onMessagesReceived(messages);
                r.onReceiveComplete();
            }
        }).start();
    }

    public static synchronized void reset() {
        ONLINE.clear();
        OFFLINE.clear();
    }
}
