/*
 * Runs the chat with one user, chosen by setTargetUserId. Reads go through call, which posts an
 * action to the social server's chat endpoint and maps the answer with Gson, while sendMessage and
 * checkGiftSendable block the calling thread through callNow. A sent message is stored by the
 * server, which gives it a seq, and is then pushed over the IM connection with the stored JSON as
 * extra; the receiver turns that extra back into a ChatMessage with fromServer. Every message is
 * also kept in ChatMessageStore, and readSeq and newestSeq track reading and syncing.
 */
package com.elnenor.socialitylib.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elnenor.common.AppContext;
import com.elnenor.socialitylib.base.ApiObserver;
import com.elnenor.socialitylib.base.BasePresenter;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.chatmodel.GradualGiftModel;
import com.elnenor.socialitylib.bean.chatmodel.IMChatGiftsModel;
import com.elnenor.socialitylib.bean.chatmodel.ProlongTimeModel;
import com.elnenor.socialitylib.bean.chatmodel.UserGreetMsgModel;
import com.elnenor.socialitylib.bean.chatmodel.UserRelationModel;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementDropReasons;
import com.elnenor.socialitylib.bean.engagemntmodel.RepeatSendMsgFinish;
import com.elnenor.socialitylib.bean.mine.HotChatTopic;
import com.elnenor.socialitylib.bean.mine.ReportData;
import com.elnenor.socialitylib.data.DataManager;
import com.elnenor.socialitylib.mqttchat.ChatMessageStore;
import com.elnenor.socialitylib.mqttchat.MqttChatClient;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.imsdk.chat.model.ChatMessage;
import com.imsdk.core.listener.BackgroundMsgReceiveListener;
import com.imsdk.core.model.IMMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The chat with one user: history and messages through the social server (which numbers them,
 * seq), live delivery through the IM connection, local copies in ChatMessageStore, and the
 * relation, gifts, reports and match actions of the chat page.
 */
public class ChatPresenter extends BasePresenter<ChatContract.ChatView> {
    /**
     * Posts results to the main thread before the view sees them.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private final Context appContext;
    private String targetUserId;
    private String readSeq = "0";
    /**
     * Highest seq converted by fromServer, compared as a number, so syncNewMessages asks only for
     * newer ones; resetHistory sets it back to 0.
     */
    private String newestSeq = "0";

    private final BackgroundMsgReceiveListener receiver = new BackgroundMsgReceiveListener() {
        @Override
        public void onMessageReceived(IMMessage message) { onMessagesReceived(new IMMessage[]{message}); }

        @Override
        public void onMessagesReceived(IMMessage[] messages) {
            final ArrayList<ChatMessage> list = new ArrayList<>();
            for (IMMessage m : messages) {
                // Only messages from the open chat's partner with a non-empty extra count; the
                // extra is the server's stored JSON that a sender's sendMessage puts there.
                if (targetUserId == null || !targetUserId.equals(m.fromUserId) || TextUtils.isEmpty(m.extra)) continue;
                ChatMessage c = fromServer(gson.fromJson(m.extra, JsonObject.class));
                // Kept locally on this thread before the view is told, so the store has it even
                // when the page has gone.
                ChatMessageStore.getInstance().saveMessage(c, targetUserId);
                list.add(c);
            }
            // The list is final and complete here, so the posted task reads a whole batch; an
            // empty batch posts nothing.
            if (!list.isEmpty()) main.post(new Runnable() {
                @Override
                public void run() {
                    if (isViewAttached()) getView().onNewMessages(list);
                }
            });
        }

        @Override
        public void onReceiveComplete() { }
    };

    public ChatPresenter(Context context) {
        super(context);
        appContext = context.getApplicationContext();
        AppContext.init(context);
    }

    @Override
    public void attachView(ChatContract.ChatView view) {
        super.attachView(view);
        // Live messages reach this presenter only while a view is attached.
        MqttChatClient.getInstance().addBackgroundMsgReceiveListener(receiver);
    }

    @Override
    public void detachView() {
        MqttChatClient.getInstance().removeBackgroundMsgReceiveListener(receiver);
        // Undoes setTargetUserId's entry in the IM message queue.
        MqttChatClient.getInstance().getMessageQueue().remove(targetUserId);
        super.detachView();
    }

