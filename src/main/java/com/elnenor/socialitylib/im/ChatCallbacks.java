package com.elnenor.socialitylib.im;

import com.imsdk.chat.model.ChatMessage;

/** What a chat screen hears from its ChatManager. */
public interface ChatCallbacks {
    interface ChatListener {
        /** A message of the chat partner arrived. */
        void onMessageReceived(ChatMessage message);

        void onStateChanged(boolean isAppInForeground);
    }
}
