/* Stand-in for the IM SDK (com.imsdk): receives the messages pushed to the connected user. */
package com.imsdk.core.listener;

import com.imsdk.core.model.IMMessage;

public interface BackgroundMsgReceiveListener {
    void onMessageReceived(IMMessage message);

    void onMessagesReceived(IMMessage[] messages);

    void onReceiveComplete();
}
