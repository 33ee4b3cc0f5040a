/*
 * Exercises the one-to-one chat page end to end under Robolectric: StubServer.startAll brings up
 * the social and wallet servers, MqttBroker relays IM messages, and user 901 chats with 902, whom
 * login marks as a mutual like. A test calls login, usually connect, which signs 901 into the MQTT
 * client and collects what the broker hands to 902, and then open, which builds the page and
 * records its controller so that close destroys every page after the test. Assertions poll through
 * await, which advances the main looper while uploads, HTTP calls and IM delivery run on other
 * threads. The checks read chat.messages, the state the servers recorded and the views on screen,
 * covering history, text and emoji, scrolling, gifts paid from the wallet, pictures and resending,
 * camera video, the greeting, prolonged waits, reports and dropped matches.
 */
package com.elnenor.socialitylib.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.app.Dialog;
import android.os.Looper;
import android.widget.PopupWindow;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.datingwalletlib.accountbill.activity.BillDetailActivity;
import com.elnenor.datingwalletlib.accountbill.activity.BillRecordActivity;
import com.elnenor.datingwalletlib.WalletTests;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsBillActivity;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsEarningsActivity;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsEarningsBillActivity;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsRechargingActivity;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.mqttchat.ChatMessageStore;
import com.elnenor.socialitylib.mqttchat.MqttChatClient;
import com.elnenor.socialitylib.chat.emotiongifts.fragment.EmotionFragment;
import com.elnenor.socialitylib.chat.emotiongifts.fragment.GiftsFragment;
import com.elnenor.socialitylib.chat.custom.ChatMediaUtil;
import com.elnenor.socialitylib.chat.playgift.GiftPlayManager;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.elnenor.socialitylib.util.WalletNavigator;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elnenor.socialitylib.bean.chatmodel.SendPictureReadDestroyEvent;
import org.greenrobot.eventbus.EventBus;
import com.imsdk.chat.model.ChatMessage;
import com.imsdk.core.MqttBroker;
import com.imsdk.core.listener.BackgroundMsgReceiveListener;
import com.imsdk.core.model.IMMessage;

