package com.elnenor.socialitylib.chat.prompt.store;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether the greeting prompt was shown in the chat with a user: "0" not yet, "1" shown. */
public class GreetPromptStore {
    private final SharedPreferences prefs;

    public GreetPromptStore(Context context) {
        prefs = context.getSharedPreferences("greet_prompt", Context.MODE_PRIVATE);
    }

    public String getShownState(String userId) { return prefs.getString(userId, "0"); }

    public void setShownState(String userId, String state) { prefs.edit().putString(userId, state).apply(); }
}
