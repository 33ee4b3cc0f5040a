/*
 * Robolectric tests for ImTestActivity that run against the in-process MqttBroker and the shared
 * MqttChatClient singleton. Each test first resets the broker, disconnects the client and saves a
 * login, and only then builds the screen, because the screen reads that state when it starts. The
 * first test registers a broker listener for the receiver id passed in the Intent, sends typed
 * text and checks what arrives. The second checks that a destroyed screen can be
 * garbage-collected, so the live chat connection holds no strong reference to it.
 */
package com.elnenor.socialitylib.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.mqttchat.MqttChatClient;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.imsdk.core.MqttBroker;
import com.imsdk.core.listener.BackgroundMsgReceiveListener;
import com.imsdk.core.model.IMMessage;

import cn.garmevio.pMix.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImTestActivityTest {
    @Test
    public void aTextTypedOnTheTestScreenReachesTheReceiverGivenInTheIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears broker subscriptions and the client's connection left behind by earlier tests,
        // since both outlive a single test.
        MqttBroker.reset();
        MqttChatClient.getInstance().disconnect();
        // The saved user id is the sender, which is why the received message must carry fromUserId
        // "7001".
        PreferenceUtil.saveLoginInfo(app, "7001", "", "tok-7001");
        // Holds up to four messages; add throws if a fifth arrives unread.
        final BlockingQueue<IMMessage> got = new ArrayBlockingQueue<>(4);
        // Subscribes the receiver before the screen exists, so the message sent below has
        // somewhere to go.
        MqttBroker.connect("7002", new BackgroundMsgReceiveListener() {
            public void onMessageReceived(IMMessage message) { got.add(message); }
            public void onMessagesReceived(IMMessage[] messages) { }
            public void onReceiveComplete() { }
        });
        ImTestActivity a = Robolectric.buildActivity(ImTestActivity.class,
                new Intent(app, ImTestActivity.class).putExtra(ImTestActivity.EXTRA_RECEIVER_ID, "7002")).setup().get();
        EditText message = a.findViewById(R.id.et_message);
        message.setText("hello");
        Finger.tap("发送");

        // Waits up to 3 seconds; on timeout poll returns null and the next line fails with a
        // NullPointerException.
        IMMessage m = got.poll(3, TimeUnit.SECONDS);
        assertEquals("7001", m.fromUserId);
        assertEquals("text", m.msgType);
        assertEquals("hello", m.content);
        // The input box must be emptied once the text is sent.
        assertEquals("", message.getText().toString());
    }

    @Test
    public void aClosedTestScreenIsNotKeptByTheChatConnection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MqttBroker.reset();
        MqttChatClient.getInstance().disconnect();
        PreferenceUtil.saveLoginInfo(app, "7003", "", "tok-7003");
        ActivityController<ImTestActivity> screen = Robolectric.buildActivity(ImTestActivity.class,
                new Intent(app, ImTestActivity.class).putExtra(ImTestActivity.EXTRA_RECEIVER_ID, "7004")).setup();
        // Only a weak reference is kept, so the test itself does not hold the activity in memory.
        WeakReference<ImTestActivity> closed = new WeakReference<>(screen.get());
        screen.pause().stop().destroy();
        // The controller holds the activity, so it is dropped too.
        screen = null;

        // System.gc is only a request, so it is retried up to 20 times with a 50 ms pause each,
        // about one second in total.
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(closed.get());
    }
}
