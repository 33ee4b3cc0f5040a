package com.elnenor.socialitylib.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.mqttchat.ChatMessageStore;
import com.elnenor.socialitylib.mqttchat.MqttChatClient;
import com.elnenor.socialitylib.bean.chatmodel.IMChatGiftsModel;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.elnenor.socialitylib.util.WalletNavigator;
import com.google.gson.JsonObject;
import com.imsdk.chat.model.ChatMessage;
import com.imsdk.core.MqttBroker;
import com.imsdk.core.listener.BackgroundMsgReceiveListener;
import com.imsdk.core.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pmix.server.PartF;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMChatActivityTest {
    interface Check {
        boolean done();
    }

    private static void await(Check check) throws InterruptedException {
        for (int i = 0; i < 300 && !check.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(check.done());
    }

    private static JsonObject text(String content) {
        JsonObject m = new JsonObject();
        m.addProperty("contentType", "text");
        m.addProperty("textContent", content);
        JsonObject req = new JsonObject();
        req.addProperty("target_user_id", "901");
        req.add("message", m);
        return req;
    }

    private static Application login() {
        StubServer.startAll();
        PartF.reset();
        MqttBroker.reset();
        PartF.user("901").acted.put("902", 1);
        PartF.user("902").acted.put("901", 1);
        Application app = RuntimeEnvironment.getApplication();
        WalletNavigator.init(app);
        return app;
    }

    @Test
    public void chatShowsHistoryAndSendsATextToTheOtherUser() throws Exception {
        Application app = login();
        PartF.Chat.handle("902", PartF.user("902"), "send", text("你好"), new JsonObject());
        PreferenceUtil.saveLoginInfo(app, "901", "", "tok-901");
        MqttChatClient.getInstance().disconnect();
        MqttChatClient.getInstance().setToken("901:tok-901");
        MqttChatClient.getInstance().connect(app, "901", 60);
        final List<IMMessage> received = new CopyOnWriteArrayList<>();
        MqttBroker.connect("902", new BackgroundMsgReceiveListener() {
            @Override
            public void onMessageReceived(IMMessage message) { received.add(message); }

            @Override
            public void onMessagesReceived(IMMessage[] messages) { }

            @Override
            public void onReceiveComplete() { }
        });

        Intent start = new Intent(app, IMChatActivity.class).putExtra("user_id", "902").putExtra("nikeName", "小红");
        final IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class, start).setup().get();
        await(() -> chat.messages.size() == 1);
        assertEquals("你好", chat.messages.get(0).textContent);
        assertEquals(2, chat.messages.get(0).direction);

        ((EditText) chat.findViewById(R.id.edit_chatMsg)).setText("晚上好");
        chat.findViewById(R.id.tv_send).performClick();
        await(() -> received.size() == 1 && chat.messages.size() == 2 && chat.messages.get(1).sendState == 1);
        assertEquals("晚上好", received.get(0).content);
        assertEquals("901", received.get(0).fromUserId);
        assertEquals(2, PartF.Chat.CONVERSATIONS.values().iterator().next().size());
        ChatMessage[] kept = ChatMessageStore.getInstance().queryClientMessages("902", "server");
        assertEquals("晚上好", kept[kept.length - 1].textContent);

        // the other user's client sends through the server and the IM connection: it shows at once
        IMMessage im = new IMMessage();
        im.fromUserId = "902";
        im.toUserId = "901";
        im.msgType = "text";
        im.extra = PartF.Chat.handle("902", PartF.user("902"), "send", text("在吗"), new JsonObject()).toString();
        MqttBroker.publish(im);
        await(() -> chat.messages.size() == 3);
        assertEquals("在吗", chat.messages.get(2).textContent);
    }

    @Test
    public void giftsArePaidInFlowersAndNeedEnoughOfThem() throws Exception {
        Application app = login();
        PartF.user("901").buds = 6;
        PreferenceUtil.saveLoginInfo(app, "901", "", "tok-901");
        Intent start = new Intent(app, IMChatActivity.class).putExtra("user_id", "902");
        final IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class, start).setup().get();
        final TextView balance = chat.findViewById(R.id.tv_residual);
        await(() -> "6".contentEquals(balance.getText()));
        IMChatGiftsModel.GiftDetail chocolate = new IMChatGiftsModel().new GiftDetail();
        chocolate.id = "2";
        chocolate.price = "5";

        chat.selectGift(chocolate);
        await(() -> chat.messages.size() == 1 && chat.messages.get(0).sendState == 1);
        assertEquals("gift", chat.messages.get(0).contentType);
        assertEquals("1", balance.getText().toString());
        assertEquals(1, PartF.user("901").buds);

        chat.selectGift(chocolate);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, chat.messages.size());
        assertEquals(1, PartF.user("901").buds);
    }
}
