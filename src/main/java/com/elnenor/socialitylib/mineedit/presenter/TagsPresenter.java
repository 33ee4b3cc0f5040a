/*
 * Sends the requested tag type to the data manager as a "tags" request and passes the parsed
 * MineTagList to whichever callback is registered when the result arrives. Call setCallback before
 * loading and detach on teardown.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;

import com.elnenor.socialitylib.bean.mine.MineTagList;
import com.elnenor.socialitylib.data.DataManager;
import com.elnenor.socialitylib.data.DataManagerProvider;

import org.json.JSONObject;

/** Loads the tag categories (own tags and interests) with the user's choices. */
public class TagsPresenter {
    private final DataManager dataManager;
    private TagsContract.Callback callback;

    public TagsPresenter(Context context) { dataManager = DataManagerProvider.getInstance(context).getDataManager(); }

    public void setCallback(TagsContract.Callback callback) { this.callback = callback; }

    public void loadTags(String type) {
        JSONObject params = new JSONObject();
        try {
            // A null type removes the key instead of failing, so the request goes out without a
            // type.
            params.put("type", type);
        } catch (Exception ignored) {
        }
        dataManager.loadData("tags", params, MineTagList.class, (DataManager.DataCallback<MineTagList>) list -> {
            // The callback is read only at delivery time, so results that arrive after detach are
            // dropped.
            if (callback != null) callback.onTagListLoaded(list);
        });
    }

    public void detach() { callback = null; }
}
