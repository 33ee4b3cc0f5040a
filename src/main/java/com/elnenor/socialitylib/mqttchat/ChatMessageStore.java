/*
 * Stores each ChatMessage whole as Gson JSON in one SQLite table, next to a few copied fields that
 * are used only for filtering and ordering. Every query and delete is scoped to the owner, which
 * is read from preferences on each call, so a change of signed-in user changes which rows are
 * seen. Every public method synchronizes on the single instance.
 */
package com.elnenor.socialitylib.mqttchat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnenor.common.AppContext;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.google.gson.Gson;
import com.imsdk.chat.model.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The chat messages kept on this device, per signed-in user and chat partner: sent messages with
 * their state, received ones, tips and drafts. A message is known by its local id (tempTime).
 */
public class ChatMessageStore extends SQLiteOpenHelper {
    private static ChatMessageStore instance;
    private final Gson gson = new Gson();

    private ChatMessageStore(Context context) { super(context, "chat_messages.db", null, 1); }

    public static synchronized ChatMessageStore getInstance() {
        if (instance == null) instance = new ChatMessageStore(AppContext.get());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key makes tempTime unique per owner and chat partner. msg_time, content_type and
        // target are copied out of the JSON only so the where clauses can use them.
        db.execSQL("CREATE TABLE message (owner TEXT, chat_user TEXT, temp_time INTEGER, msg_time INTEGER, "
                + "content_type TEXT, target TEXT, json TEXT, PRIMARY KEY (owner, chat_user, temp_time))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    private String owner() { return PreferenceUtil.getUserId(AppContext.get()); }

    public synchronized void saveMessage(ChatMessage m, String chatUserId) {
        ContentValues v = new ContentValues();
        v.put("owner", owner());
        v.put("chat_user", chatUserId);
        v.put("temp_time", m.tempTime);
        v.put("msg_time", m.msgTime);
        v.put("content_type", m.contentType);
        v.put("target", m.target);
        v.put("json", gson.toJson(m));
        // CONFLICT_REPLACE turns a second save of the same owner, partner and tempTime into an
        // overwrite of the stored row instead of a failure.
        getWritableDatabase().insertWithOnConflict("message", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteMessage(ChatMessage m) {
        // Matches on m.chatUserId, so a row is found only if it was saved with that same partner
        // id.
        getWritableDatabase().delete("message", "owner = ? AND chat_user = ? AND temp_time = ?",
                new String[]{owner(), m.chatUserId, String.valueOf(m.tempTime)});
    }

    /** Up to count messages at or before the time (seconds), skipping the newest offset ones; oldest first. */
    public synchronized ArrayList<ChatMessage> queryMessages(Long time, String chatUserId, int offset, int count) {
        // Reads newest first so that LIMIT offset,count skips the most recent rows, then reverses
        // to oldest first. For example, offset 20 and count 20 give the 21st to 40th newest
        // messages in time order. temp_time breaks ties within the same second.
        ArrayList<ChatMessage> list = read("owner = ? AND chat_user = ? AND msg_time <= ?",
                new String[]{owner(), chatUserId, String.valueOf(time)}, "msg_time DESC, temp_time DESC", offset + "," + count);
        Collections.reverse(list);
        return list;
    }

    public synchronized boolean hasTipsMessage(String chatUserId) {
        // A limit of "1" stops the scan at the first tips row found.
        return !read("owner = ? AND chat_user = ? AND content_type = 'tips'", new String[]{owner(), chatUserId}, null, "1").isEmpty();
    }

    /** The messages of the chat made on this device with the given target ("client"). */
    public synchronized ChatMessage[] queryClientMessages(String chatUserId, String target) {
        return read("owner = ? AND chat_user = ? AND target = ?", new String[]{owner(), chatUserId, target}, "temp_time", null).toArray(new ChatMessage[0]);
    }

    private ArrayList<ChatMessage> read(String where, String[] args, String order, String limit) {
        ArrayList<ChatMessage> list = new ArrayList<>();
        // Only the json column is read, so the copied columns never change what a caller gets
        // back.
        try (Cursor c = getReadableDatabase().query("message", new String[]{"json"}, where, args, null, null, order, limit)) {
            while (c.moveToNext()) list.add(gson.fromJson(c.getString(0), ChatMessage.class));
        }
        return list;
    }
}
