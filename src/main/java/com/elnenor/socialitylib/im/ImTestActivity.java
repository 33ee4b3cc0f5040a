/*
 * Sends text chat messages to one receiver through a ChatManager. onCreate binds the views, takes
 * the receiver id from the intent extra when one is given and otherwise keeps the built-in id,
 * then creates the ChatManager with this activity and that id. The send button builds an
 * MqttChatMsg from the input text, clears the field and passes the message to the manager.
 * onDestroy releases the manager, so it is created once per activity instance and freed once.
 */
package com.elnenor.socialitylib.im;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.imsdk.chat.model.ChatMessage;
import com.imsdk.chat.model.MqttChatMsg;

public class ImTestActivity extends BaseActivity implements ChatCallbacks.ChatListener {

    /**
     * Intent extra key that callers use to choose who this screen talks to.
     */
    public static final String EXTRA_RECEIVER_ID = "RECEIVER_ID";

    EditText receiverInput;
    EditText messageInput;
    RecyclerView messageView;
    Button sendButton;
    Button clearButton;

    String receiverId = "7001595";
    ChatManager chatManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_test);
        receiverInput = (EditText) findViewById(R.id.et_receiver);
        messageInput = (EditText) findViewById(R.id.et_message);
        messageView = (RecyclerView) findViewById(R.id.rv_message);
        sendButton = (Button) findViewById(R.id.btn_send);
        clearButton = (Button) findViewById(R.id.btn_clear);
        // A missing extra leaves the default receiver in place, so the screen always has a target.
        if (getIntent().getStringExtra(EXTRA_RECEIVER_ID) != null) receiverId = getIntent().getStringExtra(EXTRA_RECEIVER_ID);
        chatManager = new ChatManager(this, receiverId);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy so the manager is freed while the activity is still
        // intact.
        chatManager.release();
        super.onDestroy();
    }

    /**
     * The layout's buttons call this (android:onClick). Buttons are matched by reference against
     * the fields, so only those exact view instances trigger a branch.
     */
    public void onClick(View v) {
        if (v == sendButton) {
            // 发送一条消息
            final String mContent = messageInput.getText().toString();
            // 构造消息
            MqttChatMsg msg = new MqttChatMsg();
            // Dividing milliseconds by 1000 stores whole seconds, for example 5,999 ms becomes 5.
            msg.createTime = System.currentTimeMillis()/1000;
            msg.senderId = PreferenceUtil.getUserId(this);
            msg.senderRole = "client";
            msg.content = mContent;
            msg.receiverId = receiverId;
            // The chat id is the receiver id, so each receiver maps to exactly one conversation.
            msg.chatId = receiverId;
            msg.receiverRole = "client";
            msg.msgType = "text";

            // 清空输入框
            messageInput.setText("");
            // 发送这条消息
            chatManager.sendMessage(msg);
        } else if (v == clearButton) {
        }
    }

    @Override
    public void onMessageReceived(ChatMessage message) {

    }

    @Override
    public void onStateChanged(boolean isAppInForeground) {

    }

}