import cn.garmevio.pMix.Finger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import com.elnenor.socialitylib.send.SendVideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import pmix.server.SocialServer;
import pmix.server.WalletServer;
import pmix.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMChatActivityTest {
    /**
     * A condition polled by await; it runs every pass and once more in the final assertion, so it
     * should be cheap and have no side effects beyond reading.
     */
    interface Check {
        boolean done();
    }

    /** Runs the main looper (its clock too) while background work goes on, until the check holds (20 s at most). */
    private static void await(Check check) throws InterruptedException {
        // The deadline is 20 s of real time; each pass sleeps 20 ms, so there are at most about a
        // thousand passes, and each also moves the looper clock 20 ms.
        for (long end = System.currentTimeMillis() + 20000; !check.done() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Unlike a silent loop, a timeout fails the test here; the check is evaluated one last
        // time, so a condition that turns true just at the deadline still passes.
        assertTrue(check.done());
    }

    /** The gift cell at the position of the panel's first page, once laid out. */
    private static View gift(GiftsFragment panel, int position) {
        // Only this panel's own view is searched; the result is null while the list or the holder
        // at that position is not yet bound, which await treats as not yet done.
        RecyclerView page = panel.getView().findViewById(R.id.rv_emotionGifts);
        RecyclerView.ViewHolder holder = page == null ? null : page.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The cell at the position of the emotion panel, once laid out. */
    private static View emotion(IMChatActivity chat, int position) {
        // The first EmotionFragment that has a view decides the result, because the method returns
        // from inside the loop; a fragment without a view is skipped.
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof EmotionFragment) || f.getView() == null) continue;
            RecyclerView.ViewHolder holder = ((RecyclerView) f.getView().findViewById(R.id.rv_emotionGifts)).findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        }
        return null;
    }

    /**
     * Builds a send request aimed at 901 with a plain text message; the tests submit it as 902, so
     * it reaches 901 as an incoming message.
     */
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
        SocialServer.reset();
        // The broker is reset along with the server, so each test starts from fresh IM state.
        MqttBroker.reset();
        // Both entries set to 1 make 901 and 902 a mutual like, which most chat tests rely on; the
        // wait test removes 902's entry to make the like one-sided.
        SocialServer.user("901").acted.put("902", 1);
        SocialServer.user("902").acted.put("901", 1);
        Application app = RuntimeEnvironment.getApplication();
        // The navigator gets the application before any page opens, since the gift test opens
        // wallet pages through it.
        WalletNavigator.init(app);
        return app;
    }

    /** The chat shows all its messages sent: each of the user's own is sent, and none turns its waiting spinner. */
    private static boolean shownSent(IMChatActivity chat) {
        // Direction 1 marks the user's own messages (incoming ones have 2, as the first test
        // asserts), and sendState 1 means sent; any own message that is not yet sent makes this
        // false.
        for (ChatMessage m : chat.messages) if (m.direction == 1 && m.sendState != 1) return false;
        // Also requires that no waiting spinner is visible, so the list must have redrawn after
        // the state changed.
        return !spins(chat.getWindow().getDecorView());
    }

    private static boolean spins(View v) {
        // isShown holds only when the view and every ancestor are visible and attached, so
        // spinners in recycled, detached rows do not count.
        if (v.getId() == R.id.pb_waitSend && v.isShown()) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (spins(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time.
     */
    private final List<ActivityController<IMChatActivity>> controllers = new ArrayList<>();

    private IMChatActivity open(Intent start) {
        controllers.add(Robolectric.buildActivity(IMChatActivity.class, start).setup());
        return controllers.get(controllers.size() - 1).get();
    }

    @After
    public void close() {
        // Runs after every test, failed ones included, and takes each opened page through pause,
        // stop and destroy in lifecycle order.
        for (ActivityController<IMChatActivity> c : controllers) c.pause().stop().destroy();
    }

    /** 901 signs in and connects to the IM; what reaches 902 is collected. */
    private static List<IMMessage> connect(Application app) {
        // Saved first: the page's server requests carry this id and token, and one test later
        // overwrites it with an empty token to have a send refused.
        PreferenceUtil.saveLoginInfo(app, "901", "", "tok-901");
        // Disconnecting first keeps a connection from an earlier test from lingering on the
        // singleton client.
        MqttChatClient.getInstance().disconnect();
        MqttChatClient.getInstance().setToken("901:tok-901");
        MqttChatClient.getInstance().connect(app, "901", 60);
        // A copy-on-write list, because the listener may be called on a broker thread while the
        // test thread reads its size and items.
        final List<IMMessage> received = new CopyOnWriteArrayList<>();
        // Only single messages are recorded; batches passed to onMessagesReceived are ignored.
        MqttBroker.connect("902", new BackgroundMsgReceiveListener() {
            @Override
            public void onMessageReceived(IMMessage message) { received.add(message); }

            @Override
            public void onMessagesReceived(IMMessage[] messages) { }

            @Override
            public void onReceiveComplete() { }
        });
        return received;
    }

    @Test
    public void chatShowsHistoryAndSendsATextToTheOtherUser() throws Exception {
        Application app = login();
        // Sent by 902 before the page opens, so the page receives it as history loaded from the
        // server.
        SocialServer.Chat.handle("902", SocialServer.user("902"), "send", text("你好"), new JsonObject());
        // the two matched five minutes ago
        SocialServer.user("901").matchedAt.put("902", System.currentTimeMillis() / 1000 - 300);
        final List<IMMessage> received = connect(app);

        Intent start = new Intent(app, IMChatActivity.class).putExtra("user_id", "902").putExtra("nikeName", "小红");
        final IMChatActivity chat = open(start);
        await(() -> chat.messages.size() == 1);
        // the header tells how long ago they matched
        await(() -> Finger.find("5分钟前") != null);
        assertEquals("你好", chat.messages.get(0).textContent);
        // Direction 2 marks the message as coming from the other user.
        assertEquals(2, chat.messages.get(0).direction);

        EditText input = chat.findViewById(R.id.edit_chatMsg);
        input.setText("晚上好");
        // The caret goes to the end so the emoji is inserted after the text, which makes the
        // "晚上好[微笑]" asserted below.
        input.setSelection(input.length());
        Finger.tap(chat.findViewById(R.id.img_emoji));
        // The panel's list is laid out only after its fragment attaches, so the cell is awaited
        // before it is tapped.
        await(() -> emotion(chat, 0) != null);
        Finger.tap(emotion(chat, 0).findViewById(R.id.img_emotion));
        Finger.tap(chat.findViewById(R.id.tv_send));
        // Waits for all three at once: delivery to 902, a second row in the list, and that row
        // marked as sent.
        await(() -> received.size() == 1 && chat.messages.size() == 2 && chat.messages.get(1).sendState == 1);
        assertEquals("晚上好[微笑]", received.get(0).content);
        assertEquals("901", received.get(0).fromUserId);
        // Takes the first conversation on the server, which here holds two messages: the history
        // and the new text.
        assertEquals(2, SocialServer.Chat.CONVERSATIONS.values().iterator().next().size());
        // The newest message in the local store for 902 is the text just sent.
        ChatMessage[] kept = ChatMessageStore.getInstance().queryClientMessages("902", "server");
        assertEquals("晚上好[微笑]", kept[kept.length - 1].textContent);

        // the other user's client sends through the server and the IM connection: it shows at once
        IMMessage im = new IMMessage();
        im.fromUserId = "902";
        im.toUserId = "901";
        im.msgType = "text";
        // The message is first stored on the server through Chat.handle, and the server's JSON
        // reply travels as the IM extra; publish then delivers it to 901's connected client.
        im.extra = SocialServer.Chat.handle("902", SocialServer.user("902"), "send", text("在吗"), new JsonObject()).toString();
        MqttBroker.publish(im);
        await(() -> chat.messages.size() == 3);
        assertEquals("在吗", chat.messages.get(2).textContent);
        // and marks it read: the server tells 902 so
        final JsonObject sync = new JsonObject();
        sync.addProperty("target_user_id", "901");
        sync.addProperty("seq", "0");
        // Each pass asks the server, as 902, to sync from seq "0", and passes once the server's
        // read_seq equals the seq of the third message, that is, once the page has reported
        // reading it.
        await(() -> chat.messages.get(2).seq.equals(SocialServer.Chat.handle("902", SocialServer.user("902"), "sync", sync, new JsonObject()).getAsJsonObject().get("read_seq").getAsString()));
    }

    @Test
    public void aShortDragMovesTheHistoryOnlyALittle() throws Exception {
        Application app = login();
        // Sixteen messages are enough to overflow the list, so it can scroll.
        for (int i = 1; i <= 16; i++) SocialServer.Chat.handle("902", SocialServer.user("902"), "send", text("消息" + i), new JsonObject());
        SocialServer.user("901").matchedAt.put("902", System.currentTimeMillis() / 1000 - 300);
        connect(app);
        final IMChatActivity chat = open(new Intent(app, IMChatActivity.class).putExtra("user_id", "902").putExtra("nikeName", "小红"));
        final RecyclerView list = chat.findViewById(R.id.rv_matchMsg);
        // The list must start at the bottom, unable to scroll down any further.
        await(() -> chat.messages.size() == 16 && list.isShown() && !list.canScrollVertically(1));
        assertTrue(list.canScrollVertically(-1));

        // the finger pulls the list down a little, toward older messages
        Finger.drag(list, 0, 128);
        assertTrue(list.canScrollVertically(1));
        assertTrue(list.canScrollVertically(-1));
    }

    @Test
    public void giftsArePaidInFlowersAndNeedEnoughOfThem() throws Exception {
        Application app = login();
        // With the wallets cleared, 901 holds exactly 6 buds; the chocolate costs 5, leaving 6 − 5
        // = 1.
        WalletServer.WALLETS.clear();
        WalletServer.wallet("901").buds = 6;
        // Signed in again because login does not save sign-in info, and the gift and wallet
        // requests need it.
        PreferenceUtil.saveLoginInfo(app, "901", "", "tok-901");
        Intent start = new Intent(app, IMChatActivity.class).putExtra("user_id", "902");
        final IMChatActivity chat = open(start);
        final TextView balance = chat.findViewById(R.id.tv_residual);
        // the gift button is greyed until the chat's relation has loaded
        await(() -> "6".contentEquals(balance.getText()) && chat.findViewById(R.id.rl_giftCommon).isEnabled());
        Finger.tap(chat.findViewById(R.id.rl_giftCommon));
        await(() -> chat.getSupportFragmentManager().getFragments().size() == 3);
        GiftsFragment found = null;
        // If there were more than one GiftsFragment, the last in the list would win.
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) if (f instanceof GiftsFragment) found = (GiftsFragment) f;
        final GiftsFragment panel = found;
        // Position 1 must be bound before the test taps 巧克力 by its text.
        await(() -> gift(panel, 1) != null);
        Finger.tap("巧克力");
        Finger.tap("赠送");
        await(() -> chat.messages.size() == 1 && chat.messages.get(0).sendState == 1);
        assertEquals("gift", chat.messages.get(0).contentType);
        assertEquals("1", balance.getText().toString());
        assertEquals(1, WalletServer.wallet("901").buds);

        // too few flowers left: the recharge prompt shows instead of a request, and leads to the recharge
        Finger.tap("赠送");
        assertTrue(Finger.find("当前余额不足") != null);
        assertEquals(1, chat.messages.size());
        assertEquals(1, WalletServer.wallet("901").buds);

        // the buds are the wallet's: from the recharge, its buds bill lists the gift as spent
        Finger.tap("确定");
        FlowerBudsRechargingActivity recharge = WalletTests.startNext(FlowerBudsRechargingActivity.class);
        Finger.tap(recharge.findViewById(com.elnenor.datingwalletlib.R.id.tv_flower_buds_records));
        FlowerBudsBillActivity bills = WalletTests.startNext(FlowerBudsBillActivity.class);
        Finger.tap(bills.findViewById(com.elnenor.datingwalletlib.R.id.tv_buds_to));
        // The spent gift appears in 901's buds bill as -5.00.
        await(() -> WalletTests.text(bills, "赠送巧克力") != null && WalletTests.text(bills, "-5.00") != null);

        // the receiver earns it: 902's earnings (5 buds, half a petal) and the 收入 tab of its bill
        WalletNavigator.openWallet(app, "902");
        WalletActivity wallet = WalletTests.startNext(WalletActivity.class);
        await(() -> WalletTests.text(wallet, "收益") != null);
        WalletTests.tapCard(wallet, "收益");
        FlowerBudsEarningsActivity earnings = WalletTests.startNext(FlowerBudsEarningsActivity.class);
        // The 5 buds given show as 0.50 in 902's earnings.
        await(() -> WalletTests.text(earnings, "0.50") != null);
        Finger.tap(earnings.findViewById(com.elnenor.datingwalletlib.R.id.tv_buds_to_rmb_earnings_bill));
        FlowerBudsEarningsBillActivity income = WalletTests.startNext(FlowerBudsEarningsBillActivity.class);
        await(() -> WalletTests.text(income, "收到巧克力") != null && WalletTests.text(income, "+0.50") != null);
        // and, back on the wallet, its balance bills list it too, with the detail of a gift earning
        Finger.tap(income.findViewById(com.elnenor.datingwalletlib.R.id.hall_toolbar_back));
        Finger.tap(earnings.findViewById(com.elnenor.datingwalletlib.R.id.hall_toolbar_back));
        Finger.tap(wallet.findViewById(com.elnenor.datingwalletlib.R.id.ib_more));
        Finger.tap("账单记录");
        BillRecordActivity all = WalletTests.startNext(BillRecordActivity.class);
        await(() -> WalletTests.text(all, "收到巧克力") != null && WalletTests.text(all, "+0.50") != null);
        // The row's full text includes a prefix before the item name; tapping it opens the bill
        // detail.
        Finger.tap(WalletTests.text(all, "pMix收到巧克力"));
        BillDetailActivity detail = WalletTests.startNext(BillDetailActivity.class);
        await(() -> WalletTests.text(detail, "pMix礼物收益") != null);

        // a long press downloads the gift's animation and plays it
        gift(panel, 0).findViewById(R.id.ll_gifts).performLongClick();
        final View stage = chat.findViewById(R.id.fl_frameGiftAnim);
        // The stage gets a background once frames play.
        await(() -> stage.getBackground() != null);
        // Gift "1"'s directory holds exactly five PNG frames after the download.
        assertEquals(5, GiftPlayManager.giftDir("1").list((d, n) -> n.endsWith(".png")).length);
    }

    @Test
    public void aBurnAfterReadPictureIsUploadedAndArrivesMarked() throws Exception {
        Application app = login();
        final List<IMMessage> received = connect(app);
        Intent start = new Intent(app, IMChatActivity.class).putExtra("user_id", "902");
        final IMChatActivity chat = open(start);
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40×30 ARGB bitmap saved as a PNG gives the page a real image file to send.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // what the photo preview page posts when "destroy after reading" is on
        EventBus.getDefault().post(new SendPictureReadDestroyEvent(true, new String[]{photo.getPath()}));
        await(() -> received.size() == 1 && chat.messages.size() == 1 && shownSent(chat));
        JsonObject sent = JsonParser.parseString(received.get(0).extra).getAsJsonObject();
        assertEquals("image", sent.get("contentType").getAsString());
        assertTrue(sent.get("destroyRead").getAsBoolean());
        // The original path names a file that the server received with content.
        assertTrue(SocialServer.file(sent.get("remoteOriginalPath").getAsString()).length > 0);
    }

    @Test
    public void aPictureWhoseThumbnailFailedToUploadIsResentWithIt() throws Exception {
        Application app = login();
        final List<IMMessage> received = connect(app);
        final IMChatActivity chat = open(new Intent(app, IMChatActivity.class).putExtra("user_id", "902"));
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EventBus.getDefault().post(new SendPictureReadDestroyEvent(false, new String[]{photo.getPath()}));
        // the chat's worker holds the send back until the thumbnail is gone: its upload fails, the picture's went up
        final CountDownLatch held = new CountDownLatch(1), go = new CountDownLatch(1);
        ChatMediaUtil.getInstance().execute(() -> {
            held.countDown();
            try {
                go.await();
            } catch (InterruptedException ignored) {
            }
        });
        // Returns only once the worker is busy with the blocking task, so the thumbnail is deleted
        // while the send waits behind it.
        held.await();
        await(() -> chat.messages.size() == 1);
        // The thumbnail's bytes are kept, so the same file can be restored for the resend.
        File thumb = new File(chat.messages.get(0).localImagePath);
        byte[] kept = java.nio.file.Files.readAllBytes(thumb.toPath());
        assertTrue(thumb.delete());
        go.countDown();
        // Width above zero means the failure icon is laid out and can be tapped.
        await(() -> chat.messages.get(0).sendState == 0 && chat.findViewById(R.id.img_sendFailure).isShown()
                && chat.findViewById(R.id.img_sendFailure).getWidth() > 0);
        // A failed send delivers nothing to 902.
        assertTrue(received.isEmpty());

        // the thumbnail is back, and the user resends from the failed mark
        java.nio.file.Files.write(thumb.toPath(), kept);
        Finger.tap(chat.findViewById(R.id.img_sendFailure));
        // The first item of the sheet the failure icon opens resends the picture.
        Finger.tap(sheetItem(0));
        await(() -> received.size() == 1 && chat.messages.size() == 1 && shownSent(chat));
        JsonObject sent = JsonParser.parseString(received.get(0).extra).getAsJsonObject();
        // The resent message carries a thumbnail path that the server holds with content.
        assertTrue(sent.has("remoteImagePath") && SocialServer.file(sent.get("remoteImagePath").getAsString()).length > 0);
    }

    @Test
    public void aSentPictureScrolledBackOverAnUnloadedOneStillShows() throws Exception {
        Application app = login();
        // a picture sent earlier from elsewhere, whose file is gone, heads the history
        JsonObject lost = new JsonObject();
        lost.addProperty("contentType", "image");
        lost.addProperty("remoteImagePath", "gone.jpg");
        JsonObject req = new JsonObject();
        req.addProperty("target_user_id", "902");
        req.add("message", lost);
        // Sent first, so the lost picture is the oldest message, at adapter position 0, and its
        // path names no file on the server.
        SocialServer.Chat.handle("901", SocialServer.user("901"), "send", req, new JsonObject());
        // Fifteen texts from 902 plus the picture make the 16 messages awaited below.
        for (int i = 1; i <= 15; i++) SocialServer.Chat.handle("902", SocialServer.user("902"), "send", text("消息" + i), new JsonObject());
        connect(app);
        final IMChatActivity chat = open(new Intent(app, IMChatActivity.class).putExtra("user_id", "902"));
        final RecyclerView list = chat.findViewById(R.id.rv_matchMsg);
        await(() -> chat.messages.size() == 16 && list.isShown());
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EventBus.getDefault().post(new SendPictureReadDestroyEvent(false, new String[]{photo.getPath()}));
        // the sent picture shows at the bottom
        final Check shown = () -> {
            // The new picture is the last adapter position; it counts as shown only when its row
            // is bound and its image view is visible and has a drawable.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
            View cell = row == null ? null : row.itemView.findViewById(R.id.view_rightReadAfterDestroy);
            ImageView picture = cell == null ? null : cell.findViewById(R.id.img_picture);
            return chat.messages.size() == 17 && shownSent(chat) && picture != null && picture.isShown() && picture.getDrawable() != null;
        };
        await(shown);

        // while the chat's worker is still busy, the finger scrolls up to the lost picture and back down
        final CountDownLatch busy = new CountDownLatch(1);
        // This task keeps the chat's worker busy during the scrolling, until busy is counted down.
        ChatMediaUtil.getInstance().execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        try {
            // Drags down 150 px up to 40 times, until position 0 is bound, then up 300 px up to 20
            // times, until the bottom is reached.
            for (int i = 0; i < 40 && list.findViewHolderForAdapterPosition(0) == null; i++) Finger.drag(list, 0, 150);
            for (int i = 0; i < 20 && list.canScrollVertically(1); i++) Finger.drag(list, 0, -300);
        } finally {
            // Released in finally, so the worker is freed even if a drag throws.
            busy.countDown();
        }
        // the sent picture shows again in its row
        await(shown);
    }

    @Test
    public void oneKeySendSendsTheGreetingFromTheServer() throws Exception {
        Application app = login();
        // 901's profile greeting is what the one-key send is expected to use.
        SocialServer.user("901").profile.addProperty("greeting", "很高兴认识你");
        final List<IMMessage> received = connect(app);
        Intent start = new Intent(app, IMChatActivity.class).putExtra("user_id", "902");
        final IMChatActivity chat = open(start);
        await(() -> chat.findViewById(R.id.rl_oneKeySend).isEnabled());
        Finger.tap(chat.findViewById(R.id.rl_oneKeySend));
        // The message view can be null until the one-key panel is inflated, so the condition
        // checks for it first.
        await(() -> chat.findViewById(R.id.tv_onekeySendMsg) != null
                && "很高兴认识你".contentEquals(((TextView) chat.findViewById(R.id.tv_onekeySendMsg)).getText()));

        Finger.tap(chat.findViewById(R.id.tv_onekeySend));
        await(() -> received.size() == 1 && chat.messages.size() == 1 && shownSent(chat));
        assertEquals("很高兴认识你", received.get(0).content);
    }

    /** The 继续等待 button heading a waiting chat, once its list has loaded and settled. */
    private static View keepWaiting(IMChatActivity chat) throws InterruptedException {
        final RecyclerView list = chat.findViewById(R.id.rv_matchMsg);
        // Kept in arrays because the lambda can capture only effectively final variables; last
        // starts at -1.
        final int[] at = new int[2], last = {-1};
        // settled: shown, the list idle, and the button where it stood at the last look
        await(() -> {
            View v = chat.findViewById(R.id.ll_prolongTime);
            if (v == null || !v.isShown() || list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) return false;
            v.getLocationInWindow(at);
            // Two passes in a row must find the same y: the first pass always compares against -1,
            // and with y 800 then 800 the second pass returns true.
            boolean still = at[1] == last[0];
            last[0] = at[1];
            return still;
        });
        // Looked up again after the wait, from the settled layout.
        return chat.findViewById(R.id.ll_prolongTime);
    }

    @Test
    public void keepWaitingIsFreeOnceThenNeedsVip2() throws Exception {
        Application app = login();
        // With 902's like removed, 901 is left waiting on 902; 901's like of 903 opens a second
        // waiting chat.
        SocialServer.user("902").acted.remove("901");
        SocialServer.user("901").acted.put("903", 1);
        PreferenceUtil.saveLoginInfo(app, "901", "", "tok-901");
        final IMChatActivity chat = open(new Intent(app, IMChatActivity.class).putExtra("user_id", "902"));
        Finger.tap(keepWaiting(chat));
        // The server counts one prolong, and the page shows its description.
        await(() -> SocialServer.user("901").prolongs == 1 && getText(chat, R.id.tv_ProTimeDescription).getVisibility() == View.VISIBLE);

        // the day's free wait is used: in another waiting chat the button asks for VIP2
        final IMChatActivity other = open(new Intent(app, IMChatActivity.class).putExtra("user_id", "903"));
        Finger.tap(keepWaiting(other));
        await(() -> Finger.find("确定") != null);
        Finger.tap("确定");
        Intent vip = shadowOf(other).getNextStartedActivity();
        assertEquals("com.elnenor.socialitylib.level.UserLevelActivity", vip.getComponent().getClassName());
        // The day's free wait is spent, so confirming leads to the level page asking for VIP level
        // 2, and the count stays at 1.
        assertEquals(2, vip.getIntExtra("vip_level", 0));
        assertEquals(1, SocialServer.user("901").prolongs);

        SocialServer.user("901").vipGrade = 2;
        // Raised to VIP2 on the server, the same button prolongs again and the count reaches 2.
        Finger.tap(other.findViewById(R.id.ll_prolongTime));
        await(() -> SocialServer.user("901").prolongs == 2 && getText(other, R.id.tv_ProTimeDescription).getVisibility() == View.VISIBLE);
    }

    private static TextView getText(IMChatActivity chat, int id) { return chat.findViewById(id); }

    /** A short video the camera left, with the frame and size the preview reads. */
    private static File cameraVideo(Application app) throws Exception {
        File video = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Eight bytes are written, and the send test later checks that the server received
            // exactly 8.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        DataSource source = DataSource.toDataSource(video.getPath());
        // Robolectric's metadata retriever answers for this path with a 32×24 frame at time 0 and
        // a width and height of 320 and 240.
        ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        return video;
    }

    @Test
    public void aCameraVideoIsSentFromItsPreview() throws Exception {
        Application app = login();
        final List<IMMessage> received = connect(app);
        final IMChatActivity chat = open(new Intent(app, IMChatActivity.class).putExtra("user_id", "902"));
        File video = cameraVideo(app);

        // the preview as the chat opens it for a camera video: it sends by itself once the cover is made
        Robolectric.buildActivity(SendVideoActivity.class, new Intent(app, SendVideoActivity.class)
                .putExtra("video", video.getPath()).putExtra("isFromSystem", false).putExtra("isDestroy", false)).setup();
        await(() -> received.size() == 1 && chat.messages.size() == 1 && shownSent(chat));
        JsonObject sent = JsonParser.parseString(received.get(0).extra).getAsJsonObject();
        assertEquals("video", sent.get("contentType").getAsString());
        assertEquals(8, SocialServer.file(sent.get("remoteVideoPath").getAsString()).length);
        assertTrue(SocialServer.file(sent.get("remoteCoverPath").getAsString()).length > 0);
    }

    @Test
    public void aCameraVideoLeftBeforeItsCoverIsReadyIsNotSent() throws Exception {
        Application app = login();
        final List<IMMessage> received = connect(app);
        final IMChatActivity chat = open(new Intent(app, IMChatActivity.class).putExtra("user_id", "902"));
        File video = cameraVideo(app);

        // the user goes back from the preview at once, while its cover is still being made
        ActivityController<SendVideoActivity> preview = Robolectric.buildActivity(SendVideoActivity.class, new Intent(app, SendVideoActivity.class)
                .putExtra("video", video.getPath()).putExtra("isFromSystem", false).putExtra("isDestroy", false)).create().start().resume();
        File small = new File(com.elnenor.socialitylib.util.ViewUtils.getStoragePath() + com.elnenor.socialitylib.configure.AppConfig.SMALL_RES_DIR);
        // Counts the files in the small-resource directory beforehand, 0 if it does not exist yet.
        final int before = small.exists() ? small.list().length : 0;
        preview.get().onBackPressed();
        preview.pause().stop().destroy();
        // the cover is made all the same; the video is not sent
        await(() -> small.exists() && small.list().length > before);
        // Nothing can be awaited for a send that must not happen, so ten short sleeps with idles
        // give any late callback a chance before the checks.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(chat.messages.isEmpty());
        assertTrue(received.isEmpty());
    }

    @Test
    public void aTextTheServerRefusesStaysFailedAndIsNotDelivered() throws Exception {
        Application app = login();
        final List<IMMessage> received = connect(app);
        // The empty token replaces the saved one, so the server refuses the send.
        PreferenceUtil.saveLoginInfo(app, "901", "", "");
        final IMChatActivity chat = open(new Intent(app, IMChatActivity.class).putExtra("user_id", "902"));

        ((EditText) chat.findViewById(R.id.edit_chatMsg)).setText("晚上好");
        Finger.tap(chat.findViewById(R.id.tv_send));
        // sendState 0 marks the send as failed.
        await(() -> chat.messages.size() == 1 && chat.messages.get(0).sendState == 0);
        assertTrue(received.isEmpty());
        assertEquals("晚上好", ChatMessageStore.getInstance().queryClientMessages("902", "client")[0].textContent);
    }

    /** The item of the action sheet shown last. */
    private static View sheetItem(int index) {
        // Reads the last dialog's content as nested groups: first child, then its first child,
        // whose children are the items.
        ViewGroup content = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    @Test
    public void theMoreMenuReportsTheOtherUserWithTheChosenReason() throws Exception {
        Application app = login();
        PreferenceUtil.saveLoginInfo(app, "901", "", "tok-901");
        final IMChatActivity chat = open(new Intent(app, IMChatActivity.class).putExtra("user_id", "902"));

        Finger.tap(chat.findViewById(R.id.img_more));
        // Kept so the next wait can spot the dialog that replaces this menu.
        final Dialog menu = ShadowDialog.getLatestDialog();
        // Item 1 opens the list of reasons; item 0 of that list is the reason chosen.
        Finger.tap(sheetItem(1));
        await(() -> ShadowDialog.getLatestDialog() != menu);
        // The toast count is taken now, so a toast shown afterwards can be detected.
        int toasts = ShadowToast.shownToastCount();
        Finger.tap(sheetItem(0));
        // reported, the chat says so
        await(() -> SocialServer.user("901").reports.size() == 1 && ShadowToast.shownToastCount() > toasts);
        assertEquals("902", SocialServer.user("901").reports.get(0).get("report_user_id").getAsString());
    }

    @Test
    public void droppingTheMatchClosesTheChatOnBothSides() throws Exception {
        Application app = login();
        final List<IMMessage> received = connect(app);
        final IMChatActivity chat = open(new Intent(app, IMChatActivity.class).putExtra("user_id", "902"));

        Finger.tap(chat.findViewById(R.id.img_more));
        final Dialog menu = ShadowDialog.getLatestDialog();
        // Item 2 drops the match; item 0 of the next sheet confirms it.
        Finger.tap(sheetItem(2));
        await(() -> ShadowDialog.getLatestDialog() != menu);
        Finger.tap(sheetItem(0));
        await(chat::isFinishing);
        // On the server, 901's entry for 902 falls to 0.
        assertEquals(0, (int) SocialServer.user("901").acted.get("902"));
        await(() -> received.size() == 1);
        // 902 receives a DropMatch custom message.
        assertEquals("DropMatch", received.get(0).customType);

        // and the other way round: the other user drops, the open chat closes
        final IMChatActivity again = open(new Intent(app, IMChatActivity.class).putExtra("user_id", "902"));
        JsonObject drop = new JsonObject();
        drop.addProperty("target_user_id", "901");
        // 902 drops the match through the server, and the open page must finish.
        SocialServer.Chat.handle("902", SocialServer.user("902"), "drop", drop, new JsonObject());
        await(again::isFinishing);
    }
}
