/*
 * Runs two independent loads through DataManager, and their lists reach the SelectDataListener set
 * with setListener. release() clears the listener so later answers are dropped.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;

import com.elnenor.socialitylib.bean.mine.EditPetList;
import com.elnenor.socialitylib.bean.mine.HotChatTopic;
import com.elnenor.socialitylib.data.DataManager;
import com.elnenor.socialitylib.data.DataManagerProvider;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;

/** Loads the hot chat topics and the pets a profile can list. */
public class HotChatPresenter {
    private final DataManager dataManager;
    private SelectDataContract.SelectDataListener listener;

    public HotChatPresenter(Context context) { dataManager = DataManagerProvider.getInstance(context).getDataManager(); }

    public void setListener(SelectDataContract.SelectDataListener listener) { this.listener = listener; }

    /**
     * Asks for the "hot_chat_topics" list; the answer goes to onHotChatTopicsLoaded as it arrives,
     * null included, when a listener is set.
     */
    public void loadHotChatTopics() {
        dataManager.loadData("hot_chat_topics", new JSONObject(), new TypeToken<ArrayList<HotChatTopic>>() { }.getType(),
                (DataManager.DataCallback<ArrayList<HotChatTopic>>) list -> { if (listener != null) listener.onHotChatTopicsLoaded(list); });
    }

    /**
     * Same shape for the "pets" list, which is delivered to onPetsLoaded.
     */
    public void loadPets() {
        dataManager.loadData("pets", new JSONObject(), new TypeToken<ArrayList<EditPetList>>() { }.getType(),
                (DataManager.DataCallback<ArrayList<EditPetList>>) list -> { if (listener != null) listener.onPetsLoaded(list); });
    }

    /**
     * Answers still in flight then find no listener and are dropped.
     */
    public void release() { listener = null; }
}