    /** The chat on screen: its messages make no notification while it shows. */
    public void setTargetUserId(String userId) {
        targetUserId = userId;
        // The key joins my user id and the partner's with an underscore, e.g. 5_9, the same key
        // saveLastSeq writes; a chat not seen before starts at 0.
        readSeq = appContext.getSharedPreferences("chat_seq", Context.MODE_PRIVATE).getString(PreferenceUtil.getUserId(appContext) + "_" + userId, "0");
        // Checked first so the partner appears in the queue once however often this runs.
        if (!MqttChatClient.getInstance().getMessageQueue().contains(userId)) MqttChatClient.getInstance().getMessageQueue().add(userId);
    }

    private interface Result<T> {
        void ok(T data);

        void fail(T data, int code, String msg);
    }

    private static JSONObject json(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            // i + 1 < length drops a trailing key without value; org.json's put with a null value
            // removes the key, so null fields are left out of the request.
            for (int i = 0; i + 1 < keyValues.length; i += 2) json.put((String) keyValues[i], keyValues[i + 1]);
        } catch (Exception ignored) {
        }
        return json;
    }

    /** A request about the chat partner. */
    private JSONObject params(Object... keyValues) {
        JSONObject json = json(keyValues);
        try {
            // Every request built here names the partner, so setTargetUserId must come first; a
            // null id leaves the key out.
            json.put("target_user_id", targetUserId);
        } catch (Exception ignored) {
        }
        return json;
    }

    private <T> void call(String action, JSONObject params, final Type type, final Result<T> result) {
        DataManager dm = getDataManager();
        DataManager.io(dm.getApiService().chat(action, dm.body(params))).subscribe(new ApiObserver<JsonElement>() {
            @Override
            protected void onSuccess(BaseModel<JsonElement> model) {
                // ok and fail run only while a view is attached, so the Result bodies call getView
                // unchecked; an exception thrown in ok reaches fail as code -1 through
                // ApiObserver.
                if (isViewAttached()) result.ok(gson.<T>fromJson(model.getData(), type));
            }

            @Override
            protected void onFailure(JsonElement data, int code, String msg) {
                // fail always receives null data, whatever the server sent.
                if (isViewAttached()) result.fail(null, code, msg);
            }
        });
    }

    /** The same call on this (background) thread; null when it failed. */
    private BaseModel<JsonElement> callNow(String action, JSONObject params) {
        try {
            DataManager dm = getDataManager();
            // Blocks the calling thread until the answer arrives; a nonzero code and any runtime
            // exception both give null.
            BaseModel<JsonElement> model = dm.getApiService().chat(action, dm.body(params)).blockingFirst();
            return model.getCode() == 0 ? model : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static final Type MESSAGES = new TypeToken<ArrayList<JsonObject>>() { }.getType();

    private ChatMessage fromServer(JsonObject o) {
        ChatMessage m = gson.fromJson(o, ChatMessage.class);
        String from = o.has("from") ? o.get("from").getAsString() : "";
        m.senderId = from;
        m.chatUserId = targetUserId;
        m.sessionId = targetUserId;
        // direction 1 is my own message, 2 the partner's; a missing from counts as the partner's.
        m.direction = from.equals(PreferenceUtil.getUserId(appContext)) ? 1 : 2;
        m.target = "server";
        m.sendState = 1;
        // Received messages, and mine without a local time, are ordered by seq: seq "42" gives
        // tempTime 42.
        if (m.tempTime == 0 || m.direction == 2) m.tempTime = Long.parseLong(m.seq);
        // My message is read when its seq is at most the read_seq sent with it: seq 42 with
        // read_seq 45 gives readState 1, with 40 gives 0; without read_seq it is 0.
        if (m.direction == 1) m.readState = Long.parseLong(m.seq) <= Long.parseLong(o.has("read_seq") ? o.get("read_seq").getAsString() : "0") ? 1 : 0;
        // Compared as numbers, so "10" beats "9" where a string comparison would not.
        if (Long.parseLong(m.seq) > Long.parseLong(newestSeq)) newestSeq = m.seq;
        return m;
    }

    private ArrayList<ChatMessage> fromServer(ArrayList<JsonObject> list) {
        ArrayList<ChatMessage> messages = new ArrayList<>();
        if (list != null) for (JsonObject o : list) messages.add(fromServer(o));
        return messages;
    }

    /**
     * The next syncNewMessages then asks for messages after seq 0.
     */
    public void resetHistory() { newestSeq = "0"; }

    /** Two pages of messages before the time (seconds; milliseconds are read as such), oldest first. */
    public void loadHistory(String userId, long time, int pageSize) {
        // Values above 10^11 are read as milliseconds: 1700000000000 becomes 1700000000; second
        // timestamps stay far below that bound.
        if (time > 100000000000L) time /= 1000;
        // The server is asked for twice pageSize, e.g. 40 for a page size of 20.
        call("history", params("time", time, "size", pageSize * 2), MESSAGES, new Result<ArrayList<JsonObject>>() {
            @Override
            public void ok(ArrayList<JsonObject> data) { getView().onHistoryLoaded(fromServer(data)); }

            @Override
            public void fail(ArrayList<JsonObject> data, int code, String msg) {
                getView().onRequestFailed(null, code, msg);
                // The view gets a null history after the error, so it hears back on both paths.
                getView().onHistoryLoaded(null);
            }
        });
    }

    /** Messages newer than the newest one seen, and how far the other user has read. */
    public void syncNewMessages() {
        // Converting the answer raises newestSeq, so the next sync starts after the last message
        // received here.
        call("sync", params("seq", newestSeq), JsonObject.class, new Result<JsonObject>() {
            @Override
            public void ok(JsonObject data) {
                ArrayList<JsonObject> list = gson.fromJson(data.get("messages"), MESSAGES);
                getView().onNewMessages(fromServer(list));
                // The other user's read position reaches the view after the new messages.
                getView().onSeqUpdated(data.get("read_seq").getAsString());
            }

            @Override
            public void fail(JsonObject data, int code, String msg) { getView().onRequestFailed(null, code, msg); }
        });
    }

    /**
     * Sends a message (on the caller's background thread): its file is uploaded first, the server
     * stores it and gives its seq, and the IM connection delivers it to the other user. The
     * message is kept locally while sending and comes back sent (1) or failed (0).
     */
    public void sendMessage(ChatMessage message, boolean resend) {
        // Stored before the upload and server call, so the message exists locally while it is
        // sending; the second save below overwrites it with the outcome.
        ChatMessageStore.getInstance().saveMessage(message, targetUserId);
        String upload = upload(message);
        // A failed upload skips the server call; the message JSON carries the remote urls set by
        // upload.
        BaseModel<JsonElement> answer = "failed".equals(upload) ? null : callNow("send", params("message", json(
                "contentType", message.contentType, "textContent", message.textContent, "customContent", message.customContent,
                "customType", message.customType, "destroyRead", message.destroyRead, "tempTime", message.tempTime,
                "giftId", message.giftId, "audioUrl", message.audioUrl, "audioDuration", message.audioDuration,
                "remoteImagePath", message.remoteImagePath, "remoteOriginalPath", message.remoteOriginalPath,
                "remoteVideoPath", message.remoteVideoPath, "remoteCoverPath", message.remoteCoverPath)));
        if (answer == null) {
            message.sendState = 0;
        } else {
            // The server's stored copy gives the seq and time, and becomes the IM extra so the
            // receiver can rebuild the message with fromServer.
            JsonObject stored = answer.getData().getAsJsonObject();
            message.seq = stored.get("seq").getAsString();
            message.msgTime = stored.get("msgTime").getAsLong();
            message.sendState = 1;
            message.target = "server";
            IMMessage im = new IMMessage();
            im.msgId = message.seq;
            im.toUserId = targetUserId;
            im.msgType = message.contentType;
            im.notifyType = "android_notify";
            // Text messages carry their text as content; others carry only their content type.
            im.content = "text".equals(message.contentType) ? message.textContent : message.contentType;
            im.extra = gson.toJson(stored);
            MqttChatClient.getInstance().send(im);
        }
        ChatMessageStore.getInstance().saveMessage(message, targetUserId);
        final ChatMessage sent = message;
        final boolean again = resend;
        // The outcome is posted to the main thread; sent and again are final copies for the posted
        // task.
        main.post(new Runnable() {
            @Override
            public void run() {
                // a chat page closed meanwhile: the page opened again takes the result
                if (isViewAttached()) getView().onMessageSent(sent, again);
                else EventBus.getDefault().post(new RepeatSendMsgFinish(sent));
            }
        });
    }

    /** Uploads the local files of a picture, video or voice message not all uploaded yet; "failed" when it could not. */
    private String upload(ChatMessage m) {
        try {
            // Either url missing uploads both files again, e.g. an image with only the original
            // uploaded sends the original a second time.
            if ("image".equals(m.contentType) && (m.remoteOriginalPath == null || m.remoteImagePath == null)) {
                m.remoteOriginalPath = uploadFile(m.localOriginalPath, "image/jpeg");
                m.remoteImagePath = uploadFile(m.localImagePath, "image/jpeg");
            } else if ("video".equals(m.contentType) && (m.remoteVideoPath == null || m.remoteCoverPath == null)) {
                m.remoteVideoPath = uploadFile(m.localVideoPath, "video/mp4");
                m.remoteCoverPath = uploadFile(m.localCoverPath, "image/jpeg");
            } else if ("sound".equals(m.contentType) && m.audioUrl == null) {
                m.audioUrl = uploadFile(m.localAudioPath, "audio/mp4");
            }
            return "";
        } catch (RuntimeException e) {
            // An upload that fails partway leaves the urls set so far on the message, and a resend
            // runs the same checks.
            return "failed";
        }
    }

    private String uploadFile(String path, String type) {
        // Blocks until the file is uploaded with the stored user id and token; blockingFirst
        // rethrows transport errors as runtime exceptions, which upload catches.
        BaseModel<Map<String, String>> model = getDataManager().getApiService().upload(PreferenceUtil.getUserId(appContext),
                PreferenceUtil.getAccessToken(appContext), RequestBody.create(MediaType.parse(type), new File(path))).blockingFirst();
        // A refusal from the server also becomes a runtime exception, so upload sees one failure
        // path.
        if (model.getCode() != 0) throw new IllegalStateException(model.getMsg());
        return model.getData().get("url");
    }

    /** Keeps a changed message (a downloaded voice, a played gift). */
    public void updateMessage(ChatMessage message) { ChatMessageStore.getInstance().saveMessage(message, targetUserId); }

    /** Removes a message here; with revoke, from the server's history too. */
    public boolean deleteMessage(ChatMessage message, boolean revoke) {
        ChatMessageStore.getInstance().deleteMessage(message);
        // A message without a seq is only removed locally; the method returns true either way.
        if (revoke && !TextUtils.isEmpty(message.seq)) {
            call("delete", params("seq", message.seq), Object.class, new Result<Object>() {
                @Override
                public void ok(Object data) { }

                @Override
                public void fail(Object data, int code, String msg) { getView().onRequestFailed(null, code, msg); }
            });
        }
        return true;
    }

    /** Tells the server how far I have read the other user's messages. */
    public void markRead(String seq) {
        if (TextUtils.isEmpty(seq)) return;
        // The new position is kept at once; it persists only when saveLastSeq runs, and a failed
        // server call is ignored.
        updateReadSeq(seq);
        call("read", params("seq", seq), Object.class, new Result<Object>() {
            @Override
            public void ok(Object data) { }

            @Override
            public void fail(Object data, int code, String msg) { }
        });
    }

    /**
     * An empty seq leaves readSeq unchanged.
     */
    public void updateReadSeq(String seq) { if (!TextUtils.isEmpty(seq)) readSeq = seq; }

    public void saveLastSeq() {
        appContext.getSharedPreferences("chat_seq", Context.MODE_PRIVATE).edit()
                .putString(PreferenceUtil.getUserId(appContext) + "_" + targetUserId, readSeq).apply();
    }

    /**
     * Like the other request methods below, the partner sent is targetUserId, added by params.
     */
    public void loadRelation(String userId) {
        call("relation", params(), UserRelationModel.class, new Result<UserRelationModel>() {
            @Override
            public void ok(UserRelationModel data) { getView().onRelationLoaded(data); }

            @Override
            public void fail(UserRelationModel data, int code, String msg) { getView().onRelationFailed(data, code, msg); }
        });
    }

    public void loadHotTopics(String userId) {
        call("hot_topics", params(), new TypeToken<ArrayList<HotChatTopic>>() { }.getType(), new Result<ArrayList<HotChatTopic>>() {
            @Override
            public void ok(ArrayList<HotChatTopic> data) { getView().onHotTopicsLoaded(data); }

            @Override
            public void fail(ArrayList<HotChatTopic> data, int code, String msg) { getView().onHotTopicsFailed(data, code, msg); }
        });
    }

    public void requestGreeting(String userId) {
        call("greeting", params(), UserGreetMsgModel.class, new Result<UserGreetMsgModel>() {
            @Override
            public void ok(UserGreetMsgModel data) { getView().onGreetingLoaded(data); }

            @Override
            public void fail(UserGreetMsgModel data, int code, String msg) { getView().onGreetingFailed(data, code, msg); }
        });
    }

    /** The greeting is empty: ask the server for one. */
    public void onGreetingEmpty() { requestGreeting(targetUserId); }

    /** The gift groups of the gift panel. */
    public void requestGiftList() {
        call("gifts", params(), new TypeToken<ArrayList<IMChatGiftsModel>>() { }.getType(), new Result<ArrayList<IMChatGiftsModel>>() {
            @Override
            public void ok(ArrayList<IMChatGiftsModel> data) { getView().onGiftsLoaded(data); }

            @Override
            public void fail(ArrayList<IMChatGiftsModel> data, int code, String msg) { getView().onGiftsFailed(data, code, msg); }
        });
    }

    /** Whether I may send a gift now (my flowers cover the cheapest gift); asked on a background thread. */
    public boolean checkGiftSendable(int type) {
        BaseModel<JsonElement> answer = callNow("gift_sendable", params("type", type));
        // Any failed or refused call gives false; true needs the answer's sendable flag.
        return answer != null && answer.getData().getAsJsonObject().get("sendable").getAsBoolean();
    }

    /** Pays for a gift in flowers; the server refuses when the balance is short. */
    public void sendGift(String userId, String giftId) {
        // A refusal comes back through onGiftSendFailed with the server's code and message and
        // null data.
        call("gift", params("gift_id", giftId), GradualGiftModel.class, new Result<GradualGiftModel>() {
            @Override
            public void ok(GradualGiftModel data) { getView().onGiftSent(data); }

            @Override
            public void fail(GradualGiftModel data, int code, String msg) { getView().onGiftSendFailed(data, code, msg); }
        });
    }

    public void loadReportReasons() {
        // Report reasons come through loadData, where a null list signals failure, and so fail
        // with code -1 and an empty text.
        getDataManager().loadData("report_reasons", new JSONObject(), new TypeToken<ArrayList<ReportData>>() { }.getType(),
                new DataManager.DataCallback<ArrayList<ReportData>>() {
                    @Override
                    public void onData(ArrayList<ReportData> data) {
                        if (!isViewAttached()) return;
                        if (data == null) getView().onReportReasonsFailed(null, -1, "");
                        else getView().onReportReasonsLoaded(data);
                    }
                });
    }

    public void report(ReportData report) {
        // Sent through updateMine with action report; params adds the partner as target_user_id
        // alongside report_user_id.
        JSONObject params = params("action", "report", "report_user_id", report.reportUserId, "type", report.type, "content", report.content);
        DataManager dm = getDataManager();
        DataManager.io(dm.getApiService().updateMine(dm.body(params))).subscribe(new ApiObserver<Object>() {
            @Override
            protected void onSuccess(BaseModel<Object> model) { if (isViewAttached()) getView().onReportSuccess(model); }

            @Override
            protected void onFailure(Object data, int code, String msg) { if (isViewAttached()) getView().onReportFailed(data, code, msg); }
        });
    }

    public void loadDropReasons() {
        call("drop_reasons", params(), new TypeToken<ArrayList<EngagementDropReasons>>() { }.getType(), new Result<ArrayList<EngagementDropReasons>>() {
            @Override
            public void ok(ArrayList<EngagementDropReasons> data) { getView().onDropReasonsLoaded(data); }

            @Override
            public void fail(ArrayList<EngagementDropReasons> data, int code, String msg) { getView().onDropReasonsFailed(data, code, msg); }
        });
    }

    public void dropMatch(String userId, String dropId, String dropReason) {
        call("drop", params("drop_id", dropId, "drop_reason", dropReason), Object.class, new Result<Object>() {
            @Override
            public void ok(Object data) { getView().onMatchDropped(true); }

            @Override
            public void fail(Object data, int code, String msg) { getView().onDropFailed(code, msg); }
        });
    }

    public void prolongWaitTime(String userId) {
        call("prolong", params(), ProlongTimeModel.class, new Result<ProlongTimeModel>() {
            @Override
            public void ok(ProlongTimeModel data) { getView().onProlongSuccess(data); }

            @Override
            public void fail(ProlongTimeModel data, int code, String msg) { getView().onProlongFailed(data, code, msg); }
        });
    }

    /** Withdraws my messages the server marked as dirty. */
    public void revokeDirtyMessages() {
        DataManager dm = getDataManager();
        DataManager.io(dm.getApiService().chat("revoke_dirty", dm.body(params()))).subscribe(new ApiObserver<JsonElement>() {
            @Override
            protected void onSuccess(BaseModel<JsonElement> model) {
                // Only code and msg are copied into the BaseModel<Object> the view takes; code is
                // 0 here, since ApiObserver calls onSuccess for no other.
                BaseModel<Object> answer = new BaseModel<>();
                answer.code = model.code;
                answer.msg = model.msg;
                if (isViewAttached()) getView().onBaseResponse(answer);
            }

            @Override
            protected void onFailure(JsonElement data, int code, String msg) { if (isViewAttached()) getView().onRequestFailed(data, code, msg); }
        });
    }
}
