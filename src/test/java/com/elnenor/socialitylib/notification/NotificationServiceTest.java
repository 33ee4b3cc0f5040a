/*
 * Signs user 701 in through a SocialCenterManager event, which must start NotificationService. The
 * test then runs that service by hand, waits for MqttChatClient to connect to the in-process
 * MqttBroker and publishes a text message from 702 to 701. It waits for the notification under
 * NOTIFICATION_ID and checks its text and the intent its tap fires. A final start command sends
 * ACTION_CLOSE to the service.
 */
package com.elnenor.socialitylib.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elnenor.socialitylib.mqttchat.MqttChatClient;
import com.elnenor.socialitylib.socialcenter.SocialCenterEvent;
import com.elnenor.socialitylib.socialcenter.SocialCenterKeys;
import com.elnenor.socialitylib.socialcenter.SocialCenterManager;
import com.imsdk.core.MqttBroker;
import com.imsdk.core.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationServiceTest {
    @Test
    public void aChatMessageToTheSignedInUserIsNotifiedAndOpensThatChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The broker is reset first so clients or messages from earlier tests do not reach this
        // one.
        MqttBroker.reset();
        HashMap<String, Object> login = new HashMap<>();
        login.put(SocialCenterKeys.KEY_CONTEXT, app);
        login.put(SocialCenterKeys.KEY_LOGIN_INFO_FIRST, "701");
        login.put(SocialCenterKeys.KEY_TOKEN, "tok-701");
        // The login map supplies the context, the user id and the token; dispatching it with code
        // 3001 must start the service, as the next line asserts.
        SocialCenterManager.getInstance().dispatch(new SocialCenterEvent(login, 3001));
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // buildService().create() does not call onStartCommand, so the test calls it directly with
        // start id 1.
        service.onStartCommand(new Intent(), 0, 1);
        // Waits up to 100 × 20 ms, about 2 s, for the client to connect, and carries on either
        // way.
        for (int i = 0; i < 100 && !MqttChatClient.getInstance().isConnected(); i++) Thread.sleep(20);

        IMMessage m = new IMMessage();
        m.toUserId = "701";
        m.fromUserId = "702";
        // The message is addressed to the signed-in user with notifyType android_notify, the case
        // this test expects to produce a notification.
        m.notifyType = "android_notify";
        m.msgType = "text";
        m.content = "你好";
        MqttBroker.publish(m);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Publishing is handled on other threads, so the test polls for up to about 2 s until the
        // notification exists.
        for (int i = 0; i < 100 && shadowOf(nm).getNotification(NotificationService.NOTIFICATION_ID) == null; i++) Thread.sleep(20);
        Notification n = shadowOf(nm).getNotification(NotificationService.NOTIFICATION_ID);
        assertNotNull(n);
        assertEquals("你好", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent reads the intent wrapped in the notification's PendingIntent without
        // sending it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("cn.garmevio.pMix.sociality.action.open_social_page", tap.getAction());
        assertEquals("702", tap.getStringExtra(SocialCenterKeys.KEY_CHAT_ID));
        // ACTION_CLOSE goes through the same onStartCommand entry, with a new start id of 2.
        service.onStartCommand(new Intent().putExtra(NotificationService.EXTRA_ACTION, NotificationService.ACTION_CLOSE), 0, 2);
    }
}
